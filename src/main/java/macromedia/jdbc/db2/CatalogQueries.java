/*
 * Turns JDBC metadata requests into SQL text over the server's catalog tables, and builds the
 * type-info rows directly in memory. Most get methods read their arguments from a CatalogArgs and
 * return null when the requested catalog fails isMatchingCatalog. They then run extractPatterns,
 * so every name argument is flagged as pattern or exact, and buildWhereClause, which adds one AND
 * predicate per non-null argument. One SELECT per category is joined with UNION or UNION ALL
 * before an ORDER BY. The plain, Zos and Db2400 method families differ mainly in the catalog
 * tables and column names they read. catalogName must be set before use, because it is written
 * into the SQL as a literal.
 */
package macromedia.jdbc.db2;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;
import macromedia.jdbc.db2base.ColumnDescriptor;
import macromedia.jdbc.db2base.ColumnTable;
import java.sql.DatabaseMetaData;
import macromedia.db2util.StringUtil;
import macromedia.jdbc.db2base.CatalogArgs;

/**
 * Holds per-connection state only. The constructor sets dirty, currentUser and the four graphic
 * type codes, and catalogName is assigned from outside. Apart from that, each query method only
 * reads the connection's version fields, its arguments and these fields, and returns a new string.
 */
public class CatalogQueries {

    private static String footprint = "$Revision: #10 $";
    /**
     * Starts false. getFunctionColumnsZos, getProcedureColumnsZos, getProcedureColumnsDb2400 and
     * getFunctionColumnsDb2400 build their ORDER BY from the request's sort columns only when it
     * is true; otherwise each uses its own fixed ORDER BY.
     */
    private boolean orderByEnabled = false;

    /**
     * Written as a quoted literal into the catalog column of most queries, and compared by
     * isMatchingCatalog. It starts null and is public, so the owner must assign it before queries
     * are built; otherwise Java string concatenation writes the text null into the SQL.
     */
    public String catalogName = null;
    /**
     * Source of platformCode, productMajor, productMinor and fixPack, which choose the query
     * variants and the rows of buildQuery. It also supplies user, alternateId,
     * catalogIncludesSynonyms, fetchTswtzAsTimestamp and xmlDescribeType.
     */
    private DB2ImplConnection connection;

    /**
     * Separators placed between the per-category SELECTs. UNION ALL keeps every row; union below
     * makes the server drop duplicate rows. The code uses union where two branches can produce the
     * same object, such as base-table columns and the same columns reached through an alias.
     */
    public static String unionAll = " UNION ALL ";
    public static String union = " UNION ";

    /**
     * Qualifier put before every catalog table name, as in <catalogSchema>.TABLES. The table
     * listings also use it to exclude that schema from TABLE rows and to select the rows reported
     * as SYSTEM TABLE.
     */
    private String catalogSchema;
    /**
     * Read directly only by getTablesExtended, which qualifies SQLTABLEPRIVILEGES with it and
     * excludes it as a schema. Several methods declare a local variable named catalog that hides
     * this field.
     */
    private String catalog;
    private String schemaName;
    /**
     * True unless platformCode is 3 or 8, as set in the constructor. When true, getTableTypes
     * returns the longer type list and getTables reads the TABSCHEMA and TABNAME columns of the
     * TABLES view instead of SYSTABLES.
     */
    public boolean dirty;
    /**
     * Upper-cased alternateId when one is set, else the upper-cased login user. It is written as a
     * quoted literal into the authorization filters: GRANTEE lists,
     * SYSPROC.AUTH_LIST_GROUPS_FOR_AUTHID arguments, ROLEAUTH grantee tests and SQLTABLEPRIVILEGES
     * grantee tests.
     */
    private String currentUser;

    /**
     * The four Short fields below start null. The constructor assigns all four on both of its
     * paths, so buildQuery never stores a null dataType in a DBCLOB or graphic row.
     */
    private Short minScale = null;
    private Short maxScale = null;
    private Short minLength = null;
    private Short maxLength = null;

    /**
     * Needs conn.drdaConnection to be set, since platformCode is read first. It also needs
     * conn.user to be non-null whenever conn.alternateId is null, because the chosen name is
     * upper-cased at once.
     */
    CatalogQueries(DB2ImplConnection conn, String cSchema, String cat) {
        connection = conn;
        dirty = true;
        // Server types 3 and 8 get the non-dirty behaviour, and every other platformCode keeps
        // dirty true. Example: platformCode 9 leaves dirty true, so getTables queries
        // <catalogSchema>.TABLES through TABSCHEMA and TABNAME.
        if ( connection.drdaConnection.platformCode == 3 || connection.drdaConnection.platformCode == 8) {
            dirty = false;
        }
        catalogSchema = cSchema;
        catalog = cat;


        // alternateId takes precedence over user when it is non-null. Both are upper-cased the
        // same way before being stored in currentUser.
        if (connection.alternateId == null)
        {
            currentUser = connection.user.toUpperCase();
        }
        else
        {
            currentUser = connection.alternateId.toUpperCase();
        }


        // These four fields end up as the dataType codes of the graphic rows in buildQuery, not
        // as scales or lengths. In legacy mode they are the java.sql.Types codes CHAR 1, VARCHAR
        // 12, LONGVARCHAR -1 and CLOB 2005. Otherwise they are NCHAR -15, NVARCHAR -9,
        // LONGNVARCHAR -16 and NCLOB 2011. So GRAPHIC reports as CHAR or as NCHAR depending on
        // this setting.
        if(((ConnectionHolder)connection).baseConnection.graphicAsChar() )
        {
            minScale = new Short ((short) 1);
            maxScale= new Short ((short) 12);
            minLength= new Short((short)-1);
            maxLength= new Short((short)2005);
        }
        else
        {
            minScale = new Short ((short) -15);
            maxScale= new Short ((short) -9);
            minLength= new Short((short)-16);
            maxLength= new Short((short)2011);
        }

    }

