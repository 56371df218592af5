/*
 * Answers JDBC database metadata requests for a Sybase server on top of BaseImplDatabaseMetaData.
 * The constructor stores the connection and runs sp_server_info to fill the fields the server
 * reports, and initialize then sets fixed capability flags, limits and function lists, a few of
 * them chosen by connection.getServerVersion(). buildMetadataQuery turns a query index and its
 * positional ColumnArgs into a call of a catalog stored procedure, with quoteArgument,
 * dbOwnerPrefix and isPlainName shaping each argument and procedure name. getTypeInfo builds its
 * type rows in code, while the other methods test type compatibility, list table types, or run
 * short TdsQuery statements for the version, the user name and procedure text.
 */
package macromedia.jdbc.sybase;

import java.sql.SQLException;
import java.sql.Types;

import macromedia.jdbc.sybase.tds.TdsQuery;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.BaseImplDatabaseMetaData;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.ColumnArgs;
import macromedia.jdbc.sybasebase.RequestContext;
import macromedia.jdbc.sybasebase.TableTypeList;
import macromedia.jdbc.sybasebase.TypeInfoRow;
import macromedia.jdbc.sybasebase.MetaRowList;

/**
 *  Vendor specific implementation of DatabaseMetaData for Sybase
 */
public class SybaseDatabaseMetaData extends BaseImplDatabaseMetaData
{
    
    private static String footprint="$Revision: #3 $";
    
    /**
     * One shared Integer zero, reused by initialize for every limit it reports as zero:
     * maxConnections, maxStatements, maxColumnsInSelect, maxRowSize and maxStatementLength all
     * hold this same object.
     */
    final static Integer zeroInteger = new Integer(0);
    
    /**
     * Static, so one value is shared by every instance; initialize sets it back to null, while
     * getTypeInfo builds its result in a local variable of the same name and leaves this field
     * untouched.
     */
    static MetaRowList typeInfoList;
    
    /**
     * Rows for the date and time types, built the first time getTypeInfo runs with
     * connection.useBulkCopy set and then kept in these static fields, so every later list of any
     * instance adds these same row objects rather than fresh ones.
     */
    static TypeInfoRow dateType = null, timeType = null;
    
    /**
     * Connection whose TDS channel, encoder, decoder and option flags every query in this class
     * uses; it must be set before loadServerInfo runs.
     */
    SybaseImplConnection connection = null;
    
    
    /**
     *  Constructor
     */
    public SybaseDatabaseMetaData(SybaseImplConnection conn) throws SQLException
    {
        // Must come first: loadServerInfo reads connection.tdsConnection, decoder, encoder and
        // useAlternateProductInfo through this field.
        connection = conn; 
        // Runs sp_server_info during construction, so a failing server call makes the constructor
        // throw SQLException and no metadata object is made.
        loadServerInfo();       
    }
    
    
    
