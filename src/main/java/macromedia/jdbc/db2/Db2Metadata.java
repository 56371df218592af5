/*
 * Supplies the JDBC metadata answers for a DB2ImplConnection: capability flags, size limits,
 * function and keyword lists, and the SQL or SYSIBM stored-procedure call text for catalog
 * requests. The constructor only reads the showSelectableTables property. initialize then runs
 * configureFor, which picks the catalog schemas, builds the CatalogQueries helper and fills the
 * inherited fields by server type and product major version. It may then run a DBADMAUTH query
 * that decides whether selectable-table filtering stays on. buildMetadataQuery maps an entry type
 * to either a hand-built procedure call or a CatalogQueries method, so initialize must come first.
 * The static catalogName and connection counter are shared by every instance in the VM.
 */
package macromedia.jdbc.db2;

import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.MetaDataSource;
import macromedia.db2util.ObjectList;
import macromedia.jdbc.db2base.CatalogArgs;
import macromedia.jdbc.db2base.StatementRequest;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;
import macromedia.jdbc.db2base.ResultCursor;
import macromedia.jdbc.db2base.ColumnTable;

/**
 * Extends MetaDataSource by filling its inherited capability and limit fields for the connected
 * server and by producing catalog SQL strings for numbered metadata entry types.
 */
public class Db2Metadata extends MetaDataSource {
  private static String footprint = "$Revision: #6 $";

  /**
   * Schema named in the authority query and handed to CatalogQueries; configureFor sets it to the
   * upper-cased catalogSchema connection setting, or, when that setting is null, to SYSIBM, QSYS2
   * or SYSCAT by server type.
   */
  private String schemaName;
  /**
   * Second schema handed to CatalogQueries; it stays null unless the connection sets catalogSchema
   * or the server type is 8, where it becomes SYSIBM.
   */
  private String catalogSchema;
  /**
   * Static, so every Db2Metadata in the VM shares it; each configureFor call overwrites it with
   * its own connection's trimmed, upper-cased database name. The procedure-call paths compare
   * caller catalogs against the copy kept in queries.catalogName.
   */
  public static String catalogName = " ";

  /** Numbers the connections of this Java VM (option 101, connectionSequence). */
  private static final java.util.concurrent.atomic.AtomicInteger connectionCount =
      new java.util.concurrent.atomic.AtomicInteger();
  /**
   * Holds the connection's collectionId, copied in configureFor.
   */
  public String connectionName;
  /**
   * Created in configureFor and null until initialize runs, so buildQuery, getTableTypeList and
   * every branch of buildMetadataQuery that reads it need initialize to have run first.
   */
  protected CatalogQueries queries;
  /**
   * Typed view of the connection passed to the constructor; initialize reads skipConnectionChecks,
   * user and the statement factory from it, while configureFor works on the connection returned by
   * getConnection.
   */
  protected DB2ImplConnection connection;
  /**
   * True when the schema in use is the server type's default catalog schema; only then may entry
   * types 1 and 2 build SYSIBM.SQLTABLES or SYSIBM.SQLCOLUMNS calls.
   */
  private boolean systemSchema;
  /**
   * Starts from the showSelectableTables property and can only be turned off by initialize; it
   * steers entry type 1 between the procedure call and the table queries, and is passed into
   * several table queries.
   */
  public boolean showSelectableTables;

  /**
   * Reads only the showSelectableTables connection property: a missing property leaves the flag
   * true, while new Boolean(String) yields true only for "true" in any letter case, so "yes" or
   * "1" turn it off. No server work happens here; that waits for initialize.
   */
  public Db2Metadata(DB2ImplConnection connection) throws SQLException {
    this.connection = connection;
    String selectableTables =
        ((ConnectionHolder) connection).connectionInfo.getProperty("showSelectableTables");
    if (selectableTables == null) {
      showSelectableTables = true;
    } else {
      showSelectableTables = new Boolean(selectableTables);
    }
  }

  /**
   * Order matters: super.initialize must run before getConnection is used, and configureFor must
   * run before the authority query because it sets schemaName. configureFor copies
   * showSelectableTables into selectableTablesFlag while the flag may still be true, so the end of
   * this method narrows that copy once the check has settled.
   */
  public void initialize(BaseConnection connection) throws SQLException {
    super.initialize(connection);
    configureFor((DB2ImplConnection) getConnection());

    // Skipping connection checks also skips the authority query, and the flag is turned off
    // instead of being left at its unchecked property value.
    if (this.connection.skipConnectionChecks == true) {
      showSelectableTables = false;
    }

    if ((showSelectableTables) && (!this.connection.skipConnectionChecks)) {
      try {
        String query = null;
        String rs = null;

        // The user name is upper-cased and each single quote doubled before it goes into the
        // literal, so a user o'brien becomes GRANTEE = 'O''BRIEN'. The table is sysdbauth under
        // schemaName for server type 3, and dbauth for every other type except 8.
        if (((DB2ImplConnection) getConnection()).drdaConnection.serverType == 3) {
          query =
              "select DBADMAUTH from "
                  + schemaName
                  + ".sysdbauth where GRANTEE = '"
                  + ((DB2ImplConnection) getConnection()).user.toUpperCase().replace("'", "''")
                  + "'";
        } else if (((DB2ImplConnection) getConnection()).drdaConnection.serverType == 8) {
          // no authority query is run against iSeries
        } else {
          query =
              "select DBADMAUTH from "
                  + schemaName
                  + ".dbauth where GRANTEE = '"
                  + ((DB2ImplConnection) getConnection()).user.toUpperCase().replace("'", "''")
                  + "'";
        }

        // query stays null only for server type 8, so no statement is opened there.
        if (query != null) {
          // A separate internal statement runs the authority query, bound to the connection's
          // warnings, SQL options, escape translator and exception holder, and driven through
          // executeStatement, executeStep and advanceResultSet in that order.
          DB2ImplStatement statement =
              (DB2ImplStatement) this.connection.newStatement(1000, 1003);
          statement.init(
              this.connection, ((ConnectionHolder) this.connection).warnings);
          statement.setStatement(
              new StatementRequest(
                  query,
                  0,
                  ((ConnectionHolder) this.connection).sqlOptions,
                  new DB2EscapeTranslator(this.connection),
                  ((ConnectionHolder) this.connection).exceptions));
          statement.executeStatement();
          statement.executeStep();

          ResultCursor results = statement.advanceResultSet();
          results.bindStatement(statement);
          results.setConnecting(((ConnectionHolder) this.connection).connecting);
          // rs stays null when the query returns no row for that grantee, which leaves the flag
          // unchanged below.
          if (results.advance(0)) {
            rs =
                results
                    .getValueAt(1, 1)
                    .getString(10, ((ConnectionHolder) this.connection).exceptions);
          }
          // Both the cursor and the statement are closed before the flag is decided; a
          // SQLException from any earlier step lands in the empty catch below, skipping the
          // remaining steps and keeping the flag as it was.
          results.close();
          statement.closeAllResources();
        }

        // A DBADMAUTH value of Y or G in any letter case turns the flag off, as does server type 8
        // whatever the query gave; any other value, such as N, keeps it on. Because the type 8
        // test does not depend on a query, on type 8 the flag always ends false once this block is
        // reached.
        if ((rs != null && (rs.equalsIgnoreCase("Y") || rs.equalsIgnoreCase("G")))
            || (((DB2ImplConnection) getConnection()).drdaConnection.serverType == 8)) {
          showSelectableTables = false;
        }
      } catch (SQLException e) {
      }
    }
    // configureFor copied the flag before it was settled here.
    if (!showSelectableTables) {
      // Only the off state is copied down: a flag that is still true leaves selectableTablesFlag
      // at whatever configureFor stored for this server.
      super.selectableTablesFlag = Boolean.FALSE;
    }
  }

