/*
 * Supplies the Oracle-specific side of JDBC database metadata on top of BaseCursor. The
 * constructor fills the inherited capability fields from the connection's server version and
 * national-type setting. getMetaDataSql turns a metadata method number and its bound arguments
 * into one catalog query over the ALL_* dictionary views, splicing in the typeNameMap fragment
 * built by the constructor, so construction must come first. Each getMetaDataSql call reads the
 * metadataOptions bits and sets the connection's disableStatementCache flag, and most cases then
 * clear the argument binding and reset the column binding once the text is built. getTypeInfo and
 * getTableTypes return fixed lists, with getTypeInfo adding rows by server version and connection
 * settings.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseCursor;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.ColumnBinding;
import macromedia.jdbc.oraclebase.ParamBinding;
import macromedia.jdbc.oraclebase.TableTypeList;
import macromedia.jdbc.oraclebase.TypeInfoList;
import macromedia.jdbc.oraclebase.TypeInfoRow;
import macromedia.oracleutil.StringUtil;

/**
 * Keeps one connection for its whole life and reads that connection's flags (reportRecycleBin,
 * identifySystemTables, serverVersion, fetchTswtzAsTimestamp) each time a query or type list is
 * built, so changing a flag affects the next call rather than earlier results.
 */
public class OracleDatabaseMetaData extends BaseCursor
{
   private static String footprint = "$Revision: #11 $";

   /**
    * Assigned once in the constructor. getMetaDataSql and getTypeInfo read the server version and
    * driver options from it, and getMetaDataSql also writes its disableStatementCache flag.
    */
   OracleImplConnection connection = null;

   /**
    * DECODE argument fragment that pairs NCHAR, NVARCHAR2, NCLOB and XMLTYPE with JDBC type codes.
    * It begins with a space and ends with a comma so it can be dropped between other pairs of a
    * DECODE list. It is built once here, so a later change to the connection's national-type
    * setting does not reach the queries that use it, while the inline mapsNationalTypesToChar
    * calls elsewhere do see the change.
    */
   String typeNameMap;

   public OracleDatabaseMetaData (OracleImplConnection connection) throws SQLException
   {
      // The other fields are set only after this assignment. The constructor reads serverVersion,
      // releaseVersion and the national-type setting at once, so the connection must already hold
      // them.
      this.connection = connection;

      // JDBC types reported for the national character and XML types:
      // either the standard types or the national/SQLXML types.
      if (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() == true)
         typeNameMap =
            " 'NCHAR', "
               + java.sql.Types.CHAR
               + ", 'NVARCHAR2', "
               + java.sql.Types.VARCHAR
               + ", 'NCLOB', "
               + java.sql.Types.CLOB
               + ", 'XMLTYPE', "
               + java.sql.Types.CLOB
               + ", ";
      else
         typeNameMap =
            " 'NCHAR', "
               + "-15"
               + ", 'NVARCHAR2', "
               + "-9"
               + ", 'NCLOB', "
               + "2011"
               + ", 'XMLTYPE', "
               + "2009"
               + ", ";

      // The version text is kept as it is for the product version. The numbers below come from
      // serverVersion, which the divisions treat as major * 100000000 plus minor * 1000000 plus
      // lower digits.
      this.serverName = connection.releaseVersion;

      // Integer division drops the lower fields. For example, a serverVersion of 1020000000 gives
      // major 10. The L suffix keeps the division in long arithmetic before the cast to int.
      int major = (int) (connection.serverVersion / 100000000L);
      this.majorVersion = new Integer(major);

      // Subtracting the major part first leaves only the minor field. For example, 902000000 gives
      // major 9, and (902000000 - 900000000) / 1000000 = 2. Minor 2 with major 9 is exactly what
      // lets getTypeInfo report XMLTYPE. The major * 100000000L product stays in long arithmetic,
      // so it cannot overflow int.
      int minor = (int) ((connection.serverVersion - (major * 100000000L)) / 1000000L);
      this.minorVersion = new Integer(minor);

      // 900000000 is major 9, minor 0. getMetaDataSql uses the same threshold directly on
      // serverVersion when it decides whether char_length is selected for character column sizes.
      if (connection.serverVersion >= 900000000L)
         this.isVersion9OrLater = Boolean.TRUE;
      else
         this.isVersion9OrLater = Boolean.FALSE;

      // Words the base class uses when it phrases metadata answers. routineKeyword is assigned
      // again further down, and that later value is the one the field keeps.
      this.userKeyword = "user";
      this.routineKeyword = "function";
      this.databaseKeyword = "Database";

      // Every assignment from here on stores a fixed answer in a field inherited from BaseCursor.
      // Apart from the version fields above, none of them depends on the server or on connection
      // options.
      this.productName = "Oracle";

      this.useLegacyDefaults = Boolean.FALSE;
      this.recycleBinVisible = Boolean.TRUE;
      this.supportsSchemaFilter = Boolean.FALSE;
      this.supportsCatalogs = Boolean.FALSE;
      this.supportsMultipleResults = Boolean.FALSE;
      this.supportsBatchCount = Boolean.TRUE;
      this.supportsSavepoints = Boolean.TRUE;
      this.supportsPositionedUpdate = Boolean.FALSE;
      this.storesMixedCase = Boolean.FALSE;
      this.storesUpperCase = Boolean.FALSE;
      this.storesLowerCase = Boolean.FALSE;
      this.supportsQuotedIdentifiers = Boolean.FALSE;
      // Comma-separated names with no spaces. The list holds only Oracle words beyond the SQL
      // standard set, and it is returned as one string.
      this.reservedWordList =
         "ACCESS,AUDIT,BLOB,BFILE,CLOB,CLUSTER,COMMENT,COMPRESS,EXCLUSIVE"
            + ",FILE,IDENTIFIED,INCREMENT,INITIAL,LOCK,LONG,MAXEXTENTS,MINUS,MODE"
            + ",MODIFY,NOAUDIT,NOCOMPRESS,NOWAIT,NUMBER,OFFLINE,ONLINE,PCTFREE,RAW"
            + ",RENAME,RESOURCE,ROW,ROWID,ROWLABEL,ROWNUM,SHARE,START,SUCCESSFUL"
            + ",SYNONYM,SYSDATE,TRIGGER,UID,VALIDATE,VARCHAR2";
      // The function lists use JDBC escape-function names, not Oracle's own function names. For
      // example, CEILING and TRUNCATE appear here rather than CEIL and TRUNC.
      this.numericFunctionList =
         "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,EXP,FLOOR,LOG,LOG10,MOD,PI"
            + ",POWER,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
      this.stringFunctionList =
         "ASCII,BIT_LENGTH,CHAR,CONCAT,INSERT,LEFT,LOCATE,LOCATE2,LTRIM,LCASE"
            + ",LENGTH,OCTET_LENGTH,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE"
            + ",SUBSTRING,UCASE";
      // Only two system functions are advertised. A new escape function should be added to the
      // matching list here.
      this.systemFunctionList =
         "IFNULL,USER";
      this.timeDateFunctionList =
         "NOW,CURDATE,CURRENT_DATE,CURRENT_TIMESTAMP,DAYOFMONTH,DAYOFWEEK"
            + ",DAYOFYEAR,MONTH,QUARTER,WEEK,YEAR,HOUR,MINUTE,SECOND,DAYNAME"
            + ",MONTHNAME";
      this.supportsOuterJoins = Boolean.TRUE;
      this.supportsGroupBy = Boolean.TRUE;
      this.supportsUnion = Boolean.TRUE;
      this.supportsSubqueries = Boolean.TRUE;
      this.supportsOrderByUnrelated = Boolean.TRUE;
      this.supportsLikeEscape = Boolean.TRUE;
      this.supportsAlterView = Boolean.TRUE;

      this.supportsCorrelatedSubqueries = Boolean.TRUE;
      this.supportsExistsSubquery = Boolean.TRUE;
      this.supportsIntersect = Boolean.TRUE;
      this.supportsMinus = Boolean.TRUE;
      this.supportsTransactions = Boolean.TRUE;
      this.supportsDdlInTransaction = Boolean.TRUE;
      this.supportsDmlInTransaction = Boolean.TRUE;
      this.supportsCursorsAcrossCommit = Boolean.TRUE;

      this.supportsStatementsAcrossRollback = Boolean.TRUE;
      this.usesLocalFilePaths = Boolean.FALSE;
      this.storesSqlEscaped = Boolean.FALSE;
      this.supportsCatalogsInDml = Boolean.TRUE;
      this.supportsSchemasInDml = Boolean.TRUE;
      this.supportsMixedCaseQuoted = Boolean.TRUE;
      this.supportsTableTypeFilter = Boolean.TRUE;
      this.supportsPositionedDelete = Boolean.TRUE;
      this.supportsSelectForUpdate = Boolean.TRUE;
      this.supportsStoredProcedures = Boolean.TRUE;
      this.supportsResultSetHoldability = Boolean.FALSE;
      this.supportsBatchUpdateBulk = Boolean.TRUE;
      this.supportsNamedParameters = Boolean.TRUE;
      this.supportsGeneratedKeys = Boolean.FALSE;
      this.supportsMultipleOpenResults = Boolean.FALSE;

      this.supportsReadOnlyMode = Boolean.FALSE;
      this.supportsFetchDirection = Boolean.FALSE;
      this.supportsEscapeProcessing = Boolean.FALSE;
      this.supportsScrollable = Boolean.FALSE;
      this.supportsUpdatableResults = Boolean.TRUE;
      this.supportsNationalChars = Boolean.TRUE;
      this.supportsUnicodeStrings = Boolean.TRUE;
      this.supportsLobs = Boolean.TRUE;
      this.supportsRefCursors = Boolean.TRUE;
      this.supportsSqlComments = Boolean.TRUE;
      this.supportsConvertFunction = Boolean.TRUE;
      this.supportsSqlGrammarOpt = Boolean.TRUE;
      this.supportsAnsi92Entry = Boolean.TRUE;

      this.supportsDatabaseFunctions = Boolean.TRUE;
      this.supportsTimeDateFunctions = Boolean.TRUE;
      this.supportsSystemFunctions = Boolean.TRUE;
      this.supportsSetNames = Boolean.TRUE;
      this.supportsSelectClauseAlias = Boolean.FALSE;

      // A limit of 0 is stored for the binary literal, char literal, index, cursor name,
      // connection, statement and catalog name limits. The other maximums are fixed numbers that
      // do not depend on the server version.
      this.maxBinaryLiteralLength = new Integer(0);
      this.maxCharLiteralLength = new Integer(0);
      this.maxColumnNameLength = new Integer(255);
      this.maxTableNameLength = new Integer(255);
      this.maxIndexLength = new Integer(0);
      this.maxStatementLength = new Integer(1000);
      this.maxCursorNameLength = new Integer(0);
      this.maxUserNameLength = new Integer(32);
      this.maxSqlLength = new Integer(2000);
      this.maxConnections = new Integer(0);
      this.maxStatements = new Integer(0);
      this.maxColumnsInTable = new Integer(61);
      this.maxColumnsInSelect = new Integer(30);
      this.maxColumnsInIndex = new Integer(30);
      this.maxColumnsInOrderBy = new Integer(30);
      this.maxColumnsInGroupBy = new Integer(128);
      this.maxColumnsInWhere = new Integer(30);
      this.maxSchemaNameLength = new Integer(30);
      this.maxRowLength = new Integer(65535);
      this.maxCatalogNameLength = new Integer(0);

      // A double quote is the identifier quote character. The getMetaDataSql queries rely on the
      // same character when they quote database link, schema and table names through
      // doubleIdentQuotes.
      this.quoteString = "\"";
      // This replaces the "function" assigned near the top of the constructor, so routineKeyword
      // ends as "procedure".
      this.routineKeyword = "procedure";
      this.atSignPrefix = "@";
      this.backslashEscape = "\\";
      this.specialPrefix = "$#";

      // Locator and BLOB access are on, while ARRAY, STRUCT, REF, DISTINCT and user-defined type
      // support are all reported off. getMetaDataSql still maps collection and object columns to
      // 2003 and 2002 when options bit 8 is set.
      this.supportsLocators = Boolean.TRUE;
      this.supportsBlobAccess = Boolean.TRUE;
      this.supportsArrayTypes = Boolean.FALSE;
      this.supportsStructTypes = Boolean.FALSE;
      this.supportsRefTypes = Boolean.FALSE;
      this.supportsDistinctTypes = Boolean.FALSE;
      this.supportsUserDefinedTypes = Boolean.FALSE;
      this.supportsTypeInheritance = Boolean.FALSE;

      // A run of Oracle-feature flags, most of them false. These are stored values only; the
      // queries built below do not consult them.
      this.supportsSharedPool = Boolean.FALSE;
      this.supportsTempTables = Boolean.FALSE;
      this.supportsViewDefinition = Boolean.FALSE;
      this.supportsTriggers = Boolean.FALSE;
      this.supportsSequences = Boolean.FALSE;
      this.supportsSynonyms = Boolean.FALSE;
      this.supportsPackages = Boolean.FALSE;
      this.supportsIndexHints = Boolean.FALSE;
      this.supportsClusters = Boolean.FALSE;
      this.supportsDatabaseLinks = Boolean.FALSE;
      this.supportsPartitions = Boolean.FALSE;
      this.supportsMaterializedViews = Boolean.FALSE;
      this.supportsDirectories = Boolean.FALSE;
      this.supportsJavaSources = Boolean.FALSE;
      this.supportsRecursiveQueries = Boolean.FALSE;
      this.supportsAnalyticFunctions = Boolean.FALSE;
      this.supportsXmlTypes = Boolean.FALSE;
      this.supportsHints = Boolean.FALSE;
      this.supportsRowIdAccess = Boolean.FALSE;
      this.supportsOuterJoinPlus = Boolean.FALSE;
      this.supportsMergeStatement = Boolean.FALSE;
      this.supportsFlashback = Boolean.FALSE;
      this.supportsDbmsOutput = Boolean.FALSE;
      this.supportsBulkBinds = Boolean.FALSE;
      this.supportsExtendedNames = Boolean.FALSE;
      this.supportsLegacyLongTypes = Boolean.FALSE;
      this.supportsTypeMapping = Boolean.TRUE;
      this.supportsSpatialTypes = Boolean.FALSE;
      // Case-sensitive names and schema search are on. The metadata queries match names exactly as
      // they are passed, with no case folding in this class.
      this.supportsCaseSensitiveNames = Boolean.TRUE;
      this.supportsMetadataCache = Boolean.TRUE;
      this.supportsTableComments = Boolean.FALSE;
      this.supportsColumnComments = Boolean.FALSE;
      this.supportsSchemaSearch = Boolean.TRUE;
      this.nullsSortMode = new Integer(2);
      this.supportsNullableDefaults = Boolean.TRUE;
      this.supportsCheckConstraints = Boolean.TRUE;
      this.supportsForeignKeyNames = Boolean.FALSE;
      this.supportsPrimaryKeyNames = Boolean.TRUE;
      this.supportsUniqueConstraints = Boolean.TRUE;
      this.supportsDeferredConstraints = Boolean.FALSE;
      this.supportsCascadeDelete = Boolean.FALSE;
      this.supportsNotNullConstraints = Boolean.TRUE;
      this.supportsIdentityColumns = Boolean.FALSE;
      this.supportsAutoIncrement = Boolean.FALSE;
      this.supportsDefaultValues = Boolean.TRUE;
      this.supportsReservedWordQuoting = Boolean.TRUE;
      this.supportsLegacyRowId = Boolean.FALSE;
      this.defaultTransactionIsolation = new Integer(1);
      this.maxTableAliasLength = new Integer(64);
      this.maxProcedureNameLength = new Integer(32);
      this.maxColumnAliasLength = new Integer(64);
      // The last of the fixed limits. No field set here is changed again elsewhere in this class.
      this.maxTypeNameLength = new Integer(48);
   }

   /*****************************************************************************
    *                           Overridden SQL Methods                           *
    *****************************************************************************/