    /**
     * This method fills in the other information in the database meta data class, after the
     * returned information from the server
     */
    public void initialize(BaseConnection bc) throws SQLException
    {            
        // Superclass setup runs first and the assignments after it set this driver's values; no
        // assignment in this method touches the fields that loadServerInfo filled from the server
        // in the constructor.
        super.initialize(bc);
        
        sqlStateType         = new Integer(1);
        readOnly           = Boolean.FALSE;
        nullsAreSortedHigh        = Boolean.FALSE;        
        nullsAreSortedLow           = Boolean.TRUE;
        nullsAreSortedAtStart              = Boolean.FALSE;
        nullsAreSortedAtEnd = Boolean.FALSE;
        nullPlusNonNullIsNull   = Boolean.TRUE;  
        storesUpperCaseIdentifiers  = Boolean.FALSE;
        storesLowerCaseIdentifiers      = Boolean.FALSE; 
        storesUpperCaseQuotedIdentifiers       = Boolean.FALSE;
        storesLowerCaseQuotedIdentifiers     = Boolean.FALSE;
        /*
         * the list of reserved SQL keywords, JDBC Appendix B
         * (for Sybase stored in sysobjects table: name,type='UR' and also includes the
         * list of reserved words in the TSQL reference guide appendix B).
         */
        sqlKeywords   =
        new String("arith_overflow,break,browse,bulk,char_convert,checkpoint," +
        "clustered,commit,compute,confirm,controlrow,data_pgs,database,dbcc,disk," +
        "dummy,dump,endtran,errlvl,errorexit,exit,fillfactor,holdlock,identity_insert," + 
        "if,kill,lineno,load,mirror,mirrorexit,noholdlock,nonclustered,numeric_truncation," +
        "offsets,once,over,perm,permanent,plan,print,proc,processexit,raiserror,read,readtext," + 
        "reconfigure,replace,reserved_pgs,return,role,rowcnt,rowcount,rule,save,setuser,shared," +
        "shutdown,some,statistics,stripe,syb_identity,syb_restree,syb_terminate,temp,textsize," +
        "tran,trigger,truncate,tsequal,used_pgs,user_option,waitfor,while,writetext");
        
        /*
         * Math functions, JDBC Appendix B
         */
        numericFunctions         = 
        new String ("abs,acos,asin,atan,atan2,ceiling,cos,cot,degrees,exp,floor,log,log10," +
        "mod,pi,power,radians,rand,round,sign,sin,sqrt,tan"); 
        
        
        /*
         * Character functions, JDBC Appendix B
         */
        stringFunctions  = 
        new String("ascii,char,concat,difference,insert,left,length,lcase,"+
        "locate,ltrim,repeat,right,rtrim,soundex,space,substring,"+
        "ucase");
        
        /*
         * System functions, JDBC Appendix B
         */
        systemFunctions  =  
        new String("database,ifnull,user");
        
        /*
         * Date time functions
         */
        
        timeDateFunctions   =
        new String("curdate,curtime,dayname,dayofmonth,dayofweek,dayofyear,hour,minute,month,monthname,now,quarter,timestampadd,timestampdiff,second,week,year");
        
        // From here on the support flags are the same for every server; only the name length
        // limits, repeatable read and the version numbers further down depend on the server
        // version.
        supportsAlterTableWithAddColumn   = Boolean.TRUE;
        supportsColumnAliasing    = Boolean.TRUE;
        supportsTableCorrelationNames  = Boolean.TRUE;
        supportsDifferentTableCorrelationNames = Boolean.FALSE;
        supportsExpressionsInOrderBy   = Boolean.TRUE;        
        supportsOrderByUnrelated= Boolean.FALSE;
        supportsGroupBy = Boolean.TRUE;
        supportsGroupByUnrelated  = Boolean.TRUE;
        supportsGroupByBeyondSelect     = Boolean.TRUE;
        supportsLikeEscapeClause     = Boolean.FALSE;
        supportsMultipleOpenResults     = Boolean.TRUE;
        supportsNonNullableColumns   = Boolean.TRUE;
        supportsMinimumSQLGrammar   = Boolean.TRUE;
        supportsCoreSQLGrammar  = Boolean.TRUE;
        supportsExtendedSQLGrammar       = Boolean.FALSE;
        supportsANSI92EntryLevelSQL       = Boolean.TRUE;
        supportsANSI92IntermediateSQL = Boolean.FALSE;
        supportsANSI92FullSQL    = Boolean.FALSE;
        supportsOuterJoins   = Boolean.TRUE;
        supportsFullOuterJoins     = Boolean.FALSE;   
        supportsLimitedOuterJoins  = Boolean.TRUE;
        supportsSavepoints    = Boolean.TRUE;
        supportsBatchUpdates    = Boolean.TRUE;
        supportsSchemasInDataManipulation    = Boolean.TRUE;
        supportsSchemasInProcedureCalls = Boolean.TRUE;
        supportsSchemasInTableDefinitions   = Boolean.TRUE;
        supportsSchemasInIndexDefinitions   = Boolean.TRUE;
        supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;
        // Agrees with the names buildMetadataQuery builds, where a catalog leads a procedure name,
        // as in pubs2..sp_tables.
        catalogAtStart = Boolean.TRUE;
        supportsCatalogsInDataManipulation  = Boolean.TRUE;
        supportsCatalogsInProcedureCalls  = Boolean.TRUE;
        supportsCatalogsInTableDefinitions  = Boolean.TRUE;
        supportsCatalogsInIndexDefinitions  = Boolean.TRUE;        
        supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
        supportsPositionedDelete   =  Boolean.FALSE;
        supportsPositionedUpdate         = Boolean.FALSE;
        supportsSelectForUpdate  = Boolean.FALSE;
        supportsStoredProcedures  = Boolean.TRUE;
        supportsSubqueriesInComparisons   = Boolean.TRUE;
        supportsSubqueriesInExists  = Boolean.TRUE;
        supportsSubqueriesInIns             = Boolean.TRUE;
        supportsSubqueriesInQuantifieds        = Boolean.TRUE;
        supportsCorrelatedSubqueries  = Boolean.TRUE;
        supportsUnion    = Boolean.TRUE;
        supportsUnionAll  = Boolean.TRUE;
        
        
        supportsOpenCursorsAcrossCommit = Boolean.FALSE;
        supportsOpenCursorsAcrossRollback  = Boolean.FALSE;
        
        supportsGetGeneratedKeys      = Boolean.TRUE;
        supportsNamedParameters    = Boolean.FALSE;
        // A zero in these max fields follows the JDBC convention of a limit that is unknown or
        // absent.
        maxConnections                  = zeroInteger;
        maxStatements        = zeroInteger;
        resultSetHoldability     = new Integer(1);
        maxColumnsInGroupBy                = new Integer(16);
        maxColumnsInOrderBy        = new Integer(16);
        maxColumnsInSelect         = zeroInteger;
        maxColumnsInTable        = new Integer(250);
        maxTablesInSelect       =  new Integer(256);
        maxRowSize        = zeroInteger;
        maxBinaryLiteralLength         = new Integer(255);
        maxCharLiteralLength      = new Integer(255);
        maxCursorNameLength    = new Integer(30);
        maxStatementLength              = zeroInteger;
        maxIndexLength              = new Integer(255);
        maxSchemaNameLength              = new Integer(30);
        maxCatalogNameLength              = new Integer(30);
        maxUserNameLength                = new Integer(30);
        
        
        // A server at version 15.0 or above reports 255 as the table, column and procedure name
        // limit; any earlier one, such as 12.5, reports 30.
        if (connection.getServerVersion() >= 15.0f)
        {
            maxTableNameLength = new Integer(255);
            maxColumnNameLength = new Integer(255);
            maxProcedureNameLength                 = new Integer(255);
        }
        else
        {
            maxProcedureNameLength                 = new Integer(30);
            maxTableNameLength = new Integer(30);
            maxColumnNameLength = new Integer(30);
        }
        
        
        identifierQuoteString        = "\"";
        procedureTerm      = "stored procedure";
        catalogSeparator  = ".";
        // This backslash is the same character quoteArgument and the procedure-name loop in
        // buildMetadataQuery treat as an escape, so a caller who escapes a pattern with it gets
        // the character passed literally.
        searchStringEscape  = "\\";
        // The same three characters isPlainName accepts beyond letters, digits and underscore.
        extraNameCharacters = "$#@";
        supportsTransactions   = Boolean.TRUE;
        supportsMultipleTransactions       = Boolean.TRUE;
        storesMixedCaseIdentifiers       = Boolean.TRUE;
        supportsMixedCaseIdentifiers      = Boolean.TRUE;
        storesMixedCaseQuotedIdentifiers      = Boolean.TRUE;
        supportsMixedCaseQuotedIdentifiers      = Boolean.TRUE;
        
        /*
         * Updatable result sets and the visibility and detection of changes
         * are not supported for any result set type, but for the changes and
         * deletes of others, which a scroll-sensitive result reads again.
         */
        
        supportsUpdatableForwardOnly  = Boolean.FALSE;
        ownUpdatesVisibleForwardOnly   = Boolean.FALSE;
        ownDeletesVisibleForwardOnly   = Boolean.FALSE;
        ownInsertsVisibleForwardOnly    = Boolean.FALSE;        
        othersUpdatesVisibleForwardOnly   = Boolean.FALSE;
        othersDeletesVisibleForwardOnly                         = Boolean.FALSE;
        othersInsertsVisibleForwardOnly                  = Boolean.FALSE;
        updatesDetectedForwardOnly           = Boolean.FALSE;
        deletesDetectedForwardOnly        = Boolean.FALSE;
        insertsDetectedForwardOnly          = Boolean.FALSE;                
        supportsUpdatableScrollInsensitive     = Boolean.FALSE;
        ownUpdatesVisibleScrollInsensitive    = Boolean.FALSE;
        ownDeletesVisibleScrollInsensitive      = Boolean.FALSE;
        ownInsertsVisibleScrollInsensitive           = Boolean.FALSE;
        othersUpdatesVisibleScrollInsensitive            = Boolean.FALSE;
        othersDeletesVisibleScrollInsensitive           = Boolean.FALSE;
        othersInsertsVisibleScrollInsensitive           = Boolean.FALSE;
        updatesDetectedScrollInsensitive     = Boolean.FALSE;
        deletesDetectedScrollInsensitive           = Boolean.FALSE;
        insertsDetectedScrollInsensitive           = Boolean.FALSE;
        supportsUpdatableScrollSensitive              = Boolean.FALSE;
        ownUpdatesVisibleScrollSensitive      = Boolean.FALSE;
        ownDeletesVisibleScrollSensitive      = Boolean.FALSE;
        ownInsertsVisibleScrollSensitive              = Boolean.FALSE;
        othersUpdatesVisibleScrollSensitive         = Boolean.TRUE;
        othersDeletesVisibleScrollSensitive        = Boolean.TRUE;
        othersInsertsVisibleScrollSensitive     = Boolean.FALSE;
        updatesDetectedScrollSensitive          = Boolean.FALSE;
        deletesDetectedScrollSensitive      = Boolean.TRUE;
        insertsDetectedScrollSensitive  = Boolean.FALSE;
        
        usesLocalFiles      = Boolean.FALSE;
        usesLocalFilePerTable      = Boolean.FALSE;
        
        supportsIntegrityEnhancementFacility      = Boolean.TRUE;
        supportsOpenCursorsAcrossCommit       = Boolean.TRUE;
        supportsOpenCursorsAcrossRollback  = Boolean.TRUE;
        supportsOpenStatementsAcrossCommit            = Boolean.TRUE;
        supportsOpenStatementsAcrossRollback   = Boolean.TRUE;
        
        dataDefinitionCausesTransactionCommit  = Boolean.FALSE;
        dataDefinitionIgnoredInTransactions = Boolean.FALSE;
        maxRowSizeIncludesBlobs   = Boolean.FALSE; 
        
        supportsConvert  = Boolean.TRUE;
        supportsReadUncommitted               = Boolean.TRUE;
        supportsReadCommitted      = Boolean.TRUE;
        supportsSerializable           = Boolean.TRUE;
        
        // Strictly greater than 11.5: a server reporting exactly 11.5 gets FALSE, while 11.9 or
        // 12.0 gets TRUE.
        if (connection.getServerVersion() > 11.5f)
            supportsRepeatableRead              = Boolean.TRUE;
        else 
            supportsRepeatableRead              = Boolean.FALSE;
        
        // Splits the float version at its dot: 15.0f prints as "15.0", giving major 15 and minor
        // 0; 12.5f gives 12 and 5; 15.03f prints "15.03" and Integer parsing turns the minor "03"
        // into 3.
        String versionStr = Float.toString(connection.getServerVersion());
        int dotIdx = versionStr.indexOf(".");
        databaseMajorVersion   = new Integer(versionStr.substring(0, dotIdx));
        databaseMinorVersion     = new Integer(versionStr.substring(dotIdx + 1));
        // Because the field is static, clearing it here clears it for every instance of this
        // class.
        typeInfoList = null; //Server dependent
        maxTypeNameLength        = new Integer(30);
        // Attribute and supertype name limits hold the very same Integer object as the type name
        // limit.
        maxAttributeNameLength   = maxTypeNameLength;
        maxSuperTypeNameLength      = maxTypeNameLength;
        defaultTransactionIsolation = new Integer(2);
    }
    
