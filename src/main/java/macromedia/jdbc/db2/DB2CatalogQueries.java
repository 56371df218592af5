package macromedia.jdbc.db2;

import macromedia.jdbc.db2base.MetadataArguments;
import macromedia.jdbc.db2base.MetadataRowSet;

/**
 * Builds the SQL text for JDBC metadata calls from the catalog views under catalogSchema. Each
 * builder returns null when a catalog is requested that is not catalogName.
 */
public class DB2CatalogQueries {

    // Catalog name for the database
    public String catalogName = null;

    // Used in combining the metadata queries
    public static String unionAll = " UNION ALL ";
    public static String union = " UNION ";

    public boolean dirty;
    private boolean orderByEnabled = false;
    private DB2ImplConnection connection;
    /**
     * Schema prefix of every catalog view queried; also excluded from TABLE rows and the only
     * schema listed as SYSTEM TABLE.
     */
    private String catalogSchema;
    /**
     * Placed as a quoted literal in the TABAUTH grantee list used in driver mode.
     */
    private String currentUser;

    /**
     * One select per requested table type, joined by UNION; mode chooses whether TABLE, VIEW and
     * ALIAS rows are limited by select authority.
     */
    public String getTablesSql(MetadataArguments pArgv,  // Arguments
                               MetadataRowSet pRowSet,
                               boolean mode) {

        pRowSet.reset();

        boolean driverMode = mode;

        String[] columns = {" AND A.TABSCHEMA ", " AND A.TABNAME "};

        Object tmpVal = pArgv.getArgument(1);
        String tableCat = null;
        String retVal = null;

        if (tmpVal != null) {
            tableCat = (String) tmpVal;

            // A catalog argument that differs from this connection's catalog yields null and no
            // query; a null argument skips the check.
            if (!isMatchingCatalog(tableCat)) {
                pArgv.release();
                return null;
            }

        }

        // The reported catalog is always catalogName, whatever was passed.
        tableCat = catalogName;

        String[] colNames = collectSearchArguments(pArgv, 2, 3);

        int[] columnIds = {2, 3};
        String very_long_table = null,
                very_long_view = null, very_long_alias = null,
                very_long_summary = null,
                very_long_hierarchy = null, very_long_nickname = null,
                very_long_systable = null;

        // Every branch of the union yields ten columns: catalog literal, schema, name, type
        // literal, REMARKS and five NULLs from nullif(1,1), which is NULL because 1 equals 1. All
        // branches must keep that count and order.
        String sqlPart1 = new StringBuffer().
            append("SELECT DISTINCT '").
            append(tableCat).
            append("', A.TABSCHEMA, A.TABNAME,").
            toString();

        String sqlPart2 = buildWhereClause(pArgv, columns,
                colNames, columnIds);

        // In driver mode TABLE, VIEW and ALIAS rows need a TABAUTH grant to the current user or
        // PUBLIC with SELECTAUTH Y or G; an alias is checked against its base table name. SUMMARY,
        // HIERARCHY, NICKNAME and SYSTEM TABLE are listed without that check in either mode.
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

            // No authority check is made here. TABLE leaves out SYSIBM, SYSCAT and the catalog
            // schema itself, while SYSTEM TABLE lists every object in the catalog schema whatever
            // its TYPE.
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
        String very_long_order = sqlPart2;

        // Sorts the whole union by type, schema, then name.
        String very_long_23_sql =
                " ORDER BY 4, 2, 3 FOR FETCH ONLY";

        // A null type list falls back to getTableTypes(). The arguments are released after the
        // last one has been read.
        String[] tamanu = (String[]) pArgv.getArgument(4);
        pArgv.release();

        boolean aliasFlag = false;
        StringBuffer where = new StringBuffer();

        if (tamanu == null) {
            tamanu = getTableTypes();
        }

        for (int ii = 0; ii < tamanu.length; ii++) {

            String xywh = null;

            // Type names are compared case-sensitively and unknown names are skipped, so "table"
            // adds nothing.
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
                // ALIAS, SYNONYM and SYNONYMS all select the same alias branch; aliasFlag keeps it
                // from being added twice when several of these names are requested.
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
                // Each branch gets its own copy of the search conditions, because a WHERE clause
                // applies to one select only.
                xywh += very_long_order;
                if (where.length() > 0) {
                    where.append(union);
                }
                where.append(xywh);
            }
        } // ii < tamanu.len

        retVal = where.toString();