   protected String getMetaDataSql (
      int meth,
      ParamBinding bind,
      ColumnBinding cols)
   {
      // getMetaDataSql returns the SQL text for metadata method number meth. It returns null for
      // any number the switch does not handle, and the text "generate empty result set" when
      // getTables has no type it can query. Each name or pattern argument goes through
      // StringUtil.escapeQuotes before it is placed between single quotes. A null pattern becomes
      // %, which matches everything. The option bits are read fresh on every call.
      boolean supportsXpl = (super.metadataOptions & 1) != 0; // report comments and defaults
      boolean supportsCat = (super.metadataOptions & 2) != 0; // include synonyms
      boolean supportsYpe = (super.metadataOptions & 8) != 0; // report user-defined types
      // This is written on every call, so the flag on the shared connection follows the synonym
      // bit of the most recent metadata request: true when bit 2 is set, false otherwise.
      connection.disableStatementCache = supportsCat ? true : false;

      String sql = null;

      // The defaults mean no database link suffix and a literal SQL null as the value of every
      // catalog column.
      String lnky = "", cata = "null"; // database link suffix and catalog literal

      if (bind != null)
      {
         // The catalog sits at binding position 1 for every method except getBestRowIdentifier
         // (method 7), which keeps it at position 9.
         int cato = 1;

         if (meth == 7)
            cato = 9;
         // Only the single-quote-escaped copy is used for the string literal. The raw value is
         // read again below for the identifier form.
         String cat = StringUtil.escapeQuotes((String) bind.getValue(cato));

         // Any non-empty catalog is treated as a database link name. With catalog REMOTE, lnky
         // becomes @"REMOTE", so every view reference such as all_objects becomes
         // all_objects@"REMOTE", and cata becomes 'REMOTE', so the catalog column echoes it. A
         // null or empty catalog keeps the local views.
         if (cat != null && cat.length() > 0)
         {
            // The raw value is passed to doubleIdentQuotes because it ends up inside a
            // double-quoted identifier, where embedded double quotes must be doubled rather than
            // single quotes escaped.
            lnky = "@\"" + doubleIdentQuotes((String) bind.getValue(cato)) + "\"";
            cata = "'" + cat + "'";
         }
      }

      // precision reporting mode for unqualified NUMBER columns

      int mode = 0;
      // Any exception while reading the setting is swallowed and leaves mode at 0.
      try
      {
         // mode changes only the reported size and digits of NUMBER columns, attributes or
         // arguments that have neither precision nor scale. Trace of decode(precision, null,
         // decode(scale, null, X, 38), precision): with no precision and no scale the result is X,
         // which is 0 when mode is 0 and 38 otherwise. With no precision but a scale the result is
         // 38. Otherwise it is the declared precision. Decimal digits follow the same pattern with
         // 0 or 127.
         mode = ((OracleImplConnection) super.getImplConnection()).getNumberPrecisionScale();
      }
      catch (Exception e)
      {
      }

      // Cases 8, 15 and 17 never touch bind. Every other case calls bind.getValue without a null
      // check, so those cases need a non-null binding. Matching is done by LIKE with ESCAPE '\' in
      // the SQL text, so a backslash before % or _ in a pattern matches that character literally.
      switch (meth)
      {
         case 1 : // getTables
            {
               // For getTables, binding positions 2, 3 and 4 hold the schema pattern, the table
               // pattern and a String array of requested table types.
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String tblPat = (String) bind.getValue(3); // tableNamePattern
               tblPat = StringUtil.escapeQuotes(tblPat);
               if (tblPat == null)
                  tblPat = "%";

               // A null array means no type filter. The else branch further down then asks for
               // tables and views, plus synonyms when bit 2 is set.
               String[] typ = (String[]) bind.getValue(4);

               // The cata literal fills the TABLE_CAT column, so it is either SQL null or the link
               // name.
               String collist = "SELECT "+cata+" AS TABLE_CAT, ao.owner AS TABLE_SCHEM, "
                  +"ao.object_name AS TABLE_NAME, ";

               // tables owned by SYS or SYSTEM are reported as 'SYSTEM TABLE'

               if(connection.identifySystemTables)
               {
                  // For a TABLE owned by SYSTEM or SYS the inner decode yields 'SYSTEM TABLE', and
                  // for any other owner 'TABLE'. Non-table objects keep their own object_type, for
                  // example 'VIEW'.
                  String superLegit = "decode(ao.object_type, 'TABLE', "
                     + "decode(ao.owner, 'SYSTEM', 'SYSTEM TABLE', 'SYS', 'SYSTEM TABLE', 'TABLE'),"
                     + " ao.object_type) as TABLE_TYPE,";
                  collist = collist + superLegit;
               }
               else
                  collist = collist + "ao.object_type as TABLE_TYPE,";

               String from;
               // With bit 1 set, all_tab_comments joins in for the remarks column. The join
               // conditions are added later as outer joins, so objects without a comment row still
               // appear.
               if (supportsXpl)
               {
                  collist = collist + "atc.comments AS TABLE_REMARKS, " +
                              "null as TYPE_CAT, null as TYPE_SCHEM, null as TYPE_NAME, null as SELF_REF_COLNAM, null as REF_GENERATION ";

                  from = "FROM all_objects" + lnky + " ao, " +
                         "all_tab_comments" + lnky + " atc ";
               }
               else
               {
                  // Both branches select ten columns, and the synonym SELECTs appended later also
                  // have ten, so UNION can line the parts up by position.
                  collist = collist + "NULL AS TABLE_REMARKS, " +
                              "null as TYPE_CAT, null as TYPE_SCHEM, null as TYPE_NAME, " +
                              "null as REF_GENERATION, null as TABLE_CATALOG ";
                  from = "FROM all_objects" + lnky + " ao ";
               }

               // Java's "\\" becomes a single backslash in the SQL, so \_ and \% in a pattern
               // match a literal underscore or percent sign.
               String where =
                  "WHERE ao.owner LIKE '"
                     + schPat
                     + "' ESCAPE '\\' AND "
                     + "ao.object_name LIKE '"
                     + tblPat
                     + "' ESCAPE '\\'  ";

               // if recyclebin is not reported, suppress entries where table name begins
               // with BIN$

               if (!connection.reportRecycleBin)
                  where = where + "and ao.object_name not like 'BIN$%'";

               // add type filters

               boolean wf = false; // synonyms requested

               // tf collects OR-joined object-type conditions. A non-empty tf is what decides
               // whether the all_objects SELECT is built at all.
               String tf = "";

               if (typ != null)
               {
                  // Type names are compared exactly and case-sensitively. Unknown names add
                  // nothing, and a duplicate name adds its condition twice, which changes no
                  // result.
                  for (int i = 0; i < typ.length; i++)
                  {
                     // SYNONYM contributes no all_objects condition. It only turns on the synonym
                     // SELECTs, and only when options bit 2 is set.
                     if (typ[i].equals("SYNONYM"))
                     {
                        wf = true & supportsCat;
                        continue;
                     }
                     else if (
                        typ[i].equals("SYSTEM") || typ[i].equals("SYSTEM TABLE"))
                     {
                        // With identifySystemTables off, a request for SYSTEM or SYSTEM TABLE adds
                        // nothing, because such tables are then reported as plain TABLE.
                        if (connection.identifySystemTables)
                        {
                           if (tf.length() > 0)
                              tf = tf + " OR ";

                           tf =
                              tf
                                 + "(ao.object_type = 'TABLE' and "
                                 + "ao.owner in ('SYS', 'SYSTEM'))";
                        }
                     }
                     else if (typ[i].equals("TABLE"))
                     {
                        if (tf.length() > 0)
                           tf = tf + " OR ";

                        // With identifySystemTables on, plain TABLE excludes SYS and SYSTEM
                        // owners. This keeps a table from being listed under both types.
                        if (connection.identifySystemTables)
                        {
                           tf =
                              tf
                                 + "(ao.object_type = 'TABLE' and "
                                 + "ao.owner not in ('SYS', 'SYSTEM'))";
                        }
                        else
                           tf += "(ao.object_type = 'TABLE')";
                     }
                     else if (typ[i].equals("VIEW"))
                     {
                        if (tf.length() > 0)
                           tf = tf + " OR ";

                        // The leading space is harmless inside the parenthesised OR list.
                        tf = tf + " ao.object_type = 'VIEW'";

                     }
                  }
               }
               else
               {
                  // There is no leading "(" because the text is wrapped as "AND (" + tf + ") "
                  // further down.
                  tf = "ao.object_type IN ('TABLE', 'VIEW') ";
                  wf = true & supportsCat;
               }

               // A non-empty tf builds the all_objects SELECT. For example, types {TABLE, VIEW}
               // with identifySystemTables off give "AND ((ao.object_type = 'TABLE') OR
               // ao.object_type = 'VIEW')" after the schema and name tests.
               if (tf.length() > 0)
               {
                  from = from + where + "AND (" + tf + ") ";

                  // The (+) marks make the comment join an Oracle outer join, so each object is
                  // listed even when all_tab_comments has no row for it.
                  if (supportsXpl)
                     from =
                        from + " AND ao.owner = atc.owner (+) " +
                                       "AND ao.object_name = atc.table_name (+) ";

                  sql = collist + from;
               }
               else if (!wf)
               {
                  // This is reached when the type array is empty or names only SYNONYM without bit
                  // 2, SYSTEM without identifySystemTables, or unknown types. It returns before
                  // bind.clear and cols.reset run.
                  return ("generate empty result set");
               }

               // fro2 collects the synonym part of the query and stays empty when synonyms are not
               // requested.
               String fro2 = "";
               if (wf)
               {
                  // A null sql here means only synonyms were requested. The synonym SELECT then
                  // heads the query without a UNION, and its aliases TABLE_SCHEM, TABLE_NAME and
                  // TABLE_TYPE still satisfy the ORDER BY added below.
                  if (sql == null)
                     sql = "";
                  else
                     fro2 = fro2 + " UNION";

                  // This lists synonyms whose target is a local table or view, matched on the
                  // synonym's own owner and name rather than the target's.
                  if (supportsXpl)
                  {
                     fro2 = fro2 + " SELECT "+cata+", asy.owner as TABLE_SCHEM, " +
                        "asy.synonym_name as TABLE_NAME, 'SYNONYM' as TABLE_TYPE, atc.comments, " +
                        "null, null, null, null, null " +
                        "FROM all_synonyms" + lnky + " asy, " +
                        "all_objects" + lnky + " ao," +
                        "all_tab_comments" + lnky + " atc " +
                        "WHERE asy.owner LIKE '" + schPat + "' ESCAPE '\\' AND " +
                        "asy.synonym_name LIKE '" + tblPat + "' ESCAPE '\\' AND " +
                        "asy.table_owner = ao.owner AND asy.table_name = ao.object_name AND " +
                        "ao.object_type IN ('TABLE', 'VIEW') AND ao.owner = atc.owner (+) " +
                        "AND ao.object_name = atc.table_name (+) ";
                  }
                  else
                  {
                     fro2 = fro2 + " SELECT "+cata+", asy.owner as TABLE_SCHEM, " +
                        "asy.synonym_name as TABLE_NAME, 'SYNONYM' as TABLE_TYPE, NULL, " +
                        "null, null, null, null, null " +
                        "FROM all_synonyms" + lnky + " asy, " +
                        "all_objects" + lnky + " ao " +
                        "WHERE asy.owner LIKE '" + schPat + "' ESCAPE '\\' AND " +
                        "asy.synonym_name LIKE '" + tblPat + "' ESCAPE '\\' AND " +
                        "asy.table_owner = ao.owner AND asy.table_name = ao.object_name AND " +
                        "ao.object_type IN ('TABLE', 'VIEW') ";
                  }

                  // This adds synonyms with no table_owner and a non-null db_link, which the
                  // all_objects join above cannot reach. Plain UNION removes a row that two parts
                  // return identically.
                  fro2 = fro2 + " UNION SELECT "+cata+", asy.owner as TABLE_SCHEM, " +
                     "asy.synonym_name as TABLE_NAME, 'SYNONYM' as TABLE_TYPE, NULL, " +
                     "null, null, null, null, null " +
                     "FROM all_synonyms" + lnky + " asy " +
                     "WHERE asy.owner LIKE '" + schPat + "' ESCAPE '\\' AND " +
                     "asy.synonym_name LIKE '" + tblPat + "' ESCAPE '\\' AND " +
                     "asy.table_owner IS NULL AND asy.db_link IS NOT NULL ";
               }

               // The ORDER BY uses the aliases of whichever SELECT comes first, and every variant
               // built above defines them.
               sql = sql + fro2 + "ORDER BY TABLE_TYPE, TABLE_SCHEM, TABLE_NAME";

               // Clearing happens only after every binding value has been read into the text. The
               // same clear-then-reset pattern closes most cases below.
               bind.clear();
               cols.reset();

               break;
            }

         case 2 : // getColumns
            {
               // For getColumns, binding positions 2 to 4 hold the schema, table and column
               // patterns, each defaulting to %.
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String tblPat = (String) bind.getValue(3); // tableNamePattern
               tblPat = StringUtil.escapeQuotes(tblPat);
               if (tblPat == null)
                  tblPat = "%";

               String colPat = (String) bind.getValue(4); // columnNamePattern
               colPat = StringUtil.escapeQuotes(colPat);
               if (colPat == null)
                  colPat = "%";

               // driver behavior for reporting FLOAT columns

               boolean ieee = true;
               // A failure leaves ieee true, which reports FLOAT columns as DECIMAL with a decimal
               // precision derived from the binary precision.
               try
               {
                  ieee = ((OracleImplConnection) super.getImplConnection()).isAllowMaxFloat();
               }
               catch (Exception e)
               {
               }

               // tcol is empty unless bit 8 is set. When it is used, it opens an NVL2 that a later
               // line closes.
               String tcol = ""; // typecode in SYS.ALL_TYPES
               if (supportsYpe)
               {
                  // For a column whose type has an owner, the scalar subquery looks up the type's
                  // typecode in ALL_TYPES, directly or through a synonym of that name. COLLECTION
                  // becomes 2003, and XMLTYPE or no typecode found becomes 2005 or 2009 depending
                  // on the national-type mapping. Any other typecode becomes 2002. Columns without
                  // a type owner fall through to the plain DECODE that follows.
                  tcol =
                     "NVL2 (t.data_type_owner, DECODE ((SELECT TYPECODE FROM SYS.ALL_TYPES AT2 WHERE "
                        + "AT2.OWNER = t.data_type_owner AND AT2.TYPE_NAME = t.data_type UNION ALL SELECT"
                        + " TYPECODE FROM SYS.ALL_TYPES AT2, ALL_SYNONYMS AS1 WHERE AT2.OWNER = AS1.TABLE_OWNER"
                        + " AND AT2.TYPE_NAME = AS1.TABLE_NAME AND AS1.OWNER = t.data_type_owner AND "
                        + "AS1.SYNONYM_NAME = t.data_type), 'COLLECTION', 2003, 'XMLTYPE', "
                        + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                        + ", "
                        + "null, "+(((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                        + ", 2002), ";
               }

               // This maps Oracle type names to JDBC type codes. typeNameMap supplies the national
               // and XML entries, and ROWID, UROWID and MLSLABEL report as VARCHAR (12).
               String common =
                  tcol
                     + "DECODE (t.data_type, 'CHAR', 1, 'CLOB', 2005, 'BLOB', 2004, 'VARCHAR2', 12, "
                     + "'NUMBER', 3, 'LONG', -1, 'DATE', 93,'RAW', -3, 'LONG RAW', -4, "
                     + "'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 8, 'BFILE',2004,"
                     + typeNameMap
                     + " 'ROWID', 12, 'UROWID', 12,";

               // add MLSLABEL
               common = common + " 'MLSLABEL', 12,";

               // With ieee, FLOAT reports as DECIMAL (3). Without it, FLOAT reports as DOUBLE (8),
               // and the size column below becomes a fixed 15.
               if (ieee)
                  common = common + "'FLOAT', 3";
               else
               {
                  common = common + "'FLOAT', 8";
               }
               // 1111 is the result for any type name the list does not name.
               common = common + ", 1111)";

               // This extra parenthesis closes the NVL2 opened by tcol. Without it the bit-8 query
               // would be unbalanced.
               if (supportsYpe)
                  common = common + ")";

               // common ends as one complete select-list item with a trailing comma. That is why
               // the synonym SELECT below can reuse it in the same column position.
               common = common + " as data_type,";

               // Column size for FLOAT with ieee is trunc(precision * 0.30103), converting binary
               // digits to decimal ones. For example, FLOAT(126) gives trunc(37.93) = 37. From
               // version 9 on, character types use char_length. Anything else not listed uses
               // data_length, with a length of 0 reported as 1. Columns of owned (user-defined)
               // types get a null size.
               if (supportsXpl)
                  sql =
                     "SELECT "+cata+" AS table_cat, " +
                                    "t.owner AS table_schem,"
                        + "t.table_name AS table_name,"
                        + "t.column_name AS column_name, "
                        + common
                        + "decode (t.data_type, 'XMLTYPE', 'XMLTYPE', "
                        + "nvl2 (t.data_type_owner, '\"' || t.data_type_owner || '\".\"' || t.data_type || '\"', t.data_type)) AS type_name, "

                        + "nvl2 (t.data_type_owner, null, decode(t.data_type, 'NUMBER', "
                        + "decode(t.data_precision, null, decode(t.data_scale, null, "
                        + (mode == 0 ? "0" : "38")
                        + ", 38), t.data_precision), "
                        + (ieee
                           ? "'FLOAT', trunc(t.data_precision*0.30103, 0)"
                           : "'FLOAT', 15")
                        +

                        ", 'CLOB',2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW', "
                        + "2147483647, 'BFILE', 2147483647, 'DATE', 19, "
                        + "'ROWID', 18, 'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 15, 'UROWID', t.data_length, "
                        // char_length is only reported from Oracle 9 on
                        + (connection.serverVersion < 900000000L ? ""
                                          : "'CHAR', t.char_length, 'VARCHAR', t.char_length, "
                                          + "'VARCHAR2', t.char_length, 'NVARCHAR2', t.char_length, 'NCHAR', t.char_length, ")
                        + "decode(t.data_length, 0, 1, t.data_length))) as column_size, "

                        + "0 AS buffer_length, "
                        + "decode(t.data_type, 'NUMBER', decode(t.data_scale, null, decode(t.data_precision, null, "
                        + (mode == 0 ? "0" : "127")
                        + ",null), t.data_scale), "

                        + (ieee
                           ? "'FLOAT', -127"
                           : "'FLOAT', NULL")
                        + ",'DATE', 0, NULL) AS decimal_digits, "

                        + "decode(t.data_type, 'BINARY_FLOAT', 10, 'BINARY_DOUBLE', 10, 'FLOAT', 10, 'NUMBER', 10, NULL) AS num_prec_radix, "
                        + "DECODE (t.nullable, 'N', 0, 1) AS nullable, acc.comments AS remarks,"
                        + "data_default AS column_def, null AS sql_data_type, null AS sql_datetime_sub, "
                        + "decode(t.data_type, 'VARCHAR2', decode(t.data_length, 0, 1, t.data_length), "
                        + "'CHAR', "
                        + "t.data_length, 'NCHAR', t.data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                        + "2147483647, 'BFILE', 2147483647,  'UROWID', t.data_length, 'MLSLABEL', 0, NULL) AS char_octet_length, "
                        + "t.column_id AS ordinal_position, "
                        + "DECODE (t.nullable, 'N', 'NO', 'YES') AS is_nullable, "

                        + "null as SCOPE_CATLOG, null as SCOPE_SCHEMA, null as SCOPE_TABLE, null as SOURCE_DATA_TYPE, 'NO' as AUTO_INCREMENT "

                        + "FROM all_tab_columns" + lnky + " t, " + "all_col_comments" + lnky + " acc "
                        + "WHERE t.owner LIKE '" + schPat + "' ESCAPE '\\' AND "
                        + "t.table_name LIKE '" + tblPat + "' ESCAPE '\\' AND "
                        + "t.column_name LIKE '" + colPat + "' ESCAPE '\\'  " + "AND "
                        + "t.owner = acc.owner AND t.table_name = acc.table_name AND t.column_name = acc.column_name";
               else
                  sql =
                     "SELECT "+cata+" AS table_cat, " +
                                    "t.owner AS table_schem,"
                        + "t.table_name AS table_name,"
                        + "t.column_name AS column_name, "
                        + common
                        + "decode (t.data_type, 'XMLTYPE', 'XMLTYPE', "
                        + "nvl2 (t.data_type_owner, '\"' || t.data_type_owner || '\".\"' || t.data_type || '\"', t.data_type)) AS type_name, "

                        +"nvl2 (t.data_type_owner, null, decode(t.data_type, 'NUMBER', "
                        + "decode(t.data_precision, null, decode(t.data_scale, null, "
                        + (mode == 0 ? "0" : "38")
                        + ", 38), t.data_precision), "
                        + (ieee
                           ? "'FLOAT', trunc(t.data_precision*0.30103, 0)"
                           : "'FLOAT', 15")
                        +

                        ", 'CLOB',2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW', "
                        + "2147483647, 'BFILE', 2147483647, 'DATE', 19, "
                        + "'ROWID', 18, 'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 15, 'UROWID', t.data_length,"
                        // char_length is only reported from Oracle 9 on
                        + (connection.serverVersion < 900000000L ? ""
                                          : "'CHAR', t.char_length, 'VARCHAR', t.char_length, "
                                          + "'VARCHAR2', t.char_length, 'NVARCHAR2', t.char_length, 'NCHAR', t.char_length, ")
                        + "decode(t.data_length, 0, 1, t.data_length))) as column_size, "

                        + "0 AS buffer_length, "
                        + "decode(t.data_type, 'NUMBER', decode(t.data_scale, null, decode(t.data_precision, null, "
                        + (mode == 0 ? "0" : "127")
                        + ",null), t.data_scale), "

                        + (ieee
                           ? "'FLOAT', -127"
                           : "'FLOAT', NULL")
                        + ",'DATE', 0, NULL) AS decimal_digits, "
                        + "decode(t.data_type, 'BINARY_FLOAT', 10, 'BINARY_DOUBLE', 10, 'FLOAT', 10, 'NUMBER', 10, NULL) AS num_prec_radix, "
                        + "DECODE (t.nullable, 'N', 0, 1) AS nullable, NULL AS remarks,"
                        + "NULL AS column_def, null AS sql_data_type, null AS sql_datetime_sub, "
                        + "decode(t.data_type, 'VARCHAR2', decode(t.data_length, 0, 1, t.data_length), "
                        + "'CHAR', "
                        + "t.data_length, 'NCHAR', t.data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                        + "2147483647, 'BFILE', 2147483647,  'UROWID', t.data_length, 'MLSLABEL', 0, NULL) AS char_octet_length, "
                        + "t.column_id AS ordinal_position, "
                        + "DECODE (t.nullable, 'N', 'NO', 'YES') AS is_nullable, "

                        + "null as SCOPE_CATLOG, null as SCOPE_SCHEMA, null as SCOPE_TABLE, null as SOURCE_DATA_TYPE, 'NO' as AUTO_INCREMENT "

                        + "FROM all_tab_columns" + lnky + " t " + "WHERE t.owner LIKE '" + schPat + "' ESCAPE '\\' AND "
                        + "t.table_name LIKE '" + tblPat + "' ESCAPE '\\' AND "
                        + "t.column_name LIKE '" + colPat + "' ESCAPE '\\' ";

               // if recyclebin is not reported, suppress entries where table name begins
               // with BIN$

               if (!connection.reportRecycleBin)
                  sql = sql + " and t.table_name not like 'BIN$%'";

               // With bit 2 set, a second SELECT reports the columns of tables reached through
               // synonyms. It is named by synonym owner and synonym name and matched by the
               // synonym's owner and name patterns. UNION ALL keeps every row, so a column can
               // appear under its table and again under each synonym.
               if (supportsCat)
               {
                  // columns of tables reached through synonyms

                  sql =
                     sql
                        + " UNION ALL SELECT "+cata+", "
                        + "asy.owner, asy.synonym_name , t.column_name, "
                        + common
                        +

                        "decode (t.data_type, 'XMLTYPE', 'XMLTYPE', "
                        + "nvl2 (t.data_type_owner, '\"' || t.data_type_owner || '\".\"' || t.data_type || '\"', t.data_type)), "
                        +

                        "nvl2(t.data_type_owner, null, "
                        + "decode(t.data_type, 'NUMBER', "
                        + "decode(t.data_precision, null, decode(t.data_scale, null, "
                        + (mode == 0 ? "0" : "38")
                        + ", 38), t.data_precision), "
                        + (ieee
                           ? "'FLOAT', trunc(t.data_precision*0.30103, 0)"
                           : "'FLOAT', 15")

                        +

                        ", 'CLOB',2147483647, 'NCLOB', 2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW',"
                        + "2147483647, 'BFILE', 2147483647, 'DATE', 19, "
                        + "'ROWID', 18, 'BINARY_FLOAT', 7, "
                        + "'BINARY_DOUBLE', 15, 'UROWID', t.data_length, "
                        + (connection.serverVersion < 900000000L ? ""
                                          : "'CHAR', t.char_length, 'VARCHAR', t.char_length, "
                                          + "'VARCHAR2', t.char_length, 'NVARCHAR2', t.char_length, 'NCHAR', t.char_length, ")
                        + "decode(t.data_length, 0, 1, t.data_length))), "

                        +

                        "0, "
                        + "decode(t.data_type, 'NUMBER', nvl(t.data_scale, 0), 'DATE', 0, "
                        + (ieee
                           ? "'FLOAT', -127"
                           : "'FLOAT', NULL")
                        + ", NULL) AS decimal_digits, "
                        + "decode(t.data_type, 'FLOAT', 10, 'NUMBER', 10, NULL), "
                        + "DECODE (t.nullable, 'N', 0, 1), ";
                  // Bit 1 decides whether remarks and defaults come from all_col_comments and
                  // data_default, mirroring the choice made for the first SELECT. This keeps both
                  // halves of the UNION at the same column count.
                  if (supportsXpl)
                     sql =
                        sql
                           + "acc.comments, "
                           + "data_default, null, null, "
                           + "decode(t.data_type, 'VARCHAR2', decode(t.data_length, 0, 1, t.data_length), 'CHAR', "
                           + "t.data_length, 'NCHAR', t.data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                           + "2147483647, 'BFILE', 2147483647, NULL), t.column_id, "
                           + "DECODE (t.nullable, 'N', 'NO', 'YES'), "

                           + "null, null, null, null, 'NO' as AUTO_INCREMENT "

                           + "FROM all_synonyms" + lnky + " asy, "
                           + "all_tab_columns" + lnky + " t, "
                           + "all_col_comments" + lnky + " acc "
                           + "WHERE t.table_name = asy.table_name AND "
                           + "t.owner = asy.table_owner AND "
                           + "t.column_name LIKE '" + colPat + "' ESCAPE '\\' AND "
                           + "asy.owner LIKE '" + schPat + "' ESCAPE '\\' AND "
                           + "asy.synonym_name LIKE '" + tblPat + "' ESCAPE '\\' "
                           + "AND t.owner = acc.owner AND t.table_name = acc.table_name AND t.column_name = acc.column_name ";
                  else
                     sql =
                        sql
                           + "NULL, NULL, null, null, "
                           + "decode(t.data_type, 'VARCHAR2', decode(t.data_length, 0, 1, t.data_length), 'CHAR', "
                           + "t.data_length, 'NCHAR', t.data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                           + "2147483647, 'BFILE', 2147483647, NULL), t.column_id, "
                           + "DECODE (t.nullable, 'N', 'NO', 'YES'), "

                           + "null, null, null, null, 'NO' as AUTO_INCREMENT "

                           + "FROM all_synonyms" + lnky + " asy, "
                           + "all_tab_columns" + lnky + " t "
                           + "WHERE t.table_name = asy.table_name AND "
                           + "t.owner = asy.table_owner AND "
                           + "t.column_name LIKE '" + colPat + "' ESCAPE '\\' AND "
                           + "asy.owner LIKE '" + schPat + "' ESCAPE '\\' AND "
                           + "asy.synonym_name LIKE '" + tblPat + "' ESCAPE '\\' ";

                  // The ORDER BY follows the synonym text, which ends with a trailing space. The
                  // other branch supplies its own leading space instead.
                  sql = sql + "ORDER BY table_schem, table_name, ordinal_position ";
               }
               else
               {
                  sql = sql + " ORDER BY table_schem, table_name, ordinal_position ";
               }

               bind.clear();
               cols.reset();

               break;
            }

         // For getProcedures, standalone procedures and functions come from all_objects. Members
         // of packages come from all_arguments, because all_objects has no row per packaged
         // subprogram.
         case 5 : // getProcedures
            {
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String namPat = (String) bind.getValue(3); // procNamePattern
               namPat = StringUtil.escapeQuotes(namPat);
               if (namPat == null)
                  namPat = "%";

               // procedure_type is 1 for a PROCEDURE and 2 for a FUNCTION. The object name doubles
               // as the specific name, since standalone objects are not overloaded.
               String objSql = "SELECT "+cata+" AS procedure_cat, " +
                            "owner AS procedure_schem, " +
                            "object_name AS procedure_name, NULL, NULL, NULL, NULL AS remarks, " +
                            "DECODE(object_type, 'PROCEDURE', 1, 'FUNCTION', 2, 0) AS procedure_type, object_name AS specific_name " +
                     "FROM all_objects" + lnky + " WHERE (object_type = 'PROCEDURE' OR object_type = 'FUNCTION') " +
                     "AND owner LIKE '" + schPat + "' ESCAPE '\\' AND " +
                     "object_name LIKE '" + namPat + "' ESCAPE '\\' ";

               // The ORDER BY sorts by position: catalog, schema, name, then specific_name (column
               // 9).
               String osql = " ORDER BY 1, 2, 3, 9";

               // packaged procedures without arguments
               String pkgNoArgs =
                  "SELECT "+cata+" AS procedure_cat, " +
                  "owner AS procedure_schem, " +
                  "package_name || '.' || object_name AS procedure_name, NULL, NULL, NULL, NULL AS remarks," +
                  " 1 AS procedure_type, package_name || '.' || object_name || ';' || overload AS specific_name " +
                  "FROM all_arguments" + lnky + " WHERE argument_name IS NULL " +
                  " AND data_type IS NULL AND ";

               // packaged procedures with arguments
               String pkgProcs =
                  "SELECT "+cata+" AS procedure_cat, "
                     + "owner AS procedure_schem, "
                     + "package_name || '.' || object_name AS procedure_name, NULL, NULL, NULL, NULL AS remarks,"
                     + " 1 AS procedure_type, package_name || '.' || object_name || ';' || overload AS specific_name "
                     + "FROM all_arguments"
                     + lnky
                     + " WHERE argument_name IS NOT NULL"
                     + " AND position = 1 AND position = sequence"
                     + " AND ";

               // packaged functions
               String pkgFuncs =
                  "SELECT "+cata+" AS procedure_cat, "
                     + "owner AS procedure_schem, "
                     + "package_name || '.' || object_name AS procedure_name, NULL, NULL, NULL, NULL AS remarks,"
                     + " 2 AS procedure_type, package_name || '.' || object_name || ';' || overload AS specific_name "
                     + "FROM all_arguments"
                     + lnky
                     + " WHERE argument_name IS NULL"
                     + " AND in_out = 'OUT'"
                     + " AND ";

               // With bit 2 set, this adds synonyms whose target is a VALID standalone procedure
               // or function. They are matched on the synonym's owner and name and typed from the
               // target.
               String synProcs =
                  "SELECT " + cata + " AS procedure_cat, " +
                            "c.owner AS procedure_schem, " +
                            "c.synonym_name AS procedure_name, NULL, NULL, NULL, NULL AS remarks, " +
                            "DECODE(a.object_type, 'PROCEDURE', 1, 'FUNCTION', 2, 0) AS procedure_type, c.synonym_name AS specific_name " +
                     "from sys.all_objects" + lnky + " a, " +
                     "sys.all_synonyms" + lnky + " c " +
                     "WHERE c.table_owner = a.owner and c.table_name = a.object_name and " +
                     "a.object_type IN ('FUNCTION','PROCEDURE') and a.status = 'VALID' AND " +
                     "c.synonym_name LIKE '" + namPat + "' ESCAPE '\\' AND  " +
                     "c.owner LIKE '" + schPat + "' ESCAPE '\\' ";

               // This is appended to each packaged SELECT. The name pattern is matched against the
               // dotted PACKAGE.SUBPROGRAM form, so a pattern such as PAY.% finds every member of
               // package PAY.
               String filterCond =
                  "package_name IS NOT NULL AND "
                     + "package_name || '.' || object_name LIKE '"
                     + namPat
                     + "' ESCAPE '\\' AND "
                     + "owner LIKE '"
                     + schPat
                     + "' ESCAPE '\\'";

               // Plain UNION removes identical rows. A packaged subprogram can satisfy both the
               // with-arguments part and the return-value part, and its two rows only collapse
               // into one when they agree in every column, procedure_type included.
               if (supportsCat)
                  sql = objSql + " UNION " + pkgNoArgs + filterCond + " UNION " + pkgProcs + filterCond
                     + " UNION " + pkgFuncs + filterCond + " UNION " + synProcs + osql;
               else
                  sql = objSql + " UNION " + pkgNoArgs + filterCond + " UNION " + pkgProcs + filterCond
                     + " UNION " + pkgFuncs + filterCond + osql;

               bind.clear();
               cols.reset();

               break;
            }

         // For getProcedureColumns, binding positions 2 to 4 hold the schema, procedure and
         // argument-name patterns.
         case 6 : // getProcedureColumns
            {
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String namPat = (String) bind.getValue(3); // procNamePattern
               namPat = StringUtil.escapeQuotes(namPat);
               if (namPat == null)
                  namPat = "%";

               String colPat = (String) bind.getValue(4); // columnNamePattern
               colPat = StringUtil.escapeQuotes(colPat);
               if (colPat == null)
                  colPat = "%";

               // COLUMN_NAME is the argument name, or RETURN_VALUE for the unnamed row.
               // COLUMN_TYPE is 1 for IN, 2 for IN/OUT or anything else, 4 for a named OUT
               // argument, and 5 for the unnamed OUT row that carries a function's result.
               String argCols =
                  "nvl(arg.argument_name, 'RETURN_VALUE'), decode(arg.in_out, 'IN', 1, 'OUT',"
                     + " decode(arg.argument_name, NULL, 5, 4), 'IN/OUT', 2, 2), ";

               // This is the same owned-type typecode lookup used for table columns, applied to an
               // argument's type_owner and type_name. It opens an NVL2 that the conditional
               // parenthesis further down closes.
               if (supportsYpe)
                  argCols =
                     argCols
                        + "NVL2 (arg.type_owner, DECODE ((SELECT TYPECODE FROM SYS.ALL_TYPES AT2 WHERE "
                        + "AT2.OWNER = arg.type_owner AND AT2.TYPE_NAME = arg.type_name UNION ALL SELECT"
                        + " TYPECODE FROM SYS.ALL_TYPES AT2, ALL_SYNONYMS AS1 WHERE AT2.OWNER = AS1.TABLE_OWNER"
                        + " AND AT2.TYPE_NAME = AS1.TABLE_NAME AND AS1.OWNER = arg.type_owner AND "
                        + "AS1.SYNONYM_NAME = arg.type_name), 'COLLECTION', 2003, 'XMLTYPE', "
                        + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                        + ", "
                        + "null, "+(((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                        + ", 2002), ";

               // A FLOAT argument without precision maps to 6 and one with precision maps to 3.
               // Unlisted types default to 12. The trailing conditional parenthesis closes the
               // NVL2 only when bit 8 opened it.
               argCols =
                  argCols
                     + "decode(arg.data_type, 'BLOB', -4, 'LONG RAW', -4, 'BFILE', -4, "
                     + "'RAW', -3, 'CLOB', -1, 'LONG', -1, "
                     + typeNameMap
                     + " 'CHAR', 1, 'NUMBER', 3, 'FLOAT', "
                     + "decode(arg.data_precision, NULL, 6, 3), 'DATE', 93, 'TIMESTAMP', 93, 'TIMESTAMP WITH TIME ZONE', 93, 'TIMESTAMP WITH LOCAL TIME ZONE', 93, 'VARCHAR2', 12, 12) "
                     + (supportsYpe ? ")" : "");

               // TYPE_NAME is "OWNER"."TYPE" for owned types. PL/SQL-only and composite kinds such
               // as BINARY_INTEGER, PL/SQL BOOLEAN or VARRAY are reported as VARCHAR2.
               argCols =
                  argCols
                     + ",nvl2 ("
                     + "arg.type_owner, "
                     + "'\"' || arg.type_owner || '\".\"' || arg.type_name || '\"', "
                     + "decode(arg.data_type, 'BINARY_INTEGER', 'VARCHAR2', "
                     + "'PL/SQL RECORD', 'VARCHAR2', 'PL/SQL BOOLEAN', 'VARCHAR2', "
                     + "'PL/SQL TABLE', 'VARCHAR2', 'MLSLABEL', 'VARCHAR2', "
                     + "'TABLE', 'VARCHAR2', 'VARRAY', 'VARCHAR2', "
                     + "'REF', 'VARCHAR2', 'OBJECT', 'VARCHAR2', "
                     + "arg.data_type)), ";

               // LENGTH for NUMBER adds 1 to the precision when the scale is 0 or null and 2
               // otherwise. For example, NUMBER(10,2) gives 12, NUMBER(10) gives 11, and a NUMBER
               // without precision gives 38 + 1 = 39. Character and raw kinds use fixed sizes of
               // 4000 or 2000 because arguments carry no declared length.
               argCols =
                  argCols
                     + "decode(arg.data_type, 'NUMBER', nvl(arg.data_precision, 38), 'FLOAT', "
                     + "decode(arg.data_precision, NULL, 15, 38), 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                     + "2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647, 'BFILE', 2147483647, 'DATE', 19, 'TIMESTAMP', 19, 'TIMESTAMP WITH TIME ZONE', 19, 'TIMESTAMP WITH LOCAL TIME ZONE', 19,"
                     + "'VARCHAR2', 4000, 'CHAR', 2000, 'NCHAR', 2000, 'NVARCHAR2', 2000, 'RAW', 2000, 'BINARY_INTEGER', 4000, 'PL/SQL RECORD', "
                     + "4000, 'PL/SQL BOOLEAN', 4000, 'PL/SQL TABLE', 4000, 'MLSLABEL', 4000, "
                     + "'REF', 4000, arg.data_length), "

                     + "decode(arg.data_type, 'NUMBER', nvl(arg.data_precision, 38) + "
                     + "decode(nvl(arg.data_scale, 0), "
                     + "0, 1, 2), 'FLOAT', decode(arg.data_precision, NULL, 8, 39), 'CLOB', 2147483647, 'NCLOB', "
                     + "2147483647, 'LONG', 2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647, 'BFILE', 2147483647, "
                     + "'DATE', 16, 'TIMESTAMP', 16, 'TIMESTAMP WITH TIME ZONE', 16, 'TIMESTAMP WITH LOCAL TIME ZONE', 16, 'VARCHAR2', 4000, 'CHAR', 2000, 'NCHAR', 2000, 'NVARCHAR2', 2000, 'RAW', 2000, 'BINARY_INTEGER', 4000, "
                     + "'PL/SQL RECORD', 4000, 'PL/SQL BOOLEAN', 4000, 'PL/SQL TABLE', 4000, 'MLSLABEL', 4000,"
                     + "'REF', 4000, arg.data_length), "

                     + "decode(arg.data_type, "
                     + "'CLOB', NULL, 'NCLOB', NULL, 'LONG', NULL, 'BLOB', NULL, 'LONG RAW', NULL, 'BFILE', NULL, 'DATE', 0, "
                     + "'NUMBER', nvl(arg.data_scale, 0), "

                     + "'FLOAT', 0, arg.data_scale), "

                     + "decode(arg.data_type, 'FLOAT', 10, 'NUMBER', 10, NULL), "

                     + "1, NULL, "

                     + (supportsXpl
                        ? "default_value as column_def, "
                        : "null as column_def, ")

                     + "null as sql_data_type, null as sql_datetime_sub, "

                     + "decode(data_type, 'VARCHAR2', decode(data_length, 0, 1, data_length), 'CHAR', "
                     + "data_length, 'NCHAR', data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                     + "2147483647, 'BFILE', 2147483647,  'UROWID', data_length, NULL) AS char_octet_length, "

                     + "arg.position as ordinal_position, 'YES' AS is_nullable, ";

               // This part covers standalone procedures and functions. The argument-name test also
               // keeps the unnamed return row whatever the column pattern is. data_level = 0 keeps
               // only top-level arguments, and REF CURSOR arguments are left out.
               sql =
                  "select "
                     + cata
                     + ", obj.owner, obj.object_name, "
                     + argCols
                     + "obj.object_name AS specific_name "
                     + "from all_objects"
                     + lnky
                     + " obj, "
                     + "all_arguments"
                     + lnky
                     + " arg "
                     + "where obj.object_type in ('FUNCTION','PROCEDURE') and obj.status = 'VALID' and "
                     + "obj.owner like '"
                     + schPat
                     + "' escape '\\' and "
                     + "obj.object_name like '"
                     + namPat
                     + "' escape '\\' and "
                     + "obj.object_id = arg.object_id and "

                     // a null argument name is the return value
                     + " (arg.argument_name like '"
                     + colPat
                     + "' escape '\\' OR "
                     + "arg.argument_name is null) and "

                     + "arg.data_type <> 'REF CURSOR' and "
                     + "arg.data_level = 0 ";

               // This part covers packaged subprograms. The name pattern is matched against
               // PACKAGE.SUBPROGRAM, and the specific name carries the overload so that the rows
               // of each overload group together.
               sql =
                  sql
                     + " union all "
                     + "select "
                     + cata
                     + ", obj.owner, arg.package_name || '.' || arg.object_name, "
                     + argCols
                     + "arg.package_name || '.' || arg.object_name || ';' || overload AS specific_name "
                     + "from all_objects"
                     + lnky
                     + " obj, "
                     + "all_arguments"
                     + lnky
                     + " arg "
                     + "where obj.object_type = 'PACKAGE' and obj.status = 'VALID' and "
                     + "obj.owner like '"
                     + schPat
                     + "' escape '\\' and "
                     + "arg.package_name || '.' || arg.object_name like '"
                     + namPat
                     + "' escape '\\' and "
                     + "obj.object_id = arg.object_id and "

                     + " arg.data_type <> 'REF CURSOR' and "
                     + "arg.data_level = 0 ";

               // With bit 2 set, this adds arguments of VALID standalone subprograms reached
               // through local synonyms (db_link is null). They are named by synonym owner and
               // synonym name.
               if (supportsCat)
               {
                  sql =
                     sql
                        + " union all "
                        + "select "
                        + cata
                        + ", syn.owner, syn.synonym_name, "
                        + argCols
                        + "synonym_name AS specific_name "
                        + "from all_objects"
                        + lnky
                        + " obj, "
                        + "all_synonyms"
                        + lnky
                        + " syn, "
                        + "all_arguments"
                        + lnky
                        + " arg "
                        + "where syn.table_owner = obj.owner and syn.table_name = obj.object_name and "
                        + "syn.db_link is null and obj.status = 'VALID' and obj.object_type in ('FUNCTION','PROCEDURE') and "
                        + "syn.owner like '"
                        + schPat
                        + "' escape '\\' and "
                        + "syn.synonym_name like '"
                        + namPat
                        + "' escape '\\' and "
                        + "obj.object_id = arg.object_id and "

                        + "(arg.argument_name like '"
                        + colPat
                        + "' escape '\\' OR arg.argument_name is null) and "

                        + "arg.data_type <> 'REF CURSOR' and "
                        + "arg.data_level = 0 ";
                  // Column 18 is ordinal_position and column 20 is specific_name, counting from
                  // the catalog column through argCols. Rows therefore sort by schema, name,
                  // overload, then argument position.
                  sql = sql + " order by 2, 3, 20, 18";
               }
               else
               {
                  sql = sql + " order by 2, 3, 20, 18";
               }

               bind.clear();
               cols.reset();

               break;
            }

         // For getBestRowIdentifier, binding positions are 1 for scope, 10 for schema, 11 for
         // table and 12 for the nullable flag, and the catalog was read from 9 above.
         case 7 : // getBestRowIdentifier
            {
               String schemaName = StringUtil.escapeQuotes((String) bind.getValue(10));
               // A null schema falls back to the connected user. A null table name is left as it
               // is.
               if (schemaName == null)
                  schemaName = connection.getCurrentUserName();

               String tableName = StringUtil.escapeQuotes((String) bind.getValue(11));

               Integer scope = (Integer) bind.getValue(1);
               Boolean nullable = (Boolean) bind.getValue(12);

               // Scopes 0 and 1 are answered with the ROWID pseudo column. Any other scope value
               // uses a unique index, and the rows report scope 2 and pseudo_column 1.
               if (scope.intValue() != 0 && scope.intValue() != 1)
               {
                  // columns of the unique index with the fewest columns
                  sql =
                     "SELECT 2 AS scope, t.column_name, DECODE (t.data_type, 'CHAR', 1, 'VARCHAR2', 12, 'NUMBER', 3, "
                        + "'LONG', -1, 'DATE', 93, 'RAW', -3, 'LONG RAW', -4, 'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 8, 1111) AS data_type, "
                        + "t.data_type AS type_name, DECODE (t.data_precision, null, t.data_length, t.data_precision) AS column_size,  "
                        + "0 AS buffer_length, t.data_scale AS decimal_digits, 1 AS pseudo_column FROM  all_tab_columns"
                        + lnky
                        + " t, "
                        + "all_ind_columns"
                        + lnky
                        + " i "
                        + " WHERE i.table_name = '"
                        + tableName
                        + "' AND i.table_owner = '"
                        + schemaName
                        + "' AND "
                        + (nullable.booleanValue() ? "" : "t.nullable = 'N' AND ")
                        + " t.owner = i.table_owner "
                        + " AND t.table_name = i.table_name AND t.column_name = i.column_name "
                        + " AND i.index_name = "
                        + "(select min(index_name) from ("
                        + "select count (*) cnt, a.index_name from "
                        + "all_indexes"
                        + lnky
                        + " a, all_ind_columns"
                        + lnky
                        + " b "
                        + "where a.uniqueness = 'UNIQUE' and a.table_name = '"
                        + tableName
                        + "' AND a.table_owner = '"
                        + schemaName
                        + "' AND a.index_name = b.index_name "
                        + " group by a.index_name)"
                        + "where cnt = (select min (cnt) from ( "
                        + "select count (*) cnt, a.index_name from "
                        + "all_indexes"
                        + lnky
                        + " a, all_ind_columns"
                        + lnky
                        + " b "
                        + "where a.uniqueness = 'UNIQUE' and a.table_name = '"
                        + tableName
                        + "' AND a.table_owner = '"
                        + schemaName
                        + "' AND a.index_name = b.index_name "
                        + " group by a.index_name)))";
               }
               else
               {
                  // This returns one ROWID row of size 18 with pseudo_column 2. Counting ROWID
                  // from the quoted schema and table makes the database resolve that table, and
                  // the count query always yields exactly one row.
                  sql =
                     "SELECT 1 AS scope, RTRIM('ROWID') AS column_name, 12 AS data_type, RTRIM('ROWID') AS type_name, "
                        + "18 AS column_size, 18 AS buffer_length, to_number(null) AS decimal_digits, 2 AS pseudo_column "
                        + "FROM (SELECT count(ROWID) FROM \""
                        + doubleIdentQuotes(schemaName)
                        + "\".\""
                        + doubleIdentQuotes(tableName)
                        + "\""
                        + lnky
                        + ")";
               }

               bind.clear();
               cols.reset();

               break;
            }

         case 8 : // getCatalogs
            {
               // This returns a single row from dual and reads no binding.
               sql = "select '' as TABLE_CAT from dual";

               break;
            }

         case 9 : // getColumnPrivileges
            {
               // For getColumnPrivileges, schema and table (positions 2 and 3) are matched by
               // equality, and only the column name (position 4) is a pattern.
               String schemaName = null;
               schemaName = (String) bind.getValue(2);
               schemaName = StringUtil.escapeQuotes(schemaName);

               String schemaClause = "";
               String planClause = "";
               // Two clauses are kept because all_col_privs names the schema column table_schema,
               // while all_tab_columns names it owner.
               if (schemaName != null)
               {
                  schemaClause = "table_schema = '" + schemaName + "' AND ";
                  planClause = "owner = '" + schemaName + "' AND ";
               }
               else
                  schemaClause = "";

               String tableName = null;
               tableName = (String) bind.getValue(3);
               tableName = StringUtil.escapeQuotes(tableName);

               String tableClause = "";

               // A present table name adds no trailing AND, because the column test that follows
               // in both SELECTs begins with " AND".
               if (tableName != null)
                  tableClause = "table_name = '" + tableName + "'";
               else
                  tableClause = "";

               String colPat = (String) bind.getValue(4);
               colPat = StringUtil.escapeQuotes(colPat);
               if (colPat == null)
                  colPat = "%";

               // This SELECT lists privileges granted on columns as recorded in all_col_privs.
               sql =
                  "SELECT "
                     + cata
                     + " AS table_cat, table_schema, "
                     + "table_name, column_name, grantor, grantee, privilege, "
                     + "grantable AS is_grantable FROM all_col_privs"
                     + lnky
                     + " WHERE "
                     + schemaClause
                     + tableClause
                     + " AND column_name LIKE '"
                     + colPat
                     + "' ESCAPE '\\' ";

               // owners hold all privileges on their own columns
               sql =
                  sql + " union select " + cata + " AS table_cat, owner as table_schema,table_name, "
                     + "column_name,'SYS',owner,"
                     + " privs.privilege as privilege,"
                     + " 'YES' from sys.all_tab_columns" + lnky + ", "
                     + "(SELECT 'INSERT' as privilege from dual" + lnky + " union"
                     + " SELECT 'REFERENCES' as privilege from dual" + lnky + " union"
                     + " SELECT 'SELECT'  as privilege from dual" + lnky + " union"
                     + " SELECT 'UPDATE'  as privilege from dual" + lnky
                     + ") privs"
                     + " WHERE  owner not in('SYS','SYSTEM') and "
                     + planClause + tableClause + " AND column_name LIKE '" + colPat
                     + "' ESCAPE '\\' ";

               // The ORDER BY names the table_schema alias, which both SELECTs define.
               sql +=
                  " ORDER BY table_schema, table_name, column_name, privilege";

               bind.clear();
               cols.reset();

               break;
            }

         case 10 : // getCrossReference
            {
               // For getCrossReference, positions 2, 3 and 5 describe the parent (primary key)
               // table, and positions 6 and 7 describe the foreign key table. Names are compared
               // for equality, not by pattern.
               String parentSchemaName = null;
               parentSchemaName = (String) bind.getValue(2);
               parentSchemaName = StringUtil.escapeQuotes(parentSchemaName);

               String parentSchemaClause = "";
               if (parentSchemaName != null)
               {
                  parentSchemaClause = "p.owner = '" + parentSchemaName + "' AND ";
               }
               else
                  parentSchemaClause = "";

               String parentTableName = null;
               parentTableName = (String) bind.getValue(3);
               parentTableName = StringUtil.escapeQuotes(parentTableName);

               String parentTableClause = "";
               if (parentTableName != null)
               {
                  parentTableClause =
                     "p.table_name = '" + parentTableName + "' AND ";
               }
               else
                  parentTableClause = "";

               // a non-empty catalog yields an empty result
               String parentCatalogName = StringUtil.escapeQuotes((String) bind.getValue(5));
               // When a parent catalog is non-empty, " AND 1=2 " is added so the query returns no
               // rows.
               String emptyClause = "";
               if (parentCatalogName != null && parentCatalogName.length() != 0)
                  emptyClause = " AND 1=2 ";

               // A null foreign schema or table leaves that side unrestricted.
               String foreignSchemaName = null;
               foreignSchemaName = (String) bind.getValue(6);
               foreignSchemaName = StringUtil.escapeQuotes(foreignSchemaName);

               String foreignSchemaClause = "";
               if (foreignSchemaName != null)
               {
                  foreignSchemaClause =
                     "f.owner = '" + foreignSchemaName + "' AND ";
               }
               else
                  foreignSchemaClause = "";

               String foreignTableName = null;
               foreignTableName = (String) bind.getValue(7);
               foreignTableName = StringUtil.escapeQuotes(foreignTableName);

               String foreignTableClause = "";
               if (foreignTableName != null)
               {
                  foreignTableClause =
                     "f.table_name = '" + foreignTableName + "' AND ";
               }
               else
                  foreignTableClause = "";

               sql = "SELECT ";
               // Each referential constraint f is joined to its parent primary key p. Columns are
               // paired by equal position, so a two-column key (A, B) yields two rows with key_seq
               // 1 and 2. delete_rule is 0 for CASCADE and 3 otherwise, and deferrability is 5 for
               // DEFERRED and 6 otherwise.
               sql +=
                  cata
                     + " AS pktable_cat, p.owner as pktable_schem, "
                     + "p.table_name as pktable_name, pc.column_name as pkcolumn_name, "
                     + "NULL as fktable_cat, f.owner as fktable_schem, f.table_name as fktable_name, "
                     + "fc.column_name as fkcolumn_name, fc.position as key_seq, NULL as update_rule, "
                     + "decode (f.delete_rule, 'CASCADE', 0, 3) as delete_rule, "
                     + "f.constraint_name as fk_name, p.constraint_name as pk_name, "
                     + "decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) as deferrability "

                     + "FROM all_cons_columns" + lnky + " pc, "
                     + "all_constraints" + lnky + " p, "
                     + "all_cons_columns" + lnky + " fc, "
                     + "all_constraints" + lnky + " f "
                     + "WHERE "
                     + parentTableClause
                     + parentSchemaClause
                     + foreignTableClause
                     + foreignSchemaClause
                     + "f.constraint_type = 'R' AND p.owner = f.r_owner "
                     + emptyClause
                     + "AND p.constraint_name = f.r_constraint_name AND p.constraint_type = 'P' AND "
                     + "pc.owner = p.owner AND pc.constraint_name = p.constraint_name "
                     + "AND pc.table_name = p.table_name AND fc.owner = f.owner "
                     + "AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "
                     + "AND fc.position = pc.position ORDER BY pktable_schem, pktable_name, key_seq";

               bind.clear();
               cols.reset();

               break;
            }

         // Positions 2 and 3 hold the schema and name of the table whose primary key is
         // referenced. Despite their variable names, the clauses built from them restrict p, the
         // parent side.
         case 11 : // getExportedKeys: the keys of other tables that refer to the table at 1 to 3
            {
               String foreignSchemaName = null;
               foreignSchemaName = (String) bind.getValue(2);
               foreignSchemaName = StringUtil.escapeQuotes(foreignSchemaName);

               String foreignSchemaClause = "";
               if (foreignSchemaName != null)
               {
                  foreignSchemaClause =
                     "p.owner = '" + foreignSchemaName + "' AND ";
               }
               else
                  foreignSchemaClause = "";

               String foreignTableName = null;
               foreignTableName = (String) bind.getValue(3);
               foreignTableName = StringUtil.escapeQuotes(foreignTableName);

               String foreignTableClause = "";
               if (foreignTableName != null)
               {
                  foreignTableClause =
                     "p.table_name = '" + foreignTableName + "' AND ";
               }
               else
                  foreignTableClause = "";

               // This uses the same parent and child join as getCrossReference but restricts only
               // the parent, so it lists every foreign key that points at it.
               sql =
                  "SELECT "
                     + cata
                     + " AS pktable_cat, p.owner as pktable_schem, "
                     + "p.table_name as pktable_name, pc.column_name as pkcolumn_name, "
                     + "NULL as fktable_cat, f.owner as fktable_schem, f.table_name as fktable_name, "
                     + "fc.column_name as fkcolumn_name, fc.position as key_seq, NULL as update_rule, "
                     + "decode (f.delete_rule, 'CASCADE', 0, 3) as delete_rule, "
                     + "f.constraint_name as fk_name, p.constraint_name as pk_name, "
                     + "decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) "

                     + "FROM all_cons_columns" + lnky + " pc, "
                     + "all_constraints" + lnky + " p, "
                     + "all_cons_columns" + lnky + " fc, "
                     + "all_constraints" + lnky + " f "
                     + "WHERE "
                     + foreignTableClause
                     + foreignSchemaClause
                     + "f.constraint_type = 'R' AND p.owner = f.r_owner "
                     + "AND p.constraint_name = f.r_constraint_name AND p.constraint_type = 'P' AND "
                     + "pc.owner = p.owner AND pc.constraint_name = p.constraint_name "
                     + "AND pc.table_name = p.table_name AND fc.owner = f.owner "
                     + "AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "
                     + "AND fc.position = pc.position ";

               // Exported keys sort by the referencing table.
               String ord = "ORDER BY fktable_schem, fktable_name, key_seq";

               if (supportsCat)
               {
                  // keys of tables reached through synonyms
                  String cdps = "UNION ";
                  // With bit 2 set, this adds keys referring to the table behind a synonym of the
                  // requested name, owned by the requested schema or by PUBLIC. Such rows report
                  // the synonym owner and name as the parent table.
                  cdps +=
                     "SELECT "
                        + cata
                        + " AS pktable_cat, s.owner as pktable_schem, s.synonym_name as pktable_name,"
                        + "pc.column_name as pkcolumn_name, NULL as fktable_cat, f.owner as fktable_schem, f.table_name as fktable_name,"
                        + "fc.column_name as fkcolumn_name, fc.position as key_seq, NULL as update_rule, decode (f.delete_rule, 'CASCADE', 0, 3) "
                        + "as delete_rule, f.constraint_name as fk_name, p.constraint_name as pk_name, decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) "

                        + "FROM all_cons_columns" + lnky + " pc, "
                        + "all_constraints" + lnky + " p, "
                        + "all_cons_columns" + lnky + " fc, "
                        + "all_constraints" + lnky + " f, "
                        + "all_synonyms" + lnky + " s "
                        + "WHERE s.synonym_name = '" + foreignTableName + "' AND (s.owner = '" + foreignSchemaName + "' OR s.owner = 'PUBLIC')"
                        + "AND f.constraint_type = 'R' AND p.owner = "
                        + "f.r_owner AND p.constraint_name = f.r_constraint_name AND p.constraint_type = 'P' AND pc.owner = p.owner AND "
                        + "pc.constraint_name = p.constraint_name AND pc.table_name = p.table_name AND fc.owner = f.owner "
                        + "AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name AND fc.position = pc.position "
                        + "AND p.table_name=s.table_name AND p.owner=s.table_owner ";

                  sql += cdps;
                  sql += ord;
               }
               else
               {
                  sql += ord;
               }

               bind.clear();
               cols.reset();

               break;
            }

         // getImportedKeys has the same shape as the parent and child join above but restricts the
         // child side, and it accepts unique as well as primary key constraints as parents.
         case 12 : // getImportedKeys: the keys the table at 5 to 7 refers to
            {
               String emptyClause = "";

               String primaryCatalogName = null;
               primaryCatalogName = (String) bind.getValue(5);
               primaryCatalogName = StringUtil.escapeQuotes(primaryCatalogName);
               // A non-empty catalog at position 5 adds 1=2 to both SELECTs, so the query returns
               // no rows.
               if (primaryCatalogName != null && primaryCatalogName.length() != 0)
                  emptyClause = " AND 1=2 ";

               String foreignSchemaClause = "";
               // The schema and table values are only tested for null here. The text uses named
               // placeholders :V1 and :V2 instead of inlined literals.
               if (StringUtil.escapeQuotes((String) bind.getValue(6)) != null)
               {
                  foreignSchemaClause = "f.owner = :V1 AND ";
               }
               else
                  foreignSchemaClause = "";

               String foreignTableClause = "";
               if (StringUtil.escapeQuotes((String) bind.getValue(7)) != null)
               {
                  foreignTableClause = "f.table_name = :V2 AND ";
               }
               else
                  foreignTableClause = "";

               // The p.constraint_type IN ('P', 'U') test lets a foreign key that references a
               // unique constraint be reported as well.
               sql =
                  "SELECT "
                     + cata
                     + " AS pktable_cat, p.owner as pktable_schem, "
                     + "p.table_name as pktable_name, pc.column_name as pkcolumn_name, "
                     + "NULL as fktable_cat, f.owner as fktable_schem, f.table_name as fktable_name, "
                     + "fc.column_name as fkcolumn_name, fc.position as key_seq, NULL as update_rule, "
                     + "decode (f.delete_rule, 'CASCADE', 0, 3) as delete_rule, "
                     + "f.constraint_name as fk_name, p.constraint_name as pk_name, "
                     + "decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) "

                     + "FROM all_cons_columns"
                     + lnky
                     + " pc, "
                     + "all_constraints"
                     + lnky
                     + " p, "
                     + "all_cons_columns"
                     + lnky
                     + " fc, "
                     + "all_constraints"
                     + lnky
                     + " f "
                     + "WHERE "
                     + foreignTableClause
                     + foreignSchemaClause
                     + "f.constraint_type = 'R' AND p.owner = f.r_owner "
                     + "AND p.constraint_name = f.r_constraint_name AND p.constraint_type IN ('P', 'U') AND "
                     + "pc.owner = p.owner AND pc.constraint_name = p.constraint_name "
                     + "AND pc.table_name = p.table_name AND fc.owner = f.owner "
                     + "AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "
                     + emptyClause
                     + "AND fc.position = pc.position ";

               String ord = "ORDER BY pktable_schem, pktable_name, key_seq";

               if (supportsCat)
               {
                  // foreign keys of tables reached through synonyms
                  String cdps = "UNION ";

                  // With bit 2 set, this adds foreign keys of tables reached through a synonym,
                  // reported under the synonym owner and name. It uses placeholders :V3 and :V4
                  // for the synonym name and owner.
                  cdps +=
                     "SELECT "
                        + cata
                        + " AS pktable_cat, p.owner as pktable_schem, p.table_name as pktable_name,"
                        + "pc.column_name as pkcolumn_name, NULL as fktable_cat, s.owner as fktable_schem, s.synonym_name as fktable_name,"
                        + "fc.column_name as fkcolumn_name, fc.position as key_seq, NULL as update_rule, decode (f.delete_rule, 'CASCADE', 0, 3) "
                        + "as delete_rule, f.constraint_name as fk_name, p.constraint_name as pk_name, decode(f.deferred, 'DEFERRED', 5, 'IMMEDIATE', 6, 6) "

                        + "FROM all_cons_columns" + lnky + " pc, "
                        + "all_constraints" + lnky + " p, "
                        + "all_cons_columns" + lnky + " fc, "
                        + "all_constraints" + lnky + " f , "
                        + "all_synonyms" + lnky + " s "
                        + "WHERE s.synonym_name = :V3 AND (s.owner = :V4 OR s.owner = 'PUBLIC') AND f.constraint_type = 'R' "
                        + "AND p.owner = f.r_owner AND p.constraint_name = f.r_constraint_name AND p.constraint_type IN ('P', 'U') AND pc.owner = p.owner "
                        + "AND pc.constraint_name = p.constraint_name AND pc.table_name = p.table_name AND fc.owner = f.owner "
                        + "AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name "
                        + emptyClause
                        + "AND fc.position = pc.position  "
                        + "AND f.table_name=s.table_name AND f.owner=s.table_owner ";

                  sql += cdps;
                  sql += ord;
               }
               else
               {
                  sql += ord;
               }

               // Unlike the other cases, bind is not cleared here, so the bound values stay in
               // place for the :V placeholders in the text.
               cols.reset();

               break;
            }

         // For getIndexInfo, positions 2 to 4 hold the schema, the exact table name and the
         // unique-only flag.
         case 13 : // getIndexInfo
            {
               String schemaName = null;
               schemaName = (String) bind.getValue(2);
               schemaName = StringUtil.escapeQuotes(schemaName);

               String tableName = null;
               tableName = (String) bind.getValue(3);
               tableName = StringUtil.escapeQuotes(tableName);

               Boolean unique = (Boolean) bind.getValue(4);

               // This statistics row has type 0 and takes cardinality and pages from the table's
               // num_rows and blocks. It is always included, even when only unique indexes are
               // requested.
               String tableIndex =
                  "select "
                     + cata
                     + " as table_cat, i.owner as table_schem, i.table_name, "
                     + "0 as non_unique, null as index_qualifier, null as index_name, 0 as type, "
                     + "0 as ordinal_position, null as column_name, null as asc_or_desc, "
                     + "i.num_rows as cardinality, i.blocks as pages, null as filter_condition "
                     + "from all_tables"
                     + lnky
                     + " i where i.table_name = '"
                     + tableName
                     + "' ";

               // The same statistics row for the table behind a synonym of the requested name,
               // reported under the synonym name.
               String synonymTableIndex =
                  "select "

                     + cata
                     + " as table_cat, i.owner as table_schem, s.synonym_name, "
                     + "0 as non_unique, null as index_qualifier, null as index_name, 0 as type, "
                     + "0 as ordinal_position, null as column_name, null as asc_or_desc, "
                     + "i.num_rows as cardinality, i.blocks as pages, null as filter_condition "

                     + "from all_tables"
                     + lnky
                     + " i, "
                     + "all_synonyms"
                     + lnky
                     + " s where s.synonym_name = '"
                     + tableName
                     + "' and "
                     + "i.table_name = s.table_name and i.owner = s.table_owner ";

               // One row per indexed column, with type 1, non_unique 0 for UNIQUE indexes, and the
               // index's distinct_keys and leaf_blocks as cardinality and pages.
               String columnIndex =
                  "select "
                     + cata
                     + " as table_cat, i.owner as table_schem, "
                     + "i.table_name, decode (i.uniqueness, 'UNIQUE', 0, 1) as non_unique, null as index_qualifier, "
                     + "i.index_name, 1 as type, c.column_position as ordinal_position, c.column_name, "
                     + "null as asc_or_desc, i.distinct_keys as cardinality, i.leaf_blocks as pages, "
                     + "null as filter_condition "

                     + "from all_indexes"
                     + lnky
                     + " i, "
                     + "all_ind_columns"
                     + lnky
                     + " c where i.table_name = '"
                     + tableName
                     + "' "
                     + "and i.index_name = c.index_name and i.table_owner = c.table_owner and "
                     + "i.table_name = c.table_name and i.owner = c.index_owner ";

               // Index columns of the table behind a synonym of the requested name. The columns
               // have no aliases, and UNION takes its column names from the first SELECT.
               String synonymColumnIndex =
                  "select "

                     + cata
                     + ", i.owner , "
                     + "s.synonym_name, decode (i.uniqueness, 'UNIQUE', 0, 1) as non_unique, null , "
                     + "i.index_name, 1 , c.column_position , c.column_name, "
                     + "null , i.distinct_keys , i.leaf_blocks , "
                     + "null from all_indexes"
                     + lnky
                     + " i, "

                     + "all_ind_columns"
                     + lnky
                     + " c, "

                     + "all_synonyms"
                     + lnky
                     + " s "
                     + "where s.synonym_name = '"
                     + tableName
                     + "' "
                     + "and i.table_name = s.table_name and i.table_owner = s.table_owner "

                     + "and i.index_name = c.index_name and i.table_owner = c.table_owner and "
                     + "i.table_name = c.table_name and i.owner = c.index_owner ";

               String cdps = "";
               String cdps2 = "";

               // Two clauses are needed because the schema is tested against i.owner for
               // all_tables rows but against i.table_owner for all_indexes rows, where owner is
               // the index owner.
               if (schemaName != null)
               {
                  cdps = "and i.owner = '" + schemaName + "' ";
                  cdps2 = "and i.table_owner = '" + schemaName + "' ";
               }

               // The unique-only filter applies only to the index-column parts.
               String uniqueClause = unique.booleanValue() ? "and i.uniqueness = 'UNIQUE' " : "";

               // The ORDER BY puts the statistics row first, since it has non_unique 0 and type 0,
               // and then indexes by name and column position.
               if (supportsCat)
                  sql =
                     tableIndex
                        + cdps
                        + " UNION "
                        + synonymTableIndex
                        + cdps
                        + " UNION "
                        + columnIndex
                        + cdps2
                        + uniqueClause
                        + " UNION "
                        + synonymColumnIndex
                        + cdps2
                        + uniqueClause
                        + " order by non_unique, type, index_name, ordinal_position";
               else
                  sql =
                     tableIndex
                        + cdps
                        + "UNION "
                        + columnIndex
                        + cdps2
                        + uniqueClause
                        + "order by non_unique, type, index_name, ordinal_position";

               bind.clear();
               cols.reset();

               break;
            }

         // For getPrimaryKeys, positions 2 and 3 give the exact schema and table. Either may be
         // null and is then left unrestricted.
         case 14 : // getPrimaryKeys
            {
               String schementName = null;
               schementName = (String) bind.getValue(2);
               schementName = StringUtil.escapeQuotes(schementName);

               String schemaClause = "";
               if (schementName != null)
                  schemaClause = "k.owner = '" + schementName + "' AND ";
               else
                  schemaClause = "";

               String tableName = null;
               tableName = (String) bind.getValue(3);
               tableName = StringUtil.escapeQuotes(tableName);

               String tableClause = "";
               if (tableName != null)
                  tableClause = "k.table_name = '" + tableName + "' AND ";

               // Rows come from the primary key constraint of each matching table, one per key
               // column, with position as key_seq.
               sql =
                  "SELECT "
                     + cata
                     + " AS table_cat, c.owner AS table_schem, "
                     + "c.table_name, c.column_name, c.position AS key_seq, "
                     + "c.constraint_name AS pk_name "
                     + "FROM all_cons_columns"
                     + lnky
                     + " c, "
                     + "all_constraints"
                     + lnky
                     + " k "
                     + "WHERE k.constraint_type = 'P' AND "
                     + tableClause
                     + schemaClause
                     + "k.constraint_name = c.constraint_name AND k.table_name = c.table_name "
                     + "AND k.owner = c.owner ";

               String syno = "";

               if (supportsCat)
               {
                  // With bit 2 set, this adds primary key columns of the table behind a synonym
                  // named tableName, owned by the given schema or by PUBLIC, reported under the
                  // synonym owner and name.
                  syno =
                     "UNION SELECT "
                        + cata
                        + " AS table_cat, s.owner AS table_schem, "
                        + "s.synonym_name, c.column_name, c.position AS key_seq, "
                        + " c.constraint_name AS pk_name "

                        + "FROM all_cons_columns"
                        + lnky
                        + " c, "

                        + "all_constraints"
                        + lnky
                        + " k, "

                        + "all_synonyms"
                        + lnky
                        + " s "
                        + "WHERE k.constraint_type = 'P' AND s.synonym_name ="
                        + "'"
                        + tableName
                        + "'"
                        + " AND (s.owner = "
                        + "'"
                        + schementName
                        + "'"
                        + " OR s.owner='PUBLIC') "

                        + "AND k.constraint_name = c.constraint_name AND k.table_name = c.table_name AND k.owner = c.owner "
                        + "AND c.table_name=s.table_name AND c.owner=s.table_owner ";

                  sql = sql + syno;
               }

               // Rows sort by column name, which is the order that ORDER BY column_name gives
               // here, not key_seq.
               sql = sql + "ORDER BY column_name";

               bind.clear();
               cols.reset();

               break;
            }

         case 15 : // getSchemas
            {
               // This lists every user from all_users as a schema, with a null catalog, and reads
               // no binding.
               sql =
                  "SELECT "
                     + "username AS TABLE_SCHEM, null AS TABLE_CATALOG "
                     + "FROM all_users";

               break;
            }

         // For getTablePrivileges, positions 2 and 3 hold the schema and table patterns.
         case 16 : // getTablePrivileges
            {
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String tblPat = (String) bind.getValue(3); // tableNamePattern
               tblPat = StringUtil.escapeQuotes(tblPat);
               if (tblPat == null)
                  tblPat = "%";

               String tableClause = "";

               // The table test and the recycle-bin filter are built once and reused by both
               // SELECTs, so both sides filter the same way.
               tableClause =
                  " table_name LIKE '"
                     + tblPat
                     + "' ESCAPE '\\' ";

               // if recyclebin is not reported, suppress entries where table name begins
               // with BIN$

               if (!connection.reportRecycleBin)
                  tableClause = tableClause + " and table_name not like 'BIN$%' ";

               // This SELECT lists privileges granted on tables as recorded in all_tab_privs.
               sql =
                  "SELECT "+cata+" AS table_cat, table_schema AS table_schem, "
                     +
                     "table_name,  grantor, grantee, privilege, grantable AS is_grantable " +
                     "FROM all_tab_privs" + lnky + " WHERE table_schema LIKE '" + schPat + "' ESCAPE '\\' AND " +
                     tableClause;

               // owners hold all privileges on their own tables
               sql =
                  sql + " union select " + cata + " AS table_cat, owner as table_schema,table_name" +
                  ", 'SYS',owner,"
                     + " privs.privilege as privilege,"
                     + " 'YES' from sys.all_tab_columns" + lnky + ", "
                     + "(SELECT 'DELETE' as privilege from dual" + lnky + " union"
                     + " SELECT 'INSERT' as privilege from dual" + lnky + " union"
                     + " SELECT 'REFERENCES' as privilege from dual" + lnky + " union"
                     + " SELECT 'SELECT'  as privilege from dual" + lnky + " union"
                     + " SELECT 'UPDATE'  as privilege from dual" + lnky
                     + ") privs"
                     + " WHERE  owner not in('SYS','SYSTEM') and "
                     + " owner LIKE '" + schPat + "' ESCAPE '\\' AND "
                     + tableClause;

               // The ORDER BY relies on the table_schem alias from the first SELECT.
               sql =
                  sql
                     + "ORDER BY table_schem, table_name, privilege";

               bind.clear();
               cols.reset();

               break;
            }

         case 17 : // empty result
            {
               // The query returns six columns and no rows, because of where 1=0. It still names
               // dual through the link suffix when a catalog was bound.
               String syn = " where 1=0";
               sql = "select '', '', '', '', 0, '' from dual" + lnky + syn;

               break;
            }

         // For getVersionColumns, position 9 is the catalog, and positions 10 and 11 are the exact
         // schema and table. A non-empty catalog again adds 1=2.
         case 18 : // getVersionColumns
            {
               String g = null;
               g = (String) bind.getValue(9);
               g = StringUtil.escapeQuotes(g);

               String emptyClause = "";
               if (g != null && g.length() != 0)
                  emptyClause = " AND 1=2 ";

               String sname = StringUtil.escapeQuotes((String) bind.getValue(10));
               String schemaClause = "";
               if (sname != null)
                  schemaClause = " c.owner = '" + sname + "' AND ";

               String tname = StringUtil.escapeQuotes((String) bind.getValue(11));
               String tableClause = "";
               if (tname != null)
                  tableClause =
                     " t.table_name = '" + tname + "' AND ";

               // Columns referenced by triggers, from all_trigger_cols, are reported as version
               // columns with scope 0 and pseudo_column 0. The type code DECODE also takes
               // typeNameMap, and FLOAT maps to 6 here.
               sql =
                  "SELECT 0 AS scope, "
                     + "t.column_name, "
                     + "DECODE (c.data_type, 'CHAR', 1, "
                     + typeNameMap
                     + " 'VARCHAR2', 12, 'NUMBER', 3, 'LONG', -1, 'DATE', 93, 'RAW', -3, 'LONG RAW', -4, "
                     + "'FLOAT', 6, 'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 8, 1111) "
                     + "AS data_type, "
                     + "c.data_type AS type_name, "
                     + "DECODE (c.data_precision, null, c.data_length, c.data_precision) AS column_size, "
                     + "0 as buffer_length, c.data_scale as decimal_digits, 0 as pseudo_column "
                     + "FROM all_trigger_cols"
                     + lnky
                     + " t,"
                     + "all_tab_columns"
                     + lnky
                     + " c "
                     + "WHERE "
                     + tableClause
                     + schemaClause
                     + " t.table_owner = c.owner AND "
                     + "t.table_name = c.table_name\n"
                     + "  AND t.column_name = c.column_name"
                     + emptyClause;

               bind.clear();
               cols.reset();

               break;
            }

         // For getAttributes, positions 2 to 4 hold the schema, type and attribute patterns. These
         // LIKE tests carry no ESCAPE clause, so a backslash in them is an ordinary character.
         case 21 : // getAttributes
            {
               // As in getColumns, a failure leaves ieee true.
               boolean ieee = true;
               try
               {
                  ieee = ((OracleImplConnection) super.getImplConnection()).isAllowMaxFloat();
               }
               catch (Exception e)
               {
               }

               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String tpPat = (String) bind.getValue(3); // typeNamePattern
               tpPat = StringUtil.escapeQuotes(tpPat);
               if (tpPat == null)
                  tpPat = "%";

               String atPat = (String) bind.getValue(4); // attributeNamePattern
               atPat = StringUtil.escapeQuotes(atPat);
               if (atPat == null)
                  atPat = "%";

               // The first SELECT gives one row per collection type with a null attribute name and
               // ordinal 1, describing its element type. The second gives one row per object-type
               // attribute, with ATTR_NO as its ordinal. When national types are not mapped to
               // char, a character attribute in the NCHAR_CS set reports the national code, for
               // example -9 for VARCHAR2. ORDER BY 1, 2, 3, 16 sorts by schema, type and
               // ORDINAL_POSITION.
               sql =
                  "SELECT "
                     + "'' AS TYPE_CAT, "
                     + "OWNER AS TYPE_SCHEM, "
                     + "TYPE_NAME, "
                     + "NULL AS ATTR_NAME, "
                     + "NVL2 (ELEM_TYPE_OWNER, DECODE ((SELECT TYPECODE FROM SYS.ALL_TYPES AT2 WHERE "
                     + "AT2.OWNER = AC1.OWNER AND AT2.TYPE_NAME = AC1.TYPE_NAME UNION ALL SELECT"
                     + " TYPECODE FROM SYS.ALL_TYPES AT2, ALL_SYNONYMS AS1 WHERE AT2.OWNER = AS1.TABLE_OWNER"
                     + " AND AT2.TYPE_NAME = AS1.TABLE_NAME AND AS1.OWNER = AC1.OWNER AND "
                     + "AS1.SYNONYM_NAME = AC1.TYPE_NAME), 'COLLECTION', 2003, 'XMLTYPE', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                     + ", "
                     + "null, "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                     + ", 2002), "

                     + "DECODE (ELEM_TYPE_NAME, 'INTEGER', 3, 'BLOB', 2004, "
                     + "'CHAR', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar()
                        ? "1,"
                        : "decode(CHARACTER_SET_NAME, 'NCHAR_CS', -15, 1), ")
                     + "'VARCHAR2', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar()
                        ? "12,"
                        : "decode(CHARACTER_SET_NAME, 'NCHAR_CS', -9, 12), ")
                     + "'CLOB', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar()
                        ? "2005,"
                        : "decode(CHARACTER_SET_NAME, 'NCHAR_CS', 2011, 2005), ")
                     + "'DECIMAL', 3, 'NUMBER', 3, 'LONG', -1, 'DATE', 93,"
                     + "'RAW', -3, 'LONG RAW', -4, 'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 8, 'BFILE',2004,"
                     + typeNameMap
                     + " 'ROWID', 12, 'UROWID', 12,"
                     + (ieee
                        ? "'FLOAT', 3"
                        : "'FLOAT', 8")
                     + ", 1111)) AS DATA_TYPE, "

                     + "NVL2 (ELEM_TYPE_OWNER, '\"' || ELEM_TYPE_OWNER || '\".\"' || ELEM_TYPE_NAME || '\"', "
                     + "ELEM_TYPE_NAME) AS ATTR_TYPE_NAME, "

                     + "DECODE (ELEM_TYPE_NAME, 'INTEGER', 38, 'FLOAT', 15, 'DATE', 19, 'VARCHAR2', LENGTH, 'CHAR', LENGTH, "
                     + "'RAW', LENGTH, 'CLOB', 2147483647, 'BLOB', 2147483647, "
                     + "'NUMBER', decode(precision, null, decode(scale, null, "
                     + (mode == 0 ? "0" : "38")
                     + ", 38), precision),"

                     + "'LONG', 2147483647, 'LONG RAW', 2147483647, PRECISION) AS ATTR_SIZE, "

                     + "decode(ELEM_TYPE_NAME, 'NUMBER', decode(scale, null, decode(precision, null, "
                     + (mode == 0 ? "0" : "127")
                     + ",null), scale), "

                     + (ieee
                        ? "'FLOAT', -127"
                        : "'FLOAT', NULL")
                     + ",'DATE', 0, NULL) AS decimal_digits, "

                     + "DECODE(ELEM_TYPE_NAME, 'BINARY_FLOAT', 2, 'BINARY_DOUBLE', 2, 'FLOAT', 10, 'NUMBER', 10, NULL) AS NUM_PREC_RADIX, "
                     + "2 AS NULLABLE, NULL AS REMARKS, "

                     + "NULL AS ATTR_DEF, NULL AS SQL_DATA_TYPE, NULL AS SQL_DATETIME_SUB, "

                     + "NULL /* BUG */ AS CHAR_OCTET_LENGTH, 1 AS ORDINAL_POSITION, "
                     + "'' AS IS_NULLABLE, "

                     + "NULL AS SCOPE_CATALOG, NULL AS SCOPE_SCHEMA, NULL AS SCOPE_TABLE, "
                     + "NULL AS SOURCE_DATA_TYPE "

                     + "FROM SYS.ALL_COLL_TYPES AC1 WHERE "
                     + "OWNER LIKE '"
                     + schPat
                     + "' AND "
                     + "TYPE_NAME LIKE '"
                     + tpPat
                     + "'"

                     + " UNION ALL "
                     + "SELECT "
                     + "'', "
                     + " OWNER AS TYPE_SCHEM, TYPE_NAME, ATTR_NAME, "

                     + "NVL2 (ATTR_TYPE_OWNER, DECODE ((SELECT TYPECODE FROM SYS.ALL_TYPES AT2 WHERE "
                     + "AT2.OWNER = AT1.OWNER AND AT2.TYPE_NAME = AT1.ATTR_TYPE_NAME "

                     + "UNION ALL SELECT TYPECODE FROM SYS.ALL_TYPES AT2, ALL_SYNONYMS AS1 WHERE "
                     + "AT2.OWNER = AS1.TABLE_OWNER AND AT2.TYPE_NAME = AS1.TABLE_NAME AND "

                     + "AS1.OWNER = AT1.ATTR_TYPE_OWNER AND AS1.SYNONYM_NAME = AT1.ATTR_TYPE_NAME), "
                     + "'COLLECTION', 2003, "
                     + "'XMLTYPE', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                     + ", "
                     + "null, "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                     + ", 2002), "

                     + "DECODE (ATTR_TYPE_NAME, 'INTEGER', 3, 'BLOB', 2004, "
                     + "'CHAR', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar()
                        ? "1,"
                        : "decode(CHARACTER_SET_NAME, 'NCHAR_CS', -15, 1), ")
                     + "'VARCHAR2', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar()
                        ? "12,"
                        : "decode(CHARACTER_SET_NAME, 'NCHAR_CS', -9, 12), ")
                     + "'CLOB', "
                     + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar()
                        ? "2005,"
                        : "decode(CHARACTER_SET_NAME, 'NCHAR_CS', 2011, 2005), ")
                     + "'DECIMAL', 3, 'NUMBER', 3, 'LONG', -1, 'DATE', 93,"
                     + "'RAW', -3, 'LONG RAW', -4, 'BINARY_FLOAT', 7, 'BINARY_DOUBLE', 8, 'BFILE',2004,"
                     + typeNameMap
                     + " 'ROWID', 12, 'UROWID', 12,"
                     + (ieee
                        ? "'FLOAT', 3"
                        : "'FLOAT', 8")
                     + ", 1111)) AS DATA_TYPE, "

                     + "NVL2 (ATTR_TYPE_OWNER, '\"' || ATTR_TYPE_OWNER || '\".\"' || ATTR_TYPE_NAME || '\"', "
                     + "ATTR_TYPE_NAME) AS ATTR_TYPE_NAME, "
                     + "DECODE (ATTR_TYPE_NAME, 'INTEGER', 38, 'FLOAT', 15, 'DATE', 19, 'VARCHAR2', LENGTH, 'CHAR', LENGTH, "

                     + "'RAW', LENGTH, 'CLOB', 2147483647, 'BLOB', 2147483647, "
                     + "'NUMBER', decode(precision, null, decode(scale, null, "
                     + (mode == 0 ? "0" : "38")
                     + ", 38), precision),"

                     + "'LONG', 2147483647, 'LONG RAW', 2147483647, PRECISION) AS ATTR_SIZE, "

                     + "decode(ATTR_TYPE_NAME, 'NUMBER', decode(scale, null, decode(precision, null, "
                     + (mode == 0 ? "0" : "127")
                     + ",null), scale), "

                     + (ieee
                        ? "'FLOAT', -127"
                        : "'FLOAT', NULL")
                     + ",'DATE', 0, null) AS decimal_digits, "
                     + "DECODE(ATTR_TYPE_NAME, 'BINARY_FLOAT', 2, 'BINARY_DOUBLE', 2, 'FLOAT', 10, 'NUMBER', 10, NULL) AS NUM_PREC_RADIX, "
                     + "2 AS NULLABLE, NULL AS REMARKS, "
                     + "NULL AS ATTR_DEF, NULL AS SQL_DATA_TYPE, NULL AS SQL_DATETIME_SUB, "
                     + "NULL /* BUG */ AS CHAR_OCTET_LENGTH, ATTR_NO AS ORDINAL_POSITION, "
                     + "'' AS IS_NULLABLE, "
                     + "NULL AS SCOPE_CATALOG, NULL AS SCOPE_SCHEMA, NULL AS SCOPE_TABLE, "
                     + "NULL AS SOURCE_DATA_TYPE "
                     + "FROM SYS.ALL_TYPE_ATTRS AT1 WHERE "
                     + "OWNER LIKE '"
                     + schPat
                     + "' AND "
                     + "TYPE_NAME LIKE '"
                     + tpPat
                     + "' AND "
                     + "ATTR_NAME LIKE '"
                     + atPat
                     + "' "
                     + "ORDER BY 1, 2, 3, 16";

               bind.clear();
               cols.reset();

               break;
            }

         // For getFunctions, positions 2 and 3 hold the schema and function-name patterns.
         case 23 : // getFunctions
            {
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String namPat = (String) bind.getValue(3); // functionNamePattern
               namPat = StringUtil.escapeQuotes(namPat);
               if (namPat == null)
                  namPat = "%";

               // Standalone functions are found through their position 0 argument, which is the
               // return value. A TABLE return type gives function type 2, and anything else gives
               // 1.
               String objSql =
                  "SELECT "
                     + cata
                     + " AS function_cat, o.owner AS function_schem, "
                     + "o.object_name AS function_name, NULL AS remarks, "
                     + "decode(a.data_type, 'TABLE', 2, 1), o.object_name AS specific_name "
                     + "FROM all_arguments"
                     + lnky
                     + " a, "
                     + "all_objects"
                     + lnky
                     + " o "
                     + "WHERE o.object_id = a.object_id AND "
                     + "a.position = 0 AND o.object_type = 'FUNCTION' "
                     + "AND o.owner LIKE '"
                     + schPat
                     + "' ESCAPE '\\' AND "
                     + "o.object_name LIKE '"
                     + namPat
                     + "' ESCAPE '\\' ";

               // Column 6 is specific_name, so overloads sort after catalog, schema and name.
               String osql = " ORDER BY 1, 2, 3, 6";

               // The three packaged parts reuse the all_arguments shapes from getProcedures:
               // members without arguments, the first argument of each overload, and unnamed OUT
               // return rows. filterCond is appended to each.
               String pkgNoArgs = "SELECT " + cata + " AS function_cat, " + "owner AS function_schem, "
                  + "package_name || '.' || object_name AS function_name, NULL AS remarks,"
                  + " decode(data_type, 'TABLE', 2, 1), package_name || '.' || object_name || ';' || overload AS specific_name "
                  + "FROM all_arguments"
                  + lnky
                  + " WHERE argument_name IS NULL "
                  + " AND data_type IS NULL AND ";

               String pkgWithArgs =
                  "SELECT "
                     + cata
                     + " AS function_cat, "
                     + "owner AS function_schem, "

                     + "package_name || '.' || object_name AS function_name, NULL AS remarks,"
                     + " decode(data_type, 'TABLE', 2, 1), package_name || '.' || object_name || ';' || overload AS specific_name "
                     + "FROM all_arguments"
                     + lnky
                     + " WHERE argument_name IS NOT NULL"
                     + " AND position = 1 AND position = sequence"
                     + " AND ";

               String pkgReturns =
                  "SELECT "
                     + cata
                     + " AS function_cat, "
                     + "owner AS function_schem, "

                     + "package_name || '.' || object_name AS function_name, NULL AS remarks,"
                     + " decode(data_type, 'TABLE', 2, 1), package_name || '.' || object_name || ';' || overload AS specific_name "
                     + "FROM all_arguments"
                     + lnky
                     + " WHERE argument_name IS NULL"
                     + " AND in_out = 'OUT'"
                     + " AND ";

               // With bit 2 set, this adds synonyms of VALID standalone functions. The name
               // pattern is tested on the synonym name, but the schema pattern is tested on the
               // owner of the target function.
               String synFuncs =
                  "SELECT "
                     + cata
                     + " AS function_cat, c.owner AS function_schem, "
                     + "c.synonym_name AS function_name, NULL AS remarks, "
                     + "decode(arg.data_type, 'TABLE', 2, 1), c.synonym_name AS specific_name "
                     + "from all_arguments"
                     + lnky
                     + " arg, "
                     + "sys.all_objects"
                     + lnky
                     + " a, "
                     + "sys.all_synonyms"
                     + lnky
                     + " c WHERE "
                     + "c.table_owner = a.owner and c.table_name = a.object_name and "
                     + "a.object_type = 'FUNCTION' and a.status = 'VALID' AND "
                     + "a.object_id = arg.object_id AND arg.position = 0 AND "
                     + "c.synonym_name LIKE '"
                     + namPat
                     + "' ESCAPE '\\' AND  "

                     + "a.owner LIKE '"
                     + schPat
                     + "' ESCAPE '\\' ";

               String filterCond =
                  "package_name IS NOT NULL AND "
                     + "package_name || '.' || object_name LIKE '"
                     + namPat
                     + "' ESCAPE '\\' AND "
                     + "owner LIKE '"
                     + schPat
                     + "' ESCAPE '\\'";

               // Plain UNION merges identical rows from the packaged parts, as it does in
               // getProcedures.
               if (supportsCat)
                  sql = objSql + " UNION " + pkgNoArgs + filterCond + " UNION " + pkgWithArgs + filterCond
                     + " UNION " + pkgReturns + filterCond + " UNION " + synFuncs + osql;
               else
                  sql = objSql + " UNION " + pkgNoArgs + filterCond + " UNION " + pkgWithArgs + filterCond
                     + " UNION " + pkgReturns + filterCond + osql;

               bind.clear();
               cols.reset();

               break;
            }

         // For getFunctionColumns, positions 2 to 4 hold the schema, function and argument
         // patterns.
         case 24 : // getFunctionColumns
            {
               String schPat = (String) bind.getValue(2); // schemaPattern
               schPat = StringUtil.escapeQuotes(schPat);
               if (schPat == null)
                  schPat = "%";

               String namPat = (String) bind.getValue(3); // functionNamePattern
               namPat = StringUtil.escapeQuotes(namPat);
               if (namPat == null)
                  namPat = "%";

               String colPat = (String) bind.getValue(4); // columnNamePattern
               colPat = StringUtil.escapeQuotes(colPat);
               if (colPat == null)
                  colPat = "%";

               // The unnamed row is named TABLE when the function returns a TABLE type and
               // RETURN_VALUE otherwise. The in_out codes are the same as for procedure columns.
               String argCols =
                  "nvl(arg.argument_name, decode(arg.data_type, 'TABLE', 'TABLE', 'RETURN_VALUE')), "
                     + "decode(arg.in_out, 'IN', 1, 'OUT', decode(arg.argument_name, NULL, 5, 4), 'IN/OUT', 2, 2), ";

               if (supportsYpe)
                  argCols =
                     argCols
                        + "NVL2 (arg.type_owner, DECODE ((SELECT TYPECODE FROM SYS.ALL_TYPES AT2 WHERE "
                        + "AT2.OWNER = arg.type_owner AND AT2.TYPE_NAME = arg.type_name UNION ALL SELECT"
                        + " TYPECODE FROM SYS.ALL_TYPES AT2, ALL_SYNONYMS AS1 WHERE AT2.OWNER = AS1.TABLE_OWNER"
                        + " AND AT2.TYPE_NAME = AS1.TABLE_NAME AND AS1.OWNER = arg.type_owner AND "
                        + "AS1.SYNONYM_NAME = arg.type_name), 'COLLECTION', 2003, 'XMLTYPE', "
                        + (((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                        + ", "
                        + "null, "+(((BaseImplConnection) connection).connection.mapsNationalTypesToChar() ? "2005" : "2009")
                        + ", 2002), ";

               // Type code and type name follow the procedure-column mapping. Here the type name
               // is always the plain or VARCHAR2-substituted data_type, without owner
               // qualification.
               argCols =
                  argCols
                     + "decode(arg.data_type, 'BLOB', -4, 'LONG RAW', -4, 'BFILE', -4, "
                     + "'RAW', -3, 'CLOB', -1, 'LONG', -1, "
                     + typeNameMap
                     + " 'CHAR', 1, 'NUMBER', 3, 'FLOAT', "
                     + "decode(arg.data_precision, NULL, 6, 3), 'DATE', 93, 'TIMESTAMP', 93, 'TIMESTAMP WITH TIME ZONE', 93, 'TIMESTAMP WITH LOCAL TIME ZONE', 93, "
                     + "'VARCHAR2', 12, 12) "
                     + (supportsYpe ? ")" : "")
                     + ","
                     + "decode(arg.data_type, 'BINARY_INTEGER', 'VARCHAR2', "
                     + "'PL/SQL RECORD', 'VARCHAR2', 'PL/SQL BOOLEAN', 'VARCHAR2', "
                     + "'PL/SQL TABLE', 'VARCHAR2', 'MLSLABEL', 'VARCHAR2', "
                     + "'TABLE', 'VARCHAR2', 'VARRAY', 'VARCHAR2', "
                     + "'REF', 'VARCHAR2', 'OBJECT', 'VARCHAR2', "
                     + "arg.data_type), ";

               // Sizes and lengths follow the procedure-column rules, with TABLE, VARRAY and
               // OBJECT also fixed at 4000. This list has no column_def or SQL type columns, which
               // changes the column numbers used in the ORDER BY.
               argCols =
                  argCols + "decode(arg.data_type, 'NUMBER', nvl(arg.data_precision, 38), 'FLOAT', "
                     + "decode(arg.data_precision, NULL, 15, 38), 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                     + "2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647, 'BFILE', 2147483647, "
                     + "'DATE', 19, 'TIMESTAMP', 19, 'TIMESTAMP WITH TIME ZONE', 19, 'TIMESTAMP WITH LOCAL TIME ZONE', 19,"
                     + "'VARCHAR2', 4000, 'CHAR', 2000, 'NCHAR', 2000, 'NVARCHAR2', 2000, 'RAW', 2000, 'BINARY_INTEGER', 4000, 'PL/SQL RECORD', "
                     + "4000, 'PL/SQL BOOLEAN', 4000, 'PL/SQL TABLE', 4000, 'MLSLABEL', 4000, 'TABLE', 4000, 'VARRAY', "
                     + "4000, 'REF', 4000, 'OBJECT', 4000, arg.data_length), "

                     + "decode(arg.data_type, 'NUMBER', nvl(arg.data_precision, 38) + "
                     + "decode(nvl(arg.data_scale, 0), "
                     + "0, 1, 2), 'FLOAT', decode(arg.data_precision, NULL, 8, 39), 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                     + "2147483647, 'BLOB', 2147483647, 'LONG RAW', 2147483647, 'BFILE', 2147483647, 'DATE', 16, 'TIMESTAMP', 16, 'TIMESTAMP WITH TIME ZONE', 16, 'TIMESTAMP WITH LOCAL TIME ZONE', 16, 'VARCHAR2', 4000, 'CHAR', 2000, 'NCHAR', 2000, 'NVARCHAR2', 2000, 'RAW', 2000, 'BINARY_INTEGER', 4000, "
                     + "'PL/SQL RECORD', 4000, 'PL/SQL BOOLEAN', 4000, 'PL/SQL TABLE', 4000, 'MLSLABEL', 4000, 'TABLE', "
                     + "4000, 'VARRAY', 4000, 'REF', 4000, 'OBJECT', 4000, arg.data_length), "

                     + "decode(arg.data_type, "
                     + "'CLOB', NULL, 'NCLOB', NULL, 'LONG', NULL, 'BLOB', NULL, 'LONG RAW', NULL, 'BFILE', NULL, 'DATE', 0, "
                     +

                     "'NUMBER', nvl(arg.data_scale, 0), "

                     + "'FLOAT', 0, arg.data_scale), "

                     + "decode(arg.data_type, 'FLOAT', 10, 'NUMBER', 10, NULL), "

                     + "1, NULL, "
                     +
                     "decode(data_type, 'VARCHAR2', decode(data_length, 0, 1, data_length), 'CHAR', "
                     + "data_length, 'NCHAR', data_length, 'CLOB', 2147483647, 'NCLOB', 2147483647, 'LONG', "
                     + "2147483647, 'BFILE', 2147483647,  'UROWID', data_length, NULL) AS char_octet_length, "
                     + "arg.position as ordinal_position, 'YES' AS is_nullable, ";

               // Standalone functions only. The unnamed return row passes the argument-name test
               // whatever the pattern is.
               sql =
                  "select "
                     + cata
                     + ", obj.owner, obj.object_name, "
                     + argCols
                     + "obj.object_name AS specific_name "
                     + "from all_objects"
                     + lnky
                     + " obj, "
                     + "all_arguments"
                     + lnky
                     + " arg "
                     + "where obj.object_type = 'FUNCTION' and obj.status = 'VALID' and "
                     + "obj.owner like '"
                     + schPat
                     + "' escape '\\' and "
                     + "obj.object_name like '"
                     + namPat
                     + "' escape '\\' and "
                     + "obj.object_id = arg.object_id and "
                     + " (arg.argument_name like '"
                     + colPat
                     + "' escape '\\' OR arg.argument_name is null) and "
                     + "arg.data_type <> 'REF CURSOR' and arg.data_level = 0 ";

               // Packaged subprograms matched by PACKAGE.SUBPROGRAM, with the overload appended to
               // the specific name.
               sql =
                  sql
                     + " union all "
                     + "select "
                     + cata
                     + ", obj.owner, arg.package_name || '.' || arg.object_name, "
                     + argCols
                     + "arg.package_name || '.' || arg.object_name || ';' || overload AS specific_name "
                     + "from all_objects"
                     + lnky
                     + " obj, "
                     + "all_arguments"
                     + lnky
                     + " arg "
                     + "where obj.object_type = 'PACKAGE' and obj.status = 'VALID' and "
                     + "obj.owner like '"
                     + schPat
                     + "' escape '\\' and "
                     + "arg.package_name || '.' || arg.object_name like '"
                     + namPat
                     + "' escape '\\' and "
                     + "obj.object_id = arg.object_id and "

                     + " arg.data_type <> 'REF CURSOR' and arg.data_level = 0 ";

               if (supportsCat)
               {
                  sql =
                     sql
                        + " union all "
                        + "select "
                        + cata
                        + ", syn.owner, syn.synonym_name, "
                        + argCols
                        + "synonym_name AS specific_name "
                        + "from all_objects"
                        + lnky
                        + " obj, "
                        + "all_synonyms"
                        + lnky
                        + " syn, "
                        + "all_arguments"
                        + lnky
                        + " arg "
                        + "where syn.table_owner = obj.owner and syn.table_name = obj.object_name and "
                        + "syn.db_link is null and obj.status = 'VALID' and obj.object_type = 'FUNCTION' and "
                        + "syn.owner like '"
                        + schPat
                        + "' escape '\\' and "
                        + "syn.synonym_name like '"
                        + namPat
                        + "' escape '\\' and "
                        + "obj.object_id = arg.object_id and "
                        + "(arg.argument_name like '"
                        + colPat
                        + "' escape '\\' OR arg.argument_name is null) and "
                        + "arg.data_type <> 'REF CURSOR' and arg.data_level = 0 ";

                  // Column 17 is specific_name and column 15 is ordinal_position in this shorter
                  // column list, so rows group by overload and then argument order.
                  sql = sql + " order by 1, 2, 3, 17, 15";
               }
               else
               {
                  sql = sql + " order by 1, 2, 3, 17, 15";
               }

               bind.clear();
               cols.reset();

               break;
            }
         // An unhandled method number leaves sql null and leaves both bindings untouched.
         default :
            break;
      }

      return (sql);
   }

   /**
    * Initializes the list of data types reported by getTypeInfo.
    * @return the type info list
    */
   protected TypeInfoList getTypeInfo (ColumnBinding cols) throws SQLException
   {

      // Shared boxed values used by several rows. searchable 0 marks types that cannot be used in
      // WHERE tests, 2 marks basic comparisons only, and 3 marks fully searchable types.
      Short zero = new Short((short) 0);
      Short one = new Short((short) 1);
      Short two = new Short((short) 2);
      Short three = new Short((short) 3);
      Integer ten = new Integer(10);

      // Rows are added in a fixed order. The version checks below only insert or skip rows and
      // never reorder the rest.
      TypeInfoList ti = new TypeInfoList();

      // LONG RAW reports Integer.MAX_VALUE as its precision and is marked not searchable, like the
      // other long and LOB types.
      TypeInfoRow ti_bf = new TypeInfoRow();
      ti_bf.typeName = "LONG RAW";
      ti_bf.dataType = new Short((short) -4);
      ti_bf.precision = new Integer(Integer.MAX_VALUE);
      ti_bf.literalPrefix = "'";
      ti_bf.literalSuffix = "'";
      ti_bf.createParams = null;
      ti_bf.nullable = one;
      ti_bf.caseSensitive = Boolean.FALSE;
      ti_bf.searchable = zero;
      ti_bf.unsignedAttribute = null;
      ti_bf.fixedPrecScale = Boolean.FALSE;
      ti_bf.autoIncrement = null;
      ti_bf.localTypeName = ti_bf.typeName;
      ti_bf.minimumScale = null;
      ti_bf.maximumScale = null;
      ti_bf.numPrecRadix = null;
      ti.add(ti_bf);

      TypeInfoRow ti_r = new TypeInfoRow();
      ti_r.typeName = "RAW";
      ti_r.dataType = new Short((short) -3);
      ti_r.precision = new Integer(2000);
      ti_r.literalPrefix = "'";
      ti_r.literalSuffix = "'";
      ti_r.createParams = "max length";
      ti_r.nullable = one;
      ti_r.caseSensitive = Boolean.FALSE;
      ti_r.searchable = three;
      ti_r.unsignedAttribute = null;
      ti_r.fixedPrecScale = Boolean.FALSE;
      ti_r.autoIncrement = null;
      ti_r.localTypeName = ti_r.typeName;
      ti_r.minimumScale = null;
      ti_r.maximumScale = null;
      ti_r.numPrecRadix = null;
      ti.add(ti_r);

      TypeInfoRow ti_lv = new TypeInfoRow();
      ti_lv.typeName = "LONG";
      ti_lv.dataType = new Short((short) -1);
      ti_lv.precision = new Integer(Integer.MAX_VALUE);
      ti_lv.literalPrefix = "'";
      ti_lv.literalSuffix = "'";
      ti_lv.createParams = null;
      ti_lv.nullable = one;
      ti_lv.caseSensitive = Boolean.TRUE;
      ti_lv.searchable = zero;
      ti_lv.unsignedAttribute = null;
      ti_lv.fixedPrecScale = Boolean.FALSE;
      ti_lv.autoIncrement = null;
      ti_lv.localTypeName = ti_lv.typeName;
      ti_lv.minimumScale = null;
      ti_lv.maximumScale = null;
      ti_lv.numPrecRadix = null;
      ti.add(ti_lv);

      TypeInfoRow ti_c = new TypeInfoRow();
      ti_c.typeName = "CHAR";
      ti_c.dataType = new Short((short) 1);
      ti_c.precision = new Integer(2000);
      ti_c.literalPrefix = "'";
      ti_c.literalSuffix = "'";
      ti_c.createParams = "length";
      ti_c.nullable = one;
      ti_c.caseSensitive = Boolean.TRUE;
      ti_c.searchable = three;
      ti_c.unsignedAttribute = null;
      ti_c.fixedPrecScale = Boolean.FALSE;
      ti_c.autoIncrement = null;
      ti_c.localTypeName = ti_c.typeName;
      ti_c.minimumScale = null;
      ti_c.maximumScale = null;
      ti_c.numPrecRadix = null;
      ti.add(ti_c);

      // nchar
      TypeInfoRow ti_nc = new TypeInfoRow();
      ti_nc.typeName = "NCHAR";
      // The JDBC code depends on the connection's national-type mapping and is read again here on
      // each call, not taken from typeNameMap.
      if(((BaseImplConnection) connection).connection.mapsNationalTypesToChar())
         ti_nc.dataType = new Short((short) 1);
      else
         ti_nc.dataType = new Short((short) -15);
      ti_nc.precision = new Integer(2000);
      ti_nc.literalPrefix = "N'";
      ti_nc.literalSuffix = "'";
      ti_nc.createParams = "length";
      ti_nc.nullable = one;
      ti_nc.caseSensitive = Boolean.TRUE;
      ti_nc.searchable = three;
      ti_nc.unsignedAttribute = null;
      ti_nc.fixedPrecScale = Boolean.FALSE;
      ti_nc.autoIncrement = null;
      ti_nc.localTypeName = ti_nc.typeName;
      ti_nc.minimumScale = null;
      ti_nc.maximumScale = null;
      ti_nc.numPrecRadix = null;
      ti.add(ti_nc);

      // NUMBER is listed twice with the same code: this first row accepts precision and scale, and
      // the next has no create parameters. The scale range is -84 to 127.
      TypeInfoRow ti_n = new TypeInfoRow();
      ti_n.typeName = "NUMBER";
      ti_n.dataType = new Short((short) 3);
      ti_n.precision = new Integer(38);
      ti_n.literalPrefix = null;
      ti_n.literalSuffix = null;
      ti_n.createParams = "precision,scale";
      ti_n.nullable = one;
      ti_n.caseSensitive = Boolean.FALSE;
      ti_n.searchable = two;
      ti_n.unsignedAttribute = Boolean.FALSE;
      ti_n.fixedPrecScale = Boolean.FALSE;
      ti_n.autoIncrement = Boolean.FALSE;
      ti_n.localTypeName = ti_n.typeName;
      ti_n.minimumScale = new Short((short) -84);
      ti_n.maximumScale = new Short((short) 127);
      ti_n.numPrecRadix = ten;
      ti.add(ti_n);

      TypeInfoRow ti_ctn = new TypeInfoRow();
      ti_ctn.typeName = "NUMBER";
      ti_ctn.dataType = new Short((short) 3);
      ti_ctn.precision = new Integer(38);
      ti_ctn.literalPrefix = null;
      ti_ctn.literalSuffix = null;
      ti_ctn.createParams = null;
      ti_ctn.nullable = one;
      ti_ctn.caseSensitive = Boolean.FALSE;
      ti_ctn.searchable = two;
      ti_ctn.unsignedAttribute = Boolean.FALSE;
      ti_ctn.fixedPrecScale = Boolean.FALSE;
      ti_ctn.autoIncrement = Boolean.FALSE;
      ti_ctn.localTypeName = ti_ctn.typeName;
      ti_ctn.minimumScale = new Short((short) -84);
      ti_ctn.maximumScale = new Short((short) 127);
      ti_ctn.numPrecRadix = ten;
      ti.add(ti_ctn);

      // BINARY_FLOAT and BINARY_DOUBLE are listed only for major version 10 and later, with
      // precision 7 and 15.
      if (majorVersion.intValue() >= 10)
      {
         TypeInfoRow ti_bfl = new TypeInfoRow();
         ti_bfl.typeName = "BINARY_FLOAT";
         ti_bfl.dataType = new Short((short) 7);
         ti_bfl.precision = new Integer(7);
         ti_bfl.literalPrefix = null;
         ti_bfl.literalSuffix = null;
         ti_bfl.createParams = null;
         ti_bfl.nullable = one;
         ti_bfl.caseSensitive = Boolean.FALSE;
         ti_bfl.searchable = two;
         ti_bfl.unsignedAttribute = Boolean.FALSE;
         ti_bfl.fixedPrecScale = Boolean.FALSE;
         ti_bfl.autoIncrement = Boolean.FALSE;
         ti_bfl.localTypeName = ti_bfl.typeName;
         ti_bfl.minimumScale = null;
         ti_bfl.maximumScale = null;
         ti_bfl.numPrecRadix = ten;
         ti.add(ti_bfl);

         TypeInfoRow ti_bd = new TypeInfoRow();
         ti_bd.typeName = "BINARY_DOUBLE";
         ti_bd.dataType = new Short((short) 8);
         ti_bd.precision = new Integer(15);
         ti_bd.literalPrefix = null;
         ti_bd.literalSuffix = null;
         ti_bd.createParams = null;
         ti_bd.nullable = one;
         ti_bd.caseSensitive = Boolean.FALSE;
         ti_bd.searchable = two;
         ti_bd.unsignedAttribute = Boolean.FALSE;
         ti_bd.fixedPrecScale = Boolean.FALSE;
         ti_bd.autoIncrement = Boolean.FALSE;
         ti_bd.localTypeName = ti_bd.typeName;
         ti_bd.minimumScale = null;
         ti_bd.maximumScale = null;
         ti_bd.numPrecRadix = ten;
         ti.add(ti_bd);
      }

      TypeInfoRow ti_vc = new TypeInfoRow();
      ti_vc.typeName = "VARCHAR2";
      ti_vc.dataType = new Short((short) 12);
      ti_vc.precision = new Integer(4000);
      ti_vc.literalPrefix = "'";
      ti_vc.literalSuffix = "'";
      ti_vc.createParams = "max length";
      ti_vc.nullable = one;
      ti_vc.caseSensitive = Boolean.TRUE;
      ti_vc.searchable = three;
      ti_vc.unsignedAttribute = null;
      ti_vc.fixedPrecScale = Boolean.FALSE;
      ti_vc.autoIncrement = null;
      ti_vc.localTypeName = ti_vc.typeName;
      ti_vc.minimumScale = null;
      ti_vc.maximumScale = null;
      ti_vc.numPrecRadix = null;
      ti.add(ti_vc);

      // nvarchar2
      TypeInfoRow ti_nv = new TypeInfoRow();
      ti_nv.typeName = "NVARCHAR2";
      if(((BaseImplConnection) connection).connection.mapsNationalTypesToChar())
         ti_nv.dataType = new Short((short) 12);
      else
         ti_nv.dataType = new Short((short) -9);
      ti_nv.precision = new Integer(4000);
      ti_nv.literalPrefix = "N'";
      ti_nv.literalSuffix = "'";
      ti_nv.createParams = "max length";
      ti_nv.nullable = one;
      ti_nv.caseSensitive = Boolean.TRUE;
      ti_nv.searchable = three;
      ti_nv.unsignedAttribute = null;
      ti_nv.fixedPrecScale = Boolean.FALSE;
      ti_nv.autoIncrement = null;
      ti_nv.localTypeName = ti_nv.typeName;
      ti_nv.minimumScale = null;
      ti_nv.maximumScale = null;
      ti_nv.numPrecRadix = null;
      ti.add(ti_nv);

      // UROWID reports as VARCHAR (12) but is not searchable.
      TypeInfoRow ti_ur = new TypeInfoRow();
      ti_ur.typeName = "UROWID";
      ti_ur.dataType = new Short((short) 12);
      ti_ur.precision = new Integer(4000);
      ti_ur.literalPrefix = "'";
      ti_ur.literalSuffix = "'";
      ti_ur.createParams = "max length";
      ti_ur.nullable = one;
      ti_ur.caseSensitive = Boolean.TRUE;
      ti_ur.searchable = zero;
      ti_ur.unsignedAttribute = null;
      ti_ur.fixedPrecScale = Boolean.FALSE;
      ti_ur.autoIncrement = null;
      ti_ur.localTypeName = ti_ur.typeName;
      ti_ur.minimumScale = null;
      ti_ur.maximumScale = null;
      ti_ur.numPrecRadix = null;
      ti.add(ti_ur);

      TypeInfoRow ti_d = new TypeInfoRow();
      ti_d.typeName = "DATE";
      // DATE reports as TIMESTAMP (93) with precision 19 and scale 0, and its literals use the
      // JDBC {ts '...'} escape.
      ti_d.dataType = new Short((short) 93);
      ti_d.precision = new Integer(19);
      ti_d.literalPrefix = "{ts '";
      ti_d.literalSuffix = "'}";
      ti_d.createParams = null;
      ti_d.nullable = one;
      ti_d.caseSensitive = Boolean.FALSE;
      ti_d.searchable = two;
      ti_d.unsignedAttribute = null;
      ti_d.fixedPrecScale = Boolean.FALSE;
      ti_d.autoIncrement = null;
      ti_d.localTypeName = ti_d.typeName;
      ti_d.minimumScale = new Short((short) 0);
      ti_d.maximumScale = new Short((short) 0);
      ti_d.numPrecRadix = null;
      ti.add(ti_d);

      // The three TIMESTAMP types are listed only for major version 9 and later. Each allows a
      // fractional-second scale from 0 to 9 when reported as TIMESTAMP.
      if (majorVersion.intValue() >= 9)
      {
         TypeInfoRow ti_tms = new TypeInfoRow();
         ti_tms.typeName = "TIMESTAMP";
         ti_tms.dataType = new Short((short) 93);
         ti_tms.precision = new Integer(19);
         ti_tms.literalPrefix = "{ts '";
         ti_tms.literalSuffix = "'}";
         ti_tms.createParams = "fractional_seconds_precision";
         ti_tms.nullable = one;
         ti_tms.caseSensitive = Boolean.FALSE;
         ti_tms.searchable = two;
         ti_tms.unsignedAttribute = null;
         ti_tms.fixedPrecScale = Boolean.FALSE;
         ti_tms.autoIncrement = null;
         ti_tms.localTypeName = ti_tms.typeName;
         ti_tms.minimumScale = new Short((short) 0);
         ti_tms.maximumScale = new Short((short) 9);
         ti_tms.numPrecRadix = null;
         ti.add(ti_tms);

         TypeInfoRow ti_tmstz = new TypeInfoRow();
         ti_tmstz.typeName = "TIMESTAMP WITH TIME ZONE";
         ti_tmstz.literalPrefix = "{ts '";
         ti_tmstz.literalSuffix = "'}";
         ti_tmstz.createParams = "fractional_seconds_precision";
         ti_tmstz.nullable = one;
         ti_tmstz.caseSensitive = Boolean.FALSE;
         ti_tmstz.searchable = two;
         ti_tmstz.unsignedAttribute = null;
         ti_tmstz.fixedPrecScale = Boolean.FALSE;
         ti_tmstz.autoIncrement = null;
         ti_tmstz.localTypeName = ti_tmstz.typeName;
         ti_tmstz.numPrecRadix = null;

         // reported as TIMESTAMP or as VARCHAR depending on the connection
         if (connection.fetchTswtzAsTimestamp)
         {
            // With fetchTswtzAsTimestamp, the zoned type is reported as TIMESTAMP with precision
            // 26 and scales 0 to 9.
            ti_tmstz.dataType = new Short((short) 93);
            ti_tmstz.precision = new Integer(26);
            ti_tmstz.minimumScale = new Short((short) 0);
            ti_tmstz.maximumScale = new Short((short) 9);
         }
         else
         {
            // Otherwise it is reported as VARCHAR with precision 33 and no scale range.
            ti_tmstz.dataType = new Short((short) 12);
            ti_tmstz.precision = new Integer(33);
            ti_tmstz.minimumScale = null;
            ti_tmstz.maximumScale = null;
         }
         ti.add(ti_tmstz);

         TypeInfoRow ti_tmslt = new TypeInfoRow();
         ti_tmslt.typeName = "TIMESTAMP WITH LOCAL TIME ZONE";
         ti_tmslt.dataType = new Short((short) 93);
         ti_tmslt.precision = new Integer(19);
         ti_tmslt.literalPrefix = "{ts '";
         ti_tmslt.literalSuffix = "'}";
         ti_tmslt.createParams = "fractional_seconds_precision";
         ti_tmslt.nullable = one;
         ti_tmslt.caseSensitive = Boolean.FALSE;
         ti_tmslt.searchable = two;
         ti_tmslt.unsignedAttribute = null;
         ti_tmslt.fixedPrecScale = Boolean.FALSE;
         ti_tmslt.autoIncrement = null;
         ti_tmslt.localTypeName = ti_tmslt.typeName;
         ti_tmslt.minimumScale = new Short((short) 0);
         ti_tmslt.maximumScale = new Short((short) 9);
         ti_tmslt.numPrecRadix = null;
         ti.add(ti_tmslt);
      }

      TypeInfoRow ti_blob = new TypeInfoRow();
      ti_blob.typeName = "BLOB";
      ti_blob.dataType = new Short((short) 2004);
      ti_blob.precision = new Integer(Integer.MAX_VALUE);
      ti_blob.literalPrefix = "'";
      ti_blob.literalSuffix = "'";
      ti_blob.createParams = null;
      ti_blob.nullable = one;
      ti_blob.caseSensitive = Boolean.FALSE;
      ti_blob.searchable = zero;
      ti_blob.unsignedAttribute = null;
      ti_blob.fixedPrecScale = Boolean.FALSE;
      ti_blob.autoIncrement = null;
      ti_blob.localTypeName = ti_blob.typeName;
      ti_blob.minimumScale = null;
      ti_blob.maximumScale = null;
      ti_blob.numPrecRadix = null;
      ti.add(ti_blob);

      TypeInfoRow ti_b = new TypeInfoRow();
      ti_b.typeName = "BFILE";
      ti_b.dataType = new Short((short) 2004);
      ti_b.precision = new Integer(Integer.MAX_VALUE);
      ti_b.literalPrefix = "'";
      ti_b.literalSuffix = "'";
      ti_b.createParams = null;
      ti_b.nullable = one;
      ti_b.caseSensitive = Boolean.FALSE;
      ti_b.searchable = zero;
      ti_b.unsignedAttribute = null;
      ti_b.fixedPrecScale = Boolean.FALSE;
      ti_b.autoIncrement = null;
      ti_b.localTypeName = ti_b.typeName;
      ti_b.minimumScale = null;
      ti_b.maximumScale = null;
      ti_b.numPrecRadix = null;
      ti.add(ti_b);

      TypeInfoRow ti_clob = new TypeInfoRow();
      ti_clob.typeName = "CLOB";
      ti_clob.dataType = new Short((short) 2005);
      ti_clob.precision = new Integer(Integer.MAX_VALUE);
      ti_clob.literalPrefix = "'";
      ti_clob.literalSuffix = "'";
      ti_clob.createParams = null;
      ti_clob.nullable = one;
      ti_clob.caseSensitive = Boolean.TRUE;
      ti_clob.searchable = zero;
      ti_clob.unsignedAttribute = null;
      ti_clob.fixedPrecScale = Boolean.FALSE;
      ti_clob.autoIncrement = null;
      ti_clob.localTypeName = ti_clob.typeName;
      ti_clob.minimumScale = null;
      ti_clob.maximumScale = null;
      ti_clob.numPrecRadix = null;
      ti.add(ti_clob);

      // XMLTYPE is only reported from Oracle 9.2 on
      if (majorVersion.intValue() > 9 || (majorVersion.intValue() == 9 && minorVersion.intValue() >= 2))
      {
         TypeInfoRow ti_xml = new TypeInfoRow();
         ti_xml.typeName = "XMLTYPE";
         // When national types map to char, XMLTYPE reports as CLOB; otherwise it reports as
         // SQLXML. Its literal is wrapped in xmltype('...').
         if(((BaseImplConnection) connection).connection.mapsNationalTypesToChar())
            ti_xml.dataType = new Short((short) 2005);
         else
            ti_xml.dataType = new Short((short) 2009);
         ti_xml.precision = new Integer(Integer.MAX_VALUE);
         ti_xml.literalPrefix = "xmltype('";
         ti_xml.literalSuffix = "')";
         ti_xml.createParams = null;
         ti_xml.nullable = one;
         ti_xml.caseSensitive = Boolean.TRUE;
         ti_xml.searchable = zero;
         ti_xml.unsignedAttribute = null;
         ti_xml.fixedPrecScale = Boolean.FALSE;
         ti_xml.autoIncrement = null;
         ti_xml.localTypeName = ti_xml.typeName;
         ti_xml.minimumScale = null;
         ti_xml.maximumScale = null;
         ti_xml.numPrecRadix = null;
         ti.add(ti_xml);
      }

      // nclob
      TypeInfoRow ti_nclob = new TypeInfoRow();
      ti_nclob.typeName = "NCLOB";
      // When national types map to char, NCLOB reports as plain CLOB (2005); otherwise it uses the
      // national CLOB code. Its literal takes the N' prefix.
      if(((BaseImplConnection) connection).connection.mapsNationalTypesToChar())
         ti_nclob.dataType = new Short((short) 2005);
      else
         ti_nclob.dataType = new Short((short) 2011);
      ti_nclob.precision = new Integer(Integer.MAX_VALUE);
      ti_nclob.literalPrefix = "N'";
      ti_nclob.literalSuffix = "'";
      ti_nclob.createParams = null;
      ti_nclob.nullable = one;
      ti_nclob.caseSensitive = Boolean.TRUE;
      ti_nclob.searchable = zero;
      ti_nclob.unsignedAttribute = null;
      ti_nclob.fixedPrecScale = Boolean.FALSE;
      ti_nclob.autoIncrement = null;
      ti_nclob.localTypeName = ti_nclob.typeName;
      ti_nclob.minimumScale = null;
      ti_nclob.maximumScale = null;
      ti_nclob.numPrecRadix = null;
      ti.add(ti_nclob);

      // The list goes back to the caller built fresh on every call, so no state is shared between
      // calls.
      return ti;
   }

   /**
    * Get table types supported by this driver.
    * @return table types supported
    */
   protected TableTypeList getTableTypes ()
   {
      // The four types accepted by the getTables type filter, in alphabetical order. SYNONYM rows
      // are returned only when options bit 2 is set.
      TableTypeList tt = new TableTypeList();

      tt.add("SYNONYM");
      tt.add("SYSTEM TABLE");
      tt.add("TABLE");
      tt.add("VIEW");
      return (tt);
   }

   /**
    * doubleIdentQuotes prepares a name for use inside a double-quoted Oracle identifier by
    * doubling each double quote; for example, my"link becomes my""link. A null value returns null.
    */
   private static String doubleIdentQuotes (String s)
   {
      return (s == null) ? null : s.replace("\"", "\"\"");
   }

   /**
    * Returns the name of the current user.
    */
   protected String getSchemaTerm() throws SQLException
   {
      // Delegates to the implementation connection and returns the current user name, with any
      // SQLException passed on.
      return ((OracleImplConnection) super.getImplConnection()).getCurrentUserName();
   }

   /**
    * Describes a client info property returned in metadata.
    */
   protected String getPropertyDescription (String property)
   throws SQLException
   {
      // The property must be non-null because equals is called on it. The four client-info names
      // AccountingInfo, Action, ClientID and Module map to descriptions of V$SESSION columns, and
      // every other name goes to the base class.
      String id = "";
      if(property.equals("AccountingInfo"))
         return "CLIENT_INFO column in V$SESSION";
      else if (property.equals("Action"))
         return "ACTION column in V$SESSION";
      else if (property.equals("ClientID"))
         return "CLIENT_IDENTIFIER column in V$SESSION";
      else if (property.equals("Module"))
         return "MODULE column in V$SESSION";
      else
         return super.getPropertyDescription(property);
   }
}