    // Builds one row per data type supported by the connected server and version.
    public ColumnTable buildQuery(DatabaseMetaDataRequest request) {
        // S_0 to S_3 are shared by reference across many rows. Every row sets decimalDigits to S_1
        // except ROWID, which uses S_0. numPrecRadix takes a value from 0 to 3, chosen per row
        // from the server type and version checks below.
        Short S_0 = new Short((short) 0);
        Short S_1 = new Short((short) 1);
        Short S_2 = new Short((short) 2);
        Short S_3 = new Short((short) 3);
        // Rows are appended in a fixed order and nothing here sorts them, so the order of the
        // blocks below is the order the caller receives. In each row, tableCat and tableSchem hold
        // the opening and closing text for a literal of that type, and tableName holds the
        // parameter hint written after the type name, such as (length), or null. remarks repeats
        // the type name in every row except REAL.
        ColumnTable resultSet = new ColumnTable();
        ColumnDescriptor rowValues;

        // BIGINT starts as present with radix 2, and the branches below only adjust that. Server
        // type 3 needs version 9.1 or later. Types 8 and 9 switch the radix to 3 at fixPack 11 and
        // 13. Any other type switches to 3 from version 9.8.
        boolean bigintTypeSupported = true;
        Short bigintSqlRadix = S_2;

        if ( connection.drdaConnection.platformCode == 3) {
            // Example: productMajor 9 with productMinor 0 falls to the else branch and hides
            // BIGINT. Version 9.1, or any major version above 9, shows it.
            if (connection.drdaConnection.productMajor > 9 )
            {
                bigintTypeSupported = true;
            }
            else if ((connection.drdaConnection.productMajor == 9 ) &&
                     (connection.drdaConnection.productMinor >= 1))
            {
                bigintTypeSupported = true;
            }
            else
            {
                bigintTypeSupported = false;
            }
        }
        else if ( connection.drdaConnection.platformCode == 8) {
            if (connection.drdaConnection.fixPack >= 11){
                bigintSqlRadix = S_3;
            }
        } else if (connection.drdaConnection.platformCode == 9){
            bigintTypeSupported = true;
            if (connection.drdaConnection.fixPack >= 13){
                bigintSqlRadix = S_3;
            }
        }
        else
        {
            bigintTypeSupported = true;
            // Example: version 9.7 keeps radix 2, while 9.8 and 10.1 both pass the test and get 3.
            // fixPack is not consulted for these server types.
            if ((connection.drdaConnection.productMajor > 9) ||
                ((connection.drdaConnection.productMajor == 9 ) &&
                 (connection.drdaConnection.productMinor >= 8)))
            {
                bigintSqlRadix = S_3;
            }
        }

        if (bigintTypeSupported)
        {
            rowValues = new ColumnDescriptor();
            rowValues.columnName = "BIGINT";
            // -5 is java.sql.Types.BIGINT. A column size of 19 is the digit count of the largest
            // 64-bit signed value, 9223372036854775807.
            rowValues.dataType = new Short((short) -5);
            rowValues.columnSize = new Integer(19);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = null;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = bigintSqlRadix;
            rowValues.sqlDataTypeFlag = Boolean.FALSE;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = Boolean.FALSE;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = new Short((short) 0);
            rowValues.sqlDatetimeSub = new Short((short) 0);
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // One flag gates both this VARBINARY row and the BINARY row further down. Only server type
        // 3 at version 9.1 or later sets it, so other server types report binary data only through
        // the FOR BIT DATA rows.
        boolean varbinaryTypeSupported = true;
        if ( connection.drdaConnection.platformCode == 3) {

            if (connection.drdaConnection.productMajor > 9 )
            {
                varbinaryTypeSupported = true;
            }
            else if ((connection.drdaConnection.productMajor == 9 ) &&
                     (connection.drdaConnection.productMinor >= 1))
            {
                varbinaryTypeSupported = true;
            }
            else
            {
                varbinaryTypeSupported = false;
            }
        }
        else
        {
            varbinaryTypeSupported = false;
        }

        if (varbinaryTypeSupported)
        {
            rowValues = new ColumnDescriptor();
            rowValues.columnName = "VARBINARY";
            // -3 is java.sql.Types.VARBINARY. On servers that pass the test above, this row and
            // the VARCHAR() FOR BIT DATA row both report that code.
            rowValues.dataType = new Short((short) -3);
            rowValues.columnSize = new Integer(32704);
            rowValues.tableCat = "VARBINARY(X\'";
            rowValues.tableSchem = "\')";
            rowValues.tableName = "(Max length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // Maximum sizes for the three bit-data rows, starting from these defaults. Server type 3
        // keeps them through the empty branch below. Type 8 past fixPack 2 raises them to 32739,
        // 32739 and 32765. Any other type gets 32700 for LONG VARCHAR FOR BIT DATA, and 32704 or
        // 32762 for VARCHAR FOR BIT DATA depending on whether the major version is 7 or lower; it
        // keeps 254 for CHAR FOR BIT DATA and sets styleLFB to 1.
        int lfbLength = 32698;
        int vbLength = 32698;
        int cbLength = 254;
        Short styleLFB = S_3;
        if (connection.drdaConnection.platformCode == 3)
        {
            // Empty statement: server type 3 keeps every default set above, and the else-if chain
            // stops here.
            ;
        }
        else if (connection.drdaConnection.platformCode == 8)
        {
            if  (connection.drdaConnection.fixPack >  2 ) {

                lfbLength = 32739;
                vbLength = 32739;
                cbLength = 32765;
            }
        }
        else
        {

            styleLFB = S_1;
            lfbLength = 32700;
            if (connection.drdaConnection.productMajor <= 7)
            {
                vbLength = 32704;
            }
            else
            {


                vbLength = 32762;
            }
        }

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "LONG VARCHAR FOR BIT DATA";
        // -4 is java.sql.Types.LONGVARBINARY. The size and numPrecRadix come from lfbLength and
        // styleLFB chosen above, and this row has no parameter hint.
        rowValues.dataType = new Short((short) -4);
        rowValues.columnSize = new Integer(lfbLength);
        rowValues.tableCat = "X\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = styleLFB;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "VARCHAR() FOR BIT DATA";
        // Reported as java.sql.Types.VARBINARY (-3) with size vbLength and the hint (Max length).
        rowValues.dataType = new Short((short) -3);
        rowValues.columnSize = new Integer(vbLength);
        rowValues.tableCat = "X\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(Max length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = S_3;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // Uses the VARBINARY flag, so BINARY and VARBINARY appear together or not at all. -2 is
        // java.sql.Types.BINARY, and 255 is the length reported.
        if (varbinaryTypeSupported)
        {
            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "BINARY";
            rowValues.dataType = new Short((short) -2);
            rowValues.columnSize = new Integer(255);
            rowValues.tableCat = "BINARY(X\'";
            rowValues.tableSchem = "\')";
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);;
        }

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "CHAR() FOR BIT DATA";
        // Always present, as java.sql.Types.BINARY (-2) with size cbLength. On server type 3 at
        // 9.1 or later, two rows therefore share the BINARY code.
        rowValues.dataType = new Short((short) -2);
        rowValues.columnSize = new Integer(cbLength);
        rowValues.tableCat = "X\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = S_3;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // ROWID is listed always for server type 3, only past fixPack 2 for type 8, and never for
        // any other type.
        boolean ROWIDTypeSupported = false;
        if ( connection.drdaConnection.platformCode == 3) {
            ROWIDTypeSupported = true;
        }
        else if ( connection.drdaConnection.platformCode == 8) {
            if (connection.drdaConnection.fixPack >  2 ) {
                ROWIDTypeSupported = true;
            }
        }
        else
        {
            ROWIDTypeSupported = false;
        }

        if (ROWIDTypeSupported)
        {
            rowValues = new ColumnDescriptor();
            rowValues.columnName = "ROWID";
            // Reported as BINARY (-2) of size 40. It is the only row with sqlDataTypeFlag TRUE and
            // with both decimalDigits and numPrecRadix set to S_0. Its tableName carries
            // column-clause text instead of a parameter hint.
            rowValues.dataType = new Short((short) -2);
            rowValues.columnSize = new Integer(40);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = "not null generated always";
            rowValues.decimalDigits = S_0;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_0;
            rowValues.sqlDataTypeFlag = Boolean.TRUE;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = Boolean.FALSE;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // LONG VARCHAR size and radix start at 32700 and 3. Server type 3 raises the size to
        // 32704. Type 8 at fixPack 2 or lower lowers it to 32698. Other types keep 32700 but use
        // radix 1.
        int lvLength = 32700;
        Short styleLV = S_3;
        if (connection.drdaConnection.platformCode == 3)
        {
            lvLength = 32704;
        }
        else if (connection.drdaConnection.platformCode == 8)
        {
            if  (connection.drdaConnection.fixPack <=  2 ) {
                lvLength = 32698;
            }
        }
        else
        {
            styleLV = S_1;
        }

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "LONG VARCHAR";
        // -1 is java.sql.Types.LONGVARCHAR. nullableFlag is TRUE on the character, LOB, graphic
        // and XML rows, and FALSE on the numeric, date-time, binary and bit-data rows.
        rowValues.dataType = new Short((short) -1);
        rowValues.columnSize = new Integer(lvLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = styleLV;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // CHAR length is 254 by default, 255 on server type 3, and 32765 on type 8 past fixPack 2.
        // Other types keep 254.
        int cLength = 254;
        if ( connection.drdaConnection.platformCode == 3) {
            cLength = 255;
        }
        else if ( connection.drdaConnection.platformCode == 8) {
            if  (connection.drdaConnection.fixPack >  2 ) {

                cLength = 32765;
            }
        }


        rowValues = new ColumnDescriptor();
        rowValues.columnName = "CHAR";
        rowValues.dataType = new Short((short) 1);
        rowValues.columnSize = new Integer(cLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = S_3;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // One radix value shared by all eight numeric rows below, following the same rules as
        // bigintSqlRadix. It is 2 by default and switches to 3 for type 8 from fixPack 11, for
        // type 9 from fixPack 13, and for other types from version 9.8; server type 3 always keeps
        // 2. Example: platformCode 8 with fixPack 10 gives 2, and fixPack 11 gives 3.
        Short SqlRadix = S_2;
        if ( connection.drdaConnection.platformCode == 8) {
            if (connection.drdaConnection.fixPack >= 11){
                SqlRadix = S_3;
            }
        } else if ( connection.drdaConnection.platformCode != 3) {
            if ( connection.drdaConnection.platformCode == 9){
                if (connection.drdaConnection.fixPack >= 13){
                    SqlRadix = S_3;
                }
            } else if ((connection.drdaConnection.productMajor > 9) ||
                     ((connection.drdaConnection.productMajor == 9 ) &&
                     (connection.drdaConnection.productMinor >= 8)))
            {
                SqlRadix = S_3;
            }
        }

        rowValues = new ColumnDescriptor();;
        // NUMERIC (java.sql.Types 2) and DECIMAL (3) report precision 31 and carry 31 in
        // sqlDatetimeSub. The other numeric rows carry 0 or null there.
        rowValues.columnName = "NUMERIC";
        rowValues.dataType = new Short((short) 2);
        rowValues.columnSize = new Integer(31);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = "(Precision, scale)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 31);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "DECIMAL";
        rowValues.dataType = new Short((short) 3);
        rowValues.columnSize = new Integer(31);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = "(Precision, scale)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 31);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        // DECFLOAT needs server type 8 at major version 6 or later, type 3 at 9.1 or later, or any
        // other type at 9.3 or later. Example: a type 9 server at 9.2 has no DECFLOAT row, and at
        // 9.3 it has one.
        boolean DECFLOATTypeSupported = false;
        if ( connection.drdaConnection.platformCode == 8) {
            if (connection.drdaConnection.productMajor >= 6)
            {

                DECFLOATTypeSupported = true;
            }
        }
        else if ( connection.drdaConnection.platformCode == 3) {

            if (connection.drdaConnection.productMajor > 9 )
            {
                DECFLOATTypeSupported = true;
            }
            else if ((connection.drdaConnection.productMajor == 9 ) &&
                     (connection.drdaConnection.productMinor >= 1))
            {
                DECFLOATTypeSupported = true;
            }
            else
            {
                DECFLOATTypeSupported = false;
            }
        }
        else if ((connection.drdaConnection.productMajor > 9) ||
                          ((connection.drdaConnection.productMajor == 9) &&
                           (connection.drdaConnection.productMinor >= 3))){
            DECFLOATTypeSupported = true;
        }else {
                DECFLOATTypeSupported = false;
        }
        if (DECFLOATTypeSupported)
        {
            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "DECFLOAT";
            // DECFLOAT is reported under java.sql.Types.DECIMAL (3) with precision 34, so when it
            // is listed two rows carry code 3.
            rowValues.dataType = new Short((short) 3);
            rowValues.columnSize = new Integer(34);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = "(Precision)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = SqlRadix;
            rowValues.sqlDataTypeFlag = Boolean.FALSE;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = Boolean.FALSE;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = new Short((short) 0);
            rowValues.sqlDatetimeSub = new Short((short) 0);
            rowValues.charOctetLength = new Integer(10) ;
            resultSet.addRow(rowValues);
        }
        rowValues = new ColumnDescriptor();;
        // INTEGER (4) and SMALLINT (5) report 10 and 5 digits, the digit counts of the largest
        // 32-bit and 16-bit signed values.
        rowValues.columnName = "INTEGER";
        rowValues.dataType = new Short((short) 4);
        rowValues.columnSize = new Integer(10);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 0);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "SMALLINT";
        rowValues.dataType = new Short((short) 5);
        rowValues.columnSize = new Integer(5);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 0);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        // FLOAT (java.sql.Types 6) and DOUBLE (8) both report precision 15, and neither sets
        // sqlDataType or sqlDatetimeSub.
        rowValues.columnName = "FLOAT";
        rowValues.dataType = new Short((short) 6);
        rowValues.columnSize = new Integer(15);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "REAL";
        rowValues.dataType = new Short((short) 7);
        rowValues.columnSize = new Integer(7);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        // The only row whose remarks are not its type name: REAL, java.sql.Types 7 with precision
        // 7, is described as FLOAT(4).
        rowValues.remarks = "FLOAT(4)";
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "DOUBLE";
        rowValues.dataType = new Short((short) 8);
        rowValues.columnSize = new Integer(15);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        // VARCHAR length starts at 32698. Server type 3 keeps it, type 8 raises it to 32739 past
        // fixPack 2, and other types use 32704 at major version 7 or lower and 32762 above. Every
        // branch sets vcStyle to 3, so the initial 1 never reaches the row.
        int vcLength = 32698;
        Short vcStyle = S_1;
        if ( connection.drdaConnection.platformCode == 3) {
            vcStyle = S_3;
        }
        else if ( connection.drdaConnection.platformCode == 8)
        {
            vcStyle = S_3;
            if  (connection.drdaConnection.fixPack >  2 ) {

                vcLength = 32739;
            }
        }
        else
        {


            if (connection.drdaConnection.productMajor <= 7)
            {
                vcLength = 32704;
            }
            else
            {
                vcLength = 32762;
            }
            vcStyle = S_3;
        }

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "VARCHAR";
        rowValues.dataType = new Short((short) 12);
        rowValues.columnSize = new Integer(vcLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(Max length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = vcStyle;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // Radix for DATE, TIME and TIMESTAMP. It is 2 by default and stays 2 for server types 3
        // and 8. Type 9 gets 3 from fixPack 13 and other types from version 9.8, which matches
        // SqlRadix except that type 8 never changes here.
        Short SqlTime = S_2;
        if ( connection.drdaConnection.platformCode != 3 && connection.drdaConnection.platformCode != 8) {
            if ( connection.drdaConnection.platformCode == 9){
                if (connection.drdaConnection.fixPack >= 13){
                    SqlTime = S_3;
                }
            } else if ((connection.drdaConnection.productMajor > 9) ||
                     ((connection.drdaConnection.productMajor == 9 ) &&
                     (connection.drdaConnection.productMinor >= 8)))
            {
                SqlTime = S_3;
            }
        }

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "DATE";
        // 91 and 92 are java.sql.Types.DATE and TIME. Sizes 10 and 8 are the lengths of yyyy-mm-dd
        // and hh:mm:ss, and the literal wrappers are the JDBC escapes {d '...'} and {t '...'}.
        rowValues.dataType = new Short((short) 91);
        rowValues.columnSize = new Integer(10);
        rowValues.tableCat = "{d \'";
        rowValues.tableSchem = "\'}";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlTime;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "TIME";
        rowValues.dataType = new Short((short) 92);
        rowValues.columnSize = new Integer(8);
        rowValues.tableCat = "{t \'";
        rowValues.tableSchem = "\'}";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlTime;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // TIMESTAMP defaults to size 26, the length of yyyy-mm-dd hh:mm:ss.ffffff with six
        // fractional digits, and stores 6 and 6 in sqlDataType and sqlDatetimeSub. Server type 3
        // at major version 10 or later switches to size 32, which is 10 + 1 + 8 + 1 + 12 for
        // twelve fractional digits. It then stores 0 and 12 and adds the hint scale.
        int tsPrecision = 6;
        int tsScale = 6;
        int tsVal = 26;
        String tsString = null;
        if ( connection.drdaConnection.platformCode == 3 ) {
          if  (connection.drdaConnection.productMajor >= 10 ) {
              tsPrecision = 0;
              tsScale = 12;
              tsVal = 32;
              tsString = "scale";
          }
        }
        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "TIMESTAMP";
        // 93 is java.sql.Types.TIMESTAMP. Unlike DATE and TIME, this row fills sqlDataType and
        // sqlDatetimeSub from the values chosen above.
        rowValues.dataType = new Short((short) 93);
        rowValues.columnSize = new Integer(tsVal);
        rowValues.tableCat = "{ts \'";
        rowValues.tableSchem = "\'}";
        rowValues.tableName = tsString;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlTime;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) tsPrecision);
        rowValues.sqlDatetimeSub = new Short((short) tsScale);
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // Only server type 3 at major version 10 or later lists TIMESTAMP WITH TIME ZONE. The flag
        // starts false, and no other branch sets it to true.
        boolean TstzTypeSupported = false;
        if ( connection.drdaConnection.platformCode == 3 ) {
          if  (connection.drdaConnection.productMajor >= 10 ) {
              TstzTypeSupported = true;
          }
        } else if ( connection.drdaConnection.platformCode != 8)
        {
            TstzTypeSupported = false;
        }

        if (TstzTypeSupported) {
            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "TIMESTAMP WITH TIME ZONE";
            rowValues.tableCat = "{ts \'";
            rowValues.tableSchem = "\'}";
            rowValues.tableName = "scale";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_2;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.charOctetLength = null ;
            rowValues.sqlDataType = new Short((short) 0);
            rowValues.sqlDatetimeSub = new Short((short) 12);
            // fetchTswtzAsTimestamp decides how the type is described: as TIMESTAMP (93) with size
            // 32, or as VARCHAR (12) with size 38, six characters longer than the 32-character
            // timestamp text.
            if (connection.fetchTswtzAsTimestamp)
            {
                rowValues.dataType = new Short((short) 93);
                rowValues.columnSize = new Integer(32);
            }
            else
            {
                rowValues.dataType = new Short((short) 12);
                rowValues.columnSize = new Integer(38);
            }
            resultSet.addRow(rowValues);
        }

        // BLOB is listed always for server type 3, only past fixPack 2 for type 8 (with radix 3),
        // and only above major version 7 for other types. Example: a type 9 server at version 7.2
        // gets no BLOB row.
        boolean blobTypeSupported = true;
        Short jdbcTypeToColumn = S_1;
        if ( connection.drdaConnection.platformCode == 3) {
            ;
        }
        else if ( connection.drdaConnection.platformCode == 8) {
            jdbcTypeToColumn = S_3;
            if (connection.drdaConnection.fixPack <=  2 ) {
                blobTypeSupported = false;
            }
        }
        else if (connection.drdaConnection.productMajor <= 7)
        {
            blobTypeSupported = false;
        }
        if (blobTypeSupported) {
            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "BLOB";
            rowValues.dataType = new Short((short) 2004);
            // 2004 is java.sql.Types.BLOB. 2147483647 is Integer.MAX_VALUE, the largest size an
            // Integer column size can hold.
            rowValues.columnSize = new Integer(2147483647);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = jdbcTypeToColumn;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // CLOB is always listed. Its size falls from Integer.MAX_VALUE to 32700 on type 8 at
        // fixPack 2 or lower, and on other types at major version 7 or lower. Type 8 also uses
        // radix 3.
        int lobLength = 2147483647;
        Short styleCLOB = S_1;
        if ( connection.drdaConnection.platformCode == 3) {
            ;
        }
        else if ( connection.drdaConnection.platformCode == 8) {
            styleCLOB = S_3;
            if (connection.drdaConnection.fixPack <=  2 ) {
                lobLength = 32700;
            }
        }
        else if (connection.drdaConnection.productMajor <= 7)
        {
            lobLength = 32700;
        }

        rowValues = new ColumnDescriptor();;
        rowValues.columnName = "CLOB";
        // 2005 is java.sql.Types.CLOB and is fixed here. DBCLOB below takes its code from
        // maxLength instead, so it switches between CLOB and NCLOB.
        rowValues.dataType = new Short((short) 2005);
        rowValues.columnSize = new Integer(lobLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = styleCLOB;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // Decides the four graphic rows. Server type 3 lists all four, with length 127, G' as
        // literal prefix and radix 3 on LONG VARGRAPHIC. Type 8 uses length 16352 and a plain
        // quote, lists DBCLOB only past fixPack 2, and gives DBCLOB radix 3. Other types list all
        // four, with length 16352 and radix 1 on LONG VARGRAPHIC, only when graphicTypesAvailable
        // and graphicTypesEnabled are both true; otherwise they list none.
        boolean gClobTypesSupported = true;
        boolean dbclobTypeSupported = true;
        String dbclobString = "(length)";
        Short dbclobSqlRadix = S_1;

        int gLength = 127;
        Short gSqlRadix = S_3;
        String cLit = "G\'";
        String cPref = "\'";
        if ( connection.drdaConnection.platformCode != 3) {
            if ( connection.drdaConnection.platformCode == 8) {
                dbclobSqlRadix = S_3;
                cLit = "\'";
                gLength = 16352;
                if ( connection.drdaConnection.fixPack > 2 ) {
                    // Past fixPack 2 the DBCLOB hint becomes (length) CCSID 13488. At fixPack 2 or
                    // lower DBCLOB is left out, while GRAPHIC, VARGRAPHIC and LONG VARGRAPHIC
                    // stay.
                    dbclobString = dbclobString + " CCSID 13488";
                }
                else
                {
                    dbclobTypeSupported = false;
                }
            } else
            {
            if (connection.drdaConnection.graphicTypesAvailable  && connection.drdaConnection.graphicTypesEnabled)
            {
                gLength = 16352;
                gSqlRadix = S_1;
            } else {
                gClobTypesSupported = false;
            }
            }
        }
        if (gClobTypesSupported)
        {
            if (dbclobTypeSupported)
            {
            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "DBCLOB";
            // maxLength was set in the constructor to 2005 or 2011, so DBCLOB reports
            // java.sql.Types.CLOB or NCLOB depending on graphicAsChar.
            rowValues.dataType = maxLength;
            rowValues.columnSize = new Integer(2147483647);
            rowValues.tableCat = "\'";
            rowValues.tableSchem = "\'";
            rowValues.tableName = dbclobString;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = dbclobSqlRadix;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
            }

            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "GRAPHIC";
            // How the constructor's fields map to rows: GRAPHIC uses minScale, VARGRAPHIC
            // maxScale, LONG VARGRAPHIC minLength, and DBCLOB above maxLength.
            rowValues.dataType = minScale;
            rowValues.columnSize = new Integer(gLength);
            rowValues.tableCat = cLit;
            rowValues.tableSchem = cPref;
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);

            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "VARGRAPHIC";
            rowValues.dataType = maxScale;
            // VARGRAPHIC and LONG VARGRAPHIC always report 16352, even on server type 3, where
            // GRAPHIC reports 127.
            rowValues.columnSize = new Integer(16352);
            rowValues.tableCat = cLit;
            rowValues.tableSchem = cPref;
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);

            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "LONG VARGRAPHIC";
            rowValues.dataType = minLength;
            rowValues.columnSize = new Integer(16352);
            rowValues.tableCat = cLit;
            rowValues.tableSchem = cPref;
            rowValues.tableName = null;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = gSqlRadix;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // XML is listed for type 8 from fixPack 16, and for every other type, including 3, from
        // version 9.1. Example: a type 9 server at 9.0 has no XML row, and at 9.1 it has one.
        boolean XmlTypeSupported = false;
        if ( connection.drdaConnection.platformCode == 8)
        {
            if (connection.drdaConnection.fixPack >= 16 )
            {
                XmlTypeSupported = true;
            }
        }
        else if (connection.drdaConnection.productMajor > 9 )
        {
                XmlTypeSupported = true;
        }
        else if ((connection.drdaConnection.productMajor == 9 ) &&
                 (connection.drdaConnection.productMinor >= 1))
        {
                XmlTypeSupported = true;
        }
        if (XmlTypeSupported)
        {
            rowValues = new ColumnDescriptor();;
            rowValues.columnName = "XML";
            // The type code is not fixed here: connection.xmlDescribeType, narrowed to short,
            // decides which code XML is reported under.
            rowValues.dataType = new Short ((short) connection.xmlDescribeType);
            rowValues.columnSize = new Integer(2147483647);
            rowValues.tableCat = "\'";
            rowValues.tableSchem = "\'";
            rowValues.tableName = null;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = S_0;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // The table holds 17 rows that are always present plus up to 12 that depend on the server.
        // That gives 18 rows for a type other than 3 or 8 at version 7 with graphic types off, and
        // 29 for server type 3 at version 10 or later.
        return resultSet;
    }


        /////////////////////////////////////////////////////////////////////////
    //
    // helper methods
    //
    /////////////////////////////////////////////////////////////////////////

    public String[] getTableTypes() {
        // This list is also the default that getTables, getTablesCurrent, getTablesLegacy,
        // getTablesZos and getTablesExtended use when the caller passes no types. A name removed
        // from it is no longer queried by default.
        String[] types = null;
        if (dirty)
        {
            // The dirty list uses SYNONYMS and the TABLE-suffixed names, which the builders
            // compare literally. getTables has no branch for TEMPORARY TABLE from the other list,
            // so that entry adds no SELECT there.
            types = new String[]{"ALIAS", "HIERARCHY TABLE", "NICKNAME", "SUMMARY TABLE", "SYNONYMS", "SYSTEM TABLE", "TABLE", "VIEW"};
        } else {
            types = new String[]{"ALIAS", "SYNONYM", "SYSTEM TABLE", "TABLE", "TEMPORARY TABLE", "VIEW"};
        }

        return types;
    }


    /**
     * Builds a UNION of one SELECT per requested table type. Arguments are 1 catalog, 2 schema
     * pattern, 3 table pattern and 4 a String[] of type names. The select fragment and the
     * predicates are chosen once from dirty and platformCode. Each filter's ? is then replaced by
     * the catalog table name, and the predicates are appended after that replacement.
     */
    public String getTables(CatalogArgs arguments,
                                   DatabaseMetaDataRequest results) {
        results.begin();
        String[] szTablename = {" AND TABSCHEMA ", " AND TABNAME "};
        String[] szCCOlumn = {" AND CREATOR ", " AND NAME "};
        String[] szstringCodes = {" AND TABLE_SCHEMA ", " AND TABLE_NAME "};

        // first check if arg matches this catalog
        String catalog = (String) arguments.getArgument(1);
        // A null catalog argument skips the check. A non-matching one releases the arguments and
        // returns null, meaning no query and no rows.
        if (catalog != null) {
            if (!isMatchingCatalog(catalog)) {
                arguments.release();

                return null;
            }
        }

        String catalogName = this.catalogName;
        // Must run before buildWhereClause, because extractPatterns sets each argument's pattern
        // flag, and that flag decides between = and LIKE. Example: table argument ORDERS gives
        // TABNAME = with the value, while ORD% gives TABNAME LIKE with ESCAPE.
        String[] searchArgs = extractPatterns(arguments, 2,
                3);
        int[] seArgIndex = {2, 3};
        String selectFromZragment1 = null;
        String whereifClause2 = null;
        String fncSetParams =  null;
        String whereParams = null;

        String selectFragment3 = null;
        String whereClause3 = null;


        // Only one of the three fragment pairs is built. The non-dirty branches store theirs in
        // separate variables, which are copied into selectFragment3 and whereClause3 further down.
        if (dirty)
        {
            // dirty result sets use tabschema
            selectFragment3 = new StringBuffer()
                    .append("SELECT '").append(catalogName).append("', TABSCHEMA, TABNAME,")
                    .toString();

            whereClause3 = buildWhereClause(arguments, szTablename, searchArgs, seArgIndex);
        } else if (connection.drdaConnection.platformCode == 8)
        {
            // server type 8 uses the TABLE_SCHEMA/TABLE_NAME columns
            fncSetParams = new StringBuffer()
                    .append("SELECT '").append(catalogName).append("', TABLE_SCHEMA, TABLE_NAME,")
                    .toString();

            whereParams = buildWhereClause(arguments, szstringCodes, searchArgs, seArgIndex);
        } else {
            selectFromZragment1 = new StringBuffer()
                    .append("SELECT '").append(catalogName).append("', CREATOR, NAME,")
                    .toString();

            whereifClause2 = buildWhereClause(arguments, szCCOlumn, searchArgs, seArgIndex);
        }

        // Each filter continues the SELECT after schema and name with a type label, REMARKS and
        // five NULLs from nullif(1,1), giving ten columns per row, followed by FROM ? and the row
        // condition. The ? is replaced by the catalog table name later. tableFilter1 drops tables
        // created by SYSIBM, SYSCAT or the catalog schema; tableFilter2 drops the same schemas
        // through TABSCHEMA.
        String tableFilter1 = new StringBuffer()
                .append(" 'TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)")
                .append(" FROM ? WHERE TYPE = 'T' AND NOT")
                .append(" (CREATOR IN ('SYSIBM', 'SYSCAT', '").append(catalogSchema).append("'))")
                .toString();

        String tableFilter2 = new StringBuffer()
                .append(" 'TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)")
                .append(" FROM ? WHERE TYPE = 'T' AND TABSCHEMA <> 'SYSIBM' ")
                .append("AND TABSCHEMA <> 'SYSCAT' AND TABSCHEMA <> '")
                .append(catalogSchema).append("'")
                .toString();

        // tableFilter3 is the server type 8 form. It keeps types T and P and drops schema QSYS2
        // and the catalog schema.
        String tableFilter3 = new StringBuffer()
                .append(" 'TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)")
                .append(" FROM ? WHERE (TYPE = 'T' OR TYPE = 'P') AND TABLE_SCHEMA <> 'QSYS2' ")
                .append("AND TABLE_SCHEMA <> 'QSYS2' AND TABLE_SCHEMA <> '")
                .append(catalogSchema).append("'")
                .toString();




        // Every filter ends in a WHERE condition, so the AND predicates from buildWhereClause can
        // follow directly without any join word.
        String viewFilter1 = " 'VIEW', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'V'";

        // server type 8 also lists type L
        String viewFilter2 = " 'VIEW', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE (TYPE = 'V' OR TYPE = 'L') ";

        String aliasFilter = " 'ALIAS', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'A'";
        // SYNONYM rows have a blank REMARKS, and WHERE 1=1 is a neutral condition for the
        // predicates to follow. This filter is used only against SYSSYNONYMS, on server type 3.
        String synonymFilter = " 'SYNONYM', ' ',nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE 1=1";
        // nickNameFilter selects type H under the label HIERARCHY and serves HIERARCHY TABLE
        // requests; nickNameFilter1 below serves NICKNAME. The labels HIERARCHY and SUMMARY differ
        // from the requested names HIERARCHY TABLE and SUMMARY TABLE.
        String nickNameFilter = " 'HIERARCHY', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'H'";

        String nickNameFilter1 = " 'NICKNAME', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'N'";
        String summayFilter = " 'SUMMARY', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'S'";

        // System tables
        String systemFilterCreator = new StringBuffer()
                .append(" 'SYSTEM TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE CREATOR = '")
                .append(catalogSchema).append("'")
                .toString();

        // SYSTEM TABLE rows are the objects whose creator or schema equals catalogSchema. The
        // three variants differ only in the column tested, CREATOR, TABSCHEMA or TABLE_SCHEMA,
        // which matches the three select fragments.
        String systemFilterTabschema = new StringBuffer()
                .append(" 'SYSTEM TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TABSCHEMA = '")
                .append(catalogSchema).append("'")
                .toString();
        String systemFilterTableSchema = new StringBuffer()
                .append(" 'SYSTEM TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TABLE_SCHEMA = '")
                .append(catalogSchema).append("'")
                .toString();

        // Columns 4, 2 and 3 are the type label, schema and name. FOR FETCH ONLY makes the cursor
        // read-only.
        String orderBy = " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // Argument 4 is the last one read, and release() follows immediately, so no getArgument
        // call may be added after it. The predicates were already built above.
        String[] tableTypes = (String[]) arguments.getArgument(4);
        arguments.release();

        // The dirty path reads the TABLES view. Both non-dirty paths switch to SYSTABLES and take
        // the fragment pair built for their server type.
        String tablesFName = new StringBuffer().append(catalogSchema).append(".TABLES")
                .toString();

        if (!dirty) {
            if (connection.drdaConnection.platformCode == 8) {
                tablesFName = new StringBuffer().append(catalogSchema).append(".SYSTABLES")
                        .toString();
                selectFragment3 = fncSetParams;
                whereClause3 = whereParams;
            } else {
                tablesFName = new StringBuffer().append(catalogSchema).append(".SYSTABLES")
                        .toString();
                selectFragment3 = selectFromZragment1;
                whereClause3 = whereifClause2;
            }
        }

        // Token pairs for StringUtil.appendTokens, so that the ? in a filter is replaced by the
        // catalog table name. SYNONYM requests on server type 3 use synonymsFName instead, so the
        // same kind of filter reads SYSSYNONYMS.
        String[] tablesTokens = {"?", tablesFName};

        String[] synonymsFName = new String[2];
        synonymsFName[0] = "?";
        synonymsFName[1] = catalogSchema + ".SYSSYNONYMS";
        
        StringBuffer query = new StringBuffer();
        // Makes ALIAS and SYNONYM share one alias SELECT. Example on server type 8 with types
        // {ALIAS, SYNONYM}: ALIAS adds the alias SELECT and sets the flag, then SYNONYM finds it
        // set and adds nothing. On server type 3, SYNONYM always adds its own SYSSYNONYMS SELECT
        // instead.
        boolean foundAliasOrUessSynonym = false;
        // A null type list means every type from getTableTypes. An empty array produces no SELECT,
        // and the method returns an empty string.
        if (tableTypes == null) {
            tableTypes = getTableTypes();
        }
        // The tests are separate ifs, but each type name matches at most one of them, so each
        // entry adds at most one SELECT. Names with no test add nothing.
        for (int i = 0; i < tableTypes.length; i++) {
            String subquery = null;
            if (tableTypes[i].equals("TABLE")) {
                if (dirty)
                {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(tableFilter2)
                            .toString();
                } else if (connection.drdaConnection.platformCode == 8)
                {
                    subquery = new StringBuffer()
                        .append(selectFragment3).append(tableFilter3)
                        .toString();
                } else {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(tableFilter1)
                            .toString();
                }
            }

            if (tableTypes[i].equals("VIEW")) {
                if (connection.drdaConnection.platformCode == 8) {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(viewFilter2)
                            .toString();
                } else
                {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(viewFilter1)
                            .toString();
                }

            }

            if (tableTypes[i].equals("ALIAS") && !foundAliasOrUessSynonym) {
                foundAliasOrUessSynonym = true;
                subquery = new StringBuffer()
                        .append(selectFragment3).append(aliasFilter)
                        .toString();
            }

            if (tableTypes[i].equals("SYNONYMS") ||
                    tableTypes[i].equals("SYNONYM"))
            {
                // server type 3 reads synonyms from SYSSYNONYMS, others report aliases
                if (connection.drdaConnection.platformCode == 3)
                {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(synonymFilter)
                            .toString();
                } else {
                    if (!foundAliasOrUessSynonym) {
                        foundAliasOrUessSynonym = true;
                        subquery = new StringBuffer()
                                .append(selectFragment3).append(aliasFilter)
                                .toString();
                    }
                }
            }
            if (tableTypes[i].equals("NICKNAME")) {
                subquery = new StringBuffer()
                        .append(selectFragment3).append(nickNameFilter1)
                        .toString();
            }
            if (tableTypes[i].equals("SUMMARY TABLE")) {
                subquery = new StringBuffer()
                        .append(selectFragment3).append(summayFilter)
                        .toString();
            }
            if (tableTypes[i].equals("HIERARCHY TABLE")) {
                subquery = new StringBuffer()
                        .append(selectFragment3).append(nickNameFilter)
                        .toString();
            }
            if (tableTypes[i].equals("SYSTEM TABLE")) {
                if (dirty)
                {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(systemFilterTabschema)
                            .toString();
                } else if (connection.drdaConnection.platformCode == 8)
                {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(systemFilterTableSchema)
                            .toString();
                } else {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(systemFilterCreator)
                            .toString();
                }
            }

            // The ? replacement runs on the filter before whereClause3 is appended, so a ? inside
            // a search value is never replaced by the table name. Example: TABLE on the dirty path
            // gives SELECT '<cat>', TABSCHEMA, TABNAME, 'TABLE', ... FROM <schema>.TABLES WHERE
            // TYPE = 'T' AND ..., followed by the predicates.
            if (subquery != null) {
                StringBuffer ssBuffer = new StringBuffer();
                if ((tableTypes[i].equals("SYNONYMS") ||
                        tableTypes[i].equals("SYNONYM")) && connection.drdaConnection.platformCode == 3)
                {
                    StringUtil.appendTokens(subquery, synonymsFName, ssBuffer, false);
                } else {
                    StringUtil.appendTokens(subquery, tablesTokens, ssBuffer, false);
                }
                subquery = new StringBuffer().append(ssBuffer.toString()).append(whereClause3).toString();
                // Later SELECTs are joined with UNION, so a row produced by two branches appears
                // only once.
                if (query.length() > 0) {
                    query.append(union);
                }
                query.append(subquery);
            }
        }

        // When no type produced a SELECT, the result is an empty string, returned without an ORDER
        // BY rather than as null.
        String sql = query.toString();
        // append order by clause to the whole query
        if (sql != null && sql.trim().length() > 0) {
            sql = new StringBuffer()
                    .append(sql)
                    .append(orderBy)
                    .toString();
        }

        return sql;
    }



    /**
     * Lists only objects the current user may select from. It builds one SELECT DISTINCT that
     * labels each row with a CASE over TYPE, instead of one SELECT per type, and type filtering is
     * done by an IN list of type letters appended afterwards.
     */
    public String getTablesCurrent(CatalogArgs arguments,
                                             DatabaseMetaDataRequest results,
                                             boolean debug) {
        // Without selectable-table filtering the plain tables query applies.
        if (!debug)
            return getTables(arguments, results);
        results.begin();
        String[] tabSchemaTableName = {
                " AND A.TABSCHEMA ",
                " AND A.TABNAME "
        };

        // first check if arg matches this catalog
        String catalog = (String) arguments.getArgument(1);
        if (catalog != null) {
            if (!isMatchingCatalog(catalog)) {
                arguments.release();

                return null;
            }
        }

        String catalogName = this.catalogName;
        // Predicates are qualified with A. because TABLES A is joined with TABAUTH B and a derived
        // table C, which have columns of the same names.
        String whereClause = buildWhereClause(arguments,
                tabSchemaTableName,
                extractPatterns(arguments,
                        2,
                        3),
                new int[]{2, 3});

        String query = null;
        // Role support adds two more sources of grantee names to C: roles granted to the user
        // directly (GRANTEETYPE U) and roles granted to any of the user's groups (GRANTEETYPE G).
        boolean supportTableAuthority =
                connection.drdaConnection.supportsRoles();

        // build basic query
        if (debug) {
            if (supportTableAuthority) {
                // Derived table C lists every name that can hold a grant for the user: the user's
                // groups from SYSPROC.AUTH_LIST_GROUPS_FOR_AUTHID, the user, PUBLIC, PUBLIC* and
                // the roles. A TABAUTH row counts when its grantee is in C, SELECTAUTH is Y or G,
                // and schema and name match. DISTINCT removes repeats when several grants match
                // one table. Schemas catalogSchema and SYSIBM are labelled SYSTEM TABLE whatever
                // their type.
                query = new StringBuffer()
                        .append("SELECT DISTINCT '").append(catalogName).append("', ")
                        .append("A.TABSCHEMA, ")
                        .append("A.TABNAME,")
                        .append(" CASE ")
                        .append("WHEN  A.TABSCHEMA = '").append(catalogSchema).append("'")
                        .append(" THEN 'SYSTEM TABLE'" + " WHEN  A.TABSCHEMA = 'SYSIBM'")
                        .append(" THEN 'SYSTEM TABLE'" + " ELSE CASE A.TYPE ")
                        .append("WHEN 'A' THEN 'ALIAS' ")
                        .append("WHEN 'H' THEN 'HIERARCHY' ")
                        .append("WHEN 'N' THEN 'NICKNAME' ")
                        .append("WHEN 'S' THEN 'SUMMARY' ")
                        .append("WHEN 'T' THEN 'TABLE' ")
                        .append("WHEN 'V' THEN 'VIEW' ")
                        .append("END ")
                        .append("END, ")
                        .append("A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) ")
                        .append("FROM ").append(catalogSchema).append(".TABLES A, ").append(catalogSchema).append(".TABAUTH B, ")

                        .append("TABLE (SELECT DISTINCT GROUP FROM TABLE (SYSPROC.AUTH_LIST_GROUPS_FOR_AUTHID('")
                        .append(currentUser).append("')) AS D ")
                        .append("UNION ")
                        .append("SELECT * FROM (VALUES '").append(currentUser)
                        .append("','PUBLIC','PUBLIC*') ")
                        .append("UNION ")
                        .append("SELECT DISTINCT ROLENAME FROM ")
                        .append(catalogSchema).append(".ROLEAUTH WHERE GRANTEE = '")
                        .append(currentUser)
                        .append("' AND GRANTEETYPE = 'U' ")
                        .append("UNION ")

                        // add a subquery to return roles granted to group
                        .append("SELECT DISTINCT ROLENAME FROM ")
                        .append(catalogSchema).append(".ROLEAUTH F, TABLE(SYSPROC.AUTH_LIST_GROUPS_FOR_AUTHID('")

                        .append(currentUser).append("')) AS E ")
                        .append("WHERE F.GRANTEE = E.GROUP AND GRANTEETYPE = 'G' ")

                        .append(") AS C (GROUP) ")
                        .append("WHERE B.GRANTEE = C.GROUP AND (B.SELECTAUTH = 'Y' ")
                        .append("OR B.SELECTAUTH = 'G') ")
                        .append("AND A.TABNAME = B.TABNAME ")
                        .append("AND A.TABSCHEMA = B.TABSCHEMA")

                        .toString();
            } else {
                // The same query without the two ROLEAUTH branches, used when supportsRoles()
                // returns false.
                query = new StringBuffer()
                        .append("SELECT DISTINCT '").append(catalogName).append("', ")
                        .append("A.TABSCHEMA, ")
                        .append("A.TABNAME,")
                        .append(" CASE ")
                        .append("WHEN  A.TABSCHEMA = '").append(catalogSchema).append("'")
                        .append(" THEN 'SYSTEM TABLE'" + " WHEN  A.TABSCHEMA = 'SYSIBM'")
                        .append(" THEN 'SYSTEM TABLE'" + " ELSE CASE A.TYPE ")
                        .append("WHEN 'A' THEN 'ALIAS' ")
                        .append("WHEN 'H' THEN 'HIERARCHY' ")
                        .append("WHEN 'N' THEN 'NICKNAME' ")
                        .append("WHEN 'S' THEN 'SUMMARY' ")
                        .append("WHEN 'T' THEN 'TABLE' ")
                        .append("WHEN 'V' THEN 'VIEW' ")
                        .append("END ")
                        .append("END, ")
                        .append("A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) ")
                        .append("FROM ").append(catalogSchema).append(".TABLES A, ").append(catalogSchema).append(".TABAUTH B, ")
                        .append("TABLE (SELECT DISTINCT GROUP FROM TABLE (SYSPROC.AUTH_LIST_GROUPS_FOR_AUTHID('")
                        .append(currentUser).append("')) AS D ")
                        .append("UNION ")
                        .append("SELECT * FROM (VALUES '").append(currentUser)
                        .append("','PUBLIC','PUBLIC*') AS V")
                        .append(" ) AS C (GROUP) ")
                        .append("WHERE B.GRANTEE = C.GROUP AND (B.SELECTAUTH = 'Y' ")
                        .append("OR B.SELECTAUTH = 'G') ")
                        .append("AND A.TABNAME = B.TABNAME ")
                        .append("AND A.TABSCHEMA = B.TABSCHEMA")

                        .toString();
            }
        }

        String orderBy = " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // add optional clauses
        String[] tableTypes = (String[]) arguments.getArgument(4);
        arguments.release();

        String whereClausePart = whereClause;
        String typesClause = null;
        StringBuffer queryBuf = new StringBuffer(query);
        // Starts true, becomes false once any type is given, and goes back to true if SYSTEM TABLE
        // is among the types. While it is false, schemas SYSCAT and SYSIBM are excluded.
        boolean addSysTables = true;

        if (tableTypes == null) {
            tableTypes = getTableTypes();
        }

        if (tableTypes.length > 0) {
            // Each recognised type appends its letter to this IN list, preceded by a comma unless
            // the list still ends with the opening parenthesis. Example: {TABLE, VIEW, SYNONYM}
            // builds AND A.TYPE IN ('T','V','A'). A later ALIAS or SYNONYM adds nothing because of
            // the flag.
            typesClause = " AND A.TYPE IN (";
            addSysTables = false;
        }

        boolean foundAliasOrUessSynonym = false;
        for (int schem = 0; schem < tableTypes.length; schem++) {
            if (tableTypes[schem].equals("TABLE")) {
                if (!typesClause.endsWith("(")) {
                    typesClause = new StringBuffer(typesClause).append(",").toString();
                }
                typesClause = new StringBuffer(typesClause).append("'T'").toString();
            } else if (tableTypes[schem].equals("VIEW")) {
                if (!typesClause.endsWith("(")) {
                    typesClause = new StringBuffer(typesClause).append(",").toString();
                }
                typesClause = new StringBuffer(typesClause).append("'V'").toString();
            } else if ((tableTypes[schem].equals("ALIAS") ||
                    tableTypes[schem].equals("SYNONYMS") ||
                    tableTypes[schem].equals("SYNONYM")) &&
                    !foundAliasOrUessSynonym) {
                foundAliasOrUessSynonym = true;
                if (!typesClause.endsWith("(")) {
                    typesClause = new StringBuffer(typesClause).append(",").toString();
                }
                typesClause = new StringBuffer(typesClause).append("'A'").toString();
            } else if (tableTypes[schem].equals("NICKNAME")) {
                if (!typesClause.endsWith("(")) {
                    typesClause = new StringBuffer(typesClause).append(",").toString();
                }
                typesClause = new StringBuffer(typesClause).append("'N'").toString();
            } else if (tableTypes[schem].equals("SUMMARY TABLE")) {
                if (!typesClause.endsWith("(")) {
                    typesClause = new StringBuffer(typesClause).append(",").toString();
                }
                typesClause = new StringBuffer(typesClause).append("'S'").toString();
            } else if (tableTypes[schem].equals("HIERARCHY TABLE")) {
                if (!typesClause.endsWith("(")) {
                    typesClause = new StringBuffer(typesClause).append(",").toString();
                }
                typesClause = new StringBuffer(typesClause).append("'H'").toString();
            } else if (tableTypes[schem].equals("SYSTEM TABLE")) {
                addSysTables = true;
            }
        }

        if (tableTypes.length > 0) {
            if (typesClause.endsWith("(")) {
                // Only SYSTEM TABLE was asked for: no TYPE letter, only the system schemas.
                typesClause = " AND (A.TABSCHEMA = 'SYSCAT' OR A.TABSCHEMA = 'SYSIBM')";
            } else {
                // Example: {TABLE, SYSTEM TABLE} gives AND A.TYPE IN ('T') with no schema
                // exclusion, so type T objects in SYSCAT and SYSIBM are kept as well.
                typesClause = new StringBuffer(typesClause).append(")").toString();
            }
        }

        if (typesClause != null) queryBuf.append(typesClause);
        if (!addSysTables) {
            queryBuf.append(" AND A.TABSCHEMA != 'SYSCAT' AND A.TABSCHEMA != 'SYSIBM'");
        }

        // Type filters come first and the search predicates last. Both start with AND, so swapping
        // them would not change the result.
        queryBuf.append(whereClausePart);
        query = queryBuf.toString();

        // append order by clause to the whole query
        if (query != null && query.trim().length() > 0) {
            query = new StringBuffer()
                    .append(query)
                    .append(orderBy)
                    .toString();
        }

        return query;
    }

    /**
     * Older table listing, built as one SELECT DISTINCT per requested type joined by UNION. When
     * mode is true, TABLE, VIEW and ALIAS rows require a TABAUTH grant with SELECTAUTH Y or G to
     * the current user, PUBLIC or PUBLIC*; the other types are not checked. Aliases are matched to
     * grants through BASE_TABNAME, so the grant must be on the base table.
     */
    public String getTablesLegacy(CatalogArgs pArgv,  // Arguments
                               DatabaseMetaDataRequest pRowSet,
                               boolean mode) {

        pRowSet.release();

        boolean driverMode = mode;

        String[] columns = {" AND A.TABSCHEMA ", " AND A.TABNAME "};

        Object tmpVal = pArgv.getArgument(1);
        String tableCat = null;
        String retVal = null;

        if (tmpVal != null) {
            tableCat = (String) tmpVal;

            if (!isMatchingCatalog(tableCat)) {
                pArgv.release();
                return null;
            }

        }

        // From here on the catalog argument is ignored, and the catalog column always carries
        // catalogName.
        tableCat = catalogName;

        String[] colNames = extractPatterns(pArgv, 2, 3);

        int[] columnIds = {2, 3};
        String very_long_table = null,
                very_long_view = null, very_long_alias = null,
                very_long_summary = null,
                very_long_hierarchy = null, very_long_nickname = null,
                very_long_systable = null;

        String sqlPart1 = new StringBuffer().
            append("SELECT DISTINCT '").
            append(tableCat).
            append("', A.TABSCHEMA, A.TABNAME,").
            toString();

        String sqlPart2 = buildWhereClause(pArgv, columns,
                colNames, columnIds);

        if (driverMode) {
            // only objects the current user may select from
            very_long_table = new StringBuffer().append(" 'TABLE', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A, ").
                append(catalogSchema).append(".TABAUTH B WHERE A.TYPE = 'T'").
                append(" AND A.TABNAME = B.TABNAME AND B.GRANTEE IN ('").
                append(currentUser).append("','PUBLIC','PUBLIC*') AND (B.SELECTAUTH = 'Y' OR "
                        + "B.SELECTAUTH = 'G')").
                append(" AND A.TABSCHEMA <> 'SYSIBM' AND A.TABSCHEMA "
                        + "<> 'SYSCAT' AND A.TABSCHEMA <> '").
                append(catalogSchema).append("'").
                toString();

            very_long_view = new StringBuffer().append(" 'VIEW', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A, ").
                append(catalogSchema).append(".TABAUTH B WHERE A.TYPE = 'V' ").
                append(" AND A.TABNAME = B.TABNAME AND B.GRANTEE IN ('").
                append(currentUser).append("','PUBLIC','PUBLIC*') AND (B.SELECTAUTH = 'Y' OR "
                        + "B.SELECTAUTH = 'G')").
                toString();

            very_long_alias = new StringBuffer().append(" 'ALIAS', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A, ").
                append(catalogSchema).append(".TABAUTH B WHERE A.TYPE = 'A' ").
                append(" AND A.BASE_TABNAME = B.TABNAME AND B.GRANTEE IN ('").
                append(currentUser).append("','PUBLIC','PUBLIC*') AND (B.SELECTAUTH = 'Y' OR"
                        + " B.SELECTAUTH = 'G')").
                toString();

            very_long_summary = new StringBuffer().append(" 'SUMMARY', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'S'").
                toString();

            very_long_hierarchy = new StringBuffer().append(" 'HIERARCHY', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'H'").
                toString();

            very_long_nickname = new StringBuffer().append(" 'NICKNAME', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'N'").
                toString();

            very_long_systable = new StringBuffer().append(" 'SYSTEM TABLE', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) ").
                append(" FROM ").append(catalogSchema).append(".TABLES A WHERE "
                        + "A.TABSCHEMA = '").append(catalogSchema).append("'").
                toString();

        } else {

            very_long_table = new StringBuffer().append(" 'TABLE', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'T'").
                append(" AND A.TABSCHEMA <> 'SYSIBM' AND A.TABSCHEMA "
                        + "<> 'SYSCAT' AND A.TABSCHEMA <> '").
                append(catalogSchema).append("'").
                toString();

            very_long_view = new StringBuffer().append(" 'VIEW', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'V'").
                toString();

            very_long_alias = new StringBuffer().append(" 'ALIAS', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'A'").
                toString();

            very_long_summary = new StringBuffer().append(" 'SUMMARY', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'S'").
                toString();

            very_long_hierarchy = new StringBuffer().append(" 'HIERARCHY', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'H'").
                toString();

            very_long_nickname = new StringBuffer().append(" 'NICKNAME', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TYPE = 'N'").
                toString();

            very_long_systable = new StringBuffer().append(" 'SYSTEM TABLE', A.REMARKS,"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                    + "nullif(1,1) FROM ").
                append(catalogSchema).append(".TABLES A WHERE A.TABSCHEMA = '").
                append(catalogSchema).append("'").
                toString();
        }

        String very_long_sql = sqlPart1;
        // very_long_order holds the search predicates, not an ORDER BY, and is appended to each
        // SELECT in the loop. very_long_23_sql is the ORDER BY, added once at the end.
        String very_long_order = sqlPart2;

        String very_long_23_sql =
                " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        String[] tamanu = (String[]) pArgv.getArgument(4);
        pArgv.release();

        boolean aliasFlag = false;
        StringBuffer where = new StringBuffer();

        if (tamanu == null) {
            tamanu = getTableTypes();
        }

        // An else-if chain, so each type name adds at most one SELECT. ALIAS, SYNONYM and SYNONYMS
        // share one alias SELECT through aliasFlag, and whichever comes first adds it.
        for (int ii = 0; ii < tamanu.length; ii++) {

            String xywh = null;

            if (tamanu[ii].equals("TABLE")) {
                xywh = new StringBuffer().
                    append(very_long_sql).
                    append(very_long_table).
                    toString();
            } else if (tamanu[ii].equals("VIEW")) {
                xywh = new StringBuffer().
                    append(very_long_sql).
                    append(very_long_view).
                    toString();
            } else if (tamanu[ii].equals("ALIAS")) {
                if (!aliasFlag) {
                    xywh = new StringBuffer().
                        append(very_long_sql).
                        append(very_long_alias).
                        toString();
                    aliasFlag = true;
                }
            } else if (tamanu[ii].equals("SYNONYM") ||
                    tamanu[ii].equals("SYNONYMS")) {
                if (!aliasFlag) {
                    xywh = new StringBuffer().
                        append(very_long_sql).
                        append(very_long_alias).
                        toString();
                }
                aliasFlag = true;
            } else if (tamanu[ii].equals("NICKNAME")) {
                xywh = new StringBuffer().
                    append(very_long_sql).
                    append(very_long_nickname).
                    toString();
            } else if (tamanu[ii].equals("SUMMARY TABLE")) {
                xywh = new StringBuffer().
                    append(very_long_sql).
                    append(very_long_summary).
                    toString();
            } else if (tamanu[ii].equals("HIERARCHY TABLE")) {
                xywh = new StringBuffer().
                    append(very_long_sql).
                    append(very_long_hierarchy).
                    toString();
            } else if (tamanu[ii].equals("SYSTEM TABLE")) {
                xywh = new StringBuffer().
                    append(very_long_sql).
                    append(very_long_systable).
                    toString();
            }

            // each part of the union gets the search conditions
            if (xywh != null) {
                xywh += very_long_order;
                if (where.length() > 0) {
                    where.append(union);
                }
                where.append(xywh);
            }
        } // ii < tamanu.len

        // An empty string comes back when no requested type was recognised. Otherwise ORDER BY 4,
        // 2, 3 sorts by label, schema and name.
        retVal = where.toString();

        if ((retVal != null) && (retVal.trim().length() > 0)) {
            retVal += very_long_23_sql;
        }

        return retVal;
    }


    /**
     * Lists columns as two SELECTs: nullable columns (NULLS containing Y, NULLABLE 1, IS_NULLABLE
     * YES) and non-null columns (NULLS containing N, 0, NO). Arguments 2 to 4 are the schema,
     * table and column patterns. DATA_TYPE is sent as 0 with TYPENAME beside it, the ordinal
     * position is COLNO+1, and the last two of the 24 columns are GENERATED and CODEPAGE.
     */
    public String getColumns(CatalogArgs pArgv, DatabaseMetaDataRequest pRowSet) {

        pRowSet.release();

        Object tmpVal = pArgv.getArgument(1);
        String tableCat = null;
        String retVal = null;

        if (tmpVal != null) {
            tableCat = (String) tmpVal;

            if (!isMatchingCatalog(tableCat)) {
                pArgv.release();
                return null;
            }

        }

        tableCat = catalogName;

        String[] columns = {" AND TABSCHEMA ", " AND TABNAME ", " AND COLNAME "};

        int[] columnIds = {2, 3, 4};

        String[] colNames = extractPatterns(pArgv, 2, 4);

        // Columns 2, 3 and 17 are schema, table and COLNO+1.
        String sqlPart5 = " ORDER BY 2, 3, 17 FOR FETCH ONLY";

        String sqlPart4;

        sqlPart4 = "SELECT '" + tableCat + "', TABSCHEMA, TABNAME, "
                + "COLNAME, 0, TYPENAME, LENGTH, 0, SCALE, 10, 1, REMARKS, "
                + "DEFAULT, 0, 0, 0, COLNO+1, 'YES',"
                + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),"
                + " GENERATED, CODEPAGE"
                + " FROM " + catalogSchema + ".COLUMNS" + " WHERE NULLS LIKE '%Y%'";

        String sqlPart4a = "SELECT '" + tableCat + "', TABSCHEMA, TABNAME, "
                + "COLNAME, 0, TYPENAME, LENGTH, 0, SCALE, 10, 0, REMARKS, DEFAULT, "
                + "0, 0, 0, COLNO+1, 'NO',"
                + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1), GENERATED, CODEPAGE"
                + " FROM " + catalogSchema + ".COLUMNS"
                + " WHERE NULLS LIKE '%N%'";

        String sqlPart2 = buildWhereClause(pArgv, columns, colNames, columnIds);

        pArgv.release();

        // With catalogIncludesSynonyms, each nullability group also gets the columns of the table
        // behind each alias. These come from TABLES B rows whose BASE_TABNAME and BASE_TABSCHEMA
        // match the column's table, and are reported under the alias's schema and name. Within a
        // group UNION removes duplicates, and the two groups are joined with UNION ALL.
        if (connection.catalogIncludesSynonyms) {
            // also report the columns of the tables behind the aliases
            String[] columns2 = {" AND B.TABSCHEMA ", " AND B.TABNAME ",
                " AND A.COLNAME "};
            String sqlPart4b = "SELECT '" + tableCat + "', B.TABSCHEMA, "
                + "B.TABNAME, A.COLNAME, 0, A.TYPENAME, A.LENGTH, 0, "
                + "A.SCALE, 10, 1, A.REMARKS, A.DEFAULT, 0, 0, 0, A.COLNO+1, "
                + "'YES',"
                + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1), GENERATED, "
                + "A.CODEPAGE"
                + " FROM " + catalogSchema + ".COLUMNS A, "
                + catalogSchema + ".TABLES B "
                + " WHERE NULLS LIKE '%Y%' AND B.BASE_TABNAME=A.TABNAME  "
                + "AND A.TABSCHEMA=B.BASE_TABSCHEMA";
            String sqlPart4c = "SELECT '" + tableCat + "', B.TABSCHEMA, "
                + "B.TABNAME, A.COLNAME, 0, A.TYPENAME, A.LENGTH, 0, "
                + "A.SCALE, 10, 0, A.REMARKS, A.DEFAULT, 0, 0, 0, A.COLNO+1, "
                + "'NO',"
                + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1), GENERATED, "
                + "A.CODEPAGE"
                + " FROM " + catalogSchema + ".COLUMNS A, "
                + catalogSchema + ".TABLES B "
                + " WHERE NULLS LIKE '%N%' AND B.BASE_TABNAME=A.TABNAME  "
                + "AND A.TABSCHEMA=B.BASE_TABSCHEMA";
            // The alias predicates test B. for schema and table, so a search by alias name finds
            // the alias rows, and A.COLNAME for the column. They reuse the values and pattern
            // flags of sqlPart2.
            String sqlPart6 = buildWhereClause(pArgv, columns2,
                    colNames, columnIds);
            retVal = sqlPart4 + sqlPart2 + union + sqlPart4b + sqlPart6 +
                unionAll + sqlPart4a + sqlPart2 + union + sqlPart4c +
                sqlPart6 + sqlPart5;
        } else {
            // Without synonyms, the nullable and non-null SELECTs are joined by UNION ALL and
            // share one predicate string.
            retVal = sqlPart4 + sqlPart2 + unionAll + sqlPart4a +
                sqlPart2 + sqlPart5;
        }

        return retVal;
    }


