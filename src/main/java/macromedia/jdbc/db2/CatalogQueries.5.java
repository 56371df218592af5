package macromedia.jdbc.db2;

import macromedia.jdbc.db2base.CatalogArgs;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;

/**
 * Builds DB2 catalog SQL strings for metadata requests. Each builder checks the catalog argument,
 * builds the search clause, clears catalogArgs, then returns the text or null.
 */
public class CatalogQueries {
    /**
     * Placed between single quotes as the first column of every query.
     */
    public String catalogName = null;
    /**
     * Both separators carry leading and trailing spaces so they can be concatenated directly
     * between selects.
     */
    public static String unionAll = " UNION ALL ";
    public static String union = " UNION ";
    private boolean orderByEnabled = false;
    private DB2ImplConnection connection;
    /**
     * Qualifies every catalog table and is excluded as a creator from the TABLE branch.
     */
    private String catalogSchema;
    private String currentUser;

    //////////////////////////////////////////////////////////////
    // Catalog Query build routines
    //
    public String buildTablesQuery(CatalogArgs catalogArgs,
                                   DatabaseMetaDataRequest tableInfo,
                                   boolean authorizedBasedFix) {
        String tableQuery = null;
        String viewQuery = null;
        String aliasQuery = null;
        String synonymQuery = null;
        String hrchyQuery = null;
        String nknmQuery = null;
        String smryQuery = null;
        String systemQuery = null;

        tableInfo.reset();
        String fromWhere = null;
        String searchArgName[] = {
                " AND A.CREATOR ",       // 2 - schema name
                " AND A.NAME "};       // 3 - table name
        String currCat = (String) catalogArgs.getArg(1);
        // A null catalog argument means no catalog restriction. A mismatch clears the arguments
        // and yields no query.
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.clear();
            return null;
        }
        // DISTINCT is needed because in the authorized branches a table can match several
        // SYSTABAUTH rows (current user, PUBLIC, PUBLIC*), which would repeat it.
        String selectFrom = "SELECT DISTINCT '" + catalogName + "', A.CREATOR, A.NAME,";
        // Search names use alias A, so every branch query must name its catalog table A. The same
        // clause is appended to each branch.
        String selectFromClause = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                collectSearchArguments(catalogArgs, // get the search arguments
                        2, // from this index...
                        3), //    ...through index
                new int[]{
                        2, //  schema arg  2
                        3}      //  table arg   3
        );

        // Authorized version of metadata query
        if (authorizedBasedFix) {
            // A table is listed only when SYSTABAUTH grants SELECT ('Y' or 'G') to the current
            // user, PUBLIC or PUBLIC*. Every branch selects 10 columns: catalog, schema, name,
            // type, remarks, then five nullif(1,1) NULL placeholders, and must keep that count for
            // the UNION to be valid.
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
            // Aliases are matched to SYSTABAUTH on A.TBNAME, not A.NAME as in the table and view
            // branches.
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
            // The hierarchy, nickname, summary and system branches carry no SYSTABAUTH filter, so
            // they are the same in both branches.
            hrchyQuery = " 'HIERARCHY', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'H'";

            nknmQuery = " 'NICKNAME', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'N'";

            smryQuery = " 'SUMMARY', REMARKS," +
                    "nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)" +
                    " FROM " + this.catalogSchema + ".SYSTABLES A WHERE TYPE = 'S'";

            // A system table here is any entry created by catalogSchema. The TABLE branch excludes
            // that creator, so the two types do not overlap.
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
        // Ordinals refer to the select list: 4 is the type, 2 the schema, 3 the name. It is
        // appended once after all branches, so it sorts the combined result.
        String orderBy = " ORDER BY 4, 2, 3 FOR FETCH ONLY";
        /////////////////////////////////////////////////////////////////////
        String[] typeList = (String[]) catalogArgs.getArg(4);
        // The type list is read before clear(), and the where clause was built above; both would
        // be lost if this call came earlier.
        catalogArgs.clear();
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

        // Types are compared case-sensitively. An unknown type leaves tblNmqry null and adds no
        // branch.
        for (int i = 0; i < typeList.length; i++) {
            tblNmqry = null;
            if (typeList[i].equals("TABLE")) {
                tblNmqry = basicQuery + tableQuery;
            }
            if (typeList[i].equals("VIEW")) {
                tblNmqry = basicQuery + viewQuery;
            }
            // ALIAS and, outside application type 3, SYNONYM both map to aliasQuery. The flag adds
            // that branch only once when both are requested.
            if (typeList[i].equals("ALIAS") && !alias) {
                tblNmqry = basicQuery + aliasQuery;
                alias = true;
            }
            ///////////////////////////////////////////////////////////
            // Synonyms are read from SYSSYNONYMS only for application type 3;
            // otherwise they are reported through the alias query
            if (typeList[i].equals("SYNONYMS") ||
                    typeList[i].equals("SYNONYM") ) {
                if(connection.drdaConnection.applicationName == 3) {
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
                tblNmqry = tblNmqry + fromWhere;
                // The separator goes only between branches. UNION also drops rows that two
                // branches return identically.
                if (tempTblQry.length() > 0)
                    tempTblQry.append(union);
                tempTblQry.append(tblNmqry);
            }
        }
        // Create query only if valid type(s) found
        tblNmqry = tempTblQry.toString();
        // When no requested type matched, an empty string is returned without ORDER BY. This
        // differs from the null returned on a catalog mismatch.
        if (tblNmqry != null && tblNmqry.trim().length() > 0) {
            tblNmqry += orderBy;
        }
        return tblNmqry;
    }

    /**
     * Nullable and non-nullable columns come from separate selects split on the NULLS pattern.
     * They differ only in column 11 (1 or 0) and column 18 ('YES' or 'NO').
     */
    public String buildColumnsQuery(CatalogArgs catalogArgs,
                                    DatabaseMetaDataRequest tableInfo) {
        tableInfo.reset();
        String fromWhere = null;
        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArg(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.clear();
            return null;
        }
        String cName = catalogName;
        String searchArgName[] = { // search parameter information
                " AND TBCREATOR ", // 2 - schema name
                " AND TBNAME ", // 3 - table name
                " AND NAME "};  // 4 - Col name
        // Collected once because the same arguments feed up to three where clauses, and
        // catalogArgs is cleared before the query is assembled.
        String[] searchArgs = collectSearchArguments(catalogArgs, // get the search arguments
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
        // The 23-column select puts COLNO at position 17, so the order is schema, table, column
        // position.
        String selectFromClause = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                searchArgs,
                argIndexes
        );
        // Also return columns reached through SYSSYNONYMS and SYSTABLES joins
        if (connection.catalogIncludesSynonyms) {
            // The synonym and SYSTABLES joins match schema and table patterns against B.CREATOR
            // and B.NAME, the name under which the column is reached. The column pattern still
            // applies to A.NAME.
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
            // Reuses searchArgs and argIndexes with the B-qualified names. Both where clauses must
            // be built before the clear below.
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
            catalogArgs.clear();

            // The six selects are joined with UNION, so a column reported identically through more
            // than one join appears once. Each select gets the where clause matching its own
            // column names, and the single ORDER BY sorts the whole union.
            fromWhere = cquery + fromWhere + union +
                    ncquery + fromWhere + union +
                    synCquery + fromWhereNullExplictSyn + union +
                    synNcquery +fromWhereNullExplictSyn + union +
                    synNullableCquery + fromWhereNullExplictNSyn + union +
                    synNonNullableCquery +fromWhereNullExplictNSyn + orderBy;
        } else {
            fromWhere = selectFromClause;
            catalogArgs.clear();
            // The two plain selects are split by the NULLS patterns and joined with UNION ALL.
            fromWhere = cquery + fromWhere + unionAll +
                    ncquery + fromWhere + orderBy;
        }
        return fromWhere;
    }

    /**
     * Routines with RESULT_SETS = 0 get 1 in column 8, those with RESULT_SETS > 0 get 2. Because
     * the conditions do not overlap, UNION ALL adds no duplicates.
     */
    public String buildProceduresQuery(CatalogArgs catalogArgs,
                                       DatabaseMetaDataRequest tableInfo) {
        String fromWhere = null;
        tableInfo.reset();
        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArg(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.clear();
            return null;
        }
        String cName = catalogName;
        String searchArgName[] = { // search parameter information
                " AND SCHEMA ",     // 2 - schema name
                " AND NAME "};       // 3 - table name
        // For application type 3, pad a short schema pattern containing '_' to 18 characters
        if (connection.drdaConnection.applicationName == 3) {
            if (((String) catalogArgs.getRawArg(2)) != null)
                if (((String) catalogArgs.getRawArg(2)).indexOf('_') != -1) {
                    if (((String) catalogArgs.getRawArg(2)).length() < 18) {
                        StringBuffer newS = new StringBuffer((String) catalogArgs.getRawArg(2));
                        for (int ndx = ((String) catalogArgs.getArg(3)).length(); ndx < 18; ndx++) {
                            newS.append(" ");
                        }
                        if (((String) catalogArgs.getRawArg(2)) != null)
                            if (((String) catalogArgs.getRawArg(2)).indexOf("\\_") != -1) {
                                // "\\_" is a backslash followed by an underscore. Deleting the
                                // character at its index removes the backslash. The index is the
                                // same in newS because padding was only appended at the end. The
                                // space appended next restores the length, and only the first such
                                // escape loses its backslash.
                                newS.deleteCharAt(((String) catalogArgs.getRawArg(2)).indexOf("\\_"));
                                newS.append(" ");
                            }
                        // The padded pattern is stored back as argument 2 here, before
                        // collectSearchArguments reads arguments 2 through 3 below. Moving this
                        // call after that read would search with the unpadded pattern.
                        catalogArgs.setArg(2, newS.toString());
                    }
                }
        }
        String[] searchArgs = collectSearchArguments(catalogArgs, // get the search arguments
                2, // from this index...
                3); //    ...through index
        // rtrim removes trailing blanks from NAME, so the reported name has no padding.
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
        // Sorts the 9-column result by SCHEMA (2), routine name (3) and SPECIFICNAME (9).
        String orderBy = " ORDER BY 2, 3,  9 FOR FETCH ONLY";
        catalogArgs.clear();
        // The same where clause follows each select, because each WHERE ends with a predicate that
        // the " AND ..." terms extend.
        fromWhere = selectFromPROC + fromWhere + unionAll + selectFromFN + fromWhere + orderBy;

        return fromWhere;
    }

    /*
     * buildFunctionsQuery
     * Builds the query that lists the non-cast functions in SYSROUTINES.
     */
    public String buildFunctionsQuery(CatalogArgs catalogArgs,
                                      DatabaseMetaDataRequest tableInfo) {
        String fromWhere = null;
        tableInfo.reset();

        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArg(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.clear();
            return null;
        }
        String cName = catalogName;
        String searchArgName[] = { // search parameter information
                " AND SCHEMA ",     // 2 - schema name
                " AND NAME "};       // 3 - table name

        // For application type 3, pad a short schema pattern containing '_' to 18 characters
        if (connection.drdaConnection.applicationName == 3) {
            if (((String) catalogArgs.getRawArg(2)) != null)
                if (((String) catalogArgs.getRawArg(2)).indexOf('_') != -1) {
                    if (((String) catalogArgs.getRawArg(2)).length() < 18) {
                        StringBuffer newS = new StringBuffer((String) catalogArgs.getRawArg(2));
                        for (int ndx = ((String) catalogArgs.getArg(3)).length(); ndx < 18; ndx++) {
                            newS.append(" ");
                        }
                        if (((String) catalogArgs.getRawArg(2)) != null)
                            if (((String) catalogArgs.getRawArg(2)).indexOf("\\_") != -1) {
                                // Removes the backslash of the first "\_" escape and appends a
                                // space to keep the padded length.
                                newS.deleteCharAt(((String) catalogArgs.getRawArg(2)).indexOf("\\_"));
                                newS.append(" ");
                            }
                        // Must run before collectSearchArguments below, as in
                        // buildProceduresQuery.
                        catalogArgs.setArg(2, newS.toString());
                    }
                }
        }

        String[] searchArgs = collectSearchArguments(catalogArgs, // get the search arguments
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
        // Ordinals: 1 catalog, 2 schema, 3 name, 6 SPECIFICNAME.
        String orderBy = " ORDER BY 1, 2, 3, 6 FOR FETCH ONLY";
        catalogArgs.clear();
        fromWhere = selectFROM + fromWhere + orderBy;

        return fromWhere;
    }

    /**
     * Lists parameters of non-cast functions by joining SYSPARMS to SYSROUTINES on ROUTINEID. The
     * sort order comes from the request when enabled, otherwise from a default.
     */
    public String buildFunctionParametersQuery(CatalogArgs catalogArgs,
                                               DatabaseMetaDataRequest tableInfo) {
        String fromWhere = null;
        String orderBy = null;

        ///////////////////////////////////////////////////////////////////
        // Check the requested catalog name
        String currCat = (String) catalogArgs.getArg(1);
        if (currCat != null && !isMatchingCatalog(currCat)) {
            catalogArgs.clear();
            return null;
        }

        String cName = catalogName;

        // Build the ORDER BY from the requested sort columns
        if (orderByEnabled && tableInfo.getSortColumnCount() > 0) {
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
        tableInfo.reset();

        String searchArgName[] = { // search parameter information
                " AND P.SCHEMA ",  // 2 - schema name
                " AND P.NAME ",    // 3 - table name
                " AND P.PARMNAME "};   // 4 - column name

        String fromWhereClause = buildWhereClause(catalogArgs,
                searchArgName, // search parameter information
                collectSearchArguments(catalogArgs, // get the search arguments
                        2, // from this index...
                        4), //    ...through index
                new int[]{
                        2, //  schema arg  2
                        3, //  table arg   3
                        4}    //  column arg  4
        );

        // COALESCE labels rows whose PARMNAME is null as RESULT_TYPE. The select has 17 columns,
        // with P.ORDINAL at 15 and R.SPECIFICNAME at 17.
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
            // The default sorts by catalog, schema, function name, specific name (17), then
            // parameter ordinal (15).
            orderBy = " ORDER BY 1, 2, 3, 17, 15 FOR FETCH ONLY";
        }

        catalogArgs.clear();
        fromWhere = fromWhere + fromWhereClause + orderBy;

        return fromWhere;
    }

}