    /**
     *  Reads the server attributes returned by sp_server_info.
     */
    final void loadServerInfo() throws SQLException
    {
        TdsQuery tdsQuery;
        Integer enumerationCode;
        String name;
        String value;
        
        // The query runs on the connection's own TDS channel, decoder and encoder, so it shares
        // the session the connection uses.
        tdsQuery = new TdsQuery(connection.tdsConnection,
        connection.decoder,
        connection.encoder,
        "sp_server_info");
        // The calls go in this order: send the statement, set the reading mode, process the reply,
        // and only then can nextRow walk the result rows.
        tdsQuery.execute();
        tdsQuery.setMode(1);
        tdsQuery.processReply(null);
        // nextRow returns false after the last row; an empty result leaves every field below as it
        // was before the call.
        while (tdsQuery.nextRow(null))
        {
            // Column 1 is cast to Integer and columns 2 and 3 to String; a row whose code is null
            // makes intValue throw NullPointerException.
            enumerationCode = (Integer) tdsQuery.getValue(1, 4);
            name = (String) tdsQuery.getValue(2, 10);
            value = (String) tdsQuery.getValue(3, 10);
            // Codes with no case here are skipped, so each field below keeps whatever value it had
            // unless the server sends its code.
            switch (enumerationCode.intValue())
            {
                case 1:
                    // With useAlternateProductInfo set the product name is not taken from here;
                    // loadVersion derives it from the version text instead.
                    if (!(connection.useAlternateProductInfo)) 
                        databaseProductName  = value;
                                      
                    break;
                case 10:
                    schemaTerm = value;
                    break;
                case 20:
                    // Only an exact "Y" counts as true; "y", "yes" or any other text gives FALSE,
                    // and a null value throws NullPointerException from compareTo. The same rule
                    // holds for codes 22, 104, 108 and 110.
                    if (value.compareTo("Y") == 0)
                        supportsMultipleResultSets = Boolean.TRUE;
                    else
                        supportsMultipleResultSets = Boolean.FALSE;
                    break;
                case 22:
                    if (value.compareTo("Y") == 0)
                        super.allTablesAreSelectable = Boolean.TRUE;
                    else
                        super.allTablesAreSelectable = Boolean.FALSE;
                    break;
                case 101:
                    catalogTerm = value;
                    break;
                case 104:
                    if (value.compareTo("Y") == 0)
                        super.allProceduresAreCallable = Boolean.TRUE;
                    else
                        super.allProceduresAreCallable = Boolean.FALSE;
                    break;
                case 105:
                    // The value is parsed as a decimal integer; a non-numeric value throws
                    // NumberFormatException, which leaves the constructor.
                    maxColumnsInIndex = new Integer(value);
                    break;
                case 108:
                    if (value.compareTo("Y") == 0)
                        supportsAlterTableWithDropColumn = Boolean.TRUE;
                    else
                        supportsAlterTableWithDropColumn = Boolean.FALSE;
                    break;
                case 110:
                    // The two transaction flags are always set as opposites: "Y" makes both kinds
                    // of statement allowed in a transaction, anything else marks data manipulation
                    // only.
                    if (value.compareTo("Y") == 0)
                    {
                        supportsDataDefinitionAndDataManipulationTransactions = Boolean.TRUE;
                        supportsDataManipulationTransactionsOnly = Boolean.FALSE;
                    }
                    else
                    {
                        supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
                        supportsDataManipulationTransactionsOnly = Boolean.TRUE;
                    }
                    break;
            }
        }
        tdsQuery.release();
    }
    
    /**
     *  Query the database for the server version.
     */
    public void loadVersion(int version) throws SQLException
    {
        TdsQuery tdsQuery;
        
        // Only version values 8 and 9 run a query; 101 and 158 return at once and any other value
        // falls to the empty default, so databaseProductVersion is then not set by this method.
        switch (version)
        {
            case 9:
            case 8:
                tdsQuery = new TdsQuery(connection.tdsConnection,
                connection.decoder,
                connection.encoder,
                "select @@version");
                
                tdsQuery.execute();
                tdsQuery.setMode(1);
                tdsQuery.processReply(null);
                // Only the first row is read; the whole @@version text of its first column becomes
                // databaseProductVersion.
                tdsQuery.nextRow(null);
                databaseProductVersion = (String) tdsQuery.getValue(1, 10);
                // The same column is read a second time to get the text the product name is cut
                // from below.
                String versionText = (String) tdsQuery.getValue(1, 10);
                tdsQuery.release();
                
                if (connection.useAlternateProductInfo)
                {
                    // Keeps the text up to the first character with code 0x2f; if that character
                    // is absent, indexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException.
                    databaseProductName = versionText.substring(0, versionText.indexOf(0x2f));
                }
                
                break;
            case 158:
            case 101:
                return;
            default:    
        }
        
    }
    
    /**
     * Determines if a JDBC type corresponds to the same (sub-) type of a second JDBC type.
     * Pairs that involve no long, date or time type are always compatible.
     */   
    public boolean areTypesCompatible( int fromType, int toType ) throws SQLException
    {
        
        // Identical types always match, including the long, date and time types that the broad
        // test below leaves to the switch.
        if( fromType == toType )
            return true;
        
        // When neither side is one of the six listed types (DATE, TIME, TIMESTAMP, LONGVARCHAR,
        // the raw code -16, LONGVARBINARY) the pair passes at once: INTEGER to VARCHAR returns
        // true here without reaching the switch.
        if((fromType != Types.DATE)
        && (fromType != Types.TIME)
        && (fromType != Types.TIMESTAMP)
        && (fromType != Types.LONGVARCHAR)
        && (fromType != -16)
        && (fromType != Types.LONGVARBINARY)
        && (toType != Types.DATE)
        && (toType != Types.TIME)
        && (toType != Types.TIMESTAMP)
        && (toType != Types.LONGVARCHAR)
        && (toType != -16)
        && (toType != Types.LONGVARBINARY))
            return true;
        
        // At least one side is a listed type here, so fromType decides; a fromType with no case,
        // such as INTEGER with toType DATE, falls through to the final false.
        switch( fromType )
        {
            case -16:
            case Types.LONGVARCHAR:
                // Long character types convert only to the short character types CHAR, VARCHAR and
                // the raw codes -15 and -9: LONGVARCHAR to VARCHAR is true, LONGVARCHAR to INTEGER
                // is false.
                switch( toType )
                {
                    case -15:
                    case -9:
                    case Types.CHAR: 
                    case Types.VARCHAR: 
                        return true;
                    default:
                        return false;
                }
            // A short character fromType reaches this case only with a listed toType, and every
            // such pair returns true, so CHAR to DATE and VARCHAR to LONGVARCHAR both pass.
            case -15:
            case -9:
            case Types.CHAR: 
            case Types.VARCHAR:
                return true;
            // Long binary matches only the two short binary types; LONGVARBINARY to LONGVARCHAR is
            // false.
            case Types.LONGVARBINARY:
                switch( toType )
                {
                    case Types.VARBINARY: 
                    case Types.BINARY:
                        return true;
                    default:
                        return false;
                }
            // Short binary reaches here only with a listed toType; it matches long binary and the
            // three date and time types, so BINARY to TIMESTAMP is true and BINARY to LONGVARCHAR
            // false.
            case Types.VARBINARY:
            case Types.BINARY:
                switch( toType )
                {
                    case Types.LONGVARBINARY: 
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        return true;
                    default:
                        return false;
                }
            // Date and time types convert only to character and short binary types; DATE to TIME
            // and DATE to LONGVARBINARY both return false.
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                switch( toType )
                {
                    case -15:
                    case -9:
                    case Types.VARBINARY:
                    case Types.BINARY:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        return true;
                    default:
                        return false;
                }
        }
        
        return false;
    }
    
    
    