    /**
     * One SELECT per procedure kind from PROCEDURES. RESULT_SETS 0 gives PROCEDURE_TYPE 1
     * (DatabaseMetaData.procedureNoResult), and more than 0 gives 2 (procedureReturnsResult). Both
     * carry '' in the catalog column and SPECIFICNAME as column 9.
     */
    public String getProcedures(CatalogArgs pArgv,
            DatabaseMetaDataRequest pRowSet) {
        pRowSet.release();
        Object tableCat = pArgv.getArgument(1);
        String retVal = null;

        if (tableCat != null) {
            if (!isMatchingCatalog((String) tableCat)) {
                pArgv.release();
                return null;
            }
        }

        tableCat = catalogName;


        String[] columns = {" AND PROCSCHEMA ", " AND PROCNAME "};

        int[] columnIds = {2, 3};

        String[] colNames = extractPatterns(pArgv, 2, 3);

        String sqlPart2 = null;

        String sqlPart3 = buildWhereClause(pArgv, columns, colNames,
                columnIds);

        pArgv.release();

        // Sorted by schema, name and SPECIFICNAME.
        String sqlPart4 = " ORDER BY 2, 3, 9";

        String sqlPart2a =  "SELECT '', PROCSCHEMA, PROCNAME, 0, "
                + "0, 0, REMARKS, 1, SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCEDURES"
                + " WHERE RESULT_SETS = 0 ";

        sqlPart2 = "SELECT '', PROCSCHEMA, PROCNAME, 0, 0, 0, " + "REMARKS, 2, SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCEDURES"
                + " WHERE RESULT_SETS > 0 ";

        retVal = sqlPart2a + sqlPart3 + unionAll + sqlPart2 +
                sqlPart3 + sqlPart4;

        return retVal;
    }


    /**
     * Lists parameters as six SELECTs from PROCPARMS, with the IN, INOUT and OUT modes each split
     * into non-null and nullable rows. Columns 5 and 12 carry the JDBC column type (1 IN, 2 INOUT,
     * 4 OUT) and the nullability (0 or 1). Each row has 20 columns, with ORDINAL at position 18.
     */
    public String getProcedureColumns(CatalogArgs pArgv, DatabaseMetaDataRequest pRowSet) {
        Object tableCat = pArgv.getArgument(1);
        String retVal = null;
        if (tableCat != null) {
            if (!isMatchingCatalog((String) tableCat)) {
                pArgv.release();
                return null;
            }
        }
        tableCat = catalogName;

        // ORDER BY built from the requested sort columns
        String sqlPart5 = null;
        // When the request has sort columns, they replace the default ORDER BY, and ORDINAL (18)
        // is always added last. Example: sort columns 2 and 3 give ORDER BY 2,3, 18 FOR FETCH
        // ONLY. Unlike the Zos and Db2400 versions, this one does not check orderByEnabled.
        if (pRowSet.getSortColumnCount() > 0) {
            String orderBy = " ORDER BY ";
            for (int i = 0; i < pRowSet.getSortColumnCount(); i++) {
                int n_column = pRowSet.getSortColumn(i);
                if (n_column > 0) {
                    String s_column = String.valueOf(n_column);
                    if (i > 0) {
                        orderBy += ",";
                    }
                    orderBy += s_column;
                }
            }
            sqlPart5 = orderBy + ", 18 FOR FETCH ONLY";
        }

        // Released only after the sort columns have been read from it.
        pRowSet.release();

        String[] columns = {" AND PROCSCHEMA ", " AND PROCNAME ", " AND PARMNAME "};
        int[] columnIds = {2, 3, 4};
        String[] colNames = extractPatterns(pArgv, 2, 4);
        String sqlPart3 = buildWhereClause(pArgv, columns, colNames, columnIds);

        // PARM_MODE LIKE '%IN%' would also match INOUT, so INOUT is excluded here and reported
        // with column type 2 by the 'INOUT%' SELECTs below.
        String sqlPart4 = "SELECT '', PROCSCHEMA, PROCNAME, PARMNAME, 1, 0, "
                + "TYPENAME, LENGTH, LENGTH, SCALE, 10,"
                + "0, ' ', '', 0, 0, LENGTH, ORDINAL, 'NO', SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCPARMS"
                + " WHERE NULLS LIKE '%N%' AND PARM_MODE LIKE '%IN%' "
                + "AND NOT (PARM_MODE IN ('INOUT'))";

        String sqlPart4a = "SELECT '', PROCSCHEMA, PROCNAME, PARMNAME, 1, 0, "
                + "TYPENAME, LENGTH, LENGTH, SCALE, 10,"
                + "1, ' ', '', 0, 0, LENGTH, ORDINAL, 'YES', SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCPARMS"
                + " WHERE NULLS LIKE '%Y%' AND PARM_MODE LIKE '%IN%' "
                + "AND NOT (PARM_MODE IN ('INOUT'))";

        String sqlPart4b = "SELECT '', PROCSCHEMA, PROCNAME, PARMNAME, 4, 0,"
                + " TYPENAME, LENGTH, LENGTH, SCALE, 10,"
                + "0, ' ', '', 0, 0, LENGTH, ORDINAL, 'NO', SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCPARMS"
                + " WHERE NULLS LIKE '%N%' AND PARM_MODE LIKE 'OUT%'";

        String sqlPart4bb = "SELECT '', PROCSCHEMA, PROCNAME, PARMNAME, 4, 0,"
                + " TYPENAME, LENGTH, LENGTH, SCALE, 10,"
                + "1, ' ', '', 0, 0, LENGTH, ORDINAL, 'YES', SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCPARMS"
                + " WHERE NULLS LIKE '%Y%' AND PARM_MODE LIKE 'OUT%'";

        String sqlPart4c = "SELECT '', PROCSCHEMA, PROCNAME, PARMNAME, 2, 0,"
                + " TYPENAME, LENGTH, LENGTH, SCALE, 10,"
                + "0, ' ', '', 0, 0, LENGTH, ORDINAL, 'NO', SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCPARMS"
                + " WHERE NULLS LIKE '%N%' AND PARM_MODE LIKE 'INOUT%'";

        String sqlPart4d = "SELECT '', PROCSCHEMA, PROCNAME, PARMNAME, 2, 0,"
                + " TYPENAME, LENGTH, LENGTH, SCALE, 10,"
                + "1, ' ', '', 0, 0, LENGTH, ORDINAL, 'YES', SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCPARMS"
                + " WHERE NULLS LIKE '%Y%' AND PARM_MODE LIKE 'INOUT%'";

        // Used when the request had no sort columns: schema, name and ORDINAL.
        if (sqlPart5 == null) {
            sqlPart5 = " ORDER BY 2, 3, 18 FOR FETCH ONLY";
        }

        pArgv.release();

        // Union order is IN non-null, IN nullable, INOUT non-null, INOUT nullable, OUT non-null,
        // OUT nullable, with the same predicates after each SELECT.
        retVal = sqlPart4 + sqlPart3 + unionAll + sqlPart4a +
            sqlPart3 + unionAll + sqlPart4c + sqlPart3 + unionAll +
            sqlPart4d + sqlPart3 + unionAll + sqlPart4b + sqlPart3 +
            unionAll + sqlPart4bb + sqlPart3 + sqlPart5;

        return retVal;

    }


    /**
     * Lists functions from FUNCTIONS that are not cast functions and whose ORIGIN is Q or U. Each
     * row has six columns: '', schema, name, REMARKS, TYPE and SPECIFICNAME, sorted by the first
     * three columns and then SPECIFICNAME.
     */
    public String getFunctions(CatalogArgs pArgv,
            DatabaseMetaDataRequest pRowSet) {
        pRowSet.release();

        Object tmpVal = pArgv.getArgument(1);
        String tableCat = null;
        String retVal = null;

        if (tmpVal != null) {
            tableCat = (String) tmpVal;

            if (!isMatchingCatalog(tableCat)) {
                pArgv.release();
                return null;
            }

        }

        tableCat = catalogName;

        String[] columns = {" AND FUNCSCHEMA ", " AND FUNCNAME "};

        int[] columnIds = {2, 3};

        String[] colNames = extractPatterns(pArgv, 2, 3);

        String sqlPart2 = buildWhereClause(pArgv, columns, colNames,
                columnIds);

        String sqlPart3 = "SELECT '', FUNCSCHEMA, FUNCNAME, REMARKS, "
                + "TYPE, SPECIFICNAME "
                + " FROM " + catalogSchema + ".FUNCTIONS "
                + " WHERE CAST_FUNCTION = 'N' AND ORIGIN IN ('Q', 'U') ";

        String sqlPart5 = " ORDER BY 1, 2, 3, 6";

        retVal = sqlPart3 + sqlPart2 + sqlPart5;

        pArgv.release();

        return retVal;

    }


    /**
     * Joins FUNCTIONS with FUNCPARMS on schema and name, keeping the same function filter as
     * getFunctions. A parameter with no name is reported as RESULT_TYPE, and the column predicate
     * tests the same COALESCE expression, so a search for RESULT_TYPE finds those rows.
     */
    public String getFunctionColumns(CatalogArgs pArgv,
            DatabaseMetaDataRequest pRowSet) {
        Object tmpVal = pArgv.getArgument(1);
        String tableCat = null;
        String retVal = null;

        if (tmpVal != null) {
            tableCat = (String) tmpVal;

            if (!isMatchingCatalog(tableCat)) {
                pArgv.release();
                return null;
            }

        }

        tableCat = catalogName;

        pRowSet.release();

        String[] columns = {" AND FP.FUNCSCHEMA ", " AND FP.FUNCNAME ",
            " AND COALESCE(FP.PARMNAME, 'RESULT_TYPE') "};

        int[] columnIds = {2, 3, 4};

        String[] colNames = extractPatterns(pArgv, 2, 4);

        String sqlPart2 = buildWhereClause(pArgv, columns, colNames,
                columnIds);

        String sqlPart3 = "SELECT '', FP.FUNCSCHEMA, FP.FUNCNAME, "
                + "COALESCE(FP.PARMNAME, 'RESULT_TYPE'), FP.ROWTYPE "
                + ", 0, FP.TYPENAME, FP.LENGTH, FP.LENGTH, FP.SCALE, "
                + "10, 2, '', FP.LENGTH, FP.ORDINAL, '', FP.SPECIFICNAME "
                + " FROM " + catalogSchema + ".FUNCTIONS F, "
                + catalogSchema + ".FUNCPARMS FP "
                + " WHERE F.CAST_FUNCTION = 'N' AND F.ORIGIN IN ('Q', 'U') "
                + "AND F.FUNCSCHEMA = FP.FUNCSCHEMA AND F.FUNCNAME = "
                + "FP.FUNCNAME ";

        // Columns 2, 3, 6, 15 and 5 are schema, name, the constant 0, ORDINAL and ROWTYPE.
        String sqlPart5 = " ORDER BY 2, 3, 6, 15, 5 FOR FETCH ONLY";

        retVal = sqlPart3 + sqlPart2 + sqlPart5;

        pArgv.release();

        return retVal;

    }


