package macromedia.jdbc.db2;
import macromedia.jdbc.db2base.CatalogArgs;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;

/**
 * Builds SQL text for metadata result sets from the catalog views under catalogSchema. Each
 * builder clears args before returning, except getSchemasQuery's success paths and
 * getCatalogsQuery. A null return means no rows.
 */
public class CatalogQueries {
    /**
     * Emitted as a quoted literal in the first column of most results.
     */
    public String catalogName = null;
    private String catalog;
    private String catalogSchema;
    private DB2ImplConnection connection;
    /**
     * The leading and trailing spaces let these be concatenated directly between selects.
     */
    public static String unionAll = " UNION ALL ";
    public static String union    = " UNION ";

    /**
     * Embedded as the GRANTEE literal in getTablesQuery.
     */
    private String currentUser;
    /**
     * While false, the procedure- and function-column queries use their fixed ORDER BY.
     */
    private boolean orderByEnabled = false;
    public String getColumnsQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.initialize();
        // Argument 1 is the catalog. A non-matching catalog clears args and returns null.
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                args.clear();
                return null; // no rows will be returned
            }
        }
        String JavaCatalog = this.catalogName;
        // Column 18 is 'YES' for rows with NULLS = 'Y', and colsStrCnf reports 'NO' for NULLS =
        // 'N'. nullif(1,1) yields a NULL for result columns that have no catalog source.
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


        // Each prefix starts with AND because the base query already has a WHERE. Index i here
        // pairs with searchArgs[i] and searchType[i].
        String[] searchPrefix = new String[] {
                " AND TABLE_SCHEMA ",
                " AND TABLE_NAME ",
                " AND COLUMN_NAME "} ;

        // search arguments are args 2, 3, 4
        String[] searchArgs = collectSearchArguments(args, 2, 4);

        // These values mirror the argument indexes the search arguments were collected from.
        int[] searchType = new int[] { 2, 3, 4 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix,
                searchArgs, searchType);



        // Positions: 2 = TABLE_SCHEMA, 3 = TABLE_NAME, 17 = ORDINAL_POSITION.
        String order = " ORDER BY 2, 3, 17 FOR FETCH ONLY";

        String colUnionsAll = null;

        String synColsStr = null;
        String synColsStrCnv = null;
        String synWhere = null;
        // Each synonym row in SYSTABLES B is joined to its base table's columns in SYSCOLUMNS A.
        // The base columns are then reported under the synonym's schema and name.
        if( connection.catalogIncludesSynonyms )
        {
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


            // The schema and table patterns are matched against B, so a synonym is found by its
            // own name. The column pattern is still matched against A.COLUMN_NAME.
            synWhere = buildWhereClause(args, synSearchPrefix,
                    searchArgs, searchType);

            // Both where clauses are built from args before it is cleared. Keep the clear after
            // the second buildWhereClause call.
            args.clear();
            // UNION joins each base-table query to its synonym twin, and UNION ALL joins the
            // nullable half to the non-nullable half. The single ORDER BY at the end sorts the
            // whole combined result.
            colUnionsAll = colsStr + where +
                    union + synColsStr + synWhere +
                    unionAll + colsStrCnf + where +
                    union + synColsStrCnv + synWhere + order ;
        }
        else // NO SYNONYM
        {
            args.clear();
            colUnionsAll = colsStr + where +
                    unionAll + colsStrCnf + where + order;
        }

        return colUnionsAll;
    }

    public String getProceduresQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.initialize();
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.clear();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = null;
        String str2 = null;
        // Construct the query
        str1 = "SELECT '"+JavaCatalog + "', ROUTINE_SCHEMA, ROUTINE_NAME, 0, 0, 0, LONG_COMMENT, "  ;
        // Column 8 is the JDBC procedure type: 1 (procedureNoResult) for RESULT_SETS = 0 and 2
        // (procedureReturnsResult) for RESULT_SETS > 0. The two selects cover disjoint rows.
        str1 += 1 + ", SPECIFIC_NAME ";
        str1 += " FROM "+catalogSchema+".SYSPROCS WHERE RESULT_SETS = 0 ";

        str2 = "SELECT '"+JavaCatalog + "', ROUTINE_SCHEMA, ROUTINE_NAME, 0, 0, 0, LONG_COMMENT, "  ;
        str2 += 2 + ", SPECIFIC_NAME ";
        str2 += " FROM "+catalogSchema+".SYSPROCS WHERE RESULT_SETS > 0 ";

        String[] searchPrefix = new String[] {
                " AND ROUTINE_SCHEMA ",
                " AND ROUTINE_NAME "} ;

        // search arguments are args 2, 3
        String[] searchArgs = collectSearchArguments(args, 2, 3);

        int[] searchType = new int[] { 2, 3 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix,
                searchArgs, searchType);
        // Positions: 2 = ROUTINE_SCHEMA, 3 = ROUTINE_NAME, 9 = SPECIFIC_NAME.
        String order = " ORDER BY 2, 3, 9 FOR FETCH ONLY";
        // This local shadows the static field, so the separator must be qualified as
        // CatalogQueries.unionAll.
        String unionAll = str1 + where + CatalogQueries.unionAll +  str2 + where + order;
        args.clear();
        return unionAll;
    }


    public String getProcedureColumnsQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.clear();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = "SELECT '"+JavaCatalog + "', SPECIFIC_SCHEMA, SPECIFIC_NAME, PARAMETER_NAME, "  ;
        str1 += " PARAMETER_MODE , 0, DATA_TYPE, IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH),"  ;
        str1 += " IFNULL(NUMERIC_PRECISION, CHARACTER_MAXIMUM_LENGTH),"  ;
        str1 += " NUMERIC_SCALE, NUMERIC_PRECISION_RADIX, IS_NULLABLE, NULLIF('','')" ;
        str1 += ", '', 0, 0, CHARACTER_OCTET_LENGTH, ORDINAL_POSITION, 'NO', SPECIFIC_NAME ";
        str1 += " FROM "+catalogSchema+".SYSPARMS ";

        // Requested order columns are read before metaReq.initialize() runs below. The other
        // methods call initialize() first and never consult them.
        String order = null;

        // Order by the requested columns
        if (this.orderByEnabled ) {
            if (metaReq.getOrderColumnCount()> 0)
            {
                String order1 = " ORDER BY ";
                for (int i = 0;i<metaReq.getOrderColumnCount();i++) {
                    int column = metaReq.getOrderColumn(i);
                    if (column > 0)
                    {
                        String s1 = String.valueOf(column);
                        if (i > 0)
                            order1 += ",";
                        order1 += s1;
                    }
                }
                order = order1 + " FOR FETCH ONLY";
            }
        }

        // initialize metaReq to current state
        metaReq.initialize();
        // The first prefix opens with WHERE because str1 has no WHERE of its own. Every other
        // method's prefixes start with AND after a fixed condition.
        String[] searchPrefix = new String[] {
                " WHERE SPECIFIC_SCHEMA ",
                " AND SPECIFIC_NAME ",
                " AND PARAMETER_NAME "} ;

        // search arguments are args 2, 3, 4
        String[] searchArgs = collectSearchArguments(args, 2, 4);

        int[] searchType = new int[] { 2, 3, 4 } ;

        // build where clause
        String where = buildWhereClause(args, searchPrefix,
                searchArgs, searchType);

        if (order == null) {
            // Positions: 2 = SPECIFIC_SCHEMA, 3 = SPECIFIC_NAME, 6 = the constant 0, 20 =
            // SPECIFIC_NAME.
            order = " ORDER BY 2, 3, 6, 20 FOR FETCH ONLY" ;
        }
        args.clear();

        String procColsStr = str1 + where + order ;
        return procColsStr;
    }


    public String getFunctionsQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.initialize();
        String Catalog  = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.clear();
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
        String[] searchArgs = collectSearchArguments(args, 2, 3);

        int[] searchType = new int[] { 2, 3};

        // build where clause
        String where = buildWhereClause(args, searchPrefix, searchArgs, searchType);

        // Positions: 1 = catalog literal, 2 = ROUTINE_SCHEMA, 3 = ROUTINE_NAME, 6 = SPECIFIC_NAME.
        String order = " ORDER BY 1, 2, 3, 6 FOR FETCH ONLY";

        String funcStr = str1 + where + order;

        args.clear();

        return funcStr;
    }

    public String getFunctionColumnsQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        String selectStr = null;
        String Catalog = (String) args.getArgument(1);
        if (Catalog != null) {
            if (!isMatchingCatalog(Catalog)) {
                // no rows will be returned
                args.clear();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;
        String str1 = null;
        // Rows with no parameter name are labelled RETURN_TYPE. The third search prefix uses the
        // same IFNULL expression so a name pattern can match that label.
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
            if (metaReq.getOrderColumnCount()> 0)
            {
                String order1 = " ORDER BY ";
                for (int i = 0;i<metaReq.getOrderColumnCount();i++) {
                    int column = metaReq.getOrderColumn(i);
                    if (column > 0)
                    {
                        String s1 = String.valueOf(column);
                        if (i > 0)
                            order1 += ",";
                        order1 += s1;
                    }
                }
                order = order1 + " FOR FETCH ONLY";
            }
        }

        // initialize metaReq to current state
        metaReq.initialize();
        String[] searchPrefix = new String[] {
                " AND R.SPECIFIC_SCHEMA ",
                " AND R.SPECIFIC_NAME ",
                " AND IFNULL(P.PARAMETER_NAME, 'RETURN_TYPE') "} ;
        // search arguments are args 2, 3, 4
        String[] searchArgs = collectSearchArguments(args, 2, 4);

        int[] searchType = new int[] { 2, 3, 4 };

        // build where clause
        String where = buildWhereClause(args, searchPrefix,searchArgs, searchType);

        if (order == null)
            order = " ORDER BY 2, 3, 5, 15 FOR FETCH ONLY" ;

        args.clear();

        selectStr = str1 + where + order;
        return selectStr;
    }

    public String getSchemasQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.initialize();
        // For server version 5 release 4, the catalog stored procedure is called instead, and args
        // is neither read nor cleared.
        if (connection.drdaConnection.serverVersion == 5 && connection.drdaConnection.serverRelease == 4)
           return "{CALL SYSIBM.SQLTABLES (NULL,'%',NULL,NULL,'GETSCHEMAS=1,DATATYPE=JDBC;DYNAMIC=0')}";
        String schema = null;
        if (args != null) {
            schema = (String) args.getArgument(2);
        }
        String catalogAndSchemaStr= null;
        if (schema != null ) {
            if (!isMatchingCatalog(schema)) {
                // Only reached when schema is non-null, which requires args to be non-null.
                args.clear();
                return null;
            }
            catalogAndSchemaStr = "'" + catalogName + "'";
        }
        else {
            catalogAndSchemaStr = "nullif(1,1)";
        }
        // The second column is the catalog name when a schema argument was given, otherwise NULL.
        String str = "SELECT DISTINCT CREATOR," + catalogAndSchemaStr +" FROM " + catalogSchema + ".SYSTABLES "
                + "UNION SELECT DISTINCT TABLE_SCHEMA,nullif(1,1) FROM " + catalogSchema + ".SYSTABLES "
                + "ORDER BY 1 FOR FETCH ONLY";
        return str;
    }

    public String getCatalogsQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.initialize();

        // DISTINCT over a literal gives one row if SYSTABLES has any rows, and none if it is
        // empty.
        String str = "SELECT DISTINCT '" + catalogName + "' FROM "+ catalogSchema +".SYSTABLES "+
                "ORDER BY 1 FOR FETCH ONLY";
        return str;
    }

    /**
     * Returning null means no rows, as the other methods do when the catalog does not match.
     */
    public String getEmptyResultQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // initialize metaReq to current state
        metaReq.initialize();
        args.clear();

        return null;
    }

    public String getTablesQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq) {
        // initialize metaReq to current state
        metaReq.initialize();
        // Get the search arguments
        String[] searchPrefix = new String[] { " AND A.TABLE_SCHEMA ",
                " AND A.TABLE_NAME " };

        String cat = (String) args.getArgument(1);
        if (cat != null) {
            if (!isMatchingCatalog(cat)) {
                // no rows will be returned
                args.clear();
                return null;
            }
        }
        String JavaCatalog = this.catalogName;

        // search arguments are args 2, 3
        String[] searchArgs = collectSearchArguments(args, 2, 3);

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
        // TABLE, VIEW and ALIAS rows are limited to objects where currentUser holds SELECT,
        // matched on table name only. TABLE also leaves out the QSYS2, catalogSchema and catalog
        // schemas.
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

        // Only catalogSchema itself is reported as SYSTEM TABLE, and without the privilege filter,
        // as are NICKNAME, SUMMARY and HIERARCHY.
        systemTableStr = " 'SYSTEM TABLE', A.REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM "+catalogSchema+".SYSTABLES A";
        systemTableStr += " WHERE A.TABLE_SCHEMA = '"+catalogSchema+"'" ;

        // Build the order by statement
        String order = " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // get the table types filter
        Object[] temp = (Object[]) args.getArgument(4);
        // Argument 4, the type filter, is read before args is cleared.
        args.clear();

        String[] typesArg = (String[]) temp;
        StringBuffer all = new StringBuffer();
        boolean includesAlias = false;
        // default to all table types
        if (typesArg == null) {
            // A null type filter means every type from getTableTypes().
            typesArg = getTableTypes();
        }


        // For each table type, append the table properties.
        for (int i = 0; i < typesArg.length; i++) {
            // get the table type.
            String type = typesArg[i];

            // build the string for the current table query.
            String typedQuery = null;
            String query = null;
            // Unrecognised type names leave query null and add nothing. A null element in typesArg
            // throws NullPointerException here.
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
        // If no requested type was recognised, the result is an empty string rather than null, and
        // no ORDER BY is added.
        if (retStr != null && retStr.trim().length() > 0)
            retStr += order;
        return retStr;
    }

    /**
     * No catalog check is made here. Argument 1 is matched against TABLE_CAT along with schema and
     * name.
     */
    public String getTablePrivilegesQuery(CatalogArgs args, DatabaseMetaDataRequest metaReq){
        // construct the search argument and here is where clause, values and types
        String[] where = new String[] { " AND TABLE_CAT ",
                " AND TABLE_SCHEM ",
                " AND TABLE_NAME " };
        // set up parameters values into the where string
        String[] params = collectSearchArguments(args, 1, 3);

        // set up the difference type for the where string
        int[] types = new int[] { 1, 2, 3 };

        // call the shared routine to build the where clause.
        String sql = buildWhereClause(args, where, params, types);
        // sql holds only the where clause at this point and is rebuilt around it below.
        args.clear();

        // build remaining portion of sql query
        sql = "SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, GRANTOR, "
                + "GRANTEE, PRIVILEGE, IS_GRANTABLE FROM " + catalogSchema + ".SQLTABLEPRIVILEGES "
                + "WHERE GRANTEE <> 'PUBLIC' " + sql
                + "ORDER BY 1,2,3,6 FOR FETCH ONLY";
        return sql;
    }

	
}