    /**
     *  Build a metadata query string.
     */
    protected String buildMetadataQuery(int queryIndex, ColumnArgs args, RequestContext context) throws SQLException
    {
        String separator = ",";
        String statement = null;
        String catalog, schema, table, columnName, procedure, fkCatalog, fkSchema, fkTable;
        String typeString;
        Integer scope;
        Boolean nullable, unique, approximate;
        String[] types;
        int[] datatypes;
        // Set only by case 1 when the table type list is too long to send; it decides at the end
        // whether args keeps its first three values or is cleared.
        boolean reformatArgs = false;
        
        // Each case reads its inputs from args by position and leaves one Transact-SQL string in
        // statement; an index with no case leaves it null, and null is returned.
        switch (queryIndex)
        {
            case 1:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                types = (String[]) args.getArgument(4);
                
                // An empty catalog or table name matches no tables.
                if (((catalog != null) && (catalog.length() == 0)) ||
                ((table != null) && (table.length() == 0)))
                {
                    // Text that is not valid SQL, so running it makes the server report an error
                    // instead of returning any rows.
                    statement = "This is a bogus statement designed to "
                    + "generate a server error.";
                    break;
                }
                
                String spName;
                
                // useAlternateMetaData picks the sp_jdbc_ variant of a catalog procedure where a
                // case offers one; here both variants receive the same argument list.
                if (connection.useAlternateMetaData)
                    spName = dbOwnerPrefix(catalog) + "sp_jdbc_tables ";
                else
                    spName = dbOwnerPrefix(catalog) + "sp_tables ";
                
                // Table and schema are passed with bracket escaping so their pattern characters
                // can be escaped, the catalog literally. Example: catalog "pubs2", schema null,
                // table "authors", types null gives pubs2..sp_tables 'authors',null,'pubs2',null.
                statement = spName + quoteArgument(table, true) + separator
                + quoteArgument(schema, true) + separator
                + quoteArgument(catalog, false) + separator;
                
                if (types == null)
                    statement += "null";
                else
                {
                    typeString = new String();
                    // Builds a comma list of separately quoted type names: {"TABLE","VIEW"}
                    // becomes 'TABLE','VIEW', 14 characters, which is then sent wrapped in double
                    // quotes.
                    for (int idx = 0; idx < types.length; idx++)
                    {
                        typeString += quoteArgument(types[idx], false);
                        
                        if (idx != types.length - 1)
                            typeString += separator;
                    }
                    
                    // A list longer than 28 characters is not sent: {"TABLE","VIEW","SYSTEM
                    // TABLE"} gives 7+1+6+1+14 = 29 characters, so null goes in its place and
                    // reformatArgs makes the end of the method keep arguments 1 to 3 instead of
                    // clearing them.
                    if (typeString.length() > 28)
                    {
                        statement += "null";
                        reformatArgs = true;
                    }
                    else
                    {
                        statement += "\"" + typeString + "\"";
                    }
                }
                break;
                
            case 2:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                columnName = (String) args.getArgument(4);
                
                String spNamex;
                
                if (connection.useAlternateMetaData)
                    spNamex = dbOwnerPrefix(catalog) + "sp_jdbc_columns ";
                else
                    spNamex = dbOwnerPrefix(catalog) + "sp_columns ";
                
                // The column name pattern is bracket-escaped like table and schema; only the
                // catalog is passed literally.
                statement = spNamex
                + quoteArgument(table, true) + separator
                + quoteArgument(schema, true) + separator
                + quoteArgument(catalog, false) + separator
                + quoteArgument(columnName, true);
                break;
                
            case 5:
            case 23:
                catalog = (String)args.getArgument(1);
                schema = (String) args.getArgument(2);
                procedure = (String)args.getArgument(3);
                
                // Cases 5 and 23 build the same call, with procedure and schema bracket-escaped
                // and the catalog used both as prefix and as third argument.
                statement = dbOwnerPrefix(catalog) + "sp_stored_procedures " + quoteArgument(procedure, true)
                + separator + quoteArgument(schema, true)
                + separator + quoteArgument(catalog, false);
                break;
                
            case 6:
            case 24:
                catalog = (String)args.getArgument(1);
                schema = (String)args.getArgument(2);
                procedure = (String)args.getArgument(3);
                columnName = (String) args.getArgument(4);
                
                /*
                 * Read the procedure text into the connection's message buffer.
                 */
                if (connection.messageBuffer == null)
                connection.messageBuffer = new StringBuffer(255);
                else
                connection.messageBuffer.setLength(0);
                
                // Any exception while reading the text, from a bad group number to a failing
                // query, is caught and dropped; the buffer may then be empty or partial, and the
                // sp_sproc_columns statement is still built after it.
                try
                {
                    if (procedure != null)
                    {
                        String code;
                        // Finds the procedure by name among objects owned by the current user
                        // (b.uid=user_id()) and joins the syscomments rows that hold its source
                        // text.
                        String sybSql =
                        "select a.text " +
                        "from syscomments a, sysobjects b " +
                        "where b.id = a.id and b.uid=user_id() " +
                        "and b.name='";
                        
                        //Remove backslash escapes from the procedure name
                        String procedureName = new String();
                        int length = procedure.length();
                        // A backslash drops itself and keeps the next character as it is, so
                        // my\_proc becomes my_proc; a backslash that is the last character stays.
                        for(int i=0; i<length; i++){
                            char ch = procedure.charAt(i);
                            if( ch == '\\' && i < length-1) { //not the last char
                                 procedureName +=  procedure.charAt(i+1);
                                 i++;
                             }
                             else
                                procedureName += ch; //regular char
                         }
                        String baseName = procedureName;
                        
                        //Handle procedure creation with procedure group number
                        // ie, create proc p1;2
                        int indexPound = procedureName.indexOf(";");
                        // A semicolon that is not the last character splits group name and number:
                        // "p1;2" queries name 'p1' with a.number=2, while "p1;x" throws
                        // NumberFormatException from parseInt, which the catch below swallows.
                        if (indexPound != -1 && indexPound != procedureName.length()-1)
                        {
                            String groupNumber = procedureName.substring(indexPound + 1);  //get the 2 
                            String groupName = procedureName.substring(0, indexPound); //p1
                            code = sybSql + groupName.replace("'", "''") + "' and a.number=" + 
                            Integer.parseInt(groupNumber.trim()); 
                        }
                        else
                        {
                            // A name ending in a semicolon, such as "p1;", loses it and, like a
                            // name without one, is queried with a.number=1.
                            if (indexPound == procedureName.length()-1) { //procedure name ends with ;
                                baseName = procedureName.substring(0, indexPound);
                            }
                            // Single quotes in the name are doubled so the SQL literal stays
                            // closed: o'p is sent as 'o''p'.
                            code = sybSql + baseName.replace("'", "''") + "' and a.number=1"; 
                        }
                        
                        TdsQuery textQuery = new TdsQuery(connection.tdsConnection, connection.decoder,
                        connection.encoder,
                        code);
                        textQuery.execute();
                        // Each row's first column is appended in the order the server returns the
                        // rows, so a source text stored over several syscomments rows ends up
                        // joined in one buffer.
                        textQuery.readResult((short)1, null); //first column 
                        while (textQuery.nextRow(null)) 
                        {
                            //Get data for the first column
                            String value = (String) textQuery
                            .getValue(1, 10);
                            connection.messageBuffer.append(value);
                        }
                        textQuery.release();
                    }
                } catch (Exception ex)
                {
                }
                
                // Built the same way whether or not the text was read; the procedure and column
                // patterns are bracket-escaped.
                statement = dbOwnerPrefix(catalog) + "sp_sproc_columns " + quoteArgument(procedure, true)
                + separator + quoteArgument(schema, true)
                + separator + quoteArgument(catalog, false)
                + separator + quoteArgument(columnName, true);
                break;
                
            case 7: //sp_special_columns
                // This case takes catalog, schema and table from positions 9 to 11 rather than 1
                // to 3, and passes them all without bracket escaping.
                catalog = (String) args.getArgument(9);
                schema = (String) args.getArgument(10);
                table = (String) args.getArgument(11);
                scope = (Integer) args.getArgument(1);
                nullable = (Boolean) args.getArgument(12);
                
                // A null or empty table name yields the error-raising text instead of a procedure
                // call.
                if (table == null || table.length() == 0)
                statement = "This is a bogus statement designed to "
                + "generate a server error.";
                else
                statement =
                dbOwnerPrefix(catalog)
                + "sp_special_columns "
                + quoteArgument(table, false)
                + separator
                + quoteArgument (schema, false)
                + separator
                + quoteArgument(catalog, false)
                + separator
                + quoteArgument("R", false);
                
                break;
                
            case 8:
                // Needs no arguments and lists every database name in master.dbo.sysdatabases.
                statement = "select name from master.dbo.sysdatabases";
                break;
                
            case 9:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                columnName = (String) args.getArgument(4);
                
                // As in case 7, a null or empty table name yields text the server rejects.
                if (table == null || table.length() == 0)
                {
                    statement = "This is a bogus statement designed to "
                    + "generate a server error.";
                    break;
                }
                else
                {
                    // Only the column name pattern is bracket-escaped; table, schema and catalog
                    // are passed literally.
                    statement = dbOwnerPrefix(catalog)
                    + "sp_column_privileges "
                    + quoteArgument(table, false)
                    + separator
                    + quoteArgument(schema, false)
                    + separator
                    + quoteArgument(catalog, false)
                    + separator
                    + quoteArgument(columnName, true);                    
                }
                break;
                
            case 10:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                fkCatalog = (String) args.getArgument(5);
                fkSchema = (String) args.getArgument(6);
                fkTable = (String) args.getArgument(7);
                
                // Under useAlternateMetaData both schemas are cleaned before the call; the plain
                // sp_fkeys path below passes them as given.
                if (connection.useAlternateMetaData)
                {
                    // A schema that looks like a pattern is passed as an empty string
                    if (schema != null && (schema.indexOf("%") != -1 || schema.indexOf("_") != -1 || schema.endsWith(" ")))
                        schema = "";
                    // For example an fkSchema of "db_o" or "dbo " becomes an empty string and is
                    // sent as ''.
                    if (fkSchema != null && (fkSchema.indexOf("%") != -1 || fkSchema.indexOf("_") != -1 || fkSchema.endsWith(" ")))
                        fkSchema = "";
                    statement = dbOwnerPrefix(catalog) + "sp_jdbc_fkeys " + quoteArgument(table, false)
                    + separator + quoteArgument(schema, false)
                    + separator + quoteArgument(catalog, false)
                    + separator + quoteArgument(fkTable, false)
                    + separator + quoteArgument(fkSchema, false)
                    + separator + quoteArgument(fkCatalog, false);
                    break;
                }
                // Primary side first (table, schema, catalog), then the foreign side; none is
                // bracket-escaped, and a null argument is sent as the word null.
                statement = dbOwnerPrefix(catalog) + "sp_fkeys " + quoteArgument(table, false)
                + separator + quoteArgument(schema, false)
                + separator + quoteArgument(catalog, false)
                + separator + quoteArgument(fkTable, false)
                + separator + quoteArgument(fkSchema, false)
                + separator + quoteArgument(fkCatalog, false);
                break;
                
            case 11:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                
                if (connection.useAlternateMetaData)
                {
                    // A schema that looks like a pattern is passed as an empty string
                    if (schema != null && (schema.indexOf("%") != -1 || schema.indexOf("_") != -1 || schema.endsWith(" ")))
                        schema = "";
                    // Only the first table's side is passed; the foreign-side parameters of the
                    // procedure are left out of the call.
                    statement = dbOwnerPrefix(catalog) + "sp_jdbc_fkeys " + quoteArgument(table, false)
                    + separator + quoteArgument(schema, false)
                    + separator + quoteArgument(catalog, false);
                    break;
                }
                statement = dbOwnerPrefix(catalog) + "sp_fkeys " + quoteArgument(table, false)
                + separator + quoteArgument(schema, false)
                + separator + quoteArgument(catalog, false);
                break;
                
            case 12:
                fkCatalog = (String) args.getArgument(5);
                fkSchema = (String) args.getArgument(6);
                fkTable = (String) args.getArgument(7);
                
                if (connection.useAlternateMetaData)
                {
                    // A schema that looks like a pattern is passed as an empty string
                    if (fkSchema != null && (fkSchema.indexOf("%") != -1 || fkSchema.indexOf("_") != -1 || fkSchema.endsWith(" ")))
                        fkSchema = "";
                    // The first three parameters are the literal null, so only the foreign side is
                    // given, and the database prefix comes from fkCatalog rather than catalog.
                    statement = dbOwnerPrefix(fkCatalog) + "sp_jdbc_fkeys null, null, null, "
                    + quoteArgument(fkTable, false)
                    + separator + quoteArgument(fkSchema, false)
                    + separator + quoteArgument(fkCatalog, false);
                    break;
                }
                statement = dbOwnerPrefix(fkCatalog) + "sp_fkeys null, null, null, "
                + quoteArgument(fkTable, false)
                + separator + quoteArgument(fkSchema, false)
                + separator + quoteArgument(fkCatalog, false);
                break;
                
            case 13:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                unique = (Boolean) args.getArgument(4);
                approximate = (Boolean) args.getArgument(5);
                
                if (table == null || table.length() == 0)
                {
                    statement = "This is a bogus statement designed to "
                    + "generate a server error.";
                    break;
                }
                // '%' is passed as a fixed fourth argument and unique becomes 'Y' or 'N'; a null
                // unique throws NullPointerException from booleanValue.
                String indexQuery = dbOwnerPrefix(catalog) + "sp_statistics "
                + quoteArgument(table, false)
                + separator + quoteArgument(schema, false)
                + separator + quoteArgument(catalog, false)
                + separator + quoteArgument("%", false)
                + separator + quoteArgument(unique.booleanValue() ? "Y" : "N", false);
                // ANSINULL is turned off before the procedure call and back on after it, all in
                // one batch sent as one statement.
                statement = "set ANSINULL off execute " + indexQuery + "set ANSINULL on";
                break;
                
            case 14:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                
                if (connection.useAlternateMetaData)
                {
                    // A schema that looks like a pattern is passed as an empty string
                    if (schema != null && (schema.indexOf("%") != -1 || schema.indexOf("_") != -1 || schema.endsWith(" ")))
                        schema = "";
                    // The sp_jdbc_ variant takes catalog, schema and table in that order, the
                    // reverse of the sp_pkeys call below.
                    statement = dbOwnerPrefix(catalog) + "sp_jdbc_primarykey " + quoteArgument(catalog, false)
                    + separator + quoteArgument(schema, false)
                    + separator + quoteArgument(table, false);
                    break;
                }
                statement = dbOwnerPrefix(catalog) + "sp_pkeys " + quoteArgument(table, false)
                + separator + quoteArgument(schema, false)
                + separator + quoteArgument(catalog, false);
                break;
                
            case 15:
                schema = null;
                // This is the one case that accepts a null args; argument 2 is then used as a
                // database prefix only when isPlainName accepts it, so "pubs2" gives
                // pubs2..sp_tables '', '%', '', null.
                if (args != null)
                    schema = (String) args.getArgument(2);
                
                if (schema != null && schema.length() != 0 && isPlainName(schema))
                    statement = schema + "..sp_tables '', '%', '', null";
                else
                    statement = "sp_tables '', '%', '', null";
                break;
                
            case 16:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                 
                // Table and schema are bracket-escaped, the catalog is passed literally.
                statement = dbOwnerPrefix(catalog) + "sp_table_privileges " + quoteArgument(table, true) + separator +  quoteArgument(schema, true) + separator + quoteArgument(catalog, false) ;
                break;
                
            case 17:
                catalog = (String) args.getArgument(1);
                schema = (String) args.getArgument(2);
                table = (String) args.getArgument(3);
                datatypes = (int[]) args.getArgument(4);
                // Returns systypes rows whose usertype is above 100, each preceded by db_name()
                // and suser_name() and followed by a null column.
                statement = "select db_name(), suser_name(), name, domain, " +
                "type, null from systypes where usertype>100";
                break;
                
            case 18:
                // Like case 7 this reads positions 9 to 11; the sp_special_columns path passes 'V'
                // where case 7 passes 'R', and the sp_jdbc_ path orders catalog, schema, table.
                catalog = (String) args.getArgument(9);
                schema = (String) args.getArgument(10);
                table = (String) args.getArgument(11);
                
                if (connection.useAlternateMetaData)
                    statement = dbOwnerPrefix(catalog) + "sp_jdbc_getversioncolumns " + quoteArgument(catalog, false)+ separator + quoteArgument(schema, false) + separator + quoteArgument(table, false);

                else
                    statement = dbOwnerPrefix(catalog) + "sp_special_columns " + quoteArgument(table, false) + separator + quoteArgument(schema, false) + separator + quoteArgument(catalog, false) + separator + quoteArgument("V", false);

                break;
                
            default:
                break;
        }
        
        // Once the statement is built the arguments are consumed: positions 1 to 3 are kept
        // through keepArgument when case 1 dropped a long type list, otherwise args is cleared for
        // every index except 15.
        if(args != null)
        {
            if (reformatArgs)
            {
                args.keepArgument(1);
                args.keepArgument(2);
                args.keepArgument(3);
            }
            else if(args != null && queryIndex != 15)
                args.clear();
        }
        return statement;
    }
    