    // Reports the catalog name only when a catalog was requested.
    public String getSchemas(CatalogArgs pArgv,
            DatabaseMetaDataRequest pRowSet) {
        pRowSet.release();

        String catalog = null;

        if (pArgv != null) {
            // The catalog comes from argument 2 here, not 1, and pArgv may be null. No schema
            // pattern is applied, so every row of SCHEMATA is listed.
            catalog = (String) pArgv.getArgument(2);
        }

        String retVal = null;
        String tmpCat = null;

        if (catalog != null) {
            if (!isMatchingCatalog(catalog)) {
                pArgv.release();
                return null;
            }
            tmpCat = new StringBuffer().append("'").
                        append(catalogName).append("'").toString();
        } else {
            tmpCat = "nullif(1,1)";
        }

        // rtrim removes trailing blanks from schemaname, and rows are sorted by that first column.
        String sqlPart2 = "select rtrim(schemaname),"
                + tmpCat + " from "
                + catalogSchema + ".schemata ORDER BY 1 FOR FETCH ONLY";

        retVal = sqlPart2;

        return retVal;

    }


/**
 * Returns one row holding catalogName: DISTINCT collapses all the TABLES rows into it, so the
 * result is empty only when TABLES has no rows. The arguments are not read.
 */
public String getCatalogs(CatalogArgs searchPattern, DatabaseMetaDataRequest dbmdRequest){
    String sWhere;
    dbmdRequest.begin();
    sWhere = "SELECT DISTINCT '" + catalogName + "' FROM " + catalogSchema + ".TABLES ORDER BY 1 FOR FETCH ONLY";
    return sWhere;
}
/**
 * Ten SELECTs joined by UNION ALL. UPDATE and REFERENCE come from COLAUTH, with GRANTABLE G shown
 * as YES and N as NO. SELECT, INSERT and DELETE come from TABAUTH joined to every column of the
 * table, so a table grant is reported once per column, with G as YES and Y as NO.
 */
public String getColumnPrivileges(CatalogArgs searchPattern, DatabaseMetaDataRequest dbmdRequest)
{
    dbmdRequest.begin();
    // a catalog other than this one yields no query
    
    String catalog = (String)searchPattern.getArgument(1);
    
    if ( catalog != null && isMatchingCatalog(catalog) == false)
    {                          
        searchPattern.release();
        return null;
    }
    
    String cat = catalogName;
    
    // Schema and table predicates test the grant side C, and the column predicate tests the column
    // side T, for arguments 2, 3 and 4.
    String initialWhereClause[] = {" AND C.TABSCHEMA "," AND C.TABNAME ", " AND T.COLNAME "};
    
    String sArgs[] = extractPatterns (searchPattern, 2, 4);
    
    int writeOffset[] = {2,3,4};
    
    String baseQuery1 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'UPDATE', 'YES'" +
                        " FROM "+ catalogSchema + ".COLAUTH C, " + catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.COLNAME = T.COLNAME " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.PRIVTYPE = 'U' " +
                        "AND C.GRANTABLE = 'G'";

    String baseQuery2 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'UPDATE', 'NO'" +
                        " FROM "+ catalogSchema + ".COLAUTH C, " + 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.COLNAME = T.COLNAME " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.PRIVTYPE = 'U' " +
                        "AND C.GRANTABLE = 'N'";

    String baseQuery3 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'REFERENCE', 'YES'" +
                        " FROM "+ catalogSchema + ".COLAUTH C, " +
                        catalogSchema + ".COLUMNS T " + 
                        "WHERE " + 
                        "C.COLNAME = T.COLNAME " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.PRIVTYPE = 'R' "+
                        "AND C.GRANTABLE = 'G'";
                        
    String baseQuery4 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'REFERENCE', 'NO'" +
                        " FROM "+ catalogSchema + ".COLAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.COLNAME = T.COLNAME " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.PRIVTYPE = 'R' "+
                        "AND C.GRANTABLE = 'N'";
                        
    String baseQuery5 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'SELECT', 'YES'" +
                        " FROM "+ catalogSchema + ".TABAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.TABSCHEMA = T.TABSCHEMA " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.SELECTAUTH = 'G'";
                        
    String baseQuery6 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'SELECT', 'NO'" +
                        " FROM "+ catalogSchema + ".TABAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.TABSCHEMA = T.TABSCHEMA " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.SELECTAUTH = 'Y'";
                        
    String baseQuery7 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'INSERT', 'YES'" +
                        " FROM "+ catalogSchema + ".TABAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.TABSCHEMA = T.TABSCHEMA " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.INSERTAUTH = 'G'";
                        
    String baseQuery8 = "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'INSERT', 'NO'" +
                        " FROM "+ catalogSchema + ".TABAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.TABSCHEMA = T.TABSCHEMA " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.INSERTAUTH = 'Y'";

    String baseQuery9 = "SELECT '" + cat + 
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'DELETE', 'YES'" +
                        " FROM "+ catalogSchema + ".TABAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.TABSCHEMA = T.TABSCHEMA " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.DELETEAUTH = 'G'";
                        
    String baseQuery10= "SELECT '" + cat +
                        "',C.TABSCHEMA, C.TABNAME, T.COLNAME, " +
                        "C.GRANTOR, C.GRANTEE, 'DELETE', 'NO'" +
                        " FROM "+ catalogSchema + ".TABAUTH C, "+ 
                        catalogSchema + ".COLUMNS T " +
                        "WHERE " +
                        "C.TABSCHEMA = T.TABSCHEMA " +
                        "AND C.TABNAME = T.TABNAME " +
                        "AND C.DELETEAUTH = 'Y'";
    
    String qWhere = buildWhereClause(searchPattern,initialWhereClause,sArgs,writeOffset);
    // Sorted by column name (4) and privilege (7), the order JDBC defines for getColumnPrivileges.
    String orderBy = " ORDER BY 4, 7 FOR FETCH ONLY";

    searchPattern.release();

    // Each of the ten SELECTs is followed by the same predicate string.
    return baseQuery1 + 
           qWhere + 
           unionAll +
           baseQuery2 + 
           qWhere +
           unionAll +
           baseQuery3 +
           qWhere +
           unionAll +
           baseQuery4 +
           qWhere +
           unionAll +
           baseQuery5 +
           qWhere +
           unionAll +
           baseQuery6 +
           qWhere +
           unionAll +
           baseQuery7 +
           qWhere +
           unionAll +
           baseQuery8 +
           qWhere +
           unionAll +
           baseQuery9 +
           qWhere +
           unionAll +
           baseQuery10+
           qWhere +
           orderBy;

}
/**
 * Builds the table privileges query as a union of one select per
 * privilege and grantable state, read from the TABAUTH catalog table.
 */

 public String getTablePrivileges(CatalogArgs searchPattern, DatabaseMetaDataRequest dbmdRequest)
 {
        
    // The first SELECT lists every TABAUTH row with blank privilege and grantable columns, and is
    // joined to the rest by UNION; the other fourteen use UNION ALL. For each privilege, the YES
    // row needs the authority containing Y and CONTROLAUTH containing Y. The NO row needs the
    // authority containing G and CONTROLAUTH containing N.
    dbmdRequest.begin();
    // a catalog other than this one yields no query
    
    String catalog = (String)searchPattern.getArgument(1);
    
    if ( catalog != null && isMatchingCatalog(catalog) == false)
    {                          
        searchPattern.release();
        return null;
    }
    
    String cat = catalogName;
    
    String initialWhereClause[] = {" AND TABSCHEMA ", " AND TABNAME "};
    String sArgs[] = extractPatterns (searchPattern, 2, 3);
    int writeOffset[] = {2, 3};
    String qWhere = buildWhereClause(searchPattern, initialWhereClause, sArgs, writeOffset);
    
    // Sorted by schema, table and privilege.
    String orderBy = " ORDER BY 2, 3, 6 FOR FETCH ONLY";
    
    String baseQuery1 = "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,' ',' ' FROM " + 
                        catalogSchema +".TABAUTH WHERE LENGTH(TABNAME) > 0";

    String baseQuery2 = "SELECT '" + cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'ALTER','YES'" +
                        " FROM "+ catalogSchema + ".TABAUTH "+
                        "WHERE ALTERAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'" ;
                        
    String baseQuery3 = "SELECT '" + cat +
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'ALTER','NO'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE ALTERAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";
                        
    String baseQuery4 = "SELECT '" + cat +
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'DELETE','YES'" +
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE DELETEAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'";

    String baseQuery5 = "SELECT '" + cat +
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'DELETE','NO'"+
                        " FROM " + catalogSchema + ".TABAUTH "+
                        "WHERE DELETEAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";

    String baseQuery6 = "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INDEX','YES'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE INDEXAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'";
                        
    String baseQuery7 = "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INDEX','NO'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE INDEXAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";

    String baseQuery8 = "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INSERT','YES'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE INSERTAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'";
                        
    String baseQuery9 = "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'INSERT','NO'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE INSERTAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";
                        
    String baseQuery10= "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'REFERENCE','YES'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE REFAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'";

    String baseQuery11= "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'REFERENCE','NO'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE REFAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";
                        
    String baseQuery12= "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'SELECT','YES'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE SELECTAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'";
                        
    String baseQuery13= "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'SELECT','NO'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE SELECTAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";

    String baseQuery14= "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'UPDATE','YES'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE UPDATEAUTH LIKE '%Y%' AND " +
                        "CONTROLAUTH LIKE '%Y%'";
                        
    String baseQuery15= "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,'UPDATE','NO'"+
                        " FROM "+ catalogSchema + ".TABAUTH " +
                        "WHERE UPDATEAUTH LIKE '%G%' AND " +
                        "CONTROLAUTH LIKE '%N%'";
    
    searchPattern.release();
    
    // Only the first separator is UNION; the remaining ones are UNION ALL.
    return baseQuery1 + 
           qWhere +
           " UNION "+
           baseQuery2 + 
           qWhere + 
           unionAll +
           baseQuery3 + 
           qWhere + 
           unionAll +
           baseQuery4 + 
           qWhere + 
           unionAll +
           baseQuery5 + 
           qWhere + 
           unionAll +
           baseQuery6 + 
           qWhere + 
           unionAll +
           baseQuery7 + 
           qWhere + 
           unionAll +
           baseQuery8 + 
           qWhere + 
           unionAll +
           baseQuery9 + 
           qWhere + 
           unionAll +
           baseQuery10+ 
           qWhere + 
           unionAll +
           baseQuery11+
           qWhere +  
           unionAll +
           baseQuery12+
           qWhere +  
           unionAll +
           baseQuery13+
           qWhere +  
           unionAll +
           baseQuery14+
           qWhere +  
           unionAll +
           baseQuery15+
           qWhere +  
           orderBy;
  }
  
  
  /**
   * Arguments 9 to 12 are catalog, schema, table and whether nullable columns are allowed; no
   * scope argument is read. Columns of any index whose UNIQUERULE is not D qualify, with SCOPE 2
   * and PSEUDO_COLUMN 1. When nullable columns are not allowed, only columns with NULLS N are
   * kept.
   */
  public String getBestRowIdentifier (CatalogArgs args, DatabaseMetaDataRequest dbmdRequest)
  {
  
    dbmdRequest.begin();

    String initialWhereClause[] = {" AND CT.TABSCHEMA "," AND CT.TABNAME "};
    String sArgs[] = extractPatterns (args, 10, 11);

    int writeOffset[] = {10,11};

    // Argument 12 must be a non-null Boolean, since it is cast and unboxed.
    boolean includeNullableColumns = ((Boolean)args.getArgument(12)).booleanValue(); 

    String table_cat= (String) args.getArgument(9); //used to compare to catalogName

    String baseQuery1 = "SELECT 2, CT.COLNAME, 0, CT.TYPENAME, "+
                    "CT.LENGTH, 0, CT.SCALE, 1 FROM  " + catalogSchema+
                    ".COLUMNS CT, " +
                    catalogSchema + ".INDEXES IT, "+
                    catalogSchema + ".INDEXCOLUSE ICUT "+
                    "WHERE"+
                    " IT.UNIQUERULE <> 'D' AND"+
                    " IT.TABSCHEMA = CT.TABSCHEMA AND "+
                    "IT.TABNAME=CT.TABNAME AND "+
                    "IT.INDNAME = ICUT.INDNAME AND "+
                    "CT.COLNAME = ICUT.COLNAME " ;

    String baseQuery2 = "SELECT 2, CT.COLNAME, 0, CT.TYPENAME, "+
                    "CT.LENGTH, 0, CT.SCALE, 1 FROM  "+ catalogSchema+
                    ".COLUMNS CT, " +
                    catalogSchema + ".INDEXES IT, "+
                    catalogSchema + ".INDEXCOLUSE ICUT "+
                    "WHERE"+
                    " IT.UNIQUERULE <> 'D' AND"+
                    " IT.TABSCHEMA = CT.TABSCHEMA AND "+
                    "IT.TABNAME=CT.TABNAME AND "+
                    "IT.INDNAME = ICUT.INDNAME AND "+
                    "CT.COLNAME = ICUT.COLNAME"+
                    " AND CT.NULLS = 'N'";

    String qWhere = buildWhereClause(args,initialWhereClause,sArgs,writeOffset);

    // ORDER BY 1 sorts by the SCOPE column, which is the constant 2 in every row.
    String orderBy = " ORDER BY 1 FOR FETCH ONLY";

    args.release();

    String baseQuery = null;

    if (includeNullableColumns) { baseQuery = baseQuery1 + qWhere; }
    else { baseQuery = baseQuery2 + qWhere; }
    
    // if 'table_cat' does not match the catalog, return a query that
    // yields no rows.
    
    if ( table_cat != null && catalogName.compareTo(table_cat) != 0 )
    {
        // A catalog mismatch does not return null here. Instead the always-false AND 0=1 keeps the
        // query valid but empty. The test is an exact compareTo, so only text equal to catalogName
        // passes.
        baseQuery = baseQuery + " AND 0=1 ";
    }
    
    return baseQuery + orderBy;
}


/**
 * Lists non-null columns whose GENERATED is A, as eight columns with SCOPE 0 and PSEUDO_COLUMN 0.
 * The catalog is argument 1, but schema and table are arguments 10 and 11, and no ORDER BY is
 * added.
 */
public String getVersionColumns(CatalogArgs args, DatabaseMetaDataRequest dbmdRequest)
{

    dbmdRequest.begin();
    String initialWhereClause[] = {" AND TABSCHEMA "," AND TABNAME "};
    // a catalog other than this one yields no query
    
    String catalog = (String)args.getArgument(1);
    
    if ( catalog != null && isMatchingCatalog(catalog) == false)
    {                          
        args.release();
        return null;
    }
    
    String cat = catalogName;
    String sArgs[] = extractPatterns (args, 10, 11);

    int writeOffset[] = {10,11};

    String qWhere = buildWhereClause(args,initialWhereClause,sArgs,writeOffset);


    args.release();

    // Unqualified TABSCHEMA and TABNAME predicates fit, because COLUMNS is the only table in the
    // FROM clause.
    String baseQuery = "SELECT 0, COLNAME, 0, TYPENAME, "+
                    "LENGTH, 0, SCALE, 0 FROM  " + catalogSchema+
                    ".COLUMNS WHERE "+
                    "NULLS = 'N' AND "+
                    "GENERATED = 'A' " ;

    return baseQuery + qWhere;

}

/**
 * Primary key columns come from INDEXES with UNIQUERULE P, joined to INDEXCOLUSE by index schema
 * and name. KEY_SEQ is COLSEQ, PK_NAME is INDNAME, and rows are sorted by column name.
 */
public String getPrimaryKeys(CatalogArgs args, DatabaseMetaDataRequest dbmdRequest)
{
    dbmdRequest.begin();
    // a catalog other than this one yields no query
    
    String catalog = (String)args.getArgument(1);
    
    if ( catalog != null && isMatchingCatalog(catalog) == false)
    {                          
        args.release();
        return null;
    }
    
    String cat = catalogName;
    String initialWhereClause[] = {" AND IT.TABSCHEMA "," AND IT.TABNAME "};
    String sArgs[] = extractPatterns (args, 2, 3);

    int writeOffset[] = {2,3};

    String baseQuery = "SELECT DISTINCT '" + cat + "',"+
                    " IT.TABSCHEMA, IT.TABNAME, KT.COLNAME, KT.COLSEQ, "+
                    "IT.INDNAME FROM " +catalogSchema + ".INDEXCOLUSE KT, " + 
                    catalogSchema + ".INDEXES IT"+
                    " WHERE IT.UNIQUERULE = 'P'"+
                    " AND IT.INDSCHEMA = KT.INDSCHEMA"+
                    " AND KT.INDNAME = IT.INDNAME";

    String qWhere = buildWhereClause(args,initialWhereClause,sArgs,writeOffset);

    String orderBy = " ORDER BY 4 FOR FETCH ONLY";

    args.release();

    return baseQuery + qWhere + orderBy;
}


    /**
     * getExportedKeysQuery()
     *
     * Returns all the foreign key columns that reference the primary key
     * of the specified table (describing how the primary key is "exported").
     * One select per delete rule is unioned; the result is ordered by 6, 7, 9.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if the catalog does not match.
     */
    public String getExportedKeys(CatalogArgs args, DatabaseMetaDataRequest accessor)
    {
        String  catalog    = null;
        String  query       = null;
        String  where_fragment = "";

        accessor.begin();
        catalog = (String)args.getArgument(1);
        // Arguments 2 and 3 filter IT.DEFINER and IT.TABNAME, the schema and name of the table
        // whose primary key is referenced.
        if ( null != catalog && !isMatchingCatalog(catalog) )     {
            args.release();
            return null;
        }
        catalog = catalogName;
        String[] substitutes = {  " AND IT.DEFINER ", " AND IT.TABNAME " };
        String[] values = extractPatterns( args, 2, 3);
        int[] indices = {2, 3};
        // Four SELECTs, one per DELETERULE value: A gives delete rule 3, C gives 0, N gives 2 and
        // R gives 1. These are the DatabaseMetaData codes importedKeyNoAction, importedKeyCascade,
        // importedKeySetNull and importedKeyRestrict. The update rule is 3 and the deferrability 7
        // (importedKeyNotDeferrable) throughout. PT holds primary key columns and FT foreign key
        // columns, paired by COLSEQ.
        String UPDATE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+3+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'A'";

        String DELETE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+0+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'C'";

        String UPDATE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+2+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'N'";


        String DELETE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+1+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'R'";

        where_fragment = buildWhereClause(args, substitutes, values,indices);
        // Columns 6, 7 and 9 are foreign key schema, foreign key table and key sequence.
        String order_by = " ORDER BY 6, 7, 9 FOR FETCH ONLY";
        args.release();
        query = UPDATE_RULE_UNION + where_fragment+ unionAll+DELETE_RULE_UNION+where_fragment+unionAll+UPDATE_RULE_NO_ACTION_UNION+where_fragment+unionAll+DELETE_RULE_NO_ACTION_UNION+where_fragment+order_by;
        return query;
    }

    /**
     * getImportedKeysQuery()
     *
     * Returns the foreign key columns of the specified table together with
     * the primary key columns they reference (describing how the foreign key is
     * "imported").
     * One select per delete rule is unioned; the result is ordered by 2, 3, 9.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if the catalog does not match.
     */
    public String getImportedKeys(CatalogArgs args, DatabaseMetaDataRequest accessor)
    {
        String  catalog    = null;
        String  query       = null;
        String  where_fragment   = "";


        accessor.begin();
        // The catalog check uses argument 5, and arguments 6 and 7 filter IT.DEFINER and
        // FT.TABNAME.
        catalog = (String)args.getArgument(5);
        if ( null != catalog && !isMatchingCatalog(catalog) )  {
            args.release();
            return null;
        }
        catalog = catalogName;

        String[] substitutes = {  " AND IT.DEFINER ", " AND FT.TABNAME "};
        String[] values =  extractPatterns( args, 6, 7);

        int[] indices = {6, 7};

        String UPDATE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+3+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'A'";

        String DELETE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+0+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'C'";

        String UPDATE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+2+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'N'";


        String DELETE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+1+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'R'";


        where_fragment = buildWhereClause(args, substitutes, values,indices);
        String order_by = " ORDER BY 2, 3, 9 FOR FETCH ONLY";
        args.release();
        // These four SELECTs are joined with UNION, which drops duplicate rows, whereas
        // getExportedKeys uses UNION ALL. The result is sorted by primary key schema, primary key
        // table and key sequence.
        query = UPDATE_RULE_UNION + where_fragment+ " UNION "+DELETE_RULE_UNION+where_fragment+" UNION "+UPDATE_RULE_NO_ACTION_UNION+where_fragment+" UNION "+DELETE_RULE_NO_ACTION_UNION+where_fragment+order_by;
        return query;
    }

    /**
     * getCrossReferenceQuery()
     *
     * Returns all the foreign key columns in the specified foreign key table
     * which reference a specific primary key. The primary key is described
     * by the parameters to this method.
     * One select per delete rule is unioned; the result is ordered by 6, 7, 9.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if a catalog does not match.
     */
    public String getCrossReference(CatalogArgs args, DatabaseMetaDataRequest accessor)
    {
        String  catalog    = null;
        String  pk_catalog = null;
        String  query       = null;
        String  where_fragment   = "";

        accessor.begin();
        catalog = (String)args.getArgument(1);
        // Argument 1 is checked only when non-null. Argument 5 is passed as it is, and
        // isMatchingCatalog accepts null, so a missing second catalog also passes.
        pk_catalog = (String)args.getArgument(5);
        if ( null != catalog && !isMatchingCatalog(catalog) ) {
            args.release();
            return null;
        }
        if ( !isMatchingCatalog(pk_catalog) ) {
            args.release();
            return null;
        }
        catalog = catalogName;

        String[] substitutes = {"", " AND RT.REFTABSCHEMA ", " AND RT.REFTABNAME ",
                                "" ," AND RT.TABSCHEMA "," AND RT.TABNAME "};
        // With last 0, extractPatterns returns every selected argument in order. The index array
        // pairs each slot with an argument number: the -1 entries make buildWhereClause skip the
        // two catalog slots, and 2, 3, 6 and 7 name the arguments whose pattern flags choose = or
        // LIKE for the primary and foreign schema and table.
        String[] values = extractPatterns(args, 0, 0);
        int[] indices = {-1, 2, 3, -1, 6, 7};

        // Column names come straight from REFERENCES (PK_COLNAMES and FK_COLNAMES), and KEY_SEQ
        // comes from the KEYCOLUSE rows of the referenced table. The delete rule mapping is the
        // same as in getExportedKeys.
        String UPDATE_RULE_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+3+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'A'";

        String DELETE_RULE_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+0+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'C'";

        String UPDATE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+2+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'N'";

        String DELETE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+1+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'R'";

        where_fragment = buildWhereClause(args, substitutes, values,indices);
        String order_by = " ORDER BY 6, 7, 9 FOR FETCH ONLY";
        args.release();
        query = UPDATE_RULE_UNION + where_fragment+ unionAll+DELETE_RULE_UNION+where_fragment+unionAll+UPDATE_RULE_NO_ACTION_UNION+where_fragment+unionAll+DELETE_RULE_NO_ACTION_UNION+where_fragment+order_by;
        return query;
   }

    /**
     * getIndexInfoQuery()
     *
     * Returns the indices of specified table as well as their properties,
     * followed by one row per table.
     * When argument 4 is set, only unique indices are returned.
     * The result is ordered by 4, 7, 6, 8.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if the catalog does not match.
     */
    public String getIndexInfo(CatalogArgs args, DatabaseMetaDataRequest accessor)
    {
        String  catalog    = null;
        String  query        = null;
        String  where_fragment    = "";
        String  clustered_nonunique_union  = "";
        String  clustered_unique_union     = "";
        String  regular_nonunique_union    = "";
        String  regular_unique_union       = "";
        String  table_union                = "";
        String  where_fragment2    = "";
        String  order_by           = "";
        boolean unique             = true;

        accessor.begin();
        catalog = (String)args.getArgument(1);
        if ( null != catalog && !isMatchingCatalog(catalog) ) {
            args.release();
            return null;
        }
        catalog = catalogName;


        String[] substitutes = {  " AND IT.TABSCHEMA ", " AND IT.TABNAME " };
        String[] substitutes1 = {  " AND TABSCHEMA ", " AND TABNAME " };
        String[] values =  extractPatterns(args, 2, 3);
        int[] indices = {2, 3};


        // Argument 4 must be a non-null Boolean, because it is cast and unboxed. In the unique
        // case, both index SELECTs add UNIQUERULE = 'U'.
        unique = ((Boolean)(args.getArgument(4))).booleanValue();

        // NON_UNIQUE is 1 for UNIQUERULE D and 0 for anything else. TYPE is 1
        // (tableIndexClustered) for CLUS indexes and 3 (tableIndexOther) for REG indexes. The
        // thirteen columns end with COLORDER, UNIQUE_COLCOUNT, SEQUENTIAL_PAGES and a blank.
        clustered_nonunique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, " +
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+1+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES, ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'CLUS'";

        clustered_unique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, " +
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+1+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'CLUS'"+
            " AND IT.UNIQUERULE = 'U'";

        regular_nonunique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, "+
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+3+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'REG'";

        regular_unique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, "+
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+3+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'REG'"+
            " AND IT.UNIQUERULE = 'U'";

        // Adds one row per table with TYPE 0 (tableIndexStatistic) and NULL index fields. TABNAME
        // <> ' ' gives the AND predicates a WHERE to follow. where_fragment2 uses unqualified
        // names because TABLES has no IT alias.
        table_union = "SELECT '"+catalog+"', TABSCHEMA, TABNAME, "+
            "0, NULLIF('',''), NULLIF('',''), "+ 0+"," +
            " 0, NULLIF('',''), NULLIF('',''), 0, 0, NULLIF('','')"+
            " FROM "+catalogSchema + ".TABLES WHERE TABNAME <> ' '";
        
        
        where_fragment = buildWhereClause(args, substitutes, values,indices);
        where_fragment2 = buildWhereClause(args, substitutes1, values,indices);

        // Sorted by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, the order JDBC defines.
        // Within NON_UNIQUE 0 the table rows, with TYPE 0, therefore come first.
        order_by = " ORDER BY 4, 7, 6, 8 FOR FETCH ONLY";

        new StringBuffer();
        query = null;
        args.release();
        // unique decides which pair of index SELECTs is used, and the table rows are added in both
        // cases.
        if( unique ) {
            query = clustered_unique_union + where_fragment
                +unionAll
                +regular_unique_union
                + where_fragment
                +unionAll
                +table_union
                +where_fragment2;

        } else if( !unique ) {
            query = clustered_nonunique_union + where_fragment
                + unionAll
                +regular_nonunique_union
                + where_fragment
                +unionAll
                +table_union
                +where_fragment2;
        }
        query = query + order_by;
        return query;
    }

   

