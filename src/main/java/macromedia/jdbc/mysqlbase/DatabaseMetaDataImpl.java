/*
 * Answers the catalog questions of JDBC DatabaseMetaData by building SELECTs over MySQL's
 * information_schema views and returning their result sets. Each public query method grows the SQL
 * text in a StringBuffer and, at the same moment, adds the value for each ? to a List. query then
 * binds those values by position, so any appended condition must add its value right where its ?
 * goes. Type names map to java.sql.Types codes through the TYPES table, both inside the SQL
 * (jdbcTypeOf) and as the rows of getTypeInfo. The caller owns each returned result set, and
 * closing it also closes its statement.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server side of DatabaseMetaData: what the server said at open (ServerInfo) and the
 * catalog queries. MySQL's catalogs are its databases (TABLE_SCHEMA of information_schema); it
 * has no schemas, so every schema column is null and a schema pattern is not applied. Values
 * given by the caller are always sent as parameters. Each query runs on a prepared statement of
 * the connection that closes when its result set is closed.
 */
public class DatabaseMetaDataImpl
{
	private static String footprint = "$Revision: #1 $";

	/** MySQL type name (DATA_TYPE of information_schema), java.sql.Types code, precision. */
	private static final Object[][] TYPES = {
		{"bit", Integer.valueOf(-7), Integer.valueOf(64)},
		{"tinyint", Integer.valueOf(-6), Integer.valueOf(3)},
		{"smallint", Integer.valueOf(5), Integer.valueOf(5)},
		{"mediumint", Integer.valueOf(4), Integer.valueOf(7)},
		{"int", Integer.valueOf(4), Integer.valueOf(10)},
		{"integer", Integer.valueOf(4), Integer.valueOf(10)},
		{"bigint", Integer.valueOf(-5), Integer.valueOf(19)},
		{"float", Integer.valueOf(7), Integer.valueOf(12)},
		{"double", Integer.valueOf(8), Integer.valueOf(22)},
		{"decimal", Integer.valueOf(3), Integer.valueOf(65)},
		{"char", Integer.valueOf(1), Integer.valueOf(255)},
		{"varchar", Integer.valueOf(12), Integer.valueOf(65535)},
		{"tinytext", Integer.valueOf(-1), Integer.valueOf(255)},
		{"text", Integer.valueOf(-1), Integer.valueOf(65535)},
		{"mediumtext", Integer.valueOf(-1), Integer.valueOf(16777215)},
		{"longtext", Integer.valueOf(-1), Integer.valueOf(2147483647)},
		{"json", Integer.valueOf(-1), Integer.valueOf(2147483647)},
		{"enum", Integer.valueOf(1), Integer.valueOf(65535)},
		{"set", Integer.valueOf(1), Integer.valueOf(64)},
		{"binary", Integer.valueOf(-2), Integer.valueOf(255)},
		{"varbinary", Integer.valueOf(-3), Integer.valueOf(65535)},
		{"tinyblob", Integer.valueOf(-3), Integer.valueOf(255)},
		{"blob", Integer.valueOf(-4), Integer.valueOf(65535)},
		{"mediumblob", Integer.valueOf(-4), Integer.valueOf(16777215)},
		{"longblob", Integer.valueOf(-4), Integer.valueOf(2147483647)},
		{"date", Integer.valueOf(91), Integer.valueOf(10)},
		{"time", Integer.valueOf(92), Integer.valueOf(8)},
		{"datetime", Integer.valueOf(93), Integer.valueOf(19)},
		{"timestamp", Integer.valueOf(93), Integer.valueOf(19)},
		{"year", Integer.valueOf(91), Integer.valueOf(4)},
	};

	/**
	 * query prepares every catalog statement on this connection.
	 */
	private BaseConnection connection;

	/** What the server told the connection at open. */
	public ServerInfo serverInfo;

	public DatabaseMetaDataImpl(BaseConnection connection, ServerInfo serverInfo)
	{
		this.connection = connection;
		this.serverInfo = serverInfo;
	}

	/** The impl metadata of an open connection (AbstractConnection.createMetaDataImpl). */
	public DatabaseMetaDataImpl(BaseConnection connection)
	{
		// serverInfo is read from the connection once, here; the two-argument constructor takes it
		// as given instead.
		this(connection, connection.serverInfo);
	}

	/**
	 * How an insert without values is written (UpdatableRowCache): 2 = "values ()".
	 */
	public int getEmptyInsertStyle()
	{
		return 2;
	}