  /**
   * Derives the per-server state from the connection in a fixed order: first the catalog schemas
   * and systemSchema, then the CatalogQueries built from them, then limits and function lists
   * chosen by serverType and productMajor, and last the settings common to all servers. dbLocation
   * is set in each server branch and then reassigned from the version numbers at the end.
   */
  private final void configureFor(DB2ImplConnection connection) throws SQLException {
    // With no catalogSchema set, the default schema for the server type is used and always counts
    // as the system schema; server type 8 also gets SYSIBM as the second schema.
    if (connection.catalogSchema == null) {
      systemSchema = true;
      switch (connection.drdaConnection.serverType) {
        case 3:
          schemaName = "SYSIBM";
          break;
        case 8:
          schemaName = "QSYS2";
          catalogSchema = "SYSIBM";
          break;
        default:
          schemaName = "SYSCAT";
          break;
      }
    } else {
      // An explicit catalogSchema is upper-cased into both schema fields, and systemSchema is true
      // only when it names the type's default: "sysibm" on type 3 gives SYSIBM and true, while
      // "myschema" gives false.
      schemaName = connection.catalogSchema.toUpperCase();
      catalogSchema = connection.catalogSchema.toUpperCase();
      switch (connection.drdaConnection.serverType) {
        case 3:
          systemSchema = (schemaName.equals("SYSIBM"));
          break;
        case 8:
          systemSchema = (schemaName.equals("QSYS2"));
          break;
        default:
          systemSchema = (schemaName.equals("SYSCAT"));
          break;
      }
    }

    // CatalogQueries receives the schema pair when it is built, and the catalog name is pushed
    // into it separately on the next lines.
    queries = new CatalogQueries(connection, schemaName, catalogSchema);
    // Throws NullPointerException if databaseName is null; trimming before upper-casing means "
    // sample " becomes SAMPLE.
    catalogName = connection.databaseName.trim().toUpperCase();
    queries.catalogName = catalogName;
    connectionName = connection.collectionId;

    switch (connection.drdaConnection.serverType) {
      // Server type 3 uses the LOCATION catalog term, 750-character table, schema, column and
      // procedure names, batch updates and procedure return values; the remaining limits depend on
      // productMajor below.
      case 3:

        procedureReturnsValue = Boolean.TRUE;
        // substring(1) drops the first character of serverPlatform before /MVS is appended, and
        // throws StringIndexOutOfBoundsException if serverPlatform is empty.
        productName =
            connection.drdaConnection.serverPlatform.substring(1) + "/MVS";
        dbLocation = connection.drdaConnection.databaseName;
        catalogTerm = "LOCATION";
        maxTableNameLength = new Integer(750);
        maxSchemaNameLength = new Integer(750);
        maxColumnNameLength = new Integer(750);
        maxProcedureNameLength = new Integer(750);
        supportsBatchUpdates = Boolean.TRUE;
        // This copy is taken before initialize runs the authority check, so initialize can still
        // lower it to FALSE.
        super.selectableTablesFlag = new Boolean(showSelectableTables);

        // Majors 5 and 6 share the 18- and 8-character limits and differ only in outer-join
        // support and the binary limit (254 against 32704); majors 10, 14 and 17 use 128-character
        // names; any other major takes the default branch.
        switch (connection.drdaConnection.productMajor) {
          case 5:
            maxUserNameLength = new Integer(18);
            supportsOuterJoin = Boolean.FALSE;
            maxAuthIdLength = new Integer(18);
            maxTableCatalogLength = new Integer(64);
            maxCursorNameLength = new Integer(18);
            maxVarcharLength = new Integer(254);
            maxSelectColumns = new Integer(16);
            maxCharLength = new Integer(18);
            maxBinaryLength = new Integer(254);
            maxGraphicLength = new Integer(254);
            maxIdentifierLength = new Integer(8);
            maxSqlNameLength = new Integer(8);
            maxLiteralLength = new Integer(32765);
            maxOrderByColumns = new Integer(15);
            break;
          case 6:
            supportsOuterJoin = Boolean.TRUE;
            maxUserNameLength = new Integer(18);
            maxAuthIdLength = new Integer(18);
            maxTableCatalogLength = new Integer(64);
            maxCursorNameLength = new Integer(18);
            maxVarcharLength = new Integer(254);
            maxSelectColumns = new Integer(16);
            maxCharLength = new Integer(18);
            maxBinaryLength = new Integer(32704);
            maxGraphicLength = new Integer(254);
            maxIdentifierLength = new Integer(8);
            maxSqlNameLength = new Integer(8);
            maxLiteralLength = new Integer(32765);
            maxOrderByColumns = new Integer(15);
            break;
          case 10:
            supportsOuterJoin = Boolean.TRUE;
            maxAuthIdLength = new Integer(30);
            maxTableCatalogLength = new Integer(64);
            maxCursorNameLength = new Integer(128);
            maxVarcharLength = new Integer(2000);
            maxSelectColumns = new Integer(128);
            maxCharLength = new Integer(128);
            maxBinaryLength = new Integer(32704);
            maxGraphicLength = new Integer(32704);
            maxIdentifierLength = new Integer(128);
            maxUserNameLength = new Integer(128);
            maxSqlNameLength = new Integer(128);
            maxOrderByColumns = new Integer(255);
            // Within major 10 the literal limit grows with the fix pack: fixPack 6 keeps 32765,
            // while fixPack 7 or later gives 2097152.
            if (connection.drdaConnection.fixPack < 7) {
              maxLiteralLength = new Integer(32765);
            } else {
              maxLiteralLength = new Integer(2097152);
            }
            break;
          case 14:
          case 17:
            supportsOuterJoin = Boolean.TRUE;
            maxAuthIdLength = new Integer(30);
            maxTableCatalogLength = new Integer(64);
            maxCursorNameLength = new Integer(128);
            maxVarcharLength = new Integer(2000);
            maxSelectColumns = new Integer(128);
            maxUserNameLength = new Integer(128);
            maxCharLength = new Integer(128);
            maxBinaryLength = new Integer(32704);
            maxGraphicLength = new Integer(32704);
            maxIdentifierLength = new Integer(128);
            maxSqlNameLength = new Integer(128);
            if (connection.drdaConnection.fixPack < 7) {
              maxLiteralLength = new Integer(32765);
            } else {
              maxLiteralLength = new Integer(2097152);
            }
            maxOrderByColumns = new Integer(255);
            break;
          // The default branch assigns no maxOrderByColumns, so that field keeps whatever value it
          // held before configureFor.
          default:
            supportsOuterJoin = Boolean.TRUE;
            maxAuthIdLength = new Integer(30);
            maxTableCatalogLength = new Integer(128);
            maxCursorNameLength = new Integer(30);
            maxUserNameLength = new Integer(128);
            maxVarcharLength = new Integer(2000);
            maxSelectColumns = new Integer(128);
            maxCharLength = new Integer(128);
            maxBinaryLength = new Integer(32704);
            maxGraphicLength = new Integer(32704);
            maxIdentifierLength = new Integer(128);
            maxSqlNameLength = new Integer(128);
            maxLiteralLength = new Integer(2097152);
            break;
        }
        // Function lists for server type 3 are fixed strings, unlike the default server branch,
        // which splices version-dependent names into its numeric list.
        numericFunctions =
            "ABS, ABSVAL, ACOS, ASIN, ATAN, ATANH, ATAN2, BIGINT, "
                + "CEIL, CEILING, COS, COSH, CURRENCY, DEC, DECIMAL, DEGREES, DIGITS, "
                + "DOUBLE, DOUBLE_PRECISION, EXP, FLOAT, FLOOR, INT, INTEGER, LN, LOG, "
                + "LOG10, MOD, POWER, RADIANS, RAND, REAL, ROUND, ROWID, SIGN, SIN, "
                + "SINH, SMALLINT, SQRT, TAN, TANH, TRUNCATE";
        stringFunctions =
            "BLOB, CHAR, CLOB, CONCAT, DBCLOB, GRAPHIC, HEX, INSERT, LCASE, "
                + "LOWER, LEFT, LENGTH, LOCATE, LTRIM, POSSTR, REPEAT, REPLACE, RIGHT, "
                + "RTRIM, SPACE, SUBSTR, STRIP, TRUNCATE, TRUNC, UCASE, UPPER, "
                + "VARCHAR, VARGRAPHIC";
        specialFunctions =
            "COALESCE, IFNULL, NULLIF, RAISE_ERROR, TABLE_NAME,  "
                + "TABLE_LOCATION, TABLE_SCHEMA, TRANSLATE, VALUE";
        dateTimeFunctions =
            "ALTDATE, ALTTIME, CURDATE, CURTIME, DATE, DAY, DAYOFMONTH, "
                + "DAYOFWEEK, DAYOFYEAR, DAYS, HOUR, JULIAN_DAY, MICROSECOND, "
                + "MIDNIGHT_SECONDS, MINUTE, MONTH, MONTHNAME, NOW, QUARTER, SECOND, "
                + "TIME, TIMESTAMP, WEATHER, WEEK, YEAR,";
        break;
      // The default block sits before case 8 in the source, but a switch selects by value, so
      // server type 8 still reaches its own block, and the break at this block's end keeps it from
      // running on into case 8. Every server type other than 3 and 8 lands here.
      default:
        {
          dbLocation = connection.drdaConnection.databaseName;
          // productName is serverPlatform without its first character, with no suffix on this
          // path.
          productName = connection.drdaConnection.serverPlatform.substring(1);
          catalogTerm = "DATABASE";
          maxTableNameLength = new Integer(1012);
          maxTableCatalogLength = new Integer(16);
          maxSchemaNameLength = new Integer(1012);
          maxColumnNameLength = new Integer(1012);
          maxProcedureNameLength = new Integer(1012);
          maxVarcharLength = new Integer(1024);
          maxSelectColumns = new Integer(8);
          maxBinaryLength = new Integer(4000);
          maxGraphicLength = new Integer(32672);
          maxSqlNameLength = new Integer(30);
          maxUserNameLength = new Integer(128);
          // maxOrderByColumns is 0 for these servers; no branch of the inner switch changes it.
          maxOrderByColumns = new Integer(0);
          // procedureReturnsValue starts FALSE here and is raised to TRUE only by majors 8, 9 and
          // 13 below.
          procedureReturnsValue = Boolean.FALSE;
          super.selectableTablesFlag = new Boolean(showSelectableTables);

          supportsOuterJoin = Boolean.TRUE;
          // functionNames holds four suffixes spliced after ATAN, COS, SIN and TAN in
          // numericFunctions; every branch of the switch below assigns it, so it is not null when
          // used.
          String[] functionNames = null;
          switch (connection.drdaConnection.productMajor) {
            case 7:
              maxCursorNameLength = new Integer(18);
              maxAuthIdLength = new Integer(30);
              maxIdentifierLength = new Integer(30);
              maxLiteralLength = new Integer(32765);
              functionNames = new String[] {"", "", "", ""};
              supportsBatchUpdates = Boolean.FALSE;
              maxCharLength = new Integer(18);
              break;
            case 8:
              maxCursorNameLength = new Integer(18);
              maxAuthIdLength = new Integer(30);
              maxIdentifierLength = new Integer(30);
              maxLiteralLength = new Integer(32765);
              functionNames = new String[] {"", "", "", ""};
              supportsBatchUpdates = Boolean.FALSE;
              procedureReturnsValue = Boolean.TRUE;
              maxCharLength = new Integer(128);
              break;
            case 9:
            case 13:
              // Majors 9 and 13 take 128-character cursor, identifier and authorization-id limits
              // when isLargeSystem reports true, and 18, 30 and 30 otherwise.
              if (connection.drdaConnection.isLargeSystem()) {
                maxCursorNameLength = new Integer(128);
                maxIdentifierLength = new Integer(128);
                maxAuthIdLength = new Integer(128);
              } else {
                maxCursorNameLength = new Integer(18);
                maxIdentifierLength = new Integer(30);
                maxAuthIdLength = new Integer(30);
              }
              maxLiteralLength = new Integer(2097152);
              // Only these majors add ATANH, COSH, SINH and TANH: with this array the list reads
              // "ATAN, ATANH, ATAN2", while the empty suffixes of the other branches give "ATAN,
              // ATAN2".
              functionNames = new String[] {", ATANH", ", COSH", ", SINH", ", TANH"};
              supportsBatchUpdates = Boolean.TRUE;
              procedureReturnsValue = Boolean.TRUE;
              maxCharLength = new Integer(128);
              break;
            // Majors other than 7, 8, 9 and 13 leave maxIdentifierLength unassigned here and keep
            // procedureReturnsValue FALSE.
            default:
              maxAuthIdLength = new Integer(30);
              maxLiteralLength = new Integer(2097152);
              maxCursorNameLength = new Integer(18);
              functionNames = new String[] {"", "", "", ""};
              supportsBatchUpdates = Boolean.FALSE;
              maxCharLength = new Integer(18);
              break;
          }
          numericFunctions =
              "ABS, ABSVAL, ACOS, ASIN, ATAN"
                  + functionNames[0]
                  + ", ATAN2, BIGINT, CEIL, CEILING,"
                  + " COS"
                  + functionNames[1]
                  + ", COT, DECIMAL, DEGREES, DIGITS, DOUBLE, EXP, FLOAT,"
                  + " FLOOR, INTEGER, LN, LOG, LOG10, MOD, POWER, RADIANS, RAND, REAL,"
                  + " ROUND, SIGN, SIN"
                  + functionNames[2]
                  + ", SMALLINT, SQRT, TAN"
                  + functionNames[3]
                  + ", TRUNCATE";
          stringFunctions =
              "ASCII, BLOB, CHAR, CHR, CLOB, CONCAT, DBCLOB, DIFFERENCE, GRAPHIC, "
                  + "HEX, INSERT, LCASE, LOWER, LEFT, LENGTH, LOCATE, LONG_VARCHAR, "
                  + "LONG_VARGRAPHIC, LTRIM, POSSTR, REPEAT, REPLACE, RIGHT, RTRIM, SOUNDEX, "
                  + "SPACE, SUBSTR, TRUNCATE, TRUNC, UCASE, UPPER, VARCHAR, VARGRAPHIC";
          specialFunctions =
              "COALESCE, DEREF, DLCOMMENT, DLLINKTYPE, DLURLCOMPLETE, DLURLPATH, "
                  + "DLURLPATHONLY, DLURLSCHEME, DLURLSERVER, DLVALUE, EVENT_MON_STATE, "
                  + "GENERATE_UNIQUE, NODENUMBER, NULLIF, PARTITION, RAISE_ERROR, "
                  + "TABLE_NAME, TABLE_SCHEMA, TRANSLATE, TYPE_ID, TYPE_NAME, "
                  + "TYPE_SCHEMA, VALUE";
          dateTimeFunctions =
              "DATE, DAY, DAYNAME, DAYOFWEEK, DAYOFYEAR, DAYS, CURDATE, CURTIME, HOUR, "
                  + "JULIAN_DAY, MICROSECOND, MIDNIGHT_SECONDS, MINUTE, MONTH, MONTHNAME, NOW, "
                  + "QUARTER, SECOND, TIME, TIMESTAMP, TIMESTAMP_ISO, TIMESTAMPDIFF, WEEK, YEAR,";
          break;
        }
      // Server type 8 gets the LOCATION term, savepoint support and a productName of DB2/ plus
      // serverPlatform without its first character plus 400; the literal limit and batch updates
      // depend on productMajor below.
      case 8:
        {
          procedureReturnsValue = Boolean.FALSE;
          productName = "DB2/" + connection.drdaConnection.serverPlatform.substring(1) + "400";
          dbLocation = connection.drdaConnection.databaseName;
          catalogTerm = "LOCATION";
          maxTableNameLength = new Integer(120);
          maxTableCatalogLength = new Integer(120);
          maxSchemaNameLength = new Integer(10000);
          maxColumnNameLength = new Integer(8000);
          maxProcedureNameLength = new Integer(8000);
          maxUserNameLength = new Integer(128);
          maxCursorNameLength = new Integer(18);
          maxVarcharLength = new Integer(2000);
          maxSelectColumns = new Integer(18);
          maxCharLength = new Integer(128);
          maxBinaryLength = new Integer(65480);
          maxGraphicLength = new Integer(32739);
          maxIdentifierLength = new Integer(10);
          maxSqlNameLength = new Integer(10);
          maxAuthIdLength = new Integer(30);
          maxOrderByColumns = new Integer(256);
          supportsSavepoints = Boolean.TRUE;
          supportsOuterJoin = Boolean.TRUE;

          // Every listed major forces selectableTablesFlag to FALSE; a major not listed, such as
          // 4, leaves maxLiteralLength and supportsBatchUpdates unassigned by this switch and
          // keeps procedureReturnsValue FALSE.
          switch (connection.drdaConnection.productMajor) {
            case 1:
              maxLiteralLength = new Integer(32765);
              supportsBatchUpdates = Boolean.FALSE;
              super.selectableTablesFlag = Boolean.FALSE;
              break;
            case 2:
              // Major 2 alone lowers the binary limit set above from 65480 to 32739.
              maxBinaryLength = new Integer(32739);
              maxLiteralLength = new Integer(32765);
              procedureReturnsValue = Boolean.TRUE;
              supportsBatchUpdates = Boolean.FALSE;
              super.selectableTablesFlag = Boolean.FALSE;
              break;
            case 3:
            case 11:
              maxLiteralLength = new Integer(32765);
              procedureReturnsValue = Boolean.TRUE;
              supportsBatchUpdates = Boolean.TRUE;
              super.selectableTablesFlag = Boolean.FALSE;
              break;
            case 12:
              maxLiteralLength = new Integer(2097152);
              procedureReturnsValue = Boolean.TRUE;
              supportsBatchUpdates = Boolean.TRUE;
              super.selectableTablesFlag = Boolean.FALSE;
              break;
            case 15:
            case 16:
              maxLiteralLength = new Integer(2097152);
              procedureReturnsValue = Boolean.TRUE;
              supportsBatchUpdates = Boolean.TRUE;
              super.selectableTablesFlag = Boolean.FALSE;
              break;
          }
          numericFunctions =
              "ABS, ABSVAL, ACOS, ASIN, ATAN, ATANH, ATAN2, "
                  + "BIGINT, CEIL, CEILING, COS, COSH, COT, CURRENCY, DEC, DECIMAL, "
                  + "DEGREES, DIGITS, DOUBLE, DOUBLE_PRECISION, EXP, FLOAT, FLOOR, INT, "
                  + "INTEGER, LN, LOG, LOG10, MOD, POWER, RADIANS, RAND, REAL, ROUND, "
                  + "ROWID, SIGN, SIN, SINH, SMALLINT, SQRT, TAN, TANH, TRUNCATE";
          stringFunctions =
              "BLOB, CHAR, CLOB, CONCAT, DBCLOB, GRAPHIC, HEX, INSERT, LCASE, LOWER, LEFT, "
                  + "LENGTH, LOCATE, LTRIM, POSSTR, RIGHT, RTRIM, SPACE, SUBSTR, STRIP, "
                  + "TRUNCATE, TRUNC, UCASE, UPPER, VARCHAR, VARGRAPHIC";
          specialFunctions =
              "COALESCE, IFNULL, NULLIF, RAISE_ERROR, TABLE_NAME,  "
                  + "TABLE_LOCATION, TABLE_SCHEMA, TRANSLATE, VALUE";
          dateTimeFunctions =
              "ALTDATE, ALTTIME, CURDATE, CURTIME, DATE, DAY, "
                  + "DAYOFMONTH, DAYOFWEEK, DAYOFYEAR, DAYS, HOUR, JULIAN_DAY, MICROSECOND, "
                  + "MIDNIGHT_SECONDS, MINUTE, MONTH, NOW, QUARTER, SECOND, TIME, TIMESTAMP, "
                  + "WEATHER, WEEK, YEAR,";
          break;
        }
    }

    // keywords is one comma-separated string grouped by initial letter, the same for every server
    // type.
    keywords =
        // A
        " ADD, ALL, ALTER, AND, ANY, AS, AUDIT, "
            + // B
            " BETWEEN, BUFFERPOOL, BY, "
            + // C
            "CALL, CASE, CAPTURE, CHAR, CHARACTER, CHECK, CLUSTER, COLLECTION, "
            + "COLUMN, CONCAT, CONSTRAINT, COUNT, CURRENT, CURRENT_DATE, "
            + "CURRENT_TIME, CURRENT_TIMESTAMP, CURSOR, "
            + // D
            "DATABASE, DAY, DAYS, DEFAULT, DELETE, DESCRIPTOR, DISTINCT, DOUBLE, DROP, "
            + // E
            "EDITPROC, END-EXEC (1), ERASE , SCAPE,  EXCEPT, EXECUTE, EXISTS, "
            + // F
            "FIELDPROC, FOR , FROM, FULL, "
            + // G
            "GO, GOTO, GRANT, GROUP, "
            + // H
            "HAVING, HOUR, HOURS, "
            + // I
            "IMMEDIATE, IN, INDEX, INNER, INOUT, INSERT, INTO, IS, "
            + // J
            "REFERENCES, JOIN, "
            + // K
            "KEY, "
            + // L
            "LEFT, LIKE, LOCKMAX, LOCKSIZE, "
            + // M
            "MICROSECOND, MICROSECONDS, MINUTE, MINUTES, MONTH, MONTHS, "
            + // N
            "NOT, NULL, NUMPARTS, "
            + // O
            "OBID, OF, ON, OPTIMIZE, OR, ORDER, OUT, OUTER, "
            + // P
            "PACKAGE, PART, PLAN, PRECISION, PRIQTY, PRIVILEGES, PROGRAM, "
            + // R
            "REFERENCES, RIGHT, "
            + // S
            "SECOND, SECONDS, SECQTY, SELECT, SET, SOME, STOGROUP, SUBPAGES, SYNONYM, "
            + // T
            "TABLE, TABLESPACE, TO, "
            + // U
            "UNION, UNIQUE, UPDATE, USER, USING, "
            + // V
            "VALIDPROC, VALUES, VCAT, VIEW, VOLUMES, "
            + // W
            "WHERE, WITH, "
            + // Y
            "YEAR, YEARS";

    // From here on the settings are the same for every server type and overwrite any earlier value
    // of the same field.
    identifierQuote = "\"";
    catalogSeparator = ".";
    searchEscape = "\\";
    extraNameChars = "$, #, @";
    schemaTerm = "schema";
    procedureTerm = "STORED PROCEDURE";
    maxRowsPerFetch = new Integer(0);
    defaultFetchSize = new Integer(0);
    nullsSortOrder = new Integer(2);
    identifierCaseMode = new Integer(1);

    serverMajorVersion = new Integer(connection.drdaConnection.productMajor);
    serverMinorVersion = new Integer(connection.drdaConnection.productMinor);

    // dbLocation is rebuilt from the version numbers, replacing the database name assigned in the
    // server-type branches; major 11 and minor 5 give "11.5".
    dbLocation = serverMajorVersion + "." + serverMinorVersion;

    // Holdability follows the connection's holdCursorsFlag, mapped to the java.sql.ResultSet
    // holdability constants.
    if (connection.holdCursorsFlag) {
      holdabilityMode = new Integer(ResultSet.HOLD_CURSORS_OVER_COMMIT);
    } else {
      holdabilityMode = new Integer(ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    // A nonzero fix pack is appended, so fixPack 3 turns "11.5" into "11.5.3"; fixPack 0 leaves
    // two parts.
    if (connection.drdaConnection.fixPack != 0) {
      dbLocation = dbLocation + "." + connection.drdaConnection.fixPack;
    }

    supportsAlterTable = Boolean.TRUE;
    supportsColumnAliasing = Boolean.TRUE;
    supportsGroupBy = Boolean.TRUE;
    supportsUnion = Boolean.TRUE;
    supportsSubqueries = Boolean.TRUE;
    supportsDistinct = Boolean.TRUE;
    supportsOrderBy = Boolean.TRUE;
    supportsLikeEscape = Boolean.TRUE;
    supportsBatchReads = Boolean.TRUE;

    supportsStoredProcedures = Boolean.TRUE;
    supportsTransactions = Boolean.TRUE;
    // supportsSavepointRollback is FALSE for every server, including type 8, where
    // supportsSavepoints was set TRUE above.
    supportsSavepointRollback = Boolean.FALSE;
    supportsFullOuterJoin = Boolean.TRUE;
    supportsMultipleResultSets = Boolean.TRUE;
    supportsIdentityColumns = Boolean.TRUE;
    supportsGeneratedKeys = Boolean.TRUE;
    supportsAutoIncrement = Boolean.FALSE;
    supportsPositionedUpdate = Boolean.TRUE;
    supportsScrollableCursors = Boolean.FALSE;
    supportsUpdatableResults = Boolean.TRUE;
    supportsReadOnlyMode = Boolean.FALSE;
    supportsSelectWithoutFrom = Boolean.TRUE;
    supportsCorrelatedSubqueries = Boolean.TRUE;
    supportsLocalTemporaryTables = Boolean.TRUE;
    supportsMixedCaseIdentifiers = Boolean.TRUE;
    supportsLowerCaseIdentifiers = Boolean.TRUE;
    supportsSchemaQualifiedCalls = Boolean.TRUE;
    supportsMetadataProcedures = Boolean.TRUE;
    supportsDynamicCursors = Boolean.TRUE;
    supportsRowIds = Boolean.TRUE;
    supportsAlterPrimaryKey = Boolean.FALSE;
    supportsReturnedValues = Boolean.FALSE;
    supportsQuotedIdentifiers = Boolean.TRUE;
    supportsDdlInTransactions = Boolean.TRUE;

    supportsSelectForUpdate = Boolean.FALSE;
    supportsGetGeneratedKeys = Boolean.TRUE;
    supportsNamedParameters = Boolean.TRUE;
    supportsCursorHold = Boolean.TRUE;
    supportsResultSetHold = Boolean.TRUE;
    supportsNationalChars = Boolean.TRUE;
    supportsUnicodeIdentifiers = Boolean.TRUE;
    supportsEscapeFunctions = Boolean.FALSE;
    supportsCallableStatements = Boolean.FALSE;
    supportsTimestampArithmetic = Boolean.FALSE;

    supportsBlobLocators = Boolean.FALSE;
    supportsClobLocators = Boolean.FALSE;
    supportsXmlType = Boolean.FALSE;
    supportsCatalogs = Boolean.FALSE;
    supportsLobSearch = Boolean.FALSE;
    supportsSchemaTerms = Boolean.TRUE;
    supportsTrimFunctions = Boolean.TRUE;
    supportsCurrentSchema = Boolean.TRUE;

    supportsSequences = Boolean.TRUE;
    supportsMerge = Boolean.TRUE;
    supportsCaseExpressions = Boolean.TRUE;
    supportsBooleanType = Boolean.TRUE;
    supportsNotNullDefaults = Boolean.TRUE;
    supportsCommentOn = Boolean.TRUE;

    super.supportsSortByUnrelated = Boolean.FALSE;
    super.supportsFloatingCasts = Boolean.FALSE;
    super.supportsUnicodeStrings = Boolean.TRUE;
    super.supportsBitwiseOps = Boolean.FALSE;
    supportsMetaCatalogs = Boolean.FALSE;
    supportsMetaSchemas = Boolean.FALSE;
    supportsDataDefinition = Boolean.FALSE;
    supportsLocator = Boolean.FALSE;
    supportsTransactionReads = Boolean.FALSE;

    supportsCatalogAtStart = Boolean.TRUE;
    supportsResultSetType = Boolean.FALSE;
    supportsStoredProcOut = Boolean.FALSE;
    supportsNullsFirst = Boolean.TRUE;
    supportsSqlCommands = Boolean.FALSE;
    supportsPartialUpdates = Boolean.FALSE;
    supportsInsertSelect = Boolean.FALSE;
    supportsCorrelatedNames = Boolean.TRUE;
    supportsTableSamples = Boolean.FALSE;
    supportsExplainPlan = Boolean.FALSE;
    supportsRefCursors = Boolean.FALSE;
    supportsXmlColumns = Boolean.FALSE;
    supportsProcedureOverload = Boolean.FALSE;
    supportsCursorRefresh = Boolean.FALSE;
    supportsLockEscalation = Boolean.FALSE;
    supportsPackages = Boolean.FALSE;
    supportsAuthorization = Boolean.FALSE;
    supportsGrants = Boolean.FALSE;
    supportsRevokes = Boolean.FALSE;
    supportsCheckConstraints = Boolean.FALSE;
    supportsForeignKeys = Boolean.FALSE;
    supportsPrimaryKeys = Boolean.FALSE;
    supportsUniqueConstraints = Boolean.FALSE;
    supportsViews = Boolean.FALSE;
    supportsSynonyms = Boolean.FALSE;
    supportsTriggers = Boolean.FALSE;
    supportsRecursiveQueries = Boolean.FALSE;
    supportsLateralJoins = Boolean.FALSE;
    supportsWindowFunctions = Boolean.FALSE;
    supportsIntersect = Boolean.FALSE;
    supportsExcept = Boolean.FALSE;
    supportsFetchFirst = Boolean.FALSE;
    supportsLimitOffset = Boolean.FALSE;
    supportsDeleteCascade = Boolean.FALSE;
    supportsUpdateCascade = Boolean.FALSE;
    supportsSetNull = Boolean.FALSE;
    supportsDefaultValues = Boolean.FALSE;
    supportsGeneratedColumns = Boolean.FALSE;
    supportsTemporalTables = Boolean.FALSE;
    supportsRowPatterns = Boolean.FALSE;
    supportsJsonType = Boolean.FALSE;
    supportsDecfloat = Boolean.TRUE;
    supportsLobCompression = Boolean.FALSE;
    supportsRowChangeTimestamp = Boolean.FALSE;
    supportsRoutineOverloads = Boolean.TRUE;

    // The three name-length fields below share this one Integer object holding 255.
    defaultNameLength = new Integer(255);
    maxTableNameChars = defaultNameLength;
    maxColumnNameChars = defaultNameLength;
    maxUserNameChars = defaultNameLength;
  }

  /**
   * Handles option requests; only option 101 (connection sequence) is handled here.
   *
   * @param optionSetToHandle the option to handle
   */
  public void handleOption(int optionSetToHandle) throws SQLException {
    switch (optionSetToHandle) {
      case 101:
        // incrementAndGet is atomic and the counter is static, so each handled option 101 across
        // all connections in the VM gets a distinct number starting at 1: the first call gives 1,
        // the second 2. Other option numbers change nothing.
        connectionSequence =
            new Integer(connectionCount.incrementAndGet());
        break;
      default:
        break;
    }
  }

  /**
   * @return always returns {@code true}
   */
  protected boolean isSupported() {
    return true;
  }

  /**
   * @return always returns {@code true}
   */
  public boolean checkCapability(int entryType, int check) throws SQLException {
    return true;
  }

  /**
   * Build a row buffer for the given request using the catalog queries.
   *
   * @param request includes the query details
   * @return the row buffer
   */
  protected ColumnTable buildQuery(DatabaseMetaDataRequest request) {
    // Delegates to the CatalogQueries built in configureFor, so initialize must have run first.
    return queries.buildQuery(request);
  }

  /**
   * Get table type list
   *
   * @return table type list
   */
  protected ObjectList getTableTypeList() {
    ObjectList combine = new ObjectList();
    // Copies the type names in the order CatalogQueries returns them; an empty array yields an
    // empty list.
    String[] tableTypes = queries.getTableTypes();
    for (int i = 0; i < tableTypes.length; i++) {
      combine.add(tableTypes[i]);
    }
    return combine;
  }

  /**
   * Routes the queries for metadata methods. The query used depends on the type of server that will
   * be queried.
   *
   * @param entryType for routing the queries for the metadata method
   * @param parameters being used for querying
   * @param request for querying
   * @return query string, or null if there is nothing to query
   */
  public String buildMetadataQuery(int entryType, CatalogArgs parameters, DatabaseMetaDataRequest request) {
    // query stays null for any entry type without a case, such as 3 or 17, and null is also
    // returned early when a procedure-call path meets a catalog other than this database.
    String query = null;
    switch (entryType) {
      case 1:
        // With useCurrentSchema, a missing or "%" schema pattern in parameter 2 is replaced by the
        // upper-cased user name.
        if (this.connection.useCurrentSchema) {
          String tableName = (String) parameters.getArgument(2);
          if (tableName == null || tableName.equalsIgnoreCase("%")) {
            parameters.setValue(2, connection.user.toUpperCase());
          }
        }
        // The SYSIBM.SQLTABLES call is used only when catalog calls are enabled, the schema in use
        // is the system schema, selectable-table filtering is off and tablesCallEnabled is false;
        // otherwise the table query comes from CatalogQueries.
        if (connection.drdaConnection.catalogCallsEnabled
            && systemSchema
            && showSelectableTables == false
            && connection.drdaConnection.tablesCallEnabled == false) {
          // names[0] and names[1] fill the second and third call arguments, each either quoted or
          // passed as NULL.
          String[] names = CatalogQueries.extractPatterns(parameters, 2, 3);

          StringBuffer sb = new StringBuffer("{ call SYSIBM.SQLTABLES(");

          // Argument 1 is compared with queries.catalogName case-sensitively: null, empty or an
          // exact match passes NULL, while any other value ends the request. With catalogName
          // SAMPLE, an argument of "sample" returns null.
          if (parameters.getArgument(1) == null) {
            sb.append("NULL,");
          } else if (((String) parameters.getArgument(1)).equals(queries.catalogName)
              || ((String) parameters.getArgument(1)).equals("")) {
            sb.append("NULL,");
          } else {
            // Both holders are released before the early return because the return skips the
            // release at the end of this branch.
            parameters.release();
            request.release();
            return null;
          }
          if (names[0] == null) {
            sb.append("NULL,");
          } else {
            // quoteLiteral doubles embedded quotes, so a schema pattern O'X is sent as 'O''X'.
            sb.append(quoteLiteral(names[0]) + ",");
          }
          if (names[1] == null) {
            sb.append("NULL,");
          } else {
            sb.append(quoteLiteral(names[1]) + ",");
          }
          if (parameters.getArgument(4) == null) {
            sb.append("NULL,");
          } else {
            // Recognized table types are joined into one quoted argument, and with none recognized
            // the argument becomes 'NONE'. For example {"TABLE", "VIEW"} gives 'TABLE,VIEW', and
            // {"FOO"} gives 'NONE'.
            String[] tableStrings = (String[]) parameters.getArgument(4);
            sb.append("'");

            boolean done = false;
            boolean seen = false;
            for (int i = 0; i < tableStrings.length; i++) {
              if (i != 0) {
                sb.append(",");
              }
              if (tableStrings[i].equals("TABLE")
                  || tableStrings[i].equals("ALIAS")
                  || tableStrings[i].equals("VIEW")
                  || tableStrings[i].equals("SYNONYMS")
                  || tableStrings[i].equals("SYNONYM")
                  || tableStrings[i].equals("NICKNAME")
                  || tableStrings[i].equals("SUMMARY TABLE")
                  || tableStrings[i].equals("HIERARCHY TABLE")
                  || tableStrings[i].equals("SYSTEM TABLE")) {
                // SYNONYM and SYNONYMS pass through unchanged on server type 3; elsewhere the
                // first one met is sent as ALIAS and later ones as written, so {"SYNONYM",
                // "SYNONYMS"} gives 'ALIAS,SYNONYMS'.
                if (!(tableStrings[i].equals("SYNONYMS")
                    || tableStrings[i].equals("SYNONYM"))) {
                  sb.append(tableStrings[i]);
                } else if (connection.drdaConnection.serverType == 3) {
                  sb.append(tableStrings[i]);
                } else if (seen) {
                  sb.append(tableStrings[i]);
                } else {
                  sb.append("ALIAS");
                  seen = true;
                }
                done = true;
              }
            }
            if (done) {
              sb.append("',");
            } else {
              sb.append("NONE',");
            }
          }
          // The options argument closes the call, giving text such as { call
          // SYSIBM.SQLTABLES(NULL,'S','T',NULL,'DATATYPE=JDBC;DYNAMIC=0;REPORTPUBLICPRIVILEGES=1;CURSORHOLD=1')
          // }.
          sb.append("'DATATYPE=JDBC;DYNAMIC=0;REPORTPUBLICPRIVILEGES=1;"
              + "CURSORHOLD=1') }");
          query = sb.toString();
          // This branch releases request and parameters itself; the CatalogQueries branches pass
          // both objects on instead.
          request.release();
          parameters.release();
        } else {
          // Server type 8 uses the extended table query only for major 3 or later with selectable
          // tables shown; type 3 passes the flag to its own query, and other servers split at
          // major 9 between the legacy and current forms.
          if (connection.drdaConnection.serverType == 8) {
            if ((connection.drdaConnection.productMajor >= 3)
                && (showSelectableTables == true)) {
              query = queries.getTablesExtended(parameters, request);
            } else {
              query = queries.getTables(parameters, request);
            }
          } else if (connection.drdaConnection.serverType == 3) {
            query = queries.getTablesZos(parameters, request, showSelectableTables);
          } else if (connection.drdaConnection.productMajor < 9) {
            query = queries.getTablesLegacy(parameters, request, showSelectableTables);
          } else {
            query = queries.getTablesCurrent(parameters, request, showSelectableTables);
          }
        }
        break;

      case 2:
        // The same current-schema substitution as entry type 1 applies before the column query is
        // chosen.
        if (this.connection.useCurrentSchema) {
          String tableName = (String) parameters.getArgument(2);
          if (tableName == null || tableName.equalsIgnoreCase("%")) {
            parameters.setValue(2, connection.user.toUpperCase());
          }
        }
        // The SQLCOLUMNS call does not depend on showSelectableTables; it needs catalog calls
        // enabled, the system schema and columnsCallEnabled false.
        if (connection.drdaConnection.catalogCallsEnabled
            && systemSchema
            && connection.drdaConnection.columnsCallEnabled == false) {
          // Three patterns here fill the second to fourth call arguments, each either quoted or
          // passed as NULL.
          String[] names = CatalogQueries.extractPatterns(parameters, 2, 4);

          StringBuffer sb = new StringBuffer("{ call SYSIBM.SQLCOLUMNS(");

          if (parameters.getArgument(1) == null) {
            sb.append("NULL,");
          } else if (((String) parameters.getArgument(1)).equals(queries.catalogName)
              || ((String) parameters.getArgument(1)).equals("")) {
            sb.append("NULL,");
          } else {
            parameters.release();
            request.release();
            return null;
          }
          if (names[0] == null) {
            sb.append("NULL,");
          } else {
            sb.append(quoteLiteral(names[0]) + ",");
          }
          if (names[1] == null) {
            sb.append("NULL,");
          } else {
            sb.append(quoteLiteral(names[1]) + ",");
          }
          if (names[2] == null) {
            sb.append("NULL,");
          } else {
            sb.append(quoteLiteral(names[2]) + ",");
          }
          // Unlike the other calls, the options here also ask for the XML and DECFLOAT types.
          sb.append(
              "'DATATYPE=JDBC;DYNAMIC=0;REPORTPUBLICPRIVILEGES=1;"
                  + "CURSORHOLD=1;SUPPORTEDNEWTYPES=XML,DECFLOAT') }");
          query = sb.toString();
          request.release();
          parameters.release();
        } else {
          // Without the call, the column query is picked by server type: 8, 3, or any other.
          if (connection.drdaConnection.serverType == 8) {
            query = queries.getColumnsDb2400(parameters, request);
          } else if (connection.drdaConnection.serverType == 3) {
            query = queries.getColumnsZos(parameters, request);
          } else {
            query = queries.getColumns(parameters, request);
          }
        }
        break;

      // Entry types 5, 6, 8, 9, 10, 13, 15, 16, 18, 23 and 24 only pick a CatalogQueries method by
      // server type, with one for type 8, one for type 3 and one for the rest, and pass parameters
      // and request on.
      case 5:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getProceduresDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getProceduresZos(parameters, request);
        } else {
          query = queries.getProcedures(parameters, request);
        }
        break;

      case 6:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getProcedureColumnsDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getProcedureColumnsZos(parameters, request);
        } else {
          query = queries.getProcedureColumns(parameters, request);
        }
        break;

      case 7:
        // The SQLSPECIALCOLUMNS call is replaced by a CatalogQueries method on a legacy protocol,
        // when catalog calls are disabled, or when the product version is exactly 9.1.
        if (connection.drdaConnection.isLegacyProtocol()
            || !connection.drdaConnection.catalogCallsEnabled
            || (connection.drdaConnection.productMajor == 9
                && connection.drdaConnection.productMinor == 1)) {
          if (connection.drdaConnection.serverType == 8) {
            query = queries.getBestRowIdentifierDb2400(parameters, request);
          } else if (connection.drdaConnection.serverType == 3) {
            query = queries.getBestRowIdentifierZos(parameters, request);
          } else {
            query = queries.getBestRowIdentifier(parameters, request);
          }
        } else {
          // Here every value comes from names: names[0] drives the catalog check, names[1] and
          // names[2] fill the next two arguments, and names[3] and names[4] supply the last two.
          String[] names = CatalogQueries.extractPatterns(parameters, 0, 0);
          StringBuffer sb = new StringBuffer("{ call SYSIBM.SQLSPECIALCOLUMNS(1, ");

          // Unlike entry types 1 and 2, the catalog check reads names[0] instead of argument 1,
          // with the same rule: null, empty or equal to catalogName passes NULL, anything else
          // returns null.
          if (names[0] == null) {
            sb.append("NULL,");
          } else if (names[0].equals(queries.catalogName) || names[0].equals("")) {
            sb.append("NULL,");
          } else {
            parameters.release();
            request.release();
            return null;
          }
          if (names[1] == null) {
            sb.append("NULL,");
          } else {
            sb.append(quoteLiteral(names[1]) + ",");
          }
          if (names[2] == null) {
            // An empty third name is sent as '*' instead of an empty literal.
            sb.append("NULL,");
          } else if (names[2].equalsIgnoreCase("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[2]) + ",");
          }
          // names[3] is appended bare, without quoting or quote doubling.
          sb.append(names[3] + ", ");

          // names[4] of "true" in any letter case gives 1 and any other value 0; a null names[4]
          // throws NullPointerException here.
          if (names[4].equalsIgnoreCase("true")) {
            sb.append("1, ");
          } else {
            sb.append("0, ");
          }
          sb.append("'DATATYPE=JDBC;DYNAMIC=0;REPORTPUBLICPRIVILEGES=1;"
              + "CURSORHOLD=1') }");
          query = sb.toString();
          request.release();
          parameters.release();
        }
        break;

      case 8:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getCatalogsDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getCatalogsZos(parameters, request);
        } else {
          query = queries.getCatalogs(parameters, request);
        }
        break;

      case 9:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getColumnPrivilegesDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getColumnPrivilegesZos(parameters, request);
        } else {
          query = queries.getColumnPrivileges(parameters, request);
        }
        break;

      case 10:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getCrossReferenceDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getCrossReferenceZos(parameters, request);
        } else {
          query = queries.getCrossReference(parameters, request);
        }
        break;