    //////////////////////////////////////////////////////////////
    // Catalog Query build routines
    //
    public String getTablesZos(CatalogArgs catalogArgs,
                                   DatabaseMetaDataRequest tableInfo,
                                   boolean authorizedBasedFix) {
        // Table listing over SYSTABLES and SYSSYNONYMS, built like getTables: one SELECT DISTINCT
        // per requested type, joined by UNION and ordered by 4, 2, 3. TABLE covers types T, G and
        // X. With authorizedBasedFix true, TABLE, VIEW, ALIAS and SYNONYM rows need a SYSTABAUTH
        // grant with SELECTAUTH Y or G to the current user, PUBLIC or PUBLIC*; the other types are
        // never checked.
        String tableQuery = null;
        String viewQuery = null;
        String aliasQuery = null;
        String synonymQuery = null;
        String hrchyQuery = null;
        String nknmQuery = null;
        String smryQuery = null;
        String systemQuery = null;

        tableInfo.release();
        String fromWhere = null;
        String searchArgName[] = {
                " AND A.CREATOR ",       // 2 - schema name
                " AND A.NAME "};       // 3 - table name
        String currCat = (String) catalogArgs.getArgument(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.release();
            return null;
        }
        // DISTINCT matters on the authorized path: a table with several qualifying grants joins
        // several SYSTABAUTH rows and would otherwise appear more than once.
        String selectFrom = "SELECT DISTINCT '" + catalogName + "', A.CREATOR, A.NAME,";
        String selectFromClause = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                extractPatterns(catalogArgs, // get the search arguments
                        2, // from this index...
                        3), //    ...through index
                new int[]{
                        2, //  schema arg  2
                        3}      //  table arg   3
        );

        // Authorized version of metadata query
        if (authorizedBasedFix) {
            tableQuery = " 'TABLE', A.REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A," +
                    this.catalogSchema + ".SYSTABAUTH B" +
                    " WHERE A.TYPE IN ('T', 'G', 'X') " +
                    " AND A.NAME = B.TTNAME AND B.GRANTEE IN ('" + this.currentUser + "','PUBLIC','PUBLIC*')" +
                    " AND (B.SELECTAUTH = 'Y' OR B.SELECTAUTH = 'G') AND NOT (A.CREATOR IN ('SYSIBM', 'SYSCAT', '" + this.catalogSchema + "'))";
            viewQuery = " 'VIEW', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A," +
                    this.catalogSchema + ".SYSTABAUTH B" +
                    " WHERE TYPE = 'V' AND A.NAME = B.TTNAME AND B.GRANTEE IN ('" + this.currentUser + "','PUBLIC','PUBLIC*')" +
                    " AND (B.SELECTAUTH = 'Y' OR B.SELECTAUTH = 'G')";
            // Aliases are checked against grants on their base table, through A.TBNAME rather than
            // A.NAME.
            aliasQuery = " 'ALIAS', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A," +
                    this.catalogSchema + ".SYSTABAUTH B" +
                    " WHERE TYPE = 'A' AND A.TBNAME = B.TTNAME AND B.GRANTEE IN ('" + this.currentUser + "','PUBLIC','PUBLIC*')" +
                    " AND (B.SELECTAUTH = 'Y' OR B.SELECTAUTH = 'G')";
            synonymQuery = " 'SYNONYM', ' ',"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)"
                    + " FROM " + this.catalogSchema + ".SYSSYNONYMS A," + this.catalogSchema + ".SYSTABAUTH B "
                    + " WHERE A.TBNAME = B.TTNAME AND B.GRANTEE IN ('" + this.currentUser + "','PUBLIC','PUBLIC*')"
                    + " AND (B.SELECTAUTH = 'Y' OR B.SELECTAUTH = 'G')";
            hrchyQuery = " 'HIERARCHY', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'H'";

            nknmQuery = " 'NICKNAME', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'N'";

            smryQuery = " 'SUMMARY', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'S'";