	/** SQL CASE giving the java.sql.Types code of a MySQL type name column. */
	private static String jdbcTypeOf(String column)
	{
		// Builds one WHEN for each TYPES row, for example CASE LOWER(DATA_TYPE) WHEN 'bit' THEN -7
		// WHEN 'tinyint' THEN -6 ... ELSE 1111 END. LOWER lets upper-case names match, and a name
		// missing from TYPES gets 1111, java.sql.Types.OTHER. The names and codes are constants of
		// the class, so they are written into the SQL text instead of being bound.
		StringBuffer sb = new StringBuffer("CASE LOWER(").append(column).append(')');
		for (int i = 0; i < TYPES.length; i++)
			sb.append(" WHEN '").append(TYPES[i][0]).append("' THEN ").append(TYPES[i][1]);
		return sb.append(" ELSE 1111 END").toString();
	}

	/** SQL CASE giving the DatabaseMetaData key rule code of a rule name column. */
	private static String ruleOf(String column)
	{
		// The codes are the DatabaseMetaData importedKey constants: Cascade 0, Restrict 1, SetNull
		// 2 and SetDefault 4. Any other rule, such as NO ACTION, gives 3 (importedKeyNoAction).
		return "CASE " + column + " WHEN 'CASCADE' THEN 0 WHEN 'RESTRICT' THEN 1 WHEN 'SET NULL' THEN 2"
				+ " WHEN 'SET DEFAULT' THEN 4 ELSE 3 END";
	}

	/** A null pattern matches everything. */
	private static String pattern(String p)
	{
		// The result is used only as a LIKE operand, where % matches any run of chars. An empty
		// pattern is kept as it is and matches only empty names.
		return p == null ? "%" : p;
	}

