package macromedia.jdbc.db2;

import macromedia.db2util.SqlTokenUtil;
import macromedia.jdbc.db2base.MetadataArguments;
import macromedia.jdbc.db2base.MetadataResults;

/*
    * Builds the SQL that reads table metadata from the DB2 catalog.
    */
public class CatalogQueries {




    /////////////////////////////////////////////////////////////////////////
    //
    // class fields
    //
    /////////////////////////////////////////////////////////////////////////

    /**
     * The name of the catalog
     */
    public String catalogName = null;

    /**
     * Joins the subqueries built for each table type
     */
    public static String union = " UNION ";

    /**
     * Whether the catalog is read through the TABSCHEMA/TABNAME columns
     */
    public boolean dirty;

    /**
     * The owning connection
     */
    private DB2ImplConnection connection;



    /**
     * Schema that holds the catalog tables
     */
    private String catalogSchema;

    /**
     * Current user name
     */
    private String currentUser;

        /////////////////////////////////////////////////////////////////////////
    //
    // helper methods
    //
    /////////////////////////////////////////////////////////////////////////

    public String[] getTableTypes() {
        // Default table types for buildTablesQuery when the caller passes none. The dirty layout
        // adds hierarchy, nickname and summary tables and spells SYNONYMS in the plural. Both
        // spellings are accepted by the query builders.
        String[] types = null;
        if (dirty)
        {
            types = new String[]{"ALIAS", "HIERARCHY TABLE", "NICKNAME", "SUMMARY TABLE", "SYNONYMS", "SYSTEM TABLE", "TABLE", "VIEW"};
        } else {
            types = new String[]{"ALIAS", "SYNONYM", "SYSTEM TABLE", "TABLE", "TEMPORARY TABLE", "VIEW"};
        }

        return types;
    }