            systemQuery = " 'SYSTEM TABLE', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE CREATOR = '" + this.catalogSchema + "'";
        }

        // Unauthorized version of metadata query
        else {
            tableQuery = " 'TABLE', A.REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE A.TYPE " +
                    " IN ('T', 'G', 'X') " +
                    " AND NOT (A.CREATOR IN ('SYSIBM', 'SYSCAT', '" + this.catalogSchema + "'))";

            viewQuery = " 'VIEW', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'V'";

            aliasQuery = " 'ALIAS', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'A'";
            synonymQuery = " 'SYNONYM', ' ',"
                    + "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)"
                    + " FROM " + this.catalogSchema + ".SYSSYNONYMS A WHERE 1=1";

            hrchyQuery = " 'HIERARCHY', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'H'";

            nknmQuery = " 'NICKNAME', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'N'";

            smryQuery = " 'SUMMARY', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'S'";

            systemQuery = " 'SYSTEM TABLE', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE CREATOR = '" + this.catalogSchema + "'";
        }
        String orderBy = " ORDER BY 4, 2, 3 FOR FETCH ONLY";
        /////////////////////////////////////////////////////////////////////
        String[] typeList = (String[]) catalogArgs.getArgument(4);
        catalogArgs.release();
        String tblNmqry = "";
        StringBuffer tempTblQry = new StringBuffer();
        String basicQuery = selectFrom;
        fromWhere = selectFromClause;
        boolean alias = false;
        ///////////////////////////////////////////////////////////////////////////
        // If no types were given, search for all table types
        if (typeList == null) {
            typeList = getTableTypes();
        }

        // Separate ifs again, with the alias flag limiting ALIAS and SYNONYM to one alias SELECT.
        // On server type 3, SYNONYM always adds its SYSSYNONYMS SELECT instead.
        for (int i = 0; i < typeList.length; i++) {
            tblNmqry = null;
            if (typeList[i].equals("TABLE")) {
                tblNmqry = basicQuery + tableQuery;
            }
            if (typeList[i].equals("VIEW")) {
                tblNmqry = basicQuery + viewQuery;
            }
            if (typeList[i].equals("ALIAS") && !alias) {
                tblNmqry = basicQuery + aliasQuery;
                alias = true;
            }
            ///////////////////////////////////////////////////////////
            // Synonyms are read from SYSSYNONYMS only for application type 3;
            // otherwise they are reported through the alias query
            if (typeList[i].equals("SYNONYMS") ||
                    typeList[i].equals("SYNONYM") ) {
                if(connection.drdaConnection.platformCode == 3) {
                    tblNmqry = basicQuery + synonymQuery;
                }
                else {
                    if (!alias) {
                        tblNmqry = basicQuery + aliasQuery;
                        alias = true;
                    }
                }
            }
            if (typeList[i].equals("NICKNAME")) {
                tblNmqry = basicQuery + nknmQuery;
            }
            if (typeList[i].equals("SUMMARY TABLE")) {
                tblNmqry = basicQuery + smryQuery;
            }
            if (typeList[i].equals("HIERARCHY TABLE")) {
                tblNmqry = basicQuery + hrchyQuery;
            }
            if (typeList[i].equals("SYSTEM TABLE")) {
                tblNmqry = basicQuery + systemQuery;
            }
            ////////////////////////
            // Append query if non-NULL
            if (tblNmqry != null) {
                // The predicates built before release are appended to every SELECT, since each
                // filter ends in a WHERE condition.
                tblNmqry = tblNmqry + fromWhere;
                if (tempTblQry.length() > 0)
                    tempTblQry.append(union);
                tempTblQry.append(tblNmqry);
            }
        }
        // Create query only if valid type(s) found
        tblNmqry = tempTblQry.toString();
        if (tblNmqry != null && tblNmqry.trim().length() > 0) {
            tblNmqry += orderBy;
        }
        return tblNmqry;
    }

    /**
     * Column listing over SYSCOLUMNS in 23 columns, as two SELECTs split by NULLS. COLTYPE is
     * reported as the type name, COLNO is used unchanged as the ordinal, and FOREIGNKEY comes
     * last. Arguments 2 to 4 filter TBCREATOR, TBNAME and NAME.
     */
    public String getColumnsZos(CatalogArgs catalogArgs,
                                    DatabaseMetaDataRequest tableInfo) {
        tableInfo.release();
        String fromWhere = null;
        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArgument(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.release();
            return null;
        }
        String cName = catalogName;
        String searchArgName[] = { // search parameter information
                " AND TBCREATOR ", // 2 - schema name
                " AND TBNAME ", // 3 - table name
                " AND NAME "};  // 4 - Col name
        String[] searchArgs = extractPatterns(catalogArgs, // get the search arguments
                2, // from this index...
                4); //    ...through index
        int[] argIndexes = new int[]{
                2, //  schema arg  2
                3, //  table arg   3
                4};    //  column arg  4
        ////////////////////////////////////////////////////////////////
        String cquery = "SELECT '" + cName + "', TBCREATOR, TBNAME, NAME, 0, COLTYPE," +
                " LENGTH, 0," +
                " SCALE, 10, 1, REMARKS," +
                " DEFAULT, 0," +
                " 0," +
                " 0, COLNO, 'YES',nullif(1,1),nullif(1,1),nullif(1,1)" +
                " ,nullif(1,1), FOREIGNKEY" +
                " FROM " + this.catalogSchema + ".SYSCOLUMNS" +
                " WHERE NULLS LIKE '%Y%'";
        ///////////////////////////////////////////////////////////////////
        String ncquery = "SELECT '" + cName + "', TBCREATOR, TBNAME, NAME, 0, COLTYPE," +
                " LENGTH, 0," +
                " SCALE, 10, 0, REMARKS," +
                " DEFAULT, 0," +
                " 0," +
                " 0, COLNO, 'NO',nullif(1,1),nullif(1,1),nullif(1,1)" +
                ",nullif(1,1), FOREIGNKEY" +
                " FROM " + this.catalogSchema + ".SYSCOLUMNS" +
                " WHERE NULLS LIKE '%N%'";
        ///////////////////////////////////////////////////////////////////
        String orderBy = " ORDER BY 2, 3, 17 FOR FETCH ONLY";
        // Built before release(), which happens in both branches below, because buildWhereClause
        // reads each argument's pattern flag.
        String selectFromClause = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                searchArgs,
                argIndexes
        );
        // Also return columns reached through SYSSYNONYMS and SYSTABLES joins
        if (connection.catalogIncludesSynonyms) {
            // With catalogIncludesSynonyms, four more SELECTs report columns under other names.
            // Two go through SYSSYNONYMS B, matched on TBNAME and TBCREATOR, and two through
            // SYSTABLES B, matched on TBNAME and CREATOR, each pair split by NULLS. Their
            // predicates test B.CREATOR and B.NAME, so the search is by the synonym or alias name.
            String explicitSynSearchArgName[] = { // search parameter information
                    " AND B.CREATOR ", // 2 - schema name
                    " AND B.NAME ", // 3 - table name
                    " AND A.NAME "};  // 4 - Col name;
            //  Query for Nullable Columns
            String synCquery = "SELECT '" + cName + "', B.CREATOR," +
                    " B.NAME, A.NAME, 0, A.COLTYPE, A.LENGTH," +
                    " 0," +
                    " A.SCALE, 10, 1, A.REMARKS," +
                    " A.DEFAULT, 0" +
                    ", 0, 0, A.COLNO," +
                    " 'YES', nullif(1,1), nullif(1,1), nullif(1,1) ,nullif(1,1), FOREIGNKEY" +
                    " FROM " + this.catalogSchema + ".SYSCOLUMNS A, " + this.catalogSchema + ".SYSSYNONYMS B" +
                    " WHERE B.TBNAME=A.TBNAME AND B.TBCREATOR = A.TBCREATOR" +
                    " AND NULLS LIKE '%Y%'";
            //  Find non-nullable columns
            String synNcquery = "SELECT '" + cName + "', B.CREATOR," +
                    " B.NAME, A.NAME, 0, A.COLTYPE, A.LENGTH," +
                    " 0," +
                    " A.SCALE, 10, 0, A.REMARKS," +
                    " A.DEFAULT, 0" +
                    ", 0, 0, A.COLNO," +
                    " 'NO', nullif(1,1), nullif(1,1), nullif(1,1) ,nullif(1,1), FOREIGNKEY" +
                    " FROM " + this.catalogSchema + ".SYSCOLUMNS A, " + this.catalogSchema + ".SYSSYNONYMS B" +
                    " WHERE B.TBNAME=A.TBNAME AND B.TBCREATOR = A.TBCREATOR" +
                    " AND NULLS LIKE '%N%'";
            String fromWhereNullExplictSyn = buildWhereClause(catalogArgs,
                    explicitSynSearchArgName, // search parameter information
                    searchArgs,
                    argIndexes
            );
            // --------
            String explicitNSearchArgName[] = { // search parameter information
                    " AND B.CREATOR ", // 2 - schema name
                    " AND B.NAME ", // 3 - table name
                    " AND A.NAME "};  // 4 - Col name;
            //  Query for Nullable Columns
            String synNullableCquery = "SELECT '" + cName + "', B.CREATOR," +
                    " B.NAME, A.NAME, 0, A.COLTYPE, A.LENGTH," +
                    " 0," +
                    " A.SCALE, 10, 1, A.REMARKS," +
                    " A.DEFAULT, 0" +
                    ", 0, 0, A.COLNO," +
                    " 'YES', nullif(1,1), nullif(1,1), nullif(1,1) ,nullif(1,1), FOREIGNKEY" +
                    " FROM " + this.catalogSchema + ".SYSCOLUMNS A, " + this.catalogSchema + ".SYSTABLES B" +
                    " WHERE B.TBNAME=A.TBNAME  AND A.TBCREATOR=B.CREATOR" +
                    " AND NULLS LIKE '%Y%'";
            //  Find non-nullable columns
            String synNonNullableCquery = "SELECT '" + cName + "', B.CREATOR," +
                    " B.NAME, A.NAME, 0, A.COLTYPE, A.LENGTH," +
                    " 0," +
                    " A.SCALE, 10, 0, A.REMARKS," +
                    " A.DEFAULT, 0" +
                    ", 0, 0, A.COLNO," +
                    " 'NO', nullif(1,1), nullif(1,1), nullif(1,1) ,nullif(1,1), FOREIGNKEY" +
                    " FROM " + this.catalogSchema + ".SYSCOLUMNS A, " + this.catalogSchema + ".SYSTABLES B" +
                    " WHERE B.TBNAME=A.TBNAME  AND A.TBCREATOR=B.CREATOR" +
                    " AND NULLS LIKE '%N%'";
            String fromWhereNullExplictNSyn = buildWhereClause(catalogArgs,
                    explicitNSearchArgName, // search parameter information
                    searchArgs,
                    argIndexes
            );
            fromWhere = selectFromClause;
            catalogArgs.release();

            // All six SELECTs are joined with UNION, so a column reached by more than one route
            // appears once. Without synonyms, the two groups are joined with UNION ALL.
            fromWhere = cquery + fromWhere + union +
                    ncquery + fromWhere + union +
                    synCquery + fromWhereNullExplictSyn + union +
                    synNcquery +fromWhereNullExplictSyn + union +
                    synNullableCquery + fromWhereNullExplictNSyn + union +
                    synNonNullableCquery +fromWhereNullExplictNSyn + orderBy;
        } else {
            fromWhere = selectFromClause;
            catalogArgs.release();
            fromWhere = cquery + fromWhere + unionAll +
                    ncquery + fromWhere + orderBy;
        }
        return fromWhere;
    }

    /**
     * Procedure listing from SYSROUTINES with rtrim(NAME). RESULT_SETS 0 gives PROCEDURE_TYPE 1
     * and more than 0 gives 2, and SPECIFICNAME is column 9.
     */
    public String getProceduresZos(CatalogArgs catalogArgs,
                                       DatabaseMetaDataRequest tableInfo) {
        String fromWhere = null;
        tableInfo.release();
        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArgument(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.release();
            return null;
        }
        String cName = catalogName;
        String searchArgName[] = { // search parameter information
                " AND SCHEMA ",     // 2 - schema name
                " AND NAME "};       // 3 - table name
        // For application type 3, pad a short schema pattern containing '_' to 18 characters
        if (connection.drdaConnection.platformCode == 3) {
            // On server type 3, a schema argument that contains an underscore and has fewer than
            // 18 characters is padded with spaces to 18. It is stored back with setValue before
            // extractPatterns reads it. If it contains a backslash followed by an underscore, that
            // backslash is deleted and one more space appended, keeping the length at 18. Example:
            // MY_S becomes MY_S plus 14 spaces, and A\_B becomes A_B plus 15 spaces.
            if (((String) catalogArgs.getArgument(2)) != null)
                if (((String) catalogArgs.getArgument(2)).indexOf('_') != -1) {
                    if (((String) catalogArgs.getArgument(2)).length() < 18) {
                        StringBuffer newS = new StringBuffer((String) catalogArgs.getArgument(2));
                        for (int ndx = ((String) catalogArgs.getArgument(2)).length(); ndx < 18; ndx++) {
                            newS.append(" ");
                        }
                        if (((String) catalogArgs.getArgument(2)) != null)
                            if (((String) catalogArgs.getArgument(2)).indexOf("\\_") != -1) {
                                newS.deleteCharAt(((String) catalogArgs.getArgument(2)).indexOf("\\_"));
                                newS.append(" ");
                            }
                        catalogArgs.setValue(2, newS.toString());
                    }
                }
        }
        // Continuing the example, extractPatterns trims MY_S and finds its underscore inside the
        // name. The argument therefore ends up not flagged as a pattern, and SCHEMA is compared
        // with = against the padded value.
        String[] searchArgs = extractPatterns(catalogArgs, // get the search arguments
                2, // from this index...
                3); //    ...through index
        String selectFromPROC =
                "SELECT '" + cName + "', SCHEMA, rtrim(NAME), 0, 0, 0, REMARKS, " +
                        "1, SPECIFICNAME " + " FROM " + this.catalogSchema + ".SYSROUTINES" +
                        " WHERE RESULT_SETS = 0 ";

        String selectFromFN =
                "SELECT '" + cName + "', SCHEMA, rtrim(NAME), 0, 0, 0, REMARKS, " +
                        "2, SPECIFICNAME " + " FROM " + this.catalogSchema + ".SYSROUTINES" +
                        " WHERE RESULT_SETS > 0 ";
        /////////////////////////////////////////////////////////////////////
        fromWhere = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                searchArgs,
                new int[]{
                        2, //  schema arg  2
                        3}      //  table arg   3
        );
        // Sorted by schema, name and SPECIFICNAME.
        String orderBy = " ORDER BY 2, 3,  9 FOR FETCH ONLY";
        catalogArgs.release();
        fromWhere = selectFromPROC + fromWhere + unionAll + selectFromFN + fromWhere + orderBy;

        return fromWhere;
    }

    /*
     * buildFunctionsQuery
     * Builds the query that lists the non-cast functions in SYSROUTINES.
     */
    public String getFunctionsZos(CatalogArgs catalogArgs,
                                      DatabaseMetaDataRequest tableInfo) {
        String fromWhere = null;
        tableInfo.release();

        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArgument(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.release();
            return null;
        }
        String cName = catalogName;
        String searchArgName[] = { // search parameter information
                " AND SCHEMA ",     // 2 - schema name
                " AND NAME "};       // 3 - table name

        // For application type 3, pad a short schema pattern containing '_' to 18 characters
        if (connection.drdaConnection.platformCode == 3) {
            // The same 18-character padding of the schema argument as in getProceduresZos, done
            // before extractPatterns runs.
            if (((String) catalogArgs.getArgument(2)) != null)
                if (((String) catalogArgs.getArgument(2)).indexOf('_') != -1) {
                    if (((String) catalogArgs.getArgument(2)).length() < 18) {
                        StringBuffer newS = new StringBuffer((String) catalogArgs.getArgument(2));
                        for (int ndx = ((String) catalogArgs.getArgument(2)).length(); ndx < 18; ndx++) {
                            newS.append(" ");
                        }
                        if (((String) catalogArgs.getArgument(2)) != null)
                            if (((String) catalogArgs.getArgument(2)).indexOf("\\_") != -1) {
                                newS.deleteCharAt(((String) catalogArgs.getArgument(2)).indexOf("\\_"));
                                newS.append(" ");
                            }
                        catalogArgs.setValue(2, newS.toString());
                    }
                }
        }

        String[] searchArgs = extractPatterns(catalogArgs, // get the search arguments
                2, // from this index...
                3); //    ...through index
        // Select specific functions
        String selectFROM = "SELECT '" + cName + "', SCHEMA, rtrim(NAME), REMARKS," +
                " 0, SPECIFICNAME " +
                " FROM " + this.catalogSchema + ".SYSROUTINES" +
                " WHERE ROUTINETYPE = 'F' AND CAST_FUNCTION = 'N' ";
        /////////////////////////////////////////////////////////////////////
        fromWhere = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                searchArgs,
                new int[]{
                        2, //  schema arg  2
                        3}      //  table arg   3
        );
        // Functions are SYSROUTINES rows with ROUTINETYPE F that are not cast functions, and
        // FUNCTION_TYPE is reported as 0. Rows are sorted by catalog, schema, name and
        // SPECIFICNAME.
        String orderBy = " ORDER BY 1, 2, 3, 6 FOR FETCH ONLY";
        catalogArgs.release();
        fromWhere = selectFROM + fromWhere + orderBy;

        return fromWhere;
    }

    /**
     * Lists parameters of non-cast functions from SYSPARMS joined to SYSROUTINES on ROUTINEID, as
     * 17 columns per row. Unnamed parameters are reported as RESULT_TYPE, and the column predicate
     * tests the same COALESCE expression.
     */
    public String getFunctionColumnsZos(CatalogArgs catalogArgs,
                                               DatabaseMetaDataRequest tableInfo) {
        String fromWhere = null;
        String orderBy = null;

        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArgument(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.release();
            return null;
        }

        String cName = catalogName;

        // Build the ORDER BY from the requested sort columns
        if (orderByEnabled && tableInfo.getSortColumnCount() > 0) {
            // Only with orderByEnabled does the request's sort list replace the default, and
            // unlike getProcedureColumnsZos no extra column is appended. Example: sort columns 2
            // and 3 give ORDER BY 2,3 FOR FETCH ONLY.
            orderBy = " ORDER BY ";
            for (int i = 0; i < tableInfo.getSortColumnCount(); i++) {
                int pos = tableInfo.getSortColumn(i);
                if (pos > 0) {
                    String ip = String.valueOf(pos);
                    if (i > 0) {
                        orderBy = orderBy + ",";
                    }
                    orderBy = orderBy + ip;
                }
            }
            orderBy = orderBy + " FOR FETCH ONLY";
        }
        // The sort columns must be read before this release.
        tableInfo.release();

        String searchArgName[] = { // search parameter information
                " AND P.SCHEMA ",  // 2 - schema name
                " AND P.NAME ",    // 3 - table name
                " AND P.PARMNAME "};   // 4 - column name

        String fromWhereClause = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                extractPatterns(catalogArgs, // get the search arguments
                        2, // from this index...
                        4), //    ...through index
                new int[]{
                        2, //  schema arg  2
                        3, //  table arg   3
                        4}    //  column arg  4
        );

        // Every row has nullability 0, NULL remarks and IS_NULLABLE NO, whatever the parameter's
        // definition.
        fromWhere = "SELECT '" + cName + "', P.SCHEMA, P.NAME, " +
                "COALESCE(P.PARMNAME, 'RESULT_TYPE'), " +
                "P.ROWTYPE, 0, P.TYPENAME, " +
                "P.LENGTH, " +
                "P.LENGTH, " +
                "P.SCALE, " +
                "10," +
                "0, " +
                "NULLIF('',''), " +
                "'', " +
                "P.ORDINAL," +
                " 'NO', R.SPECIFICNAME "
                + " FROM "+ this.catalogSchema +".SYSROUTINES R, "+ this.catalogSchema +".SYSPARMS P WHERE R.ROUTINEID = P.ROUTINEID "+
                " AND P.ROUTINETYPE = 'F' AND R.CAST_FUNCTION = 'N'";

        if (null == orderBy) {
            // Default sort is catalog, schema, name, SPECIFICNAME (17) and ORDINAL (15).
            orderBy = " ORDER BY 1, 2, 3, 17, 15 FOR FETCH ONLY";
        }

        catalogArgs.release();
        fromWhere = fromWhere + fromWhereClause + orderBy;

        return fromWhere;
    }


    public String getProcedureColumnsZos(CatalogArgs params, DatabaseMetaDataRequest bindings)
    {
        // Each procedure's NULL_CALL column tells whether it was defined with "NULL CALL" ('Y')
        // or "NOT NULL CALL" ('N'); this decides the reported nullability of its parameters.

        // Possible values for "parameterNullable" "NOT NULL CALL" = 0 "NULL CALL" = 1
        String paramNullable1 = String.valueOf(DatabaseMetaData.procedureNoNulls);  // (0)
        // These two values go into column 12 of the non-null and nullable SELECTs respectively.
        String paramNullable2 = String.valueOf(DatabaseMetaData.procedureNullable); // (1)

        // Retrieve the catalog passed in
        String procedureNamePattern = (String) params.getArgument(1);

        // Only the current catalog can be queried
        if (procedureNamePattern != null && !this.isMatchingCatalog(procedureNamePattern))
        {
            // clear out value setup in descriptors RS
            params.release();
            return null;
        }

        String catalogName = this.catalogName;

        // The ORDER BY built from the bound parameter positions, if enabled
        String orderString = null;

         // Same rule as getFunctionColumnsZos, except that ORDINAL (18) is always appended.
         // Example: sort columns 2 and 3 give ORDER BY 2,3,18 FOR FETCH ONLY.
         if (orderByEnabled && bindings.getSortColumnCount() > 0)
         {
              String forceOrderPrefix = " ORDER BY ";
              for (int i = 0; i < bindings.getSortColumnCount(); i++)
              {
                  // Try and get the question mark position (+1)
                  int bindParameterPosition = bindings.getSortColumn(i);

                  if (bindParameterPosition > 0)
                  {
                      // Convert the number of the position to a string
                      String qmPositionString = String.valueOf(bindParameterPosition);

                      // Do uniform formatting with the commas like usual
                      if (i > 0)
                         forceOrderPrefix = forceOrderPrefix + ",";

                      // Append the order information to the main catalog query
                      forceOrderPrefix = forceOrderPrefix + qmPositionString;
                  }
              }
              orderString = forceOrderPrefix + ",18 FOR FETCH ONLY";
          }

         DatabaseMetaDataRequest searchArguments = bindings;
         // searchArguments is the same request object as bindings, and it is released only after
         // the sort columns were read.
         searchArguments.release();
         int bindCount = 4;
         // Arguments 2 to 4 filter P.SCHEMA, P.NAME and P.PARMNAME.
         String[] tableNames = { " AND P.SCHEMA ", " AND P.NAME ", " AND P.PARMNAME " };
         String[] tempMetaData = extractPatterns(params, 2, bindCount);

         int[] tempBindings = { 2, 3, 4 };
         String whereClause = buildWhereClause(params, tableNames, tempMetaData, tempBindings );

         // columnTypes (1 = IN, 2 = INOUT, 4 = OUT)
         String sql1 = "SELECT '" + catalogName + "', " // procedureCatalog
                  + "P.SCHEMA, "                                // procedureSchema
                  + "P.NAME, "                                  // procedureName
                  + "P.PARMNAME, "                              // column_name
                  + (DatabaseMetaData.procedureColumnIn) + ", "  // columnType
                  + "0, "                                       // dataType
                  + "P.TYPENAME, "                              // typeName
                  + "P.LENGTH, "                                // column_size
                  + "P.LENGTH, "                                // buffer length
                  + "P.SCALE, "                                 // decimal digits
                  + "10,"                                       // precision radix of column description
                  + paramNullable1 + ", "                       // nullable
                  + "NULLIF('','')" + ", "                      // remarks
                  + "'', "                                      // column def
                  + "0, "                                       // sql data type
                  + "0, "                                       // sql datetime subtype
                  + "P.LENGTH, "                                // maximum length in bytes (for char data)
                  + "P.ORDINAL, "                               // ordinal position of parameter in procedure
                  + "'NO', "                                    // can_be_null, is not nullable in this case
                  + "R.SPECIFICNAME "                                    // specific_name
                  + " FROM "
                  + catalogSchema + ".SYSROUTINES R, "
                  + catalogSchema + ".SYSPARMS P "
                  + "WHERE R.SCHEMA = P.SCHEMA "
                  + "AND R.NAME = P.NAME "
                  + "AND R.ROUTINETYPE = P.ROUTINETYPE "
                  + "AND R.NULL_CALL = 'N' "
                  + "AND P.ROWTYPE = 'P' "
                  + "AND P.ROUTINETYPE = 'P'";      // we only want the procedures not functions

          // sql2 differs from sql1 only in NULL_CALL Y, nullability 1 and YES. sql3 and sql4
          // repeat the pair with ROWTYPE O and column type procedureColumnOut (4). sql5 and sql6
          // repeat it with ROWTYPE B and procedureColumnInOut (2).
          String sql2 = "SELECT '" + catalogName + "', " // procedureCatalog
                  + "P.SCHEMA, "                                // procedureSchema
                  + "P.NAME, "                                  // procedureName
                  + "P.PARMNAME, "                              // column_name
                  + (DatabaseMetaData.procedureColumnIn) + ", "  // columnType
                  + "0, "                                       // dataType
                  + "P.TYPENAME, "                              // typeName
                  + "P.LENGTH, "                                // column_size
                  + "P.LENGTH, "                                // buffer length
                  + "P.SCALE, "                                 // decimal digits
                  + "10,"                                       // precision radix of column description
                  + paramNullable2 + ", "                       // nullable
                  + "NULLIF('','')" + ", "                      // remarks
                  + "'', "                                      // column def
                  + "0, "                                       // sql data type
                  + "0, "                                       // sql datetime subtype
                  + "P.LENGTH, "                                // maximum length in bytes (for char data)
                  + "P.ORDINAL, "                               // ordinal position of parameter in procedure
                  + "'YES', "                                   // can_be_null, is nullable in this case
                  + "R.SPECIFICNAME "                                    // specific_name
                  + " FROM "
                  + catalogSchema + ".SYSROUTINES R, "
                  + catalogSchema + ".SYSPARMS P "
                  + "WHERE R.SCHEMA = P.SCHEMA "
                  + "AND R.NAME = P.NAME "
                  + "AND R.ROUTINETYPE = P.ROUTINETYPE "
                  + "AND R.NULL_CALL = 'Y' "
                  + "AND P.ROWTYPE = 'P' "
                  + "AND P.ROUTINETYPE = 'P'";  // we only want the procedures not functions

          // columnTypes (1 = IN, 2 = INOUT, 4 = OUT)
          String sql3 = "SELECT '" + catalogName + "', " // procedureCatalog
                  + "P.SCHEMA, "                                // procedureSchema
                  + "P.NAME, "                                  // procedureName
                  + "P.PARMNAME, "                              // column_name
                  + (DatabaseMetaData.procedureColumnOut) + ", " // columnType
                  + "0, "                                       // dataType
                  + "P.TYPENAME, "                              // typeName
                  + "P.LENGTH, "                                // column_size
                  + "P.LENGTH, "                                // buffer length
                  + "P.SCALE, "                                 // decimal digits
                  + "10,"                                       // precision radix of column description
                  + paramNullable1 + ", "                       // nullable
                  + "NULLIF('','')" + ", "                      // remarks
                  + "'', "                                      // column def
                  + "0, "                                       // sql data type
                  + "0, "                                       // sql data time subtype
                  + "P.LENGTH, "                                // maximum length in bytes (for char data)
                  + "P.ORDINAL, "                               // ordinal position of parameter in procedure
                  + "'NO', "                                    // can_be_null, is not nullable in this case
                  + "R.SPECIFICNAME "                                    // specific_name
                  + " FROM "
                  + catalogSchema + ".SYSROUTINES R, "
                  + catalogSchema + ".SYSPARMS P "
                  + "WHERE R.SCHEMA = P.SCHEMA "
                  + "AND R.NAME = P.NAME "
                  + "AND R.ROUTINETYPE = P.ROUTINETYPE "
                  + "AND R.NULL_CALL = 'N' "
                  + "AND P.ROWTYPE = 'O' "
                  + "AND P.ROUTINETYPE = 'P'";

          String sql4 = "SELECT '" + catalogName + "', " // procedureCatalog
                  + "P.SCHEMA, "                                // procedureSchema
                  + "P.NAME, "                                  // procedureName
                  + "P.PARMNAME, "                              // column_name
                  + (DatabaseMetaData.procedureColumnOut) + ", " // columnType
                  + "0, "                                       // dataType
                  + "P.TYPENAME, "                              // typeName
                  + "P.LENGTH, "                                // column_size
                  + "P.LENGTH, "                                // buffer length
                  + "P.SCALE, "                                 // decimal digits
                  + "10,"                                       // precision radix of column description
                  + paramNullable2 + ", "                       // nullable
                  + "NULLIF('','')" + ", "                      // remarks
                  + "'', "                                      // column def
                  + "0, "                                       // sql data type
                  + "0, "                                       // sql datetime subtype
                  + "P.LENGTH, "                                // maximum length in bytes (for char data)
                  + "P.ORDINAL, "                               // ordinal position of parameter in procedure
                  + "'YES', "                                   // can_be_null, is nullable in this case
                  + "R.SPECIFICNAME "                                    // specific_name
                  + " FROM "
                  + catalogSchema + ".SYSROUTINES R, "
                  + catalogSchema + ".SYSPARMS P "
                  + "WHERE R.SCHEMA = P.SCHEMA "
                  + "AND R.NAME = P.NAME "
                  + "AND R.ROUTINETYPE = P.ROUTINETYPE "
                  + "AND R.NULL_CALL = 'Y' "
                  + "AND P.ROWTYPE = 'O' "
                  + "AND P.ROUTINETYPE = 'P'";

          // columnTypes (1 = IN, 2 = INOUT, 4 = OUT)
          String sql5 = "SELECT '" + catalogName + "', " // procedureCatalog
                  + "P.SCHEMA, "                                // procedureSchema
                  + "P.NAME, "                                  // procedureName
                  + "P.PARMNAME, "                              // column_name
                  + (DatabaseMetaData.procedureColumnInOut) + ", " // columnType
                  + "0, "                                       // dataType
                  + "P.TYPENAME, "                              // typeName
                  + "P.LENGTH, "                                // column_size
                  + "P.LENGTH, "                                // buffer length
                  + "P.SCALE, "                                 // decimal digits
                  + "10,"                                       // precision radix of column description
                  + paramNullable1 + ", "                       // nullable
                  + "NULLIF('','')" + ", "                      // remarks
                  + "'', "                                      // column def
                  + "0, "                                       // sql data type
                  + "0, "                                       // sql data time subtype
                  + "P.LENGTH, "                                // maximum length in bytes (for char data)
                  + "P.ORDINAL, "                               // ordinal position of parameter in procedure
                  + "'NO', "                                     // can_be_null, is not nullable in this case
                  + "R.SPECIFICNAME "                                    // specific_name
                  + " FROM "
                  + catalogSchema + ".SYSROUTINES R, "
                  + catalogSchema + ".SYSPARMS P "
                  + "WHERE R.SCHEMA = P.SCHEMA "
                  + "AND R.NAME = P.NAME "
                  + "AND R.ROUTINETYPE = P.ROUTINETYPE "
                  + "AND R.NULL_CALL = 'N' "
                  + "AND P.ROWTYPE = 'B' "
                  + "AND P.ROUTINETYPE = 'P'";

          String sql6 = "SELECT '" + catalogName + "', " // procedureCatalog
                  + "P.SCHEMA, "                                // procedureSchema
                  + "P.NAME, "                                  // procedureName
                  + "P.PARMNAME, "                              // column_name
                  + (DatabaseMetaData.procedureColumnInOut) + ", " // columnType
                  + "0, "                                       // dataType
                  + "P.TYPENAME, "                              // typeName
                  + "P.LENGTH, "                                // column_size
                  + "P.LENGTH, "                                // buffer length
                  + "P.SCALE, "                                 // decimal digits
                  + "10,"                                       // precision radix of column description
                  + paramNullable2 + ", "                       // nullable
                  + "NULLIF('','')" + ", "                      // remarks
                  + "'', "                                      // column def
                  + "0, "                                       // sql data type
                  + "0, "                                       // sql data time subtype
                  + "P.LENGTH, "                                // maximum length in bytes (for char data)
                  + "P.ORDINAL, "                               // ordinal position of parameter in procedure
                  + "'YES', "                                   // can_be_null, is nullable in this case
                  + "R.SPECIFICNAME "                                    // specific_name
                  + " FROM "
                  + catalogSchema + ".SYSROUTINES R, "
                  + catalogSchema + ".SYSPARMS P "
                  + "WHERE R.SCHEMA = P.SCHEMA "
                  + "AND R.NAME = P.NAME "
                  + "AND R.ROUTINETYPE = P.ROUTINETYPE "
                  + "AND R.NULL_CALL = 'Y' "
                  + "AND P.ROWTYPE = 'B' "
                  + "AND P.ROUTINETYPE = 'P'";

          // ORDER BY procedureSchem, procedureName, dataType, ordinal position
          if (orderString == null)
          {
              // Default sort is schema, name, the constant column 6 and ORDINAL (18).
              orderString = " ORDER BY 2, 3, 6, 18 FOR FETCH ONLY";
          }

        sql1 = sql1 + whereClause + unionAll; // IN
        sql2 = sql2 + whereClause + unionAll; // IN nullable
        sql5 = sql5 + whereClause + unionAll; // INOUT
        sql6 = sql6 + whereClause + unionAll; // INOUT nullable
        sql3 = sql3 + whereClause + unionAll; // OUT
        // Union order is IN, IN nullable, INOUT, INOUT nullable, OUT, OUT nullable. The first five
        // already end with the predicates and UNION ALL, so only sql4 gets its predicates here,
        // just before the ORDER BY.
        String sql = sql1 + sql2 + sql5 + sql6 + sql3 + sql4 + whereClause + orderString;

        // clear out since we are done with this row
        params.release();

        return sql;
    }

    /**
     * Schema listing as the UNION of three DISTINCT sources: sysschemaauth, table creators in
     * SYSTABLES and routine schemas in SYSROUTINES. UNION removes names found in more than one
     * source. The catalog is argument 2, and no ORDER BY is added.
     */
    public String getSchemasZos(CatalogArgs bindings, DatabaseMetaDataRequest dbmdRequest)
    {
        dbmdRequest.release();
        String catalogVariable = null;
        if(bindings != null)
            catalogVariable = (String)bindings.getArgument(2);
        String quotedCatalogName = "";
        if(catalogVariable != null)
            if(!isMatchingCatalog(catalogVariable))
            {
                bindings.release();
                return null;
            } else
            {
                quotedCatalogName = "'" + catalogName + "'";
            }
        else
            quotedCatalogName = "nullif(1,1)";

        // System shared schemas
        String systemSchemasSQL = "select DISTINCT rtrim(schemaname)," + quotedCatalogName + " from " + catalogSchema + ".sysschemaauth";

        // Schemas for tables
        String schemasForTablesSQL = "SELECT DISTINCT rtrim(CREATOR)," + quotedCatalogName + " FROM " + catalogSchema + ".SYSTABLES";
        String schemasForRoutinesSQL = "SELECT DISTINCT rtrim(SCHEMA)," + quotedCatalogName + " FROM " + catalogSchema + ".SYSROUTINES";

        return systemSchemasSQL + union
             + schemasForTablesSQL + union
             + schemasForRoutinesSQL;
    }

    /**
     * SYSIBM.SYSDUMMY1 has exactly one row, so this always returns one row holding catalogName. It
     * reads the fixed SYSIBM schema rather than catalogSchema.
     */
    public String getCatalogsZos(CatalogArgs bindings, DatabaseMetaDataRequest dbmdRequest)
    {
        dbmdRequest.release();
        String catalogName = this.catalogName;

        // Returns the catalog name as a single row
        return "SELECT DISTINCT '" + catalogName + "' FROM SYSIBM.SYSDUMMY1" + " ORDER BY 1 FOR FETCH ONLY";
    }

    public String getColumnPrivilegesZos(CatalogArgs params, DatabaseMetaDataRequest binding)
    {
        binding.release();
        
        // Put into at least a temp variable before clearing the params
        String tempCatalog = (String)params.getArgument(1);

        // Try to make sure they passed us the correct catalog name or return an empty result set
        if (tempCatalog != null && !this.isMatchingCatalog(tempCatalog))
        {
            // clear out value setup in descriptors RS
            params.release();
            return null;
        }

        String catalogName = this.catalogName;

        // Arguments 2 to 4 filter CREATOR, TNAME and COLNAME of SYSCOLAUTH.
        String[] searchArguments = {" AND CREATOR ", " AND TNAME ", " AND COLNAME "};
        String[] metaData = extractPatterns(params, 2, 3+1);
        int[] bindings = {2, 3, 4};
        

        String sqlUpdate = "SELECT '" + catalogName + "', "
                        + "CREATOR, "                   // table_schem
                        + "TNAME, "                     // table_name
                        + "COLNAME, "                   // column_name
                        + "GRANTOR, "                   // grantor
                        + "GRANTEE, "                   // grantee
                        + "'UPDATE', "                  // privilege
                        + "'YES'"                       // is_grantable
                        + " FROM " + catalogSchema + ".SYSCOLAUTH "
                        + "WHERE PRIVILEGE = ' '";                 // blank marks the update privilege

        String sqlReference = "SELECT '" + catalogName + "', "
                        + "CREATOR, "                   // table_schem
                        + "TNAME, "                     // table_name
                        + "COLNAME, "                   // column_name
                        + "GRANTOR, "                   // grantor
                        + "GRANTEE, "                   // grantee
                        + "'REFERENCE', "               // privilege
                        + "'YES'"                       // is_grantable
                        + " FROM " + catalogSchema + ".SYSCOLAUTH "
                        + "WHERE PRIVILEGE = 'R'";                 // 'R' marks the reference privilege

        String whereClause = buildWhereClause(params, searchArguments, metaData, bindings);

        String orderClause = " ORDER BY 4, 7 FOR FETCH ONLY";

        // We are done with this field.
        params.release();

        // Create the unioned statements
        String sql = sqlUpdate + whereClause + unionAll;
        // Both SELECTs report YES as grantable. They are joined with UNION ALL and sorted by
        // column name and privilege.
        sql = sql + sqlReference + whereClause;

        // Finish the sql clause with the order portion
        sql = sql + orderClause;

        return sql;
    }

    public String getTablePrivilegesZos(CatalogArgs params, DatabaseMetaDataRequest bindings)
    {
        bindings.release();
        
        String tableCatalog = (String)params.getArgument(1);
        
        String catalogName = this.catalogName;
        // An exact equals test rather than isMatchingCatalog, so only text equal to catalogName
        // passes. A null argument is replaced by catalogName for the catalog column.
        if(tableCatalog != null && !tableCatalog.equals(catalogName))
        {
            // clear out fields set up in descriptors RS
            params.release();
            return null;
        }
        if (tableCatalog == null)
            tableCatalog = catalogName;


        String[] searchArguments = { " AND TCREATOR ", " AND TTNAME " };
        String[] metaData = extractPatterns(params, 2, 2+1); // schema, table
        int[] bindArgs = {2, 3};
        // Arguments 2 and 3 filter TCREATOR and TTNAME.
        String addedWhereClause = buildWhereClause(params, searchArguments, metaData, bindArgs);

        // Alter privileges
        String sql1 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'ALTER','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE ALTERAUTH = 'G'";
        // Each privilege has two SELECTs from SYSTABAUTH: authority G gives YES and Y gives NO.
        // REFERENCES and UPDATE also require REFCOLS or UPDATECOLS to differ from *.
        String sql2 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'ALTER', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE ALTERAUTH = 'Y'";

        // Delete privileges
        String sql3 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'DELETE','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE DELETEAUTH = 'G'";
        String sql4 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'DELETE', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE DELETEAUTH = 'Y'";

        // Index privileges
        String sql5 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'INDEX','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE INDEXAUTH = 'G'";
        String sql6 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'INDEX', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE INDEXAUTH = 'Y'";

        // Insert privileges
        String sql7 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'INSERT','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE INSERTAUTH = 'G'";
        String sql8 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'INSERT', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE INSERTAUTH = 'Y'";

        // References privileges
        String sql9  = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'REFERENCES','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE REFERENCESAUTH = 'G' AND REFCOLS <> '*'";
        String sql10 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'REFERENCES', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE REFERENCESAUTH = 'Y' AND REFCOLS <> '*'";

        // Select privileges
        String sql11 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'SELECT','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE SELECTAUTH = 'G'";
        String sql12 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'SELECT', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE SELECTAUTH = 'Y'";

        // Update Privileges
        String sql13 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'UPDATE','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE UPDATEAUTH = 'G' AND UPDATECOLS <> '*'";
        String sql14 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'UPDATE', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE UPDATEAUTH = 'Y' AND UPDATECOLS <> '*'";

        // Fourteen SELECTs joined by UNION ALL, sorted by schema, table and privilege.
        String orderByClause = " ORDER BY 2, 3, 6 FOR FETCH ONLY";

        // Finish off the sql statement
        String sql = sql1 + addedWhereClause + unionAll + sql2 + addedWhereClause + unionAll +
                     sql3 + addedWhereClause + unionAll + sql4 + addedWhereClause + unionAll +
                     sql5 + addedWhereClause + unionAll + sql6 + addedWhereClause + unionAll +
                     sql7 + addedWhereClause + unionAll + sql8 + addedWhereClause + unionAll +
                     sql9 + addedWhereClause + unionAll + sql10 + addedWhereClause + unionAll +
                     sql11 + addedWhereClause + unionAll + sql12 + addedWhereClause + unionAll +
                     sql13 + addedWhereClause + unionAll + sql14 + addedWhereClause + orderByClause;

        // We are done with these fields.
        params.release();

        return sql;
    }

    /**
     * Best-row columns from SYSCOLUMNS. Argument 1 is the scope, unboxed as an Integer, and
     * argument 12 the nullable flag, unboxed as a Boolean, so both must be non-null. Arguments 10
     * and 11 filter CT.TBCREATOR and CT.TBNAME.
     */
    public String getBestRowIdentifierZos(CatalogArgs params, DatabaseMetaDataRequest dbmdRequest)
    {
        dbmdRequest.release();
        String catalogName = "";

        // Setup the basic search argument variables
        String[] metaData = { " AND CT.TBCREATOR ", " AND CT.TBNAME "};
        // Each prefix starts with " AND " because each SELECT prefix below already ends in a
        // complete condition.
        String[] searchArguments = extractPatterns(params, 9+1, 4+6+1);
        int[] bindings = { 10, 11 };

        // Scope of the requested best row identifier
        int bestRowType = (Integer)params.getArgument(1);
        // Whether nullable columns may be returned
        boolean nullable = (Boolean)params.getArgument(12);
        String orderBy = " ORDER BY 1 FOR FETCH ONLY" ;

        String bestRowTransactionSelectPrefix = "SELECT 0, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0 FROM "
                                                + " " + catalogSchema + ".SYSCOLUMNS CT WHERE 1=1";

        // Only the columns that cannot be null
        String bestRowSessionSelectPrefix = "SELECT 1, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0 FROM  "
                                            + catalogSchema + ".SYSCOLUMNS CT WHERE CT.NULLS = 'N'";

        // Union part over the index keys of the table
        String bestRowSessionKeyPrefix = "SELECT 1, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE,1 FROM "
                                           + catalogSchema + ".SYSCOLUMNS CT, "
                                           + catalogSchema + ".SYSKEYS KT, "
                                           + catalogSchema + ".SYSINDEXES IT "
                                           + "WHERE KT.IXCREATOR = IT.CREATOR AND KT.IXNAME = IT.NAME AND KT.COLNAME = CT.NAME";

        // Union part over the primary and unique indexes of the table
        String bestRowSessionIndexPrefix = "SELECT 2, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 1 FROM "
                                           + catalogSchema + ".SYSINDEXES IT, "
                                           + catalogSchema + ".SYSCOLUMNS CT "
                                           + "WHERE IT.TBCREATOR = CT.TBCREATOR "
                                           + "AND IT.TBNAME = CT.TBNAME AND (IT.UNIQUERULE = 'P' OR IT.UNIQUERULE = 'U')";

        // Add any other where clauses (other than the table name)
        String addedWhereClause = buildWhereClause(params, metaData, searchArguments, bindings);

        // Finally, we are done with the bindings
        params.release();

        // Create a string to contain the final result
        String unionString = null;

        // Scope 0 with nullable true lists every column with SCOPE 0; any other combination lists
        // only NULLS N columns with SCOPE 1. Scope 1 then adds index key columns, and scope 2 adds
        // primary and unique index columns, each with PSEUDO_COLUMN 1. Example: scope 2 with
        // nullable false gives SELECT 1 ... NULLS = 'N' plus predicates, UNION ALL SELECT 2 ...
        // plus predicates, ORDER BY 1.
        if (nullable && bestRowType == 0)
        {
            unionString = bestRowTransactionSelectPrefix + addedWhereClause;
        } else
        {
            unionString = bestRowSessionSelectPrefix + addedWhereClause;
        }

        if (bestRowType == 1)
            unionString = unionString + unionAll + bestRowSessionKeyPrefix + addedWhereClause;

        if (bestRowType == 2)
            unionString = unionString + unionAll + bestRowSessionIndexPrefix + addedWhereClause;

        return unionString + orderBy;
    }

    /**
     * Non-null columns whose DEFAULT is S or U. Arguments 10 and 11 give the creator and table
     * name, and no ORDER BY is added.
     */
    public String getVersionColumnsZos(CatalogArgs bindings, DatabaseMetaDataRequest dbmdRequest)
    {
        dbmdRequest.release();
        String[] searchArguments = { " AND TBCREATOR ", " AND TBNAME "};
        String catalogVariable = (String)bindings.getArgument(1);
        if (catalogVariable != null && !isMatchingCatalog(catalogVariable))
        {
            bindings.release();
            return null;
        } else
        {
            String catalogName = this.catalogName;
            String[] metaData = extractPatterns(bindings, 9+1, 4+6+1);
            int[] bindArgs = { 10, 11 };
            String addedWhereClause = buildWhereClause(bindings, searchArguments, metaData, bindArgs);
            bindings.release();

            // Create a similar format to the buildSpecialColumnsQuery() method
            String notNullColumnString = "SELECT 0, NAME, 0, COLTYPE, LENGTH, 0, SCALE, 0 FROM "
                                         + catalogSchema + ".SYSCOLUMNS "
                                         + "WHERE NULLS = 'N' AND "
                                         + "DEFAULT IN ('S', 'U')";

            String unionString = notNullColumnString + addedWhereClause;
            return unionString;
        }
    }

    /**
     * Primary key columns from SYSKEYS joined to SYSINDEXES with UNIQUERULE P on index creator and
     * name. PK_NAME is the index name, and rows are sorted by column name.
     */
    public String getPrimaryKeysZos(CatalogArgs params, DatabaseMetaDataRequest dbmdRequest)
    {
        dbmdRequest.release();
        String catalogVariable = (String)params.getArgument(1);
        
        if (catalogVariable != null && !isMatchingCatalog(catalogVariable))
        {
            params.release();
            return null;
        }

        String catalogName = this.catalogName;

        // Strings for constructing the query of primary keys
        String[] searchArguments = { " AND IT.TBCREATOR ", " AND IT.TBNAME " };
        String[] metaData = extractPatterns(params, 2, 2+1);
        int[] bindings = { 2, 3 };
        
        String sql = "SELECT DISTINCT '" + catalogName + "', "
            + "IT.TBCREATOR, "
            + "IT.TBNAME, "
            + "KT.COLNAME, "
            + "KT.COLSEQ, "
            + "IT.NAME"
            + " FROM " + catalogSchema + ".SYSKEYS KT, " + catalogSchema + ".SYSINDEXES IT"
            + " WHERE IT.UNIQUERULE = 'P' AND IT.CREATOR = KT.IXCREATOR AND KT.IXNAME = IT.NAME";

        // Get the remaining bits for constructing the query of primary keys
        String addedWhereClause = buildWhereClause(params, searchArguments, metaData, bindings);
        String orderClause = " ORDER BY 4 FOR FETCH ONLY";

        // We are done with the bindings
        params.release();

        return sql + addedWhereClause + orderClause;
    }