    /**
     * Returns the details of all the data types supported by the server.
     *
     * @return  A MetaRowList that contains the details of all the data types supported by the system. 
     *
     * @param   context  The calling context and any state related to the operation currently being processed
     *
     */
    public MetaRowList getTypeInfo(RequestContext context)
    throws SQLException
    {
        BaseConnection lc = ( (BaseImplConnection)connection ).baseConnection;
        
        // Boxed constants shared by many rows below, so several rows hold the very same object.
        final Short ZERO = new Short((short) 0);
        final Short ONE  = new Short((short) 1);
        final Short TWO = new Short((short) 2);
        final Short THREE  = new Short((short) 3);
        final Short FOUR  = new Short((short) 4);
        final Integer TEN = new Integer(10);
        
        // Rows are added in a fixed order, some only for servers at 15.0 or above, with
        // useServerCursors, or with useBulkCopy; the caller gets them in exactly that order.
        MetaRowList typeInfoList = new MetaRowList();
        TypeInfoRow type = null;
        
        // bit is the only row whose nullable is ZERO; every other row sets it to 1.
        type = new TypeInfoRow();
        type.typeName = "bit";
        type.dataType = new Short((short) Types.BIT);
        type.precision = new Integer(1);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ZERO;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = ZERO;
        type.maxScale = ZERO;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "tinyint";
        type.dataType = new Short((short) Types.TINYINT);
        type.precision = new Integer(3);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.TRUE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = ZERO;
        type.maxScale = ZERO;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        
        //Sybase 15 allows unsigned data type
        //For the new int, Big int data types
        if (connection.getServerVersion() >= 15.0f)
        {
            type = new TypeInfoRow();
            type.typeName = "bigint";
            type.dataType = new Short((short) Types.BIGINT);
            type.precision = new Integer(19);
            type.literalPrefix = null;
            type.literalSuffix = null;
            type.createParams = null;
            type.nullable = ONE;
            type.caseSensitive = Boolean.FALSE;
            type.searchable = TWO;
            type.unsignedAttribute = Boolean.FALSE;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = Boolean.FALSE;
            type.localTypeName = type.typeName;
            type.minScale = ZERO;
            type.maxScale = ZERO;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
            
            type = new TypeInfoRow();
            type.typeName = "unsigned int";
            type.dataType = new Short((short) Types.BIGINT);
            type.precision = new Integer(10);
            type.literalPrefix = null;
            type.literalSuffix = null;
            type.createParams = null;
            type.nullable = ONE;
            type.caseSensitive = Boolean.FALSE;
            type.searchable = TWO;
            type.unsignedAttribute = Boolean.TRUE;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = Boolean.FALSE;
            type.localTypeName = type.typeName;
            type.minScale = ZERO;
            type.maxScale = ZERO;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
        }
        
        type = new TypeInfoRow();
        type.typeName = "image";
        type.dataType = new Short((short) Types.LONGVARBINARY);
        // image, text and unitext report Integer.MAX_VALUE as precision and searchable 1, below
        // the 2 of numeric rows and the 3 of character and date rows.
        type.precision = new Integer(Integer.MAX_VALUE);
        // Binary rows take a 0x literal prefix and no suffix; character and date rows use a single
        // quote on both sides.
        type.literalPrefix = "0x";
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = new Short((short) 1);
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        // The server type named timestamp is reported as VARBINARY with precision 8, not as the
        // JDBC TIMESTAMP code that datetime and smalldatetime use further down.
        type = new TypeInfoRow();
        type.typeName = "timestamp";
        type.dataType = new Short((short) Types.VARBINARY);
        type.precision = new Integer(8);
        type.literalPrefix = "0x";
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "varbinary";
        type.dataType = new Short((short) Types.VARBINARY);
        // The length for varbinary, binary, char, varchar, unichar and univarchar is read from
        // connection.getMaxPageSize() on each call rather than fixed in this method.
        type.precision = new Integer(connection.getMaxPageSize());
        type.literalPrefix = "0x";
        type.literalSuffix = null;
        type.createParams = "max length";
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "binary";
        type.dataType = new Short((short) Types.BINARY);
        type.precision = new Integer(connection.getMaxPageSize());
        type.literalPrefix = "0x";
        type.literalSuffix = null;
        type.createParams = "length";
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "text";
        type.dataType = new Short((short) Types.LONGVARCHAR);
        type.precision = new Integer(Integer.MAX_VALUE);
        type.literalPrefix = "'";
        type.literalSuffix = "'";
        type.createParams = null;
        type.nullable = ONE;
        // Character rows (text, unitext, char, unichar, sysname, varchar, univarchar) report
        // caseSensitive TRUE; every other row reports FALSE.
        type.caseSensitive = Boolean.TRUE;
        type.searchable = new Short((short) 1);
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        
        //add unitext type for Sybase 15
        if (connection.getServerVersion() >= 15.0f)
        {
            type = new TypeInfoRow();
            type.typeName = "unitext";
            
            // reportsUnicodeAsCharTypes decides whether unitext is reported as LONGVARCHAR or the
            // raw code -16; unichar and univarchar below follow the same rule with CHAR or -15 and
            // VARCHAR or -9.
            if (((BaseImplConnection)connection).baseConnection.reportsUnicodeAsCharTypes())
            {
                type.dataType = new Short((short) Types.LONGVARCHAR);
            }
            else
            {
                type.dataType = new Short((short) -16);
            }
            type.precision = new Integer(Integer.MAX_VALUE);
            type.literalPrefix = "'";
            type.literalSuffix = "'";
            type.createParams = null;
            type.nullable = ONE;
            type.caseSensitive = Boolean.TRUE;
            type.searchable = new Short((short) 1);
            type.unsignedAttribute = null;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = null;
            type.localTypeName = type.typeName;
            type.minScale = null;
            type.maxScale = null;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
        }
        
        type = new TypeInfoRow();
        type.typeName = "char";
        type.dataType = new Short((short) Types.CHAR);
        type.precision = new Integer(connection.getMaxPageSize());
        type.literalPrefix = "'";
        type.literalSuffix = "'";
        type.createParams = "length";
        type.nullable = ONE;
        type.caseSensitive = Boolean.TRUE;
        type.searchable = THREE;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        // unichar and univarchar are listed only when useServerCursors is set, whatever the server
        // version.
        if (connection.useServerCursors)
        {
            type = new TypeInfoRow();
            type.typeName = "unichar";
            
            if (((BaseImplConnection)connection).baseConnection.reportsUnicodeAsCharTypes())
            {
                type.dataType = new Short((short) Types.CHAR);
            }
            else
            {
                type.dataType = new Short((short) -15);
            }
            type.precision = new Integer(connection.getMaxPageSize());
            type.literalPrefix = "'";
            type.literalSuffix = "'";
            type.createParams = "length";
            type.nullable = ONE;
            type.caseSensitive = Boolean.TRUE;
            type.searchable = THREE;
            type.unsignedAttribute = null;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = null;
            type.localTypeName = type.typeName;
            type.minScale = null;
            type.maxScale = null;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
        }
        
        type = new TypeInfoRow();
        type.typeName = "numeric";
        type.dataType = new Short((short) Types.NUMERIC);
        type.precision = new Integer(38);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = "precision,scale";
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = ZERO;
        type.maxScale = new Short((short) 38);
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "decimal";
        type.dataType = new Short((short) Types.DECIMAL);
        type.precision = new Integer(38);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = "precision,scale";
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = ZERO;
        type.maxScale = new Short((short) 38);
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        // unsigned bigint, on 15.0 or above, is reported as DECIMAL with precision 20 and scale
        // fixed at zero.
        if (connection.getServerVersion() >= 15.0f)
        {
            type = new TypeInfoRow();
            type.typeName = "unsigned bigint";
            type.dataType = new Short((short) Types.DECIMAL);
            type.precision = new Integer(20);
            type.literalPrefix = null;
            type.literalSuffix = null;
            type.createParams = null;
            type.nullable = ONE;
            type.caseSensitive = Boolean.FALSE;
            type.searchable = TWO;
            type.unsignedAttribute = Boolean.TRUE;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = Boolean.FALSE;
            type.localTypeName = type.typeName;
            type.minScale = ZERO;
            type.maxScale = ZERO;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
        }
        
        // money and smallmoney are DECIMAL with scale 4 and a $ literal prefix; they are the only
        // two rows with fixedPrecScale TRUE.
        type = new TypeInfoRow();
        type.typeName = "money";
        type.dataType = new Short((short) Types.DECIMAL);
        type.precision = new Integer(19);
        type.literalPrefix = "$";
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.TRUE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = FOUR;
        type.maxScale = FOUR;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        
        type = new TypeInfoRow();
        type.typeName = "smallmoney";
        type.dataType = new Short((short) Types.DECIMAL);
        type.precision = new Integer(10);
        type.literalPrefix = "$";
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.TRUE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = FOUR;
        type.maxScale = FOUR;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "int";
        type.dataType = new Short((short) Types.INTEGER);
        type.precision = TEN;
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = ZERO;
        type.maxScale = ZERO;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        // unsigned smallint, on 15.0 or above, is reported as INTEGER with precision 5.
        if (connection.getServerVersion() >= 15.0f)
        {
            type = new TypeInfoRow();
            type.typeName = "unsigned smallint";
            type.dataType = new Short((short) Types.INTEGER);
            type.precision = new Integer(5);
            type.literalPrefix = null;
            type.literalSuffix = null;
            type.createParams = null;
            type.nullable = ONE;
            type.caseSensitive = Boolean.FALSE;
            type.searchable = TWO;
            type.unsignedAttribute = Boolean.TRUE;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = Boolean.FALSE;
            type.localTypeName = type.typeName;
            type.minScale = ZERO;
            type.maxScale = ZERO;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
        }
        
        type = new TypeInfoRow();
        type.typeName = "smallint";
        type.dataType = new Short((short) Types.SMALLINT);
        type.precision = new Integer(5);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = ZERO;
        type.maxScale = ZERO;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "float";
        type.dataType = new Short((short) Types.FLOAT);
        type.precision = new Integer(15);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        // float and real are the only rows with a numeric radix set, 10, and their scales are left
        // null.
        type.numPrecRadix = TEN;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "real";
        type.dataType = new Short((short) Types.REAL);
        type.precision = new Integer(7);
        type.literalPrefix = null;
        type.literalSuffix = null;
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = TWO;
        type.unsignedAttribute = Boolean.FALSE;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = Boolean.FALSE;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = TEN;
        
        typeInfoList.addRow(type);
        
        
        type = new TypeInfoRow();
        // sysname is listed as VARCHAR with a fixed precision of 30, not the page-size limit
        // varchar uses.
        type.typeName = "sysname";
        type.dataType = new Short((short) Types.VARCHAR);
        type.precision = new Integer(30);
        type.literalPrefix = "'";
        type.literalSuffix = "'";
        type.createParams = "max length";
        type.nullable = ONE;
        type.caseSensitive = Boolean.TRUE;
        type.searchable = THREE;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "varchar";
        type.dataType = new Short((short) Types.VARCHAR);
        type.precision = new Integer(connection.getMaxPageSize());
        type.literalPrefix = "'";
        type.literalSuffix = "'";
        type.createParams = "max length";
        type.nullable = ONE;
        type.caseSensitive = Boolean.TRUE;
        type.searchable = THREE;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = null;
        type.maxScale = null;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        
        if (connection.useServerCursors)
        {
            type = new TypeInfoRow();
            type.typeName = "univarchar";
            
            if (((BaseImplConnection)connection).baseConnection.reportsUnicodeAsCharTypes())
            {
                type.dataType = new Short((short) Types.VARCHAR);
            }
            else
            {
                type.dataType = new Short((short) -9);
            }
            type.precision = new Integer(connection.getMaxPageSize());
            type.literalPrefix = "'";
            type.literalSuffix = "'";
            type.createParams = "max length";
            type.nullable = ONE;
            type.caseSensitive = Boolean.TRUE;
            type.searchable = THREE;
            type.unsignedAttribute = null;
            type.fixedPrecScale = Boolean.FALSE;
            type.autoIncrement = null;
            type.localTypeName = type.typeName;
            type.minScale = null;
            type.maxScale = null;
            type.numPrecRadix = null;
            
            typeInfoList.addRow(type);
        }
        
        
        // date and time rows are added only with useBulkCopy set; once built they stay in the
        // static fields, so edits to these assignments take effect only while those fields are
        // still null.
        if (connection.useBulkCopy)
        {
            if (dateType == null)
            {
                dateType = new TypeInfoRow();
                dateType.typeName = "date";
                dateType.dataType = new Short((short) Types.DATE);
                dateType.precision = new Integer(10);
                dateType.literalPrefix = "'";
                dateType.literalSuffix = "'";
                dateType.createParams = null;
                dateType.nullable = new Short((short) 1);
                dateType.caseSensitive = Boolean.FALSE;
                dateType.searchable = new Short((short) 3);
                dateType.unsignedAttribute = null;
                dateType.fixedPrecScale = Boolean.FALSE;
                dateType.autoIncrement = null;
                dateType.localTypeName = "date";
                dateType.minScale = null;
                dateType.maxScale = null;
                dateType.numPrecRadix = null;
            }
            
            typeInfoList.addRow(dateType);
            
            if (timeType == null)
            {
                timeType = new TypeInfoRow();
                timeType.typeName = "time";
                timeType.dataType = new Short((short) Types.TIME);
                timeType.precision = new Integer(12);
                timeType.literalPrefix = "'";
                timeType.literalSuffix = "'";
                timeType.createParams = null;
                timeType.nullable = new Short((short) 1);
                timeType.caseSensitive = Boolean.FALSE;
                timeType.searchable = new Short((short) 3);
                timeType.unsignedAttribute = null;
                timeType.fixedPrecScale = Boolean.FALSE;
                timeType.autoIncrement = null;
                timeType.localTypeName = "time"; 
                timeType.minScale = THREE;
                timeType.maxScale = THREE;
                timeType.numPrecRadix = null;
            }
            
            typeInfoList.addRow(timeType); 
        }
        
        // datetime (precision 23) and smalldatetime (precision 16) are both reported as TIMESTAMP
        // with scale 3 and always close the list.
        type = new TypeInfoRow();
        type.typeName = "datetime";
        type.dataType = new Short((short) Types.TIMESTAMP);
        type.precision = new Integer(23);
        type.literalPrefix = "'";
        type.literalSuffix = "'";
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = THREE;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = THREE;
        type.maxScale = THREE;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        type = new TypeInfoRow();
        type.typeName = "smalldatetime";
        type.dataType = new Short((short) Types.TIMESTAMP);
        type.precision = new Integer(16);
        type.literalPrefix = "'";
        type.literalSuffix = "'";
        type.createParams = null;
        type.nullable = ONE;
        type.caseSensitive = Boolean.FALSE;
        type.searchable = THREE;
        type.unsignedAttribute = null;
        type.fixedPrecScale = Boolean.FALSE;
        type.autoIncrement = null;
        type.localTypeName = type.typeName;
        type.minScale = THREE;
        type.maxScale = THREE;
        type.numPrecRadix = null;
        
        typeInfoList.addRow(type);
        
        return typeInfoList;
    }
    