    /**
     * Builds one subquery per requested table type, joins them with UNION and sorts the result.
     * Returns null when the catalog argument does not match this catalog.
     */
    public String buildTablesQuery(MetadataArguments arguments,
                                   MetadataResults results) {
        results.prepare();
        // One column pair per catalog layout: dirty reads TABSCHEMA/TABNAME, server type 8 reads
        // TABLE_SCHEMA/TABLE_NAME, and the rest read CREATOR/NAME. Element 0 filters argument 2
        // and element 1 filters argument 3, matching seArgIndex.
        String[] szTablename = {" AND TABSCHEMA ", " AND TABNAME "};
        String[] szCCOlumn = {" AND CREATOR ", " AND NAME "};
        String[] szstringCodes = {" AND TABLE_SCHEMA ", " AND TABLE_NAME "};

        // first check if arg matches this catalog
        String catalog = (String) arguments.get(1);
        // A null catalog applies no catalog filter. A catalog that does not match returns null,
        // and the arguments are released first.
        if (catalog != null) {
            if (!isMatchingCatalog(catalog)) {
                arguments.release();

                return null;
            }
        }

        String catalogName = this.catalogName;
        String[] searchArgs = collectSearchArguments(arguments, 2,
                3);
        int[] seArgIndex = {2, 3};
        String selectFromZragment1 = null;
        String whereifClause2 = null;
        String fncSetParams =  null;
        String whereParams = null;

        String selectFragment3 = null;
        String whereClause3 = null;


        // Exactly one branch runs. For the non-dirty layouts the chosen pair is copied into
        // selectFragment3/whereClause3 further down, so the loop reads only that pair.
        if (dirty)
        {
            // dirty result sets use tabschema
            selectFragment3 = new StringBuffer()
                    .append("SELECT '").append(catalogName).append("', TABSCHEMA, TABNAME,")
                    .toString();

            whereClause3 = buildWhereClause(arguments, szTablename, searchArgs, seArgIndex);
        } else if (connection.drdaConnection.applicationName == 8)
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

        // Every subquery selects ten columns in the same order (catalog name, schema, name, type
        // label, remarks, then five NULLs), so the branches joined by UNION line up. The ? after
        // FROM is not a JDBC parameter marker; appendTokens replaces it with the catalog table
        // name.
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

        String tableFilter3 = new StringBuffer()
                .append(" 'TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1)")
                .append(" FROM ? WHERE (TYPE = 'T' OR TYPE = 'P') AND TABLE_SCHEMA <> 'QSYS2' ")
                .append("AND TABLE_SCHEMA <> 'QSYS2' AND TABLE_SCHEMA <> '")
                .append(catalogSchema).append("'")
                .toString();




        String viewFilter1 = " 'VIEW', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'V'";

        // server type 8 also lists type L
        String viewFilter2 = " 'VIEW', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE (TYPE = 'V' OR TYPE = 'L') ";

        String aliasFilter = " 'ALIAS', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'A'";
        // The synonym branch has no REMARKS column, so it selects a blank instead. WHERE 1=1 lets
        // the where clause, which starts with AND, be appended like in the other branches.
        String synonymFilter = " 'SYNONYM', ' ',nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE 1=1";
        // Type H is labelled HIERARCHY here, and type N is labelled NICKNAME in the next filter.
        String nickNameFilter = " 'HIERARCHY', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'H'";

        String nickNameFilter1 = " 'NICKNAME', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'N'";
        String summayFilter = " 'SUMMARY', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TYPE = 'S'";

        // System tables
        String systemFilterCreator = new StringBuffer()
                .append(" 'SYSTEM TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE CREATOR = '")
                .append(catalogSchema).append("'")
                .toString();

        String systemFilterTabschema = new StringBuffer()
                .append(" 'SYSTEM TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TABSCHEMA = '")
                .append(catalogSchema).append("'")
                .toString();
        String systemFilterTableSchema = new StringBuffer()
                .append(" 'SYSTEM TABLE', REMARKS,nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1),nullif(1,1) FROM ? WHERE TABLE_SCHEMA = '")
                .append(catalogSchema).append("'")
                .toString();

        // Sorts by column 4 (type label), then 2 (schema), then 3 (name).
        String orderBy = " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // The type list must be read before release; arguments is not used afterwards.
        String[] tableTypes = (String[]) arguments.get(4);
        arguments.release();

        // The dirty layout reads catalogSchema.TABLES, and the other layouts switch to
        // catalogSchema.SYSTABLES below.
        String tablesFName = new StringBuffer().append(catalogSchema).append(".TABLES")
                .toString();

        if (!dirty) {
            if (connection.drdaConnection.applicationName == 8) {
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

        String[] tablesTokens = {"?", tablesFName};

        // This token pair is used only for synonym subqueries on server type 3.
        String[] synonymsFName = new String[2];
        synonymsFName[0] = "?";
        synonymsFName[1] = catalogSchema + ".SYSSYNONYMS";
        
        StringBuffer query = new StringBuffer();
        // The alias subquery is added at most once, even when ALIAS and SYNONYM(S) are both
        // requested. The exception is server type 3, where synonyms come from SYSSYNONYMS as a
        // separate subquery.
        boolean foundAliasOrUessSynonym = false;
        // A null type list means every type that getTableTypes reports for the current layout.
        if (tableTypes == null) {
            tableTypes = getTableTypes();
        }
        // Names are compared case-sensitively. A name that matches no branch produces no subquery
        // and is skipped without error.
        for (int i = 0; i < tableTypes.length; i++) {
            String subquery = null;
            if (tableTypes[i].equals("TABLE")) {
                if (dirty)
                {
                    subquery = new StringBuffer()
                            .append(selectFragment3).append(tableFilter2)
                            .toString();
                } else if (connection.drdaConnection.applicationName == 8)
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
                if (connection.drdaConnection.applicationName == 8) {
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
                if (connection.drdaConnection.applicationName == 3)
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
                } else if (connection.drdaConnection.applicationName == 8)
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

            if (subquery != null) {
                StringBuffer ssBuffer = new StringBuffer();
                // This condition must match the synonym branch above, so the synonym filter is
                // applied to SYSSYNONYMS and not to the tables catalog.
                if ((tableTypes[i].equals("SYNONYMS") ||
                        tableTypes[i].equals("SYNONYM")) && connection.drdaConnection.applicationName == 3)
                {
                    SqlTokenUtil.appendTokens(subquery, synonymsFName, ssBuffer, false);
                } else {
                    SqlTokenUtil.appendTokens(subquery, tablesTokens, ssBuffer, false);
                }
                subquery = new StringBuffer().append(ssBuffer.toString()).append(whereClause3).toString();
                // UNION, not UNION ALL, so identical rows from different branches are merged.
                if (query.length() > 0) {
                    query.append(union);
                }
                query.append(subquery);
            }
        }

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
     * Like buildTablesQuery, but lists only tables the current user may select, through its own
     * grants, groups, PUBLIC or roles. Role lookups are included only when the connection supports
     * roles.
     */
    public String buildAuthorizedTablesQuery(MetadataArguments arguments,
                                             MetadataResults results,
                                             boolean debug) {
        results.prepare();
        String[] tabSchemaTableName = {
                " AND A.TABSCHEMA ",
                " AND A.TABNAME "
        };

        // first check if arg matches this catalog
        String catalog = (String) arguments.get(1);
        if (catalog != null) {
            if (!isMatchingCatalog(catalog)) {
                arguments.release();

                return null;
            }
        }

        String catalogName = this.catalogName;
        String whereClause = buildWhereClause(arguments,
                tabSchemaTableName,
                collectSearchArguments(arguments,
                        2,
                        3),
                new int[]{2, 3});

        String query = null;
        // Decides whether the grantee set also includes roles from ROLEAUTH.
        boolean supportTableAuthority =
                connection.drdaConnection.supportsRoles();

        // build basic query
        if (debug) {
            if (supportTableAuthority) {
                // The derived table C holds every grantee the current user acts as: its groups,
                // the user itself, PUBLIC and PUBLIC*. It also holds roles granted to the user
                // (GRANTEETYPE 'U') and roles granted to its groups ('G'). A table is listed when
                // any of these holds SELECTAUTH 'Y' or 'G'.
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

        // Same sort as the tables query: type label, schema, name.
        String orderBy = " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // add optional clauses
        String[] tableTypes = (String[]) arguments.get(4);
        arguments.release();

        String whereClausePart = whereClause;
        String typesClause = null;
        StringBuffer queryBuf = new StringBuffer(query);
        boolean addSysTables = true;

        if (tableTypes == null) {
            tableTypes = getTableTypes();
        }

        // A non-empty type list opens an IN clause and hides system schemas unless SYSTEM TABLE is
        // requested. With an empty array typesClause stays null and addSysTables stays true, so
        // neither a type nor a schema filter is added.
        if (tableTypes.length > 0) {
            typesClause = " AND A.TYPE IN (";
            addSysTables = false;
        }

        boolean foundAliasOrUessSynonym = false;
        for (int schem = 0; schem < tableTypes.length; schem++) {
            if (tableTypes[schem].equals("TABLE")) {
                // A clause still ending in "(" has no entry yet, so the comma goes only between
                // entries. For example, VIEW, TABLE, SYNONYM gives " AND A.TYPE IN ('V','T','A')".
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
                // SYSTEM TABLE adds no TYPE letter. It only keeps the SYSCAT and SYSIBM schemas
                // from being excluded below.
                addSysTables = true;
            }
        }

        if (tableTypes.length > 0) {
            typesClause = new StringBuffer(typesClause).append(")").toString();
        }

        if (typesClause != null) queryBuf.append(typesClause);
        // With a non-empty type list that lacks SYSTEM TABLE, the SYSCAT and SYSIBM schemas are
        // filtered out.
        if (!addSysTables) {
            queryBuf.append(" AND A.TABSCHEMA != 'SYSCAT' AND A.TABSCHEMA != 'SYSIBM'");
        }

        // The schema and name pattern filter goes last; its columns carry the A. prefix of the
        // TABLES alias.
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
}