//--------------------------------------------------------------------------
	// Routine  : buildExportedKeysQuery
	// Function : Build the SQL query to get exported primary keys

	public String getExportedKeysZos (CatalogArgs catalogArgs, DatabaseMetaDataRequest dbrequest)
	{
		//  make sure current catalog is set properly.

		dbrequest.begin();

		//  Check if this catalog is the one we support, if not, return null

		String cata = (String)catalogArgs.getArgument(1);

		if(cata != null && !isMatchingCatalog(cata))
		{
			catalogArgs.release();
			return null;
		}

		String  cataname = catalogName;

		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.
		String filters [] = {" AND RT.REFTBCREATOR ", " AND RT.REFTBNAME "};
		// Arguments 2 and 3 filter RT.REFTBCREATOR and RT.REFTBNAME, the referenced table.
		String searchArg[] = extractPatterns(catalogArgs, 2, 3);
		int    searchCol[] = {2,3};


		//  The fields returned by this query, in this order:
		//
		//      COL 1:  PK CATALOG NAME
		//      COL 2:  PK CREATOR
		//      COL 3:  PK TABLE NAME
		//      COL 4:  PK COLUMN NAME
		//      COL 5:  FK CATALOG NAME
		//      COL 6:  FK CREATOR
		//      COL 7:  FK TABLE NAME
		//      COL 8:  FK COLUMN NAME
		//      COL 9:  KEY SEQUENCE
		//      COL 10: UPDATE RULE (INTEGER!)
		//      COL 11: DELETE RULE
		//      COL 12: FK NAME
		//      COL 13: PK NAME
		//		COL 14: DEFERRABILITY (INTEGER!)
		//

		StringBuffer frontQuery =
		   new StringBuffer(

			//     cat, pkcreator, pktable, pkcol,

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"  +

			//     cat, fkcreator, fktable, fkcol, keyseq

			" '"+ cataname +"', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ," +
			DatabaseMetaData.importedKeyNoAction + ", ");

		StringBuffer noactionQuery = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyNoAction +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'A'");


		StringBuffer cascqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyCascade +
			", RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'C'");


		StringBuffer  setnullqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeySetNull +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'N'");


		StringBuffer  rstrictqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyRestrict +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'R'"
			);

		String filtQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);
		// Sorted by foreign key creator, foreign key table and key sequence.
		String orderBy   = " ORDER BY 6, 7, 9 FOR FETCH ONLY";

		//  Reset the var_args to reflect no var args...

		catalogArgs.release();

		// Each of the four SELECTs is followed by the same predicates, and they are joined with
		// UNION ALL.
		return(noactionQuery.toString() 	+ filtQuery 		+
			  unionAll          		+ cascqry.toString()  	+ filtQuery +
			  unionAll          		+ setnullqry.toString() + filtQuery +
			  unionAll 			      	+ rstrictqry.toString() + filtQuery +
			  orderBy);
	}


	public String getImportedKeysZos (CatalogArgs catalogArgs, DatabaseMetaDataRequest dbrequest)
	{
		//  make sure current catalog is set properly.

		dbrequest.begin();

		//  Check if this catalog is the one we support, if not, return null

		String cata = (String)catalogArgs.getArgument(5);

		if(cata != null && !isMatchingCatalog(cata))
		{
			catalogArgs.release();
			return null;
		}

		String  cataname = catalogName;

		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.

		String filters [] = {" AND RT.CREATOR ", " AND RT.TBNAME "};
		// The catalog is argument 5. Arguments 6 and 7 filter RT.CREATOR and RT.TBNAME, the table
		// holding the foreign key.
		String searchArg[] = extractPatterns(catalogArgs, 6, 7);
		int    searchCol[] = {6,7};

		//  The fields returned by this query, in this order:
		//
		//      COL 1:  PK CATALOG NAME
		//      COL 2:  PK CREATOR
		//      COL 3:  PK TABLE NAME
		//      COL 4:  PK COLUMN NAME
		//      COL 5:  FK CATALOG NAME
		//      COL 6:  FK CREATOR
		//      COL 7:  FK TABLE NAME
		//      COL 8:  FK COLUMN NAME
		//      COL 9:  KEY SEQUENCE
		//      COL 10: UPDATE RULE (INTEGER!)
		//      COL 11: DELETE RULE
		//      COL 12: FK NAME
		//      COL 13: PK NAME
		//		COL 14: DEFERRABILITY (INTEGER!)
		//

		StringBuffer frontQuery =
		   new StringBuffer(

			//     cat, pkcreator, pktable, pkcol,

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"  +

			//     cat, fkcreator, fktable, fkcol, keyseq

			" '"+ cataname +"', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ," +
			DatabaseMetaData.importedKeyNoAction + ", ");

		StringBuffer noactionQuery = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyNoAction +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'A'");


		StringBuffer cascqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyCascade +
			", RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'C'");


		StringBuffer  setnullqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeySetNull +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'N'");


		StringBuffer  rstrictqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyRestrict +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'R'"
			);

		String filtQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);
		// Sorted by primary key creator, primary key table and key sequence.
		String orderBy   = " ORDER BY 2, 3, 9 FOR FETCH ONLY";

		//  Reset the var_args to reflect no var args...

		catalogArgs.release();

		return(noactionQuery.toString() 	+ filtQuery 		+
			  unionAll          		+ cascqry.toString()  	+ filtQuery +
			  unionAll          		+ setnullqry.toString() + filtQuery +
			  unionAll 			      	+ rstrictqry.toString() + filtQuery +
			  orderBy);
	}

	public String getCrossReferenceZos (CatalogArgs catalogArgs,
							   		 DatabaseMetaDataRequest dbrequest)
	{
		//  make sure current catalog is set properly.

		dbrequest.begin();

		//  Make sure that BOTH catalogs matches the one we support so far...

		String pkcata = (String)catalogArgs.getArgument(1);
		String fkcata = (String)catalogArgs.getArgument(5);

		// Argument 1 is checked only when non-null, while argument 5 always goes through
		// isMatchingCatalog, which accepts null.
		if((pkcata != null && !isMatchingCatalog(pkcata)) || !isMatchingCatalog(fkcata))
		{
			catalogArgs.release();
			return(null);
		}

		String  	cataname = catalogName;

		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.
		String filters [] = {"", " AND RT.REFTBCREATOR ", " AND RT.REFTBNAME ",
							 "", " AND RT.CREATOR ", " AND RT.TBNAME "};

		// Same selected-argument scheme as getCrossReference: the -1 slots skip both catalogs, and
		// 2, 3, 6 and 7 pair the referenced and referencing creator and table with their pattern
		// flags.
		String searchArg[] = extractPatterns(catalogArgs, 0, 0);
		int    searchCol[] = { -1, 2,3, -1, 6,7};

		//  The fields returned by this query, in this order:
		//
		//      COL 1:  PK CATALOG NAME
		//      COL 2:  PK CREATOR
		//      COL 3:  PK TABLE NAME
		//      COL 4:  PK COLUMN NAME
		//      COL 5:  FK CATALOG NAME
		//      COL 6:  FK CREATOR
		//      COL 7:  FK TABLE NAME
		//      COL 8:  FK COLUMN NAME
		//      COL 9:  KEY SEQUENCE
		//      COL 10: UPDATE RULE (INTEGER!)
		//      COL 11: DELETE RULE
		//      COL 12: FK NAME
		//      COL 13: PK NAME
		//		COL 14: DEFERRABILITY (INTEGER!)
		//

		StringBuffer frontQuery =
		   new StringBuffer(

			//     cat, pkcreator, pktable, pkcol,

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"  +

			//     cat, fkcreator, fktable, fkcol, keyseq

			" '"+ cataname +"', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ," +
			DatabaseMetaData.importedKeyNoAction + ", ");

		// These joins add FT.TBNAME = RT.TBNAME, a condition the exported and imported variants do
		// not have.
		StringBuffer noactionQuery = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyNoAction +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'A'");


		StringBuffer cascqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyCascade +
			", RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'C'");


		StringBuffer  setnullqry = new StringBuffer (

			frontQuery.toString() +  DatabaseMetaData.importedKeySetNull +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'N'");


		StringBuffer  rstrictqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyRestrict +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'R'"
			);

		String filtQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);
		String orderBy   = " ORDER BY 6, 7, 9 FOR FETCH ONLY";

		//  Reset the var_args to reflect no var args...

		catalogArgs.release();

		return(noactionQuery.toString() 	+ filtQuery 		+
			  unionAll          		+ cascqry.toString()  	+ filtQuery +
			  unionAll          		+ setnullqry.toString() + filtQuery +
			  unionAll 			      	+ rstrictqry.toString() + filtQuery +
			  orderBy);
	}