      case 11:
        // Exported keys use SYSIBM.SQLFOREIGNKEYS whenever catalog calls are enabled;
        // keysCallEnabled is not consulted for this entry type.
        if (connection.drdaConnection.catalogCallsEnabled) {
          String[] names = CatalogQueries.extractPatterns(parameters, 2, 4);

          StringBuffer sb = new StringBuffer("{ call SYSIBM.SQLFOREIGNKEYS(");

          if (parameters.getArgument(1) == null) {
            sb.append("NULL,");
          } else if (((String) parameters.getArgument(1)).equals(queries.catalogName)
              || ((String) parameters.getArgument(1)).equals("")) {
            sb.append("NULL,");
          } else {
            parameters.release();
            request.release();
            return null;
          }
          // Empty schema or table names are sent as '*' and null as NULL, so schema "" and table
          // "ORDERS" give '*','ORDERS',.
          if (names[0] == null) {
            sb.append("NULL,");
          } else if (names[0].equals("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[0]) + ",");
          }
          if (names[1] == null) {
            sb.append("NULL,");
          } else if (names[1].equalsIgnoreCase("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[1]) + ",");
          }
          // The next three arguments are fixed as '', NULL and '', and the options mark the call
          // as EXPORTEDKEY=1.
          sb.append("'', NULL, '',");
          sb.append("'DATATYPE=JDBC;EXPORTEDKEY=1;CURSORHOLD=1') }");
          query = sb.toString();
          request.release();
          parameters.release();
        } else {
          if (connection.drdaConnection.serverType == 8) {
            query = queries.getExportedKeysDb2400(parameters, request);
          } else if (connection.drdaConnection.serverType == 3) {
            query = queries.getExportedKeysZos(parameters, request);
          } else {
            query = queries.getExportedKeys(parameters, request);
          }
        }
        break;

      case 12:
        // Imported keys and primary keys share the keysCallEnabled switch: both build a procedure
        // call only when it is false and catalog calls are enabled.
        if (connection.drdaConnection.catalogCallsEnabled
            && connection.drdaConnection.keysCallEnabled == false) {
          // For imported keys the catalog is argument 5 and the names come from arguments 6 and 7.
          String[] names = CatalogQueries.extractPatterns(parameters, 6, 7);

          StringBuffer sb = new StringBuffer("{ call SYSIBM.SQLFOREIGNKEYS(");

          if (parameters.getArgument(5) == null) {
            sb.append("NULL,");
          } else if (((String) parameters.getArgument(5)).equals(queries.catalogName)
              || ((String) parameters.getArgument(5)).equals("")) {
            sb.append("NULL,");
          } else {
            parameters.release();
            request.release();
            return null;
          }
          // Here the three fixed arguments NULL, '' and NULL come before the names, the reverse of
          // entry type 11, and IMPORTEDKEY=1 marks the call.
          sb.append("NULL, '', NULL,");

          if (names[0] == null) {
            sb.append("NULL,");
          } else if (names[0].equalsIgnoreCase("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[0]) + ",");
          }
          if (names[1] == null) {
            sb.append("NULL,");
          } else if (names[1].equalsIgnoreCase("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[1]) + ",");
          }
          sb.append("'DATATYPE=JDBC;IMPORTEDKEY=1;CURSORHOLD=1') }");
          query = sb.toString();
          request.release();
          parameters.release();
        } else {
          if (connection.drdaConnection.serverType == 8) {
            query = queries.getImportedKeysDb2400(parameters, request);
          } else if (connection.drdaConnection.serverType == 3) {
            query = queries.getImportedKeysZos(parameters, request);
          } else {
            query = queries.getImportedKeys(parameters, request);
          }
        }
        break;

      case 13:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getIndexInfoDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getIndexInfoZos(parameters, request);
        } else {
          query = queries.getIndexInfo(parameters, request);
        }
        break;

      case 14:
        if (connection.drdaConnection.catalogCallsEnabled
            && connection.drdaConnection.keysCallEnabled == false) {
          String[] names = CatalogQueries.extractPatterns(parameters, 0, 0);

          StringBuffer sb = new StringBuffer("{ call SYSIBM.SQLPRIMARYKEYS(");

          // Unlike the other calls, an empty catalog string is not accepted on its own: it passes
          // only if it equals catalogName, otherwise the request is released and null returned.
          if (names[0] == null) {
            sb.append("NULL,");
          } else if (names[0].equals(queries.catalogName)) {
            sb.append("NULL,");
          } else {
            parameters.release();
            request.release();
            return null;
          }
          // Empty schema or table names become '*', and null becomes NULL.
          if (names[1] == null) {
            sb.append("NULL,");
          } else if (names[1].equalsIgnoreCase("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[1]) + ",");
          }
          if (names[2] == null) {
            sb.append("NULL,");
          } else if (names[2].equalsIgnoreCase("")) {
            sb.append("'*',");
          } else {
            sb.append(quoteLiteral(names[2]) + ",");
          }
          sb.append("'DATATYPE=JDBC,DYNAMIC=0;REPORTPUBLICPRIVILEGES=1') }");
          query = sb.toString();
          request.release();
          parameters.release();
        } else {
          if (connection.drdaConnection.serverType == 8) {
            query = queries.getPrimaryKeysDb2400(parameters, request);
          } else if (connection.drdaConnection.serverType == 3) {
            query = queries.getPrimaryKeysZos(parameters, request);
          } else {
            query = queries.getPrimaryKeys(parameters, request);
          }
        }
        break;

      case 15:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getSchemasDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getSchemasZos(parameters, request);
        } else {
          query = queries.getSchemas(parameters, request);
        }
        break;

      case 16:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getTablePrivilegesDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getTablePrivilegesZos(parameters, request);
        } else {
          query = queries.getTablePrivileges(parameters, request);
        }
        break;

      case 18:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getVersionColumnsDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getVersionColumnsZos(parameters, request);
        } else {
          query = queries.getVersionColumns(parameters, request);
        }
        break;

      case 23:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getFunctionsDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getFunctionsZos(parameters, request);
        } else {
          query = queries.getFunctions(parameters, request);
        }
        break;