    /**
     *  Gets the table types for Sybase.
     *
     */
    public TableTypeList getTableTypes()
    {
        // Three fixed entries in this order; the server is not asked.
        TableTypeList tableTypeList = new TableTypeList();
        tableTypeList.add("SYSTEM TABLE");
        tableTypeList.add("TABLE");
        tableTypeList.add("VIEW");
        return tableTypeList;
    }
    
    /**
     * Modify a meta data argument to to protect special characters
     * embedded in it.
     */
    private final String quoteArgument(String arg,
    boolean escapeBrackets)
    {
        // A null argument becomes the bare word null, without quotes, so the procedure receives
        // NULL rather than a string.
        if (arg == null)
            return "null";
        
        // With escapeBrackets each space, [ and ] is wrapped in brackets, and a backslash is
        // dropped and the character after it wrapped: "my tab" becomes my[ ]tab and "a\_b" becomes
        // a[_]b.
        if (escapeBrackets)
        {
            String temp = new String();
            int length = arg.length();
            int escapeMode = 0;
            
            for (int idx = 0; idx < length; idx++)
            {
                char ch = arg.charAt(idx);
                
                // escapeMode is 1 only for the one character right after a backslash; that
                // character is wrapped whatever it is, and the mode resets.
                if (escapeMode == 0 &&
                ch != ' ' && ch != '[' && ch != ']')
                {
                    if (ch == '\\')
                        escapeMode = 1;
                    else
                        temp += ch;
                }
                else
                {
                    temp += "[" + ch + "]";
                    escapeMode = 0;
                }
            }
            
            // A backslash at the very end has nothing to escape and is put back as a plain
            // backslash, so "ab\" stays ab\.
            if (escapeMode != 0)
                temp += '\\';
            
            arg = temp;
        }
        
        /*
         * Quote any single quote characters.
         */
        String quoted = new String();
        
        int len = arg.length();
        
        // Each single quote is doubled after the bracket step: "o'k" becomes o''k, and the return
        // wraps it as 'o''k'.
        for (int i = 0; i < len; i++)
        {
            char ch = arg.charAt(i);
            
            if (ch == '\'')
                quoted += "''";
            else
                quoted += ch;
        }
        
        
        /*
         * Quote the modified meta data argument and return.
         */
        return "'" + quoted + "'";
    }
    