/*************************************************************************
	Type : Procedure
	Function : Generate query for getIndexInfo for the given parameter
*************************************************************************/

	public String getIndexInfoZos (CatalogArgs catalogArgs,
							  DatabaseMetaDataRequest dbrequest)
	{
		dbrequest.begin();

		String cata = (String) catalogArgs.getArgument(1);

		if(cata != null && !isMatchingCatalog(cata))
		{
			catalogArgs.release();
			return(null);
		}

		String  cataname = catalogName;
		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.
		String filters [] = {" AND IT.CREATOR ", " AND IT.TBNAME "};
		// notblfilt uses CREATOR and NAME because the table rows read SYSTABLES directly, while
		// the index SELECTs use the IT alias.
		String notblfilt[] = {" AND CREATOR ", " AND NAME "};

		String searchArg[] = extractPatterns(catalogArgs, 2, 3);
		int    searchCol[] = {2,3};

		// Argument 4 must be a non-null Boolean. When it is true, both index SELECTs exclude
		// UNIQUERULE D and split clustered indexes (CLUSTERED Y, tableIndexClustered) from the
		// rest (tableIndexOther). When false, the same split covers every index.
		boolean uniqueOnly = ((Boolean)catalogArgs.getArgument(4)).booleanValue();

		//  NON_UNIQUE column: 1 for duplicate-allowing indexes ('D'), else 0.
		String ncluniqqry = new StringBuffer(

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			"CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			" ELSE " + 0 +
			" END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexClustered +
			", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			" FROM "   + catalogSchema + ".SYSKEYS KT, "  		   +
			       	     catalogSchema + ".SYSINDEXES IT" 		   +
			" WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 	   +
			" AND IT.CLUSTERED = 'Y' AND IT.UNIQUERULE <> 'D'").toString();

		String ncluniq = new StringBuffer(

			 "SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			 "CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			 " ELSE " + 0 +
			 " END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexOther +
			 ", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			 " FROM "   + catalogSchema + ".SYSKEYS KT, "  		    +
			       	      catalogSchema + ".SYSINDEXES IT" 		    +
			 " WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 	+
			 " AND IT.CLUSTERED <> 'Y' AND IT.UNIQUERULE <> 'D'").toString();

		String clsuniq = new StringBuffer(

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			"CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			" ELSE " + 0 +
			" END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexClustered +
			", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			" FROM "   + catalogSchema + ".SYSKEYS KT, "  		    +
			       	     catalogSchema + ".SYSINDEXES IT" 		    +
			" WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 	    +
			" AND IT.CLUSTERED = 'Y'").toString();

		String ncluall = new StringBuffer(

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			"CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			" ELSE " + 0 +
			" END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexOther +
			", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			" FROM "   + catalogSchema + ".SYSKEYS KT, "  			+
			       	     catalogSchema + ".SYSINDEXES IT"			+
			" WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 		+
			" AND IT.CLUSTERED <> 'Y'").toString();

		// One row per SYSTABLES table, with TYPE tableIndexStatistic and null index fields. Its
		// predicates use the unqualified CREATOR and NAME.
		String table = new StringBuffer (

			"SELECT '"+ cataname +"', CREATOR, NAME, 0, " +
			"NULLIF('',''), NULLIF('',''), " + DatabaseMetaData.tableIndexStatistic +
			", 0, NULLIF('',''), NULLIF('',''), 0, 0, NULLIF('','')" +

			" FROM "+ catalogSchema + ".SYSTABLES WHERE NAME <> ' '").toString();

		String uniqueQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);

		String singleQuery = buildWhereClause(catalogArgs,notblfilt,searchArg,searchCol);

		String orderBy = " ORDER BY 4, 7, 6, 8 FOR FETCH ONLY";

		StringBuffer    theWholeThing = new StringBuffer();

		catalogArgs.release();

		String whereClause= null;

		// Both forms end with the table rows, and the shared ORDER BY sorts by NON_UNIQUE, TYPE,
		// INDEX_NAME and ORDINAL_POSITION.
		if (uniqueOnly)	whereClause = ncluniqqry+uniqueQuery+unionAll+ncluniq+
									  uniqueQuery+unionAll+table+singleQuery ;

		else if (!uniqueOnly) whereClause = clsuniq+uniqueQuery+unionAll+ncluall+
											uniqueQuery+unionAll+
									 		table+singleQuery      ;

		return(theWholeThing.append(whereClause+orderBy).toString());

	}

    /**
     * Column listing from SYSCOLUMNS under the TABLE_SCHEMA naming, as two SELECTs split by NULLS
     * Y or N. Column 8 takes NUMERIC_PRECISION, or CHARACTER_MAXIMUM_LENGTH when that is null.
     * Column 11 is IS_NULLABLE, and the 23rd is CCSID.
     */
    public String getColumnsDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.begin();
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                args.release();
                return null; // no rows will be returned
            }
        }
        String JavaCatalog = this.catalogName;
        String colsStr = "SELECT '"+JavaCatalog+"'," +
                " TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, 0, DATA_TYPE," +
                " LENGTH, IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH)," +
                " NUMERIC_SCALE, NUMERIC_PRECISION_RADIX, IS_NULLABLE, LONG_COMMENT, COLUMN_DEFAULT, 0," +
                " 0, 0, ORDINAL_POSITION, 'YES',nullif(1,1),nullif(1,1),nullif(1,1)" +
                " ,nullif(1,1), CCSID FROM "+catalogSchema+".SYSCOLUMNS"+" WHERE NULLS = 'Y'";

        String colsStrCnf = "SELECT '"+JavaCatalog+"'," +
                " TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, 0, DATA_TYPE," +
                " LENGTH, IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH)," +
                " NUMERIC_SCALE, NUMERIC_PRECISION_RADIX, IS_NULLABLE, LONG_COMMENT, COLUMN_DEFAULT, 0," +
                " 0, 0, ORDINAL_POSITION, 'NO',nullif(1,1),nullif(1,1),nullif(1,1)" +
                " ,nullif(1,1), CCSID FROM "+catalogSchema+".SYSCOLUMNS"+" WHERE NULLS = 'N'";


        String[] searchPrefix = new String[] {
                " AND TABLE_SCHEMA ",
                " AND TABLE_NAME ",
                " AND COLUMN_NAME "} ;

        // search arguments are args 2, 3, 4
        String[] searchArgs = extractPatterns(args, 2, 4);

        int[] searchType = new int[] { 2, 3, 4 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix,
                searchArgs, searchType);



        // Sorted by schema, table and ORDINAL_POSITION (17).
        String order = " ORDER BY 2, 3, 17 FOR FETCH ONLY";

        String colUnionsAll = null;

        String synColsStr = null;
        String synColsStrCnv = null;
        String synWhere = null;
        if( connection.catalogIncludesSynonyms )
        {
            // Alias rows come from SYSTABLES B rows whose BASE_TABLE_NAME and BASE_TABLE_SCHEMA
            // point at the column's table, reported under B's schema and name. UNION merges them
            // with the base rows of the same nullability, and UNION ALL joins the two groups.
            String[] synSearchPrefix = new String[] {
                    " AND B.TABLE_SCHEMA ",
                    " AND B.TABLE_NAME ",
                    " AND A.COLUMN_NAME "} ;

            synColsStr = "SELECT '"+JavaCatalog+"'," +
                    " B.TABLE_SCHEMA, B.TABLE_NAME, A.COLUMN_NAME, 0, A.DATA_TYPE," +
                    " A.LENGTH, IFNULL(A.NUMERIC_PRECISION, A.CHARACTER_MAXIMUM_LENGTH)," +
                    " A.NUMERIC_SCALE, A.NUMERIC_PRECISION_RADIX, A.IS_NULLABLE, A.LONG_COMMENT, A.COLUMN_DEFAULT, 0," +
                    " 0, 0, A.ORDINAL_POSITION, 'YES',nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " ,nullif(1,1), CCSID FROM "+catalogSchema+".SYSCOLUMNS A, "+catalogSchema+".SYSTABLES B"+
                    " WHERE NULLS = 'Y' AND B.BASE_TABLE_NAME=A.TABLE_NAME AND A.TABLE_SCHEMA=B.BASE_TABLE_SCHEMA";


            synColsStrCnv = "SELECT '"+JavaCatalog+"'," +
                    " B.TABLE_SCHEMA, B.TABLE_NAME, A.COLUMN_NAME, 0, A.DATA_TYPE," +
                    " A.LENGTH, IFNULL(A.NUMERIC_PRECISION, A.CHARACTER_MAXIMUM_LENGTH)," +
                    " A.NUMERIC_SCALE, A.NUMERIC_PRECISION_RADIX, A.IS_NULLABLE, A.LONG_COMMENT, A.COLUMN_DEFAULT, 0," +
                    " 0, 0, A.ORDINAL_POSITION, 'NO',nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " ,nullif(1,1), CCSID FROM "+catalogSchema+".SYSCOLUMNS A, "+catalogSchema+".SYSTABLES B"+
                    " WHERE NULLS = 'N' AND B.BASE_TABLE_NAME=A.TABLE_NAME AND A.TABLE_SCHEMA=B.BASE_TABLE_SCHEMA";


            synWhere = buildWhereClause(args, synSearchPrefix,
                    searchArgs, searchType);

            args.release();
            colUnionsAll = colsStr + where +
                    union + synColsStr + synWhere +
                    unionAll + colsStrCnf + where +
                    union + synColsStrCnv + synWhere + order ;
        }
        else // NO SYNONYM
        {
            args.release();
            colUnionsAll = colsStr + where +
                    unionAll + colsStrCnf + where + order;
        }

        return colUnionsAll;
    }

    /**
     * Procedure listing from SYSPROCS, with PROCEDURE_TYPE 1 for RESULT_SETS 0 and 2 for more than
     * 0.
     */
    public String getProceduresDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.begin();
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.release();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = null;
        String str2 = null;
        // Construct the query
        str1 = "SELECT '"+JavaCatalog + "', ROUTINE_SCHEMA, ROUTINE_NAME, 0, 0, 0, LONG_COMMENT, "  ;
        // The procedure type is concatenated as the number 1 here, and as 2 in the second SELECT.
        str1 += 1 + ", SPECIFIC_NAME ";
        str1 += " FROM "+catalogSchema+".SYSPROCS WHERE RESULT_SETS = 0 ";

        str2 = "SELECT '"+JavaCatalog + "', ROUTINE_SCHEMA, ROUTINE_NAME, 0, 0, 0, LONG_COMMENT, "  ;
        str2 += 2 + ", SPECIFIC_NAME ";
        str2 += " FROM "+catalogSchema+".SYSPROCS WHERE RESULT_SETS > 0 ";

        String[] searchPrefix = new String[] {
                " AND ROUTINE_SCHEMA ",
                " AND ROUTINE_NAME "} ;

        // search arguments are args 2, 3
        String[] searchArgs = extractPatterns(args, 2, 3);

        int[] searchType = new int[] { 2, 3 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix,
                searchArgs, searchType);
        String order = " ORDER BY 2, 3, 9 FOR FETCH ONLY";
        // The local variable named unionAll hides the static field, so the separator is written as
        // CatalogQueries.unionAll.
        String unionAll = str1 + where + CatalogQueries.unionAll +  str2 + where + order;
        args.release();
        return unionAll;
    }


    /**
     * Parameter listing from SYSPARMS, as one SELECT of 20 columns. PARAMETER_MODE fills the
     * column type slot as text. Columns 8 and 9 take NUMERIC_PRECISION or
     * CHARACTER_MAXIMUM_LENGTH, and IS_NULLABLE fills column 12.
     */
    public String getProcedureColumnsDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.release();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = "SELECT '"+JavaCatalog + "', SPECIFIC_SCHEMA, SPECIFIC_NAME, PARAMETER_NAME, "  ;
        str1 += " PARAMETER_MODE , 0, DATA_TYPE, IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH),"  ;
        str1 += " IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH),"  ;
        str1 += " NUMERIC_SCALE, NUMERIC_PRECISION_RADIX, IS_NULLABLE, NULLIF('','')" ;
        str1 += ", '', 0, 0, CHARACTER_OCTET_LENGTH, ORDINAL_POSITION, 'NO', SPECIFIC_NAME ";
        str1 += " FROM "+catalogSchema+".SYSPARMS WHERE 1=1 ";

        String order = null;

        // Order by the requested columns
        if (this.orderByEnabled ) {
            // Only with orderByEnabled do the request's sort columns replace the default. The
            // request is reset with begin() only after they have been read.
            if (metaReq.getSortColumnCount()> 0)
            {
                String order1 = " ORDER BY ";
                for (int i = 0;i<metaReq.getSortColumnCount();i++) {
                    int column = metaReq.getSortColumn(i);
                    if (column > 0)
                    {
                        String columnNumber = String.valueOf(column);
                        if (i > 0)
                            order1 += ",";
                        order1 += columnNumber;
                    }
                }
                order = order1 + " FOR FETCH ONLY";
            }
        }

        // initialize metaReq to current state
        metaReq.begin();
        // str1 ends in WHERE 1=1, so every prefix starts with AND, as in the other methods.
        String[] searchPrefix = new String[] {
                " AND SPECIFIC_SCHEMA ",
                " AND SPECIFIC_NAME ",
                " AND PARAMETER_NAME "} ;

        // search arguments are args 2, 3, 4
        String[] searchArgs = extractPatterns(args, 2, 4);

        int[] searchType = new int[] { 2, 3, 4 } ;

        // build where clause
        String where = buildWhereClause(args, searchPrefix,
                searchArgs, searchType);

        if (order == null) {
            // Default sort is schema (2), SPECIFIC_NAME (3), the constant 0 (6) and the
            // SPECIFIC_NAME copy in column 20.
            order = " ORDER BY 2, 3, 6, 20 FOR FETCH ONLY" ;
        }
        args.release();

        String procColsStr = str1 + where + order ;
        return procColsStr;
    }


    /**
     * Functions from SYSFUNCS that are not user-defined casts, with FUNCTION_TYPE and
     * SPECIFIC_NAME as columns 5 and 6.
     */
    public String getFunctionsDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.begin();
        String Catalog  = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.release();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = null;

        str1 = "SELECT '"+JavaCatalog + "', ROUTINE_SCHEMA, ROUTINE_NAME, REMARKS, FUNCTION_TYPE, SPECIFIC_NAME "  ;
        str1 += " FROM "+catalogSchema+".SYSFUNCS WHERE "+ "IS_USER_DEFINED_CAST = 'NO' ";

        String[] searchPrefix = new String[] {
                " AND ROUTINE_SCHEMA ",
                " AND ROUTINE_NAME "} ;

        // search arguments are args 2, 3
        String[] searchArgs = extractPatterns(args, 2, 3);

        int[] searchType = new int[] { 2, 3};

        // build where clause
        String where = buildWhereClause(args, searchPrefix, searchArgs, searchType);

        String order = " ORDER BY 1, 2, 3, 6 FOR FETCH ONLY";

        String funcStr = str1 + where + order;

        args.release();

        return funcStr;
    }

    /**
     * Function parameters from SYSROUTINES joined to SYSPARMS on specific schema and name,
     * excluding user-defined casts, as 19 columns ending with FUNCTION_TYPE and IN_PARMS. An
     * unnamed parameter is reported as RETURN_TYPE, and the column predicate tests the same IFNULL
     * expression.
     */
    public String getFunctionColumnsDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        String selectStr = null;
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.release();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = null;
        str1 = "SELECT '"+JavaCatalog+"', P.SPECIFIC_SCHEMA, P.SPECIFIC_NAME, IFNULL(P.PARAMETER_NAME, 'RETURN_TYPE'), " ;
        str1 += " ROW_TYPE , 0, DATA_TYPE, IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH)," ;
        str1 += " IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH)," ;
        str1 += " NUMERIC_SCALE, NUMERIC_PRECISION_RADIX, IS_NULLABLE, NULLIF('','')";
        str1 += ", CHARACTER_OCTET_LENGTH, ORDINAL_POSITION, 'NO', P.SPECIFIC_NAME, R.FUNCTION_TYPE, R.IN_PARMS ";

        str1 += " FROM "+catalogSchema+".SYSROUTINES R, "+catalogSchema+".SYSPARMS P ";
        str1 += " WHERE R.SPECIFIC_SCHEMA = P.SPECIFIC_SCHEMA AND R.SPECIFIC_NAME = P.SPECIFIC_NAME";
        str1 += " AND R.IS_USER_DEFINED_CAST = 'NO'" ;

        String order = null;

        if (orderByEnabled ) {
            if (metaReq.getSortColumnCount()> 0)
            {
                String order1 = " ORDER BY ";
                for (int i = 0;i<metaReq.getSortColumnCount();i++) {
                    int column = metaReq.getSortColumn(i);
                    if (column > 0)
                    {
                        String columnNumber = String.valueOf(column);
                        if (i > 0)
                            order1 += ",";
                        order1 += columnNumber;
                    }
                }
                order = order1 + " FOR FETCH ONLY";
            }
        }

        // initialize metaReq to current state
        metaReq.begin();
        String[] searchPrefix = new String[] {
                " AND R.SPECIFIC_SCHEMA ",
                " AND R.SPECIFIC_NAME ",
                " AND IFNULL(P.PARAMETER_NAME, 'RETURN_TYPE') "} ;
        // search arguments are args 2, 3, 4
        String[] searchArgs = extractPatterns(args, 2, 4);

        int[] searchType = new int[] { 2, 3, 4 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix,searchArgs, searchType);

        // Default sort is schema, name, ROW_TYPE (5) and ORDINAL_POSITION (15). The sort-column
        // version adds nothing after the requested columns.
        if (order == null)
            order = " ORDER BY 2, 3, 5, 15 FOR FETCH ONLY" ;

        args.release();

        selectStr = str1 + where + order;
        return selectStr;
    }

    public String getSchemasDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.begin();
        // At version 5.4 the method returns a CALL of SYSIBM.SQLTABLES with GETSCHEMAS=1 instead
        // of a SELECT, before any argument is read.
        if (connection.drdaConnection.productMajor == 5 && connection.drdaConnection.productMinor == 4)
           return "{CALL SYSIBM.SQLTABLES (NULL,'%',NULL,NULL,'GETSCHEMAS=1,DATATYPE=JDBC;DYNAMIC=0')}";
        String schema = null;
        if (args != null) {
            // The catalog is argument 2, despite the variable's name. A matching catalog is
            // written into the CREATOR branch, while the TABLE_SCHEMA branch always has NULL
            // there.
            schema = (String) args.getArgument(2);
        }
        String catalogAndSchemaStr= null;
        if (schema != null ) {
            if (!isMatchingCatalog(schema)) {
                args.release();
                return null;
            }
            catalogAndSchemaStr = "'" + catalogName + "'";
        }
        else {
            catalogAndSchemaStr = "nullif(1,1)";
        }
        // The first branch reports table creators with the catalog value and the second reports
        // table schemas with NULL. UNION removes only rows equal in both columns.
        String str = "SELECT DISTINCT CREATOR," + catalogAndSchemaStr +" FROM " + catalogSchema + ".SYSTABLES "
                + "UNION SELECT DISTINCT TABLE_SCHEMA,nullif(1,1) FROM " + catalogSchema + ".SYSTABLES "
                + "ORDER BY 1 FOR FETCH ONLY";
        return str;
    }

    public String getCatalogsDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.begin();

        // One row holding catalogName, present whenever SYSTABLES has any row.
        String str = "SELECT DISTINCT '" + catalogName + "' FROM "+ catalogSchema +".SYSTABLES "+
                "ORDER BY 1 FOR FETCH ONLY";
        return str;
    }

    public String getColumnPrivilegesDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.begin();
        // Releases the arguments and returns null without building a query, the value the other
        // methods use when no rows should be returned.
        args.release();

        return null;
    }

    public String getTablesExtended(CatalogArgs args, DatabaseMetaDataRequest metaReq) {
        // initialize metaReq to current state
        metaReq.begin();
        // Get the search arguments
        String[] searchPrefix = new String[] { " AND A.TABLE_SCHEMA ",
                " AND A.TABLE_NAME " };

        String cat = (String) args.getArgument(1);
        if (cat != null) {
            if (!isMatchingCatalog(cat)) {
                // no rows will be returned
                args.release();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;

        // search arguments are args 2, 3
        String[] searchArgs = extractPatterns(args, 2, 3);

        int[] searchType = new int[] { 2, 3 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix, searchArgs, searchType) ;

        String tablesStr = null;
        String aliasStr = "";
        String viewStr = "";
        String systemTableStr = "";
        String tableStr = null;
        String nicknameStr = "";
        String summaryTableStr = "";
        String hierarchyTableStr = "";

        tablesStr = "SELECT '"+JavaCatalog +"', A.TABLE_SCHEMA, A.TABLE_NAME," ;
        tableStr = " 'TABLE', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A, "+ catalog+".SQLTABLEPRIVILEGES B";
        tableStr += " WHERE (A.TYPE = 'T' OR A.TYPE = 'P')";
        tableStr += " AND B.TABLE_NAME = A.TABLE_NAME AND B.GRANTEE = '" + currentUser + "' AND B.PRIVILEGE = 'SELECT' ";
        tableStr += " AND A.TABLE_SCHEMA <> 'QSYS2' AND A.TABLE_SCHEMA <> '"+catalogSchema+"' AND A.TABLE_SCHEMA <> '"+catalog+"'";
        viewStr = " 'VIEW', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A, "+ catalog+".SQLTABLEPRIVILEGES B";
        viewStr += " WHERE (A.TYPE = 'V' OR A.TYPE = 'L') " ;
        viewStr += " AND B.TABLE_NAME = A.TABLE_NAME AND B.GRANTEE = '" + currentUser + "' AND B.PRIVILEGE = 'SELECT' ";
        aliasStr = " 'ALIAS', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A, "+ catalog+".SQLTABLEPRIVILEGES B";
        aliasStr += " WHERE A.TYPE = 'A'" ;
        aliasStr += " AND B.TABLE_NAME = A.TABLE_NAME AND B.GRANTEE = '" + currentUser + "' AND B.PRIVILEGE = 'SELECT' ";
        nicknameStr = " 'NICKNAME', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A";
        nicknameStr += " WHERE A.TYPE = 'N'" ;
        summaryTableStr = " 'SUMMARY', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A";
        summaryTableStr += " WHERE A.TYPE = 'S'" ;
        hierarchyTableStr = " 'HIERARCHY', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A";
        hierarchyTableStr += " WHERE A.TYPE = 'H'" ;

        systemTableStr = " 'SYSTEM TABLE', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A";
        systemTableStr += " WHERE A.TABLE_SCHEMA = '"+catalogSchema+"'" ;

        // Build the order by statement
        String order = " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // get the table types filter
        Object[] temp = (Object[]) args.getArgument(4);
        args.release();

        String[] typesArg = (String[]) temp;
        StringBuffer all = new StringBuffer();
        boolean includesAlias = false;
        // default to all table types
        if (typesArg == null) {
            typesArg = getTableTypes();
        }


        // For each table type, append the table properties.
        for (int i = 0; i < typesArg.length; i++) {
            // get the table type.
            String type = typesArg[i];

            // build the string for the current table query.
            String typedQuery = null;
            String query = null;
            if (type.equals("TABLE"))
                query = tablesStr + tableStr;
            else if (type.equals("VIEW"))
                query = tablesStr + viewStr;
            else if (type.equals("ALIAS")) {
                // include ALIAS table type at most once
                if (!includesAlias) {
                    query = tablesStr + aliasStr;
                    includesAlias = true;
                } else
                    query = null;  // alias has already been included
            }
            else if( type.equals( "SYNONYMS" ) ||
                    type.equals( "SYNONYM" ) )
            {
                // include SYNONYM table type at most once
                if ( !includesAlias )
                {
                    query = tablesStr + aliasStr;
                    includesAlias = true;
                } else
                    query = null;  // alias has already been included
            }
            else if (type.equals("NICKNAME"))
                query = tablesStr + nicknameStr;
            else if (type.equals("SUMMARY TABLE"))
                query = tablesStr + summaryTableStr;
            else if (type.equals("HIERARCHY TABLE"))
                query = tablesStr + hierarchyTableStr;
            else if (type.equals("SYSTEM TABLE"))
                query = tablesStr + systemTableStr;

            typedQuery = query;

            // add where clause if the type is "supported"
            if (typedQuery != null)
                typedQuery += where;

            // build up the union of the queries
            if (typedQuery != null ) {
                String temp2 = typedQuery;
                if (all.length() > 0)
                    all.append(CatalogQueries.union);
                all.append(temp2);
            }
        }

        // if the union is not empty, append the order by statement
        String retStr = all.toString();
        if (retStr != null && retStr.trim().length() > 0)
            retStr += order;
        return retStr;
    }

    public String getTablePrivilegesDb2400(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // construct the search argument and here is where clause, values and types
        String[] where = new String[] { " AND TABLE_CAT ",
                " AND TABLE_SCHEM ",
                " AND TABLE_NAME " };
        // set up parameters values into the where string
        String[] params = extractPatterns(args, 1, 3);

        // set up the difference type for the where string
        int[] types = new int[] { 1, 2, 3 };

        // call the shared routine to build the where clause.
        String sql = buildWhereClause(args, where, params, types);
        args.release();

        // build remaining portion of sql query
        sql = "SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, GRANTOR, "
                + "GRANTEE, PRIVILEGE, IS_GRANTABLE FROM " + catalogSchema + ".SQLTABLEPRIVILEGES "
                + "WHERE GRANTEE <> 'PUBLIC' " + sql
                + "ORDER BY 1,2,3,6 FOR FETCH ONLY";
        return sql;
    }

	

    /**
     * Builds the select statement for the best row identifier columns.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the complete select statement
     * @see java.sql.DatabaseMetaData#getBestRowIdentifier.
     */
    public String getBestRowIdentifierDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String colPredVals[] = {" AND TABLE_SCHEMA ", " AND TABLE_NAME "};
        // the following are used for the union where the where clause needs to be qualied.
        String colUnionPredVals[] = {" AND CT.TABLE_SCHEMA ",
                " AND CT.TABLE_NAME "};

        String searchArgs[] = extractPatterns(args, 10, 11);
        int whereClause[] = {10, 11};
        int scope = (Integer) args.getArgument(1);
        boolean nullability = (Boolean) args.getArgument(12);
        String empty = "";

        String bestid0 =
            "SELECT 0, COLUMN_NAME, 0, DATA_TYPE, LENGTH, 0, NUMERIC_SCALE, 0 FROM  " + catalogSchema + ".SYSCOLUMNS " +
                "WHERE 1=1";

        String bestid1 =
            "SELECT 1, COLUMN_NAME, 0, DATA_TYPE, LENGTH, 0, NUMERIC_SCALE, 0 FROM  " + catalogSchema + ".SYSCOLUMNS " +
                "WHERE IS_NULLABLE = 'N'";

        String bestid2 =
            "SELECT 1, CT.COLUMN_NAME, 0, CT.DATA_TYPE, CT.LENGTH, 0, CT.NUMERIC_SCALE, 1 FROM " + catalogSchema + ".SYSCOLUMNS CT, " + catalogSchema + ".SYSKEYS KT, "
                + catalogSchema + ".SYSINDEXES IT WHERE " + "KT.INDEX_OWNER = IT.INDEX_OWNER AND KT.INDEX_NAME = " +
                "IT.INDEX_NAME AND KT.COLUMN_NAME = CT.COLUMN_NAME";

        String bestid3 =
            "SELECT 2, CT.COLUMN_NAME, 0, CT.DATA_TYPE, CT.LENGTH, 0, CT.NUMERIC_SCALE, 1 FROM " + catalogSchema + ".SYSINDEXES IT, " + catalogSchema + ".SYSCOLUMNS CT WHERE " +
                "IT.TABLE_SCHEMA = CT.TABLE_SCHEMA AND IT.TABLE_NAME = CT.TABLE_NAME";

        String orderAndFO = " ORDER BY 1 FOR FETCH ONLY";
        String base = bestid0;
        String where1 = buildWhereClause(args, colPredVals, searchArgs, whereClause);
        String where2 = buildWhereClause(args, colUnionPredVals, searchArgs, whereClause);

        // only NOT NULL BEST ROW should need the nulls flag checked.
        args.release();
        // build up base search dependent on scope and nullable, then possibly unions.
        String basicCriteria = null;
        if ((nullability == true) && (scope == java.sql.DatabaseMetaData.bestRowTemporary)) {
            basicCriteria = base + where1;
        }
        else {
            basicCriteria = bestid1 + where1;
        }
        if (scope == java.sql.DatabaseMetaData.bestRowTransaction) {
            basicCriteria = basicCriteria + unionAll + bestid2 + where2;
        }
        if (scope == java.sql.DatabaseMetaData.bestRowSession) {
            basicCriteria = basicCriteria + unionAll + bestid3 + where2;
        }

        StringBuffer buf = new StringBuffer(basicCriteria + orderAndFO);
        return buf.toString();
    }

    /**
     * Builds the select statement for the not nullable columns with a default of 'S' or 'U'.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the statement, or null if the catalog does not match
     */
    public String getVersionColumnsDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String tablePreds[] = {" AND TABLE_SCHEMA ",
                " AND TABLE_NAME "};

        // Extract the arguments
        String catalogArg = (String) args.getArgument(1);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String searchArgs[] = extractPatterns(args, 10, 11);
        int whereClause[] = {10, 11};

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        args.release();

        // bogus null columns that look like curDefault columns with S or U
        String isNotNull =
            "SELECT 0, COLUMN_NAME, 0, DATA_TYPE, LENGTH, 0, NUMERIC_SCALE, 0 FROM " + catalogSchema + ".SYSCOLUMNS WHERE IS_NULLABLE = 'N' AND COLUMN_DEFAULT IN ('S', 'U')";

        String baseQ = isNotNull + where;
        StringBuffer buf = new StringBuffer(baseQ);

        return buf.toString();
    }

    /**
     * Builds the select statement for the primary key columns.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the statement, or null if the catalog does not match
     */
    public String getPrimaryKeysDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {" AND T1.TABLE_SCHEMA ",
                " AND T1.TABLE_NAME "};


        String searchArgs[] = extractPatterns(args, 2, 3);
        int whereClause[] = {2, 3};

        String primaryKey =
            "SELECT DISTINCT '" + catalog + "', " + "T1.TABLE_SCHEMA, " + "T1.TABLE_NAME, " + "T1.COLUMN_NAME, " + "T1.ORDINAL_POSITION, " + " T1.CONSTRAINT_NAME FROM " + catalogSchema + ".SYSKEYCST T1, "
                + catalogSchema + ".SYSCST T2 WHERE " + " T1.CONSTRAINT_NAME = T2.CONSTRAINT_NAME AND T1.CONSTRAINT_SCHEMA = T2.CONSTRAINT_SCHEMA " + " AND T2.CONSTRAINT_TYPE = 'PRIMARY KEY' ";

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        String fetchClause = " ORDER BY 2,3,5 FOR FETCH ONLY";
        args.release();

        StringBuffer buf = new StringBuffer(primaryKey + where + fetchClause);
        return buf.toString();
    }

    /**
     * Builds the select statement for the imported keys of a table.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the statement, or null if the catalog does not match
     */
    public String getExportedKeysDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {" AND PK.TABLE_SCHEMA ",
                " AND PK.TABLE_NAME "};


        String searchArgs[] = extractPatterns(args, 2, 3);
        int whereClause[] = {2, 3};

        String importedKeys =
            "SELECT DISTINCT '" + catalog + "', " + "PK.TABLE_SCHEMA, " + "PK.TABLE_NAME, " + "PK.COLUMN_NAME, " + "'" + catalog + "', " + "FK.TABLE_SCHEMA, " + "FK.TABLE_NAME, "
                + "FK.COLUMN_NAME, " + " PK.ORDINAL_POSITION," + java.sql.DatabaseMetaData.importedKeyNoAction + " , R.DELETE_RULE, " + " FK.CONSTRAINT_NAME, PK.CONSTRAINT_NAME, "
                + java.sql.DatabaseMetaData.importedKeyNotDeferrable + " FROM " + catalogSchema + ".SYSCST C, " + catalogSchema + ".SYSKEYCST PK, " + catalogSchema
                + ".SYSREFCST R, " + catalogSchema + ".SYSKEYCST FK WHERE " + " C.CONSTRAINT_NAME = PK.CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = PK.CONSTRAINT_SCHEMA AND "
                + " C.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND" + " R.CONSTRAINT_NAME = FK.CONSTRAINT_NAME AND R.CONSTRAINT_SCHEMA = FK.CONSTRAINT_SCHEMA AND "
                + " PK.ORDINAL_POSITION = FK.ORDINAL_POSITION ";

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        String fetchClause = " ORDER BY 6, 7, 9 FOR FETCH ONLY";
        args.release();


        StringBuffer buf = new StringBuffer(importedKeys + where + fetchClause);
        return buf.toString();
    }

    /**
     * Builds the select statement for the exported keys of a table.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the statement, or null if the catalog does not match
     */
    public String getImportedKeysDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(5);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {" AND FK.TABLE_SCHEMA ",
                " AND FK.TABLE_NAME "};


        String searchArgs[] = extractPatterns(args, 6, 7);
        int whereClause[] = {6, 7};

        String importedKeys =
            "SELECT DISTINCT '" + catalog + "', " + "PK.TABLE_SCHEMA, " + "PK.TABLE_NAME, " + "PK.COLUMN_NAME, " + "'" + catalog + "', " + "FK.TABLE_SCHEMA, " + "FK.TABLE_NAME, "
                + "FK.COLUMN_NAME, " + " FK.ORDINAL_POSITION," + java.sql.DatabaseMetaData.importedKeyNoAction + " , R.DELETE_RULE, " + " FK.CONSTRAINT_NAME, PK.CONSTRAINT_NAME, "
                + java.sql.DatabaseMetaData.importedKeyNotDeferrable + " FROM " + catalogSchema + ".SYSCST C, " + catalogSchema + ".SYSKEYCST PK, " + catalogSchema
                + ".SYSREFCST R, " + catalogSchema + ".SYSKEYCST FK WHERE " + " C.CONSTRAINT_NAME = PK.CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = PK.CONSTRAINT_SCHEMA AND " +
                " C.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND" + " R.CONSTRAINT_NAME = FK.CONSTRAINT_NAME AND R.CONSTRAINT_SCHEMA = FK.CONSTRAINT_SCHEMA AND "
                + " PK.ORDINAL_POSITION = FK.ORDINAL_POSITION ";

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        String fetchClause = " ORDER BY 6, 7, 9 FOR FETCH ONLY";

        args.release();

        StringBuffer buf = new StringBuffer(importedKeys + where + fetchClause);
        return buf.toString();
    }

    /**
     * Builds the select statement for the cross reference of two tables.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the statement, or null if a catalog does not match
     */
    public String getCrossReferenceDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);
        String catalogArg1 = (String) args.getArgument(5);

        if ((catalogArg != null && !isMatchingCatalog(catalogArg)) || !isMatchingCatalog(catalogArg1)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {"", " AND PK.TABLE_SCHEMA ",
                " AND PK.TABLE_NAME ",
                "", " AND FK.TABLE_SCHEMA ",
                " AND FK.TABLE_NAME "};
        String searchArgs[] = extractPatterns(args, 0, 0);
        int whereClause[] = {-1, 2, 3, -1, 6, 7};

        String importedKeys =
            "SELECT DISTINCT '" + catalog + "', " + "PK.TABLE_SCHEMA, " + "PK.TABLE_NAME, " + "PK.COLUMN_NAME, " + "'" + catalog + "', " + "FK.TABLE_SCHEMA, " + "FK.TABLE_NAME, "
                + "FK.COLUMN_NAME, " + " FK.ORDINAL_POSITION," + java.sql.DatabaseMetaData.importedKeyNoAction + " , R.DELETE_RULE, " + " FK.CONSTRAINT_NAME, PK.CONSTRAINT_NAME, "
                + java.sql.DatabaseMetaData.importedKeyNotDeferrable + " FROM " + catalogSchema + ".SYSCST C, " + catalogSchema + ".SYSKEYCST PK, " + catalogSchema
                + ".SYSREFCST R, " + catalogSchema + ".SYSKEYCST FK WHERE " + " C.CONSTRAINT_NAME = PK.CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = PK.CONSTRAINT_SCHEMA AND " +
                " C.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND" + " R.CONSTRAINT_NAME = FK.CONSTRAINT_NAME AND R.CONSTRAINT_SCHEMA = FK.CONSTRAINT_SCHEMA AND "
                + " PK.ORDINAL_POSITION = FK.ORDINAL_POSITION ";

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        String fetchClause = " ORDER BY 6, 7, 9 FOR FETCH ONLY";

        args.release();

        StringBuffer buf = new StringBuffer(importedKeys + where + fetchClause);

        return buf.toString();
    }

    /**
     * Builds the select statement for the index information of a table.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the statement, or null if the catalog does not match
     */
    public String getIndexInfoDb2400(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);

        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String indexPreds[] = {" AND TABLE_SCHEMA ",
                " AND TBNAME "};
        String tablePreds[] = {" AND TABLE_SCHEMA ",
                " AND TABLE_NAME "};

        String searchArgs[] = extractPatterns(args, 2, 3);
        int whereClause[] = {2, 3};

        boolean unique = ((Boolean) args.getArgument(4)).booleanValue();

        String indexInfo = null;
        String statistics = "SELECT '" + catalog + "', " + "TABLE_SCHEMA, " + "TBNAME, " + java.sql.DatabaseMetaData.tableIndexClustered + "," + " ' ', " + "NAME, " + java.sql.DatabaseMetaData.tableIndexOther
            + "," + " COLSEQ, " + "COLNAME, " + "ORDERING, " + "COLCOUNT, " + "0, " + "' '" + " FROM " + catalogSchema + ".SYSINDEXES, " + catalogSchema + ".SYSKEYS "
            + "WHERE CREATOR = IXCREATOR" + " AND NAME = IXNAME ";

        String indexInfoTrue =
            "SELECT '" + catalog + "', " + "TABLE_SCHEMA, " + "TBNAME, " + java.sql.DatabaseMetaData.tableIndexClustered + "," + " ' ', " + "NAME, " + java.sql.DatabaseMetaData.tableIndexOther
                + "," + " COLSEQ, " + "COLNAME, " + "ORDERING, " + "COLCOUNT, " + "0, " + "' '" + " FROM " + catalogSchema + ".SYSINDEXES, " + catalogSchema + ".SYSKEYS "
                + "WHERE CREATOR = IXCREATOR" + " AND NAME = IXNAME AND UNIQUERULE IN('U', 'P') ";

        String tableInNdx =
            "SELECT '" + catalog + "', " + "TABLE_SCHEMA, " + "NAME, " + java.sql.DatabaseMetaData.tableIndexStatistic + "," + " NULLIF('',''), " + "NULLIF('',''), " +
                java.sql.DatabaseMetaData.tableIndexStatistic + "," + " 0, " + "NULLIF('',''), " + "NULLIF('',''), " + "0, " + "0, " + "NULLIF('','')" + " FROM " + catalogSchema +
                ".SYSTABLES WHERE NAME <> ' ' ";

        String indexWhere = buildWhereClause(args, indexPreds, searchArgs, whereClause);
        String tableIndexWhere = buildWhereClause(args, tablePreds, searchArgs, whereClause);
        String fetchClause = " ORDER BY 4, 7 , 6, 8 FOR FETCH ONLY";
        StringBuffer buf = new StringBuffer();
        args.release();

        if (unique == true) {
            indexInfo = indexInfoTrue + indexWhere + unionAll + tableInNdx + tableIndexWhere;
        }
        else {
            if (unique == false) {
                indexInfo = statistics + indexWhere + unionAll + tableInNdx + tableIndexWhere;
            }
        }

        return buf.append(indexInfo + fetchClause).toString();
    }

    /**
     * Collect and format the search strings given in the parameters bind by
     * catalog functions that don't follow the JDBC trend of wildcards.
     * Also, runs a check to see if the search string permits pattern matching.
     *
     * @param args Contains all the arguments passed to the method.
     * @param first The position in the list of arguments of the first argument that we want.
     * @param last The index the last one.
     * @return An array of Strings containing the arguments.
     */
    public static String[] extractPatterns(CatalogArgs args, int first, int last) {

        int size = args.getArgumentCount();
        String returnVals[] = null;

        boolean doSelected = false;
        // Upper bound of the argument indexes to read.
        int offsetIndex = size;

        // Array of Strings to be returned
        if (last > 0) {
            returnVals = new String[last - first + 1];
            offsetIndex = last + 1;
        }
        else {
            // With last 0 or less, every selected argument from 0 is read, and slot s holds
            // selected argument d (CatalogArgs.getSelectedArgument). With no arguments at all,
            // the loop never runs and null is returned.
            if (size > 0) {
                returnVals = new String[size];
                doSelected = true;
                first = 0;
            }
        }

        int d = first;
        // Used to place elements in the array
        int s = 0;

        Object argument = null;

        while (d < offsetIndex) {

            if (doSelected) {
                argument = args.getSelectedArgument(d);
            }
            else {
                argument = args.getArgument(d);
            }

            // If it is not <Null>
            if (argument instanceof String) {
                returnVals[s] = (String) argument;
            }
            else {
                if (argument instanceof Integer) {
                    returnVals[s] = Integer.toString(((Integer) argument).intValue());
                }
                else {
                    if (argument instanceof Boolean) {
                        returnVals[s] = argument.toString();  //NOSONAR
                    }
                }
            }

            // If the argument may be a pattern and a search string provided,
            // check for wildcards.
            if (args.isPattern(d) && (returnVals[s] != null)) {

                int anywhere = -1;
                int strlen = -1;

                String search = returnVals[s].trim();
                int len = search.length();
                if (len > 0) {

                    // Look for an escape char denoting that the wildcard
                    // char is just part of the tables/col name.
                    anywhere = returnVals[s].indexOf("\\");

                    if (anywhere < 0) {
                        // no escape characters at all in passed in string; an underscore
                        // inside the name is taken as part of the name, a leading or
                        // trailing one marks a pattern.
                        strlen = search.lastIndexOf("_");
                        anywhere = strlen;
                        if ((strlen > 0) && (strlen < (len - 1))) {
                            anywhere = -1;
                        }
                    }
                    else {
                        // need to check if it is true escape char or an escaped _ or % column name
                        if ((anywhere + 1) < returnVals[s].length()) {
                            if (!((returnVals[s].charAt(anywhere + 1) == '_') || (returnVals[s].charAt(anywhere + 1) == '%') ||
                                (returnVals[s].charAt(anywhere + 1) == '\\'))) {
                                // Remove the escape character and check again for
                                // pattern matching.
                                returnVals[s] =
                                    (new StringBuffer(returnVals[s])).deleteCharAt(anywhere).toString();
                                anywhere = -1;
                            }
                        }
                    }

                    // Check for any wildcards, which we would expect to be unescaped,
                    // unless found otherwise.
                    if (anywhere < 0) {
                        anywhere = returnVals[s].indexOf("%");
                    }


                    if (anywhere >= 0) {
                        args.setPattern(d, true);
                    }
                    else {
                        args.setPattern(d, false);
                    }
                }
                else {
                    args.setPattern(d, false);
                }
            }

            d++;
            s++;
        }
        return returnVals;
    }


    /**
     * Builds the where clause predicates for the given arguments, using LIKE for
     * patterns and = otherwise.
     *
     * @param args Objects passed as arguments.
     * @param predicates The column predicates we have to match.
     * @param values The values of the columns to be matched.
     * @param argsValues The argument indeces of the arguments passed to the method.
     * @return String representing the where clause.
     */
    public static String buildWhereClause(CatalogArgs args, String[] predicates, String values[], int argsValues[]) {

        StringBuffer where = new StringBuffer();
        int nArgs = argsValues.length;

        // Uses the values and index arrays to pick out the arguments in order.
        for (int i = 0; i < nArgs; i++) {

            if (argsValues[i] > 0) {
                boolean pattern = args.isPattern(argsValues[i]);
                String toUse = null;
                if (values[i] != null) {
                    values[i] = macromedia.db2util.StringUtil.escapeQuotes(values[i]);
                    String searchable[];

                    if (pattern) {
                        searchable = new String[]{
                                "?", values[i]
                        };
                        toUse = predicates[i] + " LIKE ? ESCAPE '\\'";
                    }
                    else {
                        searchable = new String[]{
                                "?", values[i]
                        };
                        toUse = predicates[i] + " = ? ";
                    }
                    StringUtil.appendTokens(toUse, searchable, where, true);
                }
            } // if an argument has a search value
        } // for each argument

        return where.toString();
    }

    /**
     * Checks whether the given catalog name matches the catalog of this database.
     *
     * @param catalogArg Catalog Name to match with database name, if possible
     * @return true if either name is null, the name is empty or both are equal
     */
    final boolean isMatchingCatalog(String catalogArg) {
        boolean ret = false;
        if (catalogArg != null && catalogName != null) {
            if (catalogArg.equals(this.catalogName) || catalogArg.equals("")) {
                ret = true;
            }
        }
        else {
            ret = true;
        }
        return ret;
    }
}