        // If no requested type was recognised, the result is the empty string, not null, and no
        // ORDER BY is added.
        if ((retVal != null) && (retVal.trim().length() > 0)) {
            retVal += very_long_23_sql;
        }

        return retVal;
    }


    public String getColumnsSql(MetadataArguments pArgv, MetadataRowSet pRowSet) {

        pRowSet.reset();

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

        String[] colNames = collectSearchArguments(pArgv, 2, 4);

        // Sorts by schema, table name and the 1-based column position.
        String sqlPart5 = " ORDER BY 2, 3, 17 FOR FETCH ONLY";

        String sqlPart4;

        // Columns are split by the NULLS flag: 'Y' rows report 1 in column 11 and 'YES' in column
        // 18, 'N' rows report 0 and 'NO'. Each select yields 24 columns; column 17 is COLNO+1, so
        // a COLNO of 0 is reported as position 1.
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

        // These branches list each alias under its own schema and name (B) with the columns of its
        // base table (A), joined on BASE_TABSCHEMA and BASE_TABNAME. The search conditions use B's
        // schema and name, so a table-name pattern is matched against the alias name, not the base
        // table.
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
            String sqlPart6 = buildWhereClause(pArgv, columns2,
                    colNames, columnIds);
            // Set operators apply left to right, so the last UNION also drops duplicate rows from
            // everything combined before it, including the UNION ALL part. sqlPart5 sorts the
            // whole combined result.
            retVal = sqlPart4 + sqlPart2 + union + sqlPart4b + sqlPart6 +
                unionAll + sqlPart4a + sqlPart2 + union + sqlPart4c +
                sqlPart6 + sqlPart5;
        } else {
            retVal = sqlPart4 + sqlPart2 + unionAll + sqlPart4a +
                sqlPart2 + sqlPart5;
        }

        return retVal;
    }


    public String getProceduresSql(MetadataArguments pArgv,
            MetadataRowSet pRowSet) {
        pRowSet.reset();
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

        String[] colNames = collectSearchArguments(pArgv, 2, 3);

        String sqlPart2 = null;

        String sqlPart3 = buildWhereClause(pArgv, columns, colNames,
                columnIds);

        pArgv.release();

        String sqlPart4 = " ORDER BY 2, 3, 9";

        // Column 8 is the JDBC procedure type: 1 is procedureNoResult, 2 is
        // procedureReturnsResult.
        String sqlPart2a =  "SELECT '', PROCSCHEMA, PROCNAME, 0, "
                + "0, 0, REMARKS, 1, SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCEDURES"
                + " WHERE RESULT_SETS = 0 ";

        sqlPart2 = "SELECT '', PROCSCHEMA, PROCNAME, 0, 0, 0, " + "REMARKS, 2, SPECIFICNAME "
                + " FROM " + catalogSchema + ".PROCEDURES"
                + " WHERE RESULT_SETS > 0 ";

        // RESULT_SETS = 0 and RESULT_SETS > 0 never overlap, so UNION ALL adds no duplicates; rows
        // with a null RESULT_SETS appear in neither half.
        retVal = sqlPart2a + sqlPart3 + unionAll + sqlPart2 +
                sqlPart3 + sqlPart4;

        return retVal;
    }


    public String getProcedureColumnsSql(MetadataArguments pArgv, MetadataRowSet pRowSet) {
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
        // The sort columns are read from pRowSet before the reset below. ORDINAL (column 18) is
        // always the last key, so requested columns 2 and 3 give " ORDER BY 2,3, 18 FOR FETCH
        // ONLY". Column numbers of zero or less are skipped.
        if (pRowSet.getColumnCount() > 0) {
            String orderBy = " ORDER BY ";
            for (int i = 0; i < pRowSet.getColumnCount(); i++) {
                int n_column = pRowSet.getColumn(i);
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

        pRowSet.reset();

        String[] columns = {" AND PROCSCHEMA ", " AND PROCNAME ", " AND PARMNAME "};
        int[] columnIds = {2, 3, 4};
        String[] colNames = collectSearchArguments(pArgv, 2, 4);
        String sqlPart3 = buildWhereClause(pArgv, columns, colNames, columnIds);

        // PARM_MODE LIKE '%IN%' also matches INOUT, hence the NOT IN ('INOUT'). The six selects
        // split parameters by mode (column 5: 1 in, 2 inout, 4 out, the JDBC procedureColumn
        // codes) and by NULLS (columns 12 and 19), so they never overlap and UNION ALL adds no
        // duplicates. Each yields 20 columns with ORDINAL at 18.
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

        // Default sort when no columns were requested: schema, procedure name, ORDINAL.
        if (sqlPart5 == null) {
            sqlPart5 = " ORDER BY 2, 3, 18 FOR FETCH ONLY";
        }

        pArgv.release();

        retVal = sqlPart4 + sqlPart3 + unionAll + sqlPart4a +
            sqlPart3 + unionAll + sqlPart4c + sqlPart3 + unionAll +
            sqlPart4d + sqlPart3 + unionAll + sqlPart4b + sqlPart3 +
            unionAll + sqlPart4bb + sqlPart3 + sqlPart5;

        return retVal;

    }


    public String getFunctionsSql(MetadataArguments pArgv,
            MetadataRowSet pRowSet) {
        pRowSet.reset();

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

        String[] colNames = collectSearchArguments(pArgv, 2, 3);

        String sqlPart2 = buildWhereClause(pArgv, columns, colNames,
                columnIds);

        // Only functions with CAST_FUNCTION 'N' and ORIGIN Q or U are listed; TYPE is passed to
        // column 5 as stored in the catalog.
        String sqlPart3 = "SELECT '', FUNCSCHEMA, FUNCNAME, REMARKS, "
                + "TYPE, SPECIFICNAME "
                + " FROM " + catalogSchema + ".FUNCTIONS "
                + " WHERE CAST_FUNCTION = 'N' AND ORIGIN IN ('Q', 'U') ";

        String sqlPart5 = " ORDER BY 1, 2, 3, 6";

        retVal = sqlPart3 + sqlPart2 + sqlPart5;

        pArgv.release();

        return retVal;

    }


    public String getFunctionColumnsSql(MetadataArguments pArgv,
            MetadataRowSet pRowSet) {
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

        pRowSet.reset();

        // The parameter-name condition uses the same COALESCE as the select list, so a name
        // pattern of RESULT_TYPE finds parameters with a null PARMNAME.
        String[] columns = {" AND FP.FUNCSCHEMA ", " AND FP.FUNCNAME ",
            " AND COALESCE(FP.PARMNAME, 'RESULT_TYPE') "};

        int[] columnIds = {2, 3, 4};

        String[] colNames = collectSearchArguments(pArgv, 2, 4);

        String sqlPart2 = buildWhereClause(pArgv, columns, colNames,
                columnIds);

        // Column 12 is 2, the JDBC functionNullableUnknown code, matching the empty IS_NULLABLE.
        // Each row has 17 columns; column 15 is ORDINAL, used in the sort.
        String sqlPart3 = "SELECT '', FP.FUNCSCHEMA, FP.FUNCNAME, "
                + "COALESCE(FP.PARMNAME, 'RESULT_TYPE'), FP.ROWTYPE "
                + ", 0, FP.TYPENAME, FP.LENGTH, FP.LENGTH, FP.SCALE, "
                + "10, 2, '', FP.LENGTH, FP.ORDINAL, '', FP.SPECIFICNAME "
                + " FROM " + catalogSchema + ".FUNCTIONS F, "
                + catalogSchema + ".FUNCPARMS FP "
                + " WHERE F.CAST_FUNCTION = 'N' AND F.ORIGIN IN ('Q', 'U') "
                + "AND F.FUNCSCHEMA = FP.FUNCSCHEMA AND F.FUNCNAME = "
                + "FP.FUNCNAME ";

        String sqlPart5 = " ORDER BY 2, 3, 6, 15, 5 FOR FETCH ONLY";

        retVal = sqlPart3 + sqlPart2 + sqlPart5;

        pArgv.release();

        return retVal;

    }


    // Reports the catalog name only when a catalog was requested.
    public String getSchemasSql(MetadataArguments pArgv,
            MetadataRowSet pRowSet) {
        pRowSet.reset();

        String catalog = null;

        if (pArgv != null) {
            // Unlike the other builders, the catalog comes from argument 2.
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
            // With no catalog requested the second column is a NULL from nullif(1,1).
            tmpCat = "nullif(1,1)";
        }

        String sqlPart2 = "select rtrim(schemaname),"
                + tmpCat + " from "
                + catalogSchema + ".schemata ORDER BY 1 FOR FETCH ONLY";

        retVal = sqlPart2;

        return retVal;

    }

}