    /**
     *  Returns the catalog followed by "..", used as a prefix on some stored
     *  procedure names, or an empty string when the catalog is null,
     *  contains pattern characters or contains characters that cannot
     *  appear in a database name.
     */
    private final String dbOwnerPrefix(String catalog)
    {
        String prefix;
        String withPrefix = catalog;
        
        // Underscore is rejected here even though isPlainName allows it: "pubs2" gives pubs2..,
        // while "my_db" or "db%" give an empty prefix and the procedure name goes out unprefixed.
        if (withPrefix == null || withPrefix.indexOf('_') != -1 ||
        withPrefix.indexOf('%') != -1 || !isPlainName(withPrefix))
            prefix = "";
        else
            prefix = withPrefix + "..";
        
        return prefix;
    }
    
    /**
     *  Returns true when the name consists only of letters, digits and the
     *  characters allowed in regular identifiers.
     */
    private static boolean isPlainName(String name)
    {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII; a null
        // name throws NullPointerException, so each caller tests for null first.
        for (int i = 0; i < name.length(); i++)
        {
            char ch = name.charAt(i);
            if (!(Character.isLetterOrDigit(ch) || ch == '_' || ch == '$'
            || ch == '#' || ch == '@'))
                return false;
        }
        return true;
    }
    
    /**
     *  Get the current user name.
     */
    protected String getUserName() throws SQLException
    {
        // Runs select user_name() on the connection and returns the first column of its first row.
        TdsQuery tdsQuery = new TdsQuery(connection.tdsConnection,
        connection.decoder,
        connection.encoder,
        "select user_name()");
        tdsQuery.execute();
        // The result is read, the first row fetched and column 1 read before getColumn(1).value is
        // taken; with no row the value read is whatever the column then holds.
        tdsQuery.readResult((short)1, null);
        tdsQuery.nextRow(null);
        
        tdsQuery.readColumn(1, 10);
        String name = (String) tdsQuery.getColumn(1).value;
        tdsQuery.release();
        
        return (name);
    }
    
    /**
     * Returns the description of a connection property.
     *
     * @param   propertyName    The name string of one of the properties 
     *                          returned by getPropertyInfo 
     *
     */
    protected String  getPropertyDescription(String propertyName) throws SQLException
    {
        String description="";
        // Three client-information names get a description naming their master.dbo.sysprocesses
        // column; every other name goes to the superclass, and a null name throws
        // NullPointerException from equals.
        if (propertyName.equals("ApplicationName")) 
        {
            description = "Stored in clientapplname column of the " 
            + "master.dbo.sysprocesses table";
        }            
        else if (propertyName.equals("ClientHostName"))
        {
            description = "Stored in clienthostname column of the " 
            + "master.dbo.sysprocesses table";
        }
        
        else if (propertyName.equals("ClientUser"))
        {
            description = "Stored in clientname column of the " 
            + "master.dbo.sysprocesses table";
        }
        
        else
        {
            description = super.getPropertyDescription(propertyName);    
        }
        
        return description;
    }
    
}