      case 24:
        if (connection.drdaConnection.serverType == 8) {
          query = queries.getFunctionColumnsDb2400(parameters, request);
        } else if (connection.drdaConnection.serverType == 3) {
          query = queries.getFunctionColumnsZos(parameters, request);
        } else {
          query = queries.getFunctionColumns(parameters, request);
        }
        break;
    }
    // A blank string such as "   " from CatalogQueries is turned into null, so callers only need
    // to test for null.
    if (query != null && query.trim().length() == 0) {
      query = null;
    }
    return query;
  }

  /**
   * Wraps the value in single quotes and doubles each inner quote: O'NEIL becomes 'O''NEIL'. A
   * null value throws NullPointerException, so every caller tests for null first.
   */
  private static String quoteLiteral(String value) {
    return "'" + value.replace("'", "''") + "'";
  }

  /**
   * Query the current user
   *
   * @return current user
   */
  protected String queryCurrentUser() throws SQLException {
    String user = null;
    try {
      // Asks the server for its USER special register with trailing blanks removed, reading from
      // SYSIBM.SYSDUMMY1.
      String query = new String("SELECT RTRIM(USER) FROM SYSIBM.SYSDUMMY1");
      DB2ImplStatement statement =
          (DB2ImplStatement) this.connection.newStatement(1000, 1003);
      // Like the authority query in initialize, this builds a private statement, but it sets
      // setOption and passes no escape translator.
      statement.init(
              this.connection, ((ConnectionHolder) this.connection).warnings);
      statement.setOption = true;
      statement.setStatement(
          new StatementRequest(
              query,
              0,
              ((ConnectionHolder) this.connection).sqlOptions,
              null,
              ((ConnectionHolder) this.connection).exceptions));
      statement.executeStatement();
      statement.executeStep();
      ResultCursor results = statement.advanceResultSet();
      results.advance(0);
      user = results.getValueAt(1, 10).getString();
      // A failure while closing is ignored, so the user already read is still returned.
      try {
        statement.closeAllResources();
      } catch (SQLException e) {
      }
    } catch (SQLException e) {
      // If the query fails, the user falls back to the upper-cased user name.
      user = this.connection.user.toUpperCase();
    }
    return user;
  }

  /**
   * Describes where the client info properties are stored; other properties are handled by
   * {@code MetaDataSource.getPropertyInfo}.
   *
   * @param prop - the name of the requested property
   * @return the description of the property
   */
  protected String getPropertyInfo(String prop) throws SQLException {
    String retVal = "";
    // Property names are matched case-sensitively, so "applicationname" falls through to the
    // superclass; a null prop throws NullPointerException.
    if (prop.equals("AccountingInfo")) {
      retVal = "Stored in CLIENT_ACCTNG register";
    } else if (prop.equals("ApplicationName")) {
      retVal = "Stored in CLIENT_APPLNAME register";
    } else if (prop.equals("ClientHostName")) {
      retVal = "Stored in CLIENT_WRKSTNNAME register";
    } else if (prop.equals("ClientUser")) {
      retVal = "Stored in CLIENT_USERID register";
    } else {
      retVal = super.getPropertyInfo(prop);
    }
    return retVal;
  }
}