	/**
	 * Runs sql with values as its parameters (String or Integer, in order); the statement closes
	 * with the result set.
	 */
	private ResultSet query(String sql, List values) throws SQLException
	{
		// Values are bound by position: values.get(0) goes to the first ?, so callers must add
		// them in the order their placeholders appear in the SQL.
		PreparedStatement ps = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < values.size(); i++)
			{
				Object v = values.get(i);
				// Anything that is not an Integer is cast to String and bound with setString,
				// including the nulls that getTypeInfo passes.
				if (v instanceof Integer)
					ps.setInt(i + 1, ((Integer) v).intValue());
				else
					ps.setString(i + 1, (String) v);
			}
			ResultSet rs = ps.executeQuery();
			// closeOnCompletion is called after executeQuery, so the statement closes once this
			// result set is closed. The caller must close the result set to free the statement.
			ps.closeOnCompletion();
			return rs;
		}
		catch (SQLException e)
		{
			// If binding or executing fails, no result set exists to close the statement, so it is
			// closed here and the original exception is rethrown.
			ps.close();
			throw e;
		}
	}

	/** Appends " AND column = ?" for a catalog given (a null catalog is not applied). */
	private static void catalog(StringBuffer sql, List values, String column, String catalog)
	{
		// A null catalog adds neither SQL nor a value, which keeps the count of ? and the value
		// list in step.
		if (catalog == null)
			return;
		sql.append(" AND ").append(column).append(" = ?");
		values.add(catalog);
	}

	/** A result with the given columns and no rows (what MySQL does not have). */
	public ResultSet empty(String[] columns) throws SQLException
	{
		// For columns {"A", "B"} the SQL is SELECT NULL AS A, NULL AS B FROM DUAL WHERE 1 = 0,
		// which gives those column names with zero rows. The names go into the SQL text unquoted.
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < columns.length; i++)
			sql.append(i > 0 ? ", " : "").append("NULL AS ").append(columns[i]);
		return query(sql.append(" FROM DUAL WHERE 1 = 0").toString(), new ArrayList());
	}

	public ResultSet getCatalogs() throws SQLException
	{
		// Each database on the server is one catalog; no values are bound.
		return query("SELECT SCHEMA_NAME AS TABLE_CAT FROM information_schema.SCHEMATA ORDER BY SCHEMA_NAME",
				new ArrayList());
	}

	public ResultSet getTableTypes() throws SQLException
	{
		// BASE TABLE is renamed TABLE before DISTINCT is applied, so each type appears once, under
		// the name the other catalog queries use.
		return query("SELECT DISTINCT CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END AS TABLE_TYPE"
				+ " FROM information_schema.TABLES ORDER BY 1", new ArrayList());
	}

	public ResultSet getTables(String catalog, String tablePattern, String[] types) throws SQLException
	{
		List values = new ArrayList();
		// The inner SELECT renames BASE TABLE to TABLE. Wrapping it lets the outer WHERE and ORDER
		// BY work on the renamed TABLE_TYPE, so callers pass TABLE, not BASE TABLE.
		StringBuffer sql = new StringBuffer("SELECT * FROM (SELECT TABLE_SCHEMA AS TABLE_CAT, NULL AS TABLE_SCHEM,"
				+ " TABLE_NAME, CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END AS TABLE_TYPE,"
				+ " TABLE_COMMENT AS REMARKS, NULL AS TYPE_CAT, NULL AS TYPE_SCHEM, NULL AS TYPE_NAME,"
				+ " NULL AS SELF_REFERENCING_COL_NAME, NULL AS REF_GENERATION FROM information_schema.TABLES"
				+ " WHERE TABLE_NAME LIKE ?");
		// The pattern's value goes first because its ? is the first placeholder; the catalog's ?,
		// if there is one, follows inside the same subquery.
		values.add(pattern(tablePattern));
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		sql.append(") t");
		// A null types array means all types. Each given type adds one ?, so {"TABLE", "VIEW"}
		// gives WHERE TABLE_TYPE IN (?, ?).
		if (types != null)
		{
			sql.append(" WHERE TABLE_TYPE IN (");
			for (int i = 0; i < types.length; i++)
			{
				sql.append(i > 0 ? ", ?" : "?");
				values.add(types[i]);
			}
			// An empty array gives IN (NULL), which no row satisfies, so the result is empty
			// instead of the SQL being invalid.
			if (types.length == 0)
				sql.append("NULL");
			sql.append(')');
		}
		sql.append(" ORDER BY TABLE_TYPE, TABLE_CAT, TABLE_NAME");
		return query(sql.toString(), values);
	}

	public ResultSet getColumns(String catalog, String tablePattern, String columnPattern) throws SQLException
	{
		List values = new ArrayList();
		// COLUMN_SIZE takes the character length, else the numeric precision, else a fixed width:
		// date 10, time 8, year 4, and 19 for any other type such as datetime. NULLABLE gives 1 or
		// 0 (columnNullable or columnNoNulls), while IS_NULLABLE keeps the server's YES or NO
		// text. Auto-increment and generated columns are found by a substring match in EXTRA.
		StringBuffer sql = new StringBuffer("SELECT TABLE_SCHEMA AS TABLE_CAT, NULL AS TABLE_SCHEM, TABLE_NAME,"
				+ " COLUMN_NAME, " + jdbcTypeOf("DATA_TYPE") + " AS DATA_TYPE, UPPER(DATA_TYPE) AS TYPE_NAME,"
				+ " COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, CASE DATA_TYPE WHEN 'date' THEN 10"
				+ " WHEN 'time' THEN 8 WHEN 'year' THEN 4 ELSE 19 END) AS COLUMN_SIZE, NULL AS BUFFER_LENGTH,"
				+ " NUMERIC_SCALE AS DECIMAL_DIGITS, 10 AS NUM_PREC_RADIX,"
				+ " CASE IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END AS NULLABLE, COLUMN_COMMENT AS REMARKS,"
				+ " COLUMN_DEFAULT AS COLUMN_DEF, 0 AS SQL_DATA_TYPE, 0 AS SQL_DATETIME_SUB,"
				+ " CHARACTER_OCTET_LENGTH AS CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE,"
				+ " NULL AS SCOPE_CATALOG, NULL AS SCOPE_SCHEMA, NULL AS SCOPE_TABLE, NULL AS SOURCE_DATA_TYPE,"
				+ " CASE WHEN EXTRA LIKE '%auto_increment%' THEN 'YES' ELSE 'NO' END AS IS_AUTOINCREMENT,"
				+ " CASE WHEN EXTRA LIKE '%GENERATED%' THEN 'YES' ELSE 'NO' END AS IS_GENERATEDCOLUMN"
				+ " FROM information_schema.COLUMNS WHERE TABLE_NAME LIKE ? AND COLUMN_NAME LIKE ?");
		// The values follow placeholder order: table pattern, column pattern, then the catalog if
		// one is given.
		values.add(pattern(tablePattern));
		values.add(pattern(columnPattern));
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		sql.append(" ORDER BY TABLE_SCHEMA, TABLE_NAME, ORDINAL_POSITION");
		return query(sql.toString(), values);
	}

	public ResultSet getPrimaryKeys(String catalog, String table) throws SQLException
	{
		List values = new ArrayList();
		// MySQL names every primary key constraint PRIMARY, so matching that name picks the
		// primary key columns. The table is matched exactly, not as a pattern.
		StringBuffer sql = new StringBuffer("SELECT TABLE_SCHEMA AS TABLE_CAT, NULL AS TABLE_SCHEM, TABLE_NAME,"
				+ " COLUMN_NAME, ORDINAL_POSITION AS KEY_SEQ, CONSTRAINT_NAME AS PK_NAME"
				+ " FROM information_schema.KEY_COLUMN_USAGE WHERE CONSTRAINT_NAME = 'PRIMARY' AND TABLE_NAME = ?");
		values.add(table);
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		// Rows are sorted by column name; each column's position within the key is still given in
		// KEY_SEQ.
		sql.append(" ORDER BY COLUMN_NAME");
		return query(sql.toString(), values);
	}

	/**
	 * Foreign keys: those of fkTable (imported), those that point at pkTable (exported), or both
	 * (cross reference); a null table is not applied.
	 */
	public ResultSet getKeys(String pkCatalog, String pkTable, String fkCatalog, String fkTable, String order)
			throws SQLException
	{
		List values = new ArrayList();
		// KEY_COLUMN_USAGE gives each key column and the column it references.
		// REFERENTIAL_CONSTRAINTS, joined on schema, constraint name and table, adds the update
		// and delete rules and the name of the referenced key. REFERENCED_TABLE_NAME IS NOT NULL
		// keeps only foreign key columns, and DEFERRABILITY 7 is importedKeyNotDeferrable.
		StringBuffer sql = new StringBuffer("SELECT k.REFERENCED_TABLE_SCHEMA AS PKTABLE_CAT, NULL AS PKTABLE_SCHEM,"
				+ " k.REFERENCED_TABLE_NAME AS PKTABLE_NAME, k.REFERENCED_COLUMN_NAME AS PKCOLUMN_NAME,"
				+ " k.TABLE_SCHEMA AS FKTABLE_CAT, NULL AS FKTABLE_SCHEM, k.TABLE_NAME AS FKTABLE_NAME,"
				+ " k.COLUMN_NAME AS FKCOLUMN_NAME, k.ORDINAL_POSITION AS KEY_SEQ, "
				+ ruleOf("r.UPDATE_RULE") + " AS UPDATE_RULE, " + ruleOf("r.DELETE_RULE") + " AS DELETE_RULE,"
				+ " k.CONSTRAINT_NAME AS FK_NAME, r.UNIQUE_CONSTRAINT_NAME AS PK_NAME, 7 AS DEFERRABILITY"
				+ " FROM information_schema.KEY_COLUMN_USAGE k JOIN information_schema.REFERENTIAL_CONSTRAINTS r"
				+ " ON r.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA AND r.CONSTRAINT_NAME = k.CONSTRAINT_NAME"
				+ " AND r.TABLE_NAME = k.TABLE_NAME WHERE k.REFERENCED_TABLE_NAME IS NOT NULL");
		// A catalog is applied only together with its table, so pkCatalog without pkTable is
		// ignored. With both tables null, every foreign key row of information_schema is returned.
		if (pkTable != null)
		{
			sql.append(" AND k.REFERENCED_TABLE_NAME = ?");
			values.add(pkTable);
			catalog(sql, values, "k.REFERENCED_TABLE_SCHEMA", pkCatalog);
		}
		if (fkTable != null)
		{
			sql.append(" AND k.TABLE_NAME = ?");
			values.add(fkTable);
			catalog(sql, values, "k.TABLE_SCHEMA", fkCatalog);
		}
		// order is written after ORDER BY as SQL text, not bound as a value, so it is expected to
		// be a list of result columns such as PKTABLE_CAT, PKTABLE_NAME, KEY_SEQ.
		sql.append(" ORDER BY ").append(order);
		return query(sql.toString(), values);
	}

	public ResultSet getProcedures(String catalog, String procedurePattern) throws SQLException
	{
		List values = new ArrayList();
		// Procedures and functions both come from ROUTINES. PROCEDURE_TYPE is 2
		// (procedureReturnsResult) for a function and 1 (procedureNoResult) for anything else.
		StringBuffer sql = new StringBuffer("SELECT ROUTINE_SCHEMA AS PROCEDURE_CAT, NULL AS PROCEDURE_SCHEM,"
				+ " ROUTINE_NAME AS PROCEDURE_NAME, NULL AS RESERVED1, NULL AS RESERVED2, NULL AS RESERVED3,"
				+ " ROUTINE_COMMENT AS REMARKS, CASE ROUTINE_TYPE WHEN 'FUNCTION' THEN 2 ELSE 1 END AS PROCEDURE_TYPE,"
				+ " SPECIFIC_NAME FROM information_schema.ROUTINES WHERE ROUTINE_NAME LIKE ?");
		values.add(pattern(procedurePattern));
		catalog(sql, values, "ROUTINE_SCHEMA", catalog);
		sql.append(" ORDER BY ROUTINE_SCHEMA, ROUTINE_NAME, SPECIFIC_NAME");
		return query(sql.toString(), values);
	}

	public ResultSet getProcedureColumns(String catalog, String procedurePattern, String columnPattern)
			throws SQLException
	{
		List values = new ArrayList();
		// ORDINAL_POSITION 0 is a function's return value and gets COLUMN_TYPE 5
		// (procedureColumnReturn); IN, INOUT and OUT give 1, 2 and 4, and anything else 0.
		// PRECISION is quoted with backticks because it is a reserved word in MySQL. The return
		// row has no PARAMETER_NAME, so COALESCE turns it into an empty string that a % pattern
		// still matches.
		StringBuffer sql = new StringBuffer("SELECT SPECIFIC_SCHEMA AS PROCEDURE_CAT, NULL AS PROCEDURE_SCHEM,"
				+ " SPECIFIC_NAME AS PROCEDURE_NAME, PARAMETER_NAME AS COLUMN_NAME,"
				+ " CASE WHEN ORDINAL_POSITION = 0 THEN 5 WHEN PARAMETER_MODE = 'IN' THEN 1"
				+ " WHEN PARAMETER_MODE = 'INOUT' THEN 2 WHEN PARAMETER_MODE = 'OUT' THEN 4 ELSE 0 END AS COLUMN_TYPE, "
				+ jdbcTypeOf("DATA_TYPE") + " AS DATA_TYPE, UPPER(DATA_TYPE) AS TYPE_NAME,"
				+ " COALESCE(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH, 0) AS `PRECISION`,"
				+ " COALESCE(CHARACTER_OCTET_LENGTH, NUMERIC_PRECISION, 0) AS LENGTH, NUMERIC_SCALE AS SCALE,"
				+ " 10 AS RADIX, 1 AS NULLABLE, NULL AS REMARKS, NULL AS COLUMN_DEF, 0 AS SQL_DATA_TYPE,"
				+ " 0 AS SQL_DATETIME_SUB, CHARACTER_OCTET_LENGTH AS CHAR_OCTET_LENGTH, ORDINAL_POSITION,"
				+ " 'YES' AS IS_NULLABLE, SPECIFIC_NAME FROM information_schema.PARAMETERS"
				+ " WHERE SPECIFIC_NAME LIKE ? AND COALESCE(PARAMETER_NAME, '') LIKE ?");
		values.add(pattern(procedurePattern));
		values.add(pattern(columnPattern));
		catalog(sql, values, "SPECIFIC_SCHEMA", catalog);
		sql.append(" ORDER BY SPECIFIC_SCHEMA, SPECIFIC_NAME, ORDINAL_POSITION");
		return query(sql.toString(), values);
	}

	/**
	 * One row per type of the type table, the values sent as parameters; ordered by DATA_TYPE as
	 * DatabaseMetaData prescribes.
	 */
	public ResultSet getTypeInfo() throws SQLException
	{
		// Builds one SELECT of bound literals per TYPES entry, joined by UNION ALL, with 11
		// placeholders in each. The 11 values are added below in the order of their ? in the text,
		// so the 30 entries bind 330 parameters.
		List values = new ArrayList();
		StringBuffer sql = new StringBuffer("SELECT * FROM (");
		for (int i = 0; i < TYPES.length; i++)
		{
			String name = (String) TYPES[i][0];
			int type = ((Integer) TYPES[i][1]).intValue();
			// text is every type written as a quoted literal, date and time types included. number
			// is the numeric types, and integral is only tinyint, smallint, mediumint, int,
			// integer and bigint.
			boolean text = type == 1 || type == 12 || type == -1 || type == 91 || type == 92 || type == 93;
			boolean number = type == -7 || type == -6 || type == 5 || type == 4 || type == -5 || type == 7
					|| type == 8 || type == 3;
			boolean integral = type == -6 || type == 5 || type == 4 || type == -5;
			sql.append(i > 0 ? " UNION ALL " : "").append("SELECT ? AS TYPE_NAME, ? AS DATA_TYPE, ? AS `PRECISION`,"
					+ " ? AS LITERAL_PREFIX, ? AS LITERAL_SUFFIX, ? AS CREATE_PARAMS, 1 AS NULLABLE,"
					+ " ? AS CASE_SENSITIVE, 3 AS SEARCHABLE, ? AS UNSIGNED_ATTRIBUTE, 0 AS FIXED_PREC_SCALE,"
					+ " ? AS AUTO_INCREMENT, ? AS LOCAL_TYPE_NAME, 0 AS MINIMUM_SCALE, ? AS MAXIMUM_SCALE,"
					+ " 0 AS SQL_DATA_TYPE, 0 AS SQL_DATETIME_SUB, 10 AS NUM_PREC_RADIX");
			// Example: the varchar entry binds VARCHAR, 12, 65535, ', ', (M), 1, 1, 0, varchar, 0.
			values.add(name.toUpperCase());
			values.add(TYPES[i][1]);
			values.add(TYPES[i][2]);
			// Non-text types bind null for both the prefix and the suffix.
			values.add(text ? "'" : null);
			values.add(text ? "'" : null);
			// CREATE_PARAMS is (M) only for char, varchar, binary, varbinary and decimal.
			values.add(type == 1 || type == 12 || type == -2 || type == -3 || type == 3 ? "(M)" : null);
			values.add(Integer.valueOf(text ? 1 : 0));
			values.add(Integer.valueOf(number ? 0 : 1));
			values.add(Integer.valueOf(integral ? 1 : 0));
			values.add(name);
			// Only decimal reports a maximum scale, 30; every other type reports 0.
			values.add(Integer.valueOf(type == 3 ? 30 : 0));
		}
		// The outer SELECT lets the whole union be sorted by DATA_TYPE, with ties broken by name;
		// for example INT, INTEGER and MEDIUMINT all have code 4.
		sql.append(") t ORDER BY DATA_TYPE, TYPE_NAME");
		return query(sql.toString(), values);
	}

	public ResultSet getIndexInfo(String catalog, String table, boolean unique) throws SQLException
	{
		List values = new ArrayList();
		// TYPE 3 is tableIndexOther. STATISTICS.COLLATION already gives the A, D or null that
		// ASC_OR_DESC expects. The table is matched exactly.
		StringBuffer sql = new StringBuffer("SELECT TABLE_SCHEMA AS TABLE_CAT, NULL AS TABLE_SCHEM, TABLE_NAME,"
				+ " NON_UNIQUE, NULL AS INDEX_QUALIFIER, INDEX_NAME, 3 AS TYPE, SEQ_IN_INDEX AS ORDINAL_POSITION,"
				+ " COLUMN_NAME, COLLATION AS ASC_OR_DESC, CARDINALITY, NULL AS PAGES, NULL AS FILTER_CONDITION"
				+ " FROM information_schema.STATISTICS WHERE TABLE_NAME = ?");
		values.add(table);
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		// unique keeps only indexes that allow no duplicates. Otherwise both kinds are returned,
		// unique ones first, since NON_UNIQUE 0 sorts before 1.
		if (unique)
			sql.append(" AND NON_UNIQUE = 0");
		sql.append(" ORDER BY NON_UNIQUE, INDEX_NAME, SEQ_IN_INDEX");
		return query(sql.toString(), values);
	}

	public ResultSet getTablePrivileges(String catalog, String tablePattern) throws SQLException
	{
		List values = new ArrayList();
		// GRANTOR is the literal NULL. Each privilege type on a table is its own row, and the
		// table name is a pattern.
		StringBuffer sql = new StringBuffer("SELECT TABLE_SCHEMA AS TABLE_CAT, NULL AS TABLE_SCHEM, TABLE_NAME,"
				+ " NULL AS GRANTOR, GRANTEE, PRIVILEGE_TYPE AS PRIVILEGE, IS_GRANTABLE"
				+ " FROM information_schema.TABLE_PRIVILEGES WHERE TABLE_NAME LIKE ?");
		values.add(pattern(tablePattern));
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		sql.append(" ORDER BY TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE");
		return query(sql.toString(), values);
	}

	public ResultSet getColumnPrivileges(String catalog, String table, String columnPattern) throws SQLException
	{
		List values = new ArrayList();
		StringBuffer sql = new StringBuffer("SELECT TABLE_SCHEMA AS TABLE_CAT, NULL AS TABLE_SCHEM, TABLE_NAME,"
				+ " COLUMN_NAME, NULL AS GRANTOR, GRANTEE, PRIVILEGE_TYPE AS PRIVILEGE, IS_GRANTABLE"
				+ " FROM information_schema.COLUMN_PRIVILEGES WHERE TABLE_NAME = ? AND COLUMN_NAME LIKE ?");
		// Here the table name must match exactly, while the column name is a pattern.
		values.add(table);
		values.add(pattern(columnPattern));
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		sql.append(" ORDER BY COLUMN_NAME, PRIVILEGE_TYPE");
		return query(sql.toString(), values);
	}

	/** The primary key columns of table (MySQL has no row id pseudo column). */
	public ResultSet getBestRowIdentifier(String catalog, String table) throws SQLException
	{
		List values = new ArrayList();
		// SCOPE 2 is bestRowSession and PSEUDO_COLUMN 1 is bestRowNotPseudo. COLUMN_KEY PRI picks
		// the primary key columns, so a table without a primary key gives no rows.
		StringBuffer sql = new StringBuffer("SELECT 2 AS SCOPE, COLUMN_NAME, " + jdbcTypeOf("DATA_TYPE")
				+ " AS DATA_TYPE, UPPER(DATA_TYPE) AS TYPE_NAME,"
				+ " COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, 19) AS COLUMN_SIZE, NULL AS BUFFER_LENGTH,"
				+ " NUMERIC_SCALE AS DECIMAL_DIGITS, 1 AS PSEUDO_COLUMN FROM information_schema.COLUMNS"
				+ " WHERE COLUMN_KEY = 'PRI' AND TABLE_NAME = ?");
		values.add(table);
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		sql.append(" ORDER BY ORDINAL_POSITION");
		return query(sql.toString(), values);
	}

	/** Columns the server updates itself (ON UPDATE CURRENT_TIMESTAMP). */
	public ResultSet getVersionColumns(String catalog, String table) throws SQLException
	{
		List values = new ArrayList();
		// Columns are matched by the text "on update" in EXTRA. COLUMN_SIZE is a fixed 19 and
		// PSEUDO_COLUMN 1 is versionColumnNotPseudo. There is no ORDER BY, so rows come in
		// whatever order the server returns them.
		StringBuffer sql = new StringBuffer("SELECT NULL AS SCOPE, COLUMN_NAME, " + jdbcTypeOf("DATA_TYPE")
				+ " AS DATA_TYPE, UPPER(DATA_TYPE) AS TYPE_NAME, 19 AS COLUMN_SIZE, NULL AS BUFFER_LENGTH,"
				+ " NULL AS DECIMAL_DIGITS, 1 AS PSEUDO_COLUMN FROM information_schema.COLUMNS"
				+ " WHERE EXTRA LIKE '%on update%' AND TABLE_NAME = ?");
		values.add(table);
		catalog(sql, values, "TABLE_SCHEMA", catalog);
		return query(sql.toString(), values);
	}

	public ResultSet getFunctions(String catalog, String functionPattern) throws SQLException
	{
		List values = new ArrayList();
		// Only routines of type FUNCTION are returned; FUNCTION_TYPE 1 is functionNoTable.
		StringBuffer sql = new StringBuffer("SELECT ROUTINE_SCHEMA AS FUNCTION_CAT, NULL AS FUNCTION_SCHEM,"
				+ " ROUTINE_NAME AS FUNCTION_NAME, ROUTINE_COMMENT AS REMARKS, 1 AS FUNCTION_TYPE, SPECIFIC_NAME"
				+ " FROM information_schema.ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION' AND ROUTINE_NAME LIKE ?");
		values.add(pattern(functionPattern));
		catalog(sql, values, "ROUTINE_SCHEMA", catalog);
		sql.append(" ORDER BY ROUTINE_SCHEMA, ROUTINE_NAME, SPECIFIC_NAME");
		return query(sql.toString(), values);
	}
}
