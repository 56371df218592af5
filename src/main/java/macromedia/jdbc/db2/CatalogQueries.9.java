package macromedia.jdbc.db2;

import macromedia.db2util.StringUtil;
import macromedia.jdbc.db2base.CatalogArgs;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;

/**
 * Contains the queries and code to execute the catalog methods of DB2.
 */
public class CatalogQueries {

    /**
     * The name of the catalog ( database )
     */
    public String catalogName = null;

    /**
     * Used for building UNION queries.
     */
    public static String unionAll = " UNION ALL ";

    /**
     * The schema that holds the system catalog tables
     */
    private String catalogSchema;

    private String currentUser;

    /**
     * Builds the select statement for the best row identifier columns.
     *
     * @param args Objects passed as arguments
     * @param request The request the statement is built for
     * @return String containing the complete select statement
     * @see java.sql.DatabaseMetaData#getBestRowIdentifier.
     */
    public String buildBestRowIdentifierQuery(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String colPredVals[] = {" TABLE_SCHEMA ", " TABLE_NAME "};
        // the following are used for the union where the where clause needs to be qualied.
        String colUnionPredVals[] = {" CT.TABLE_SCHEMA ",
                " CT.TABLE_NAME "};

        // collectSearchArguments must run before buildWhereClause. It resets the pattern flags for
        // arguments 10 and 11, and buildWhereClause reads those flags to choose LIKE or =.
        String searchArgs[] = collectSearchArguments(args, 10, 11);
        int whereClause[] = {10, 11};
        // Argument 1 must be a non-null Integer and argument 12 a non-null Boolean, because
        // unboxing a null throws NullPointerException.
        int scope = (Integer) args.getArgument(1);
        boolean nullability = (Boolean) args.getArgument(12);
        String empty = "";

        String bestid0 =
            "SELECT 0, COLUMN_NAME, 0, DATA_TYPE, LENGTH, 0, NUMERIC_SCALE, 0 FROM  " + catalogSchema + ".SYSCOLUMNS " +
                "WHERE ";

        String bestid1 =
            "SELECT 1, COLUMN_NAME, 0, DATA_TYPE, LENGTH, 0, NUMERIC_SCALE, 0 FROM  " + catalogSchema + ".SYSCOLUMNS " +
                "WHERE IS_NULLABLE = 'N' AND ";

        String bestid2 =
            "SELECT 1, CT.COLUMN_NAME, 0, CT.DATA_TYPE, CT.LENGTH, 0, CT.NUMERIC_SCALE, 1 FROM " + catalogSchema + ".SYSCOLUMNS CT, " + catalogSchema + ".SYSKEYS KT, "
                + catalogSchema + ".SYSINDEXES IT WHERE " + "KT.INDEX_OWNER = IT.INDEX_OWNER AND KT.INDEX_NAME = " +
                "IT.INDEX_NAME AND KT.COLUMN_NAME = CT.COLUMN_NAME AND ";

        String bestid3 =
            "SELECT 2, CT.COLUMN_NAME, 0, CT.DATA_TYPE, CT.LENGTH, 0, CT.NUMERIC_SCALE, 1 FROM " + catalogSchema + ".SYSINDEXES IT, " + catalogSchema + ".SYSCOLUMNS CT WHERE " +
                "IT.TABLE_SCHEMA = CT.TABLE_SCHEMA AND IT.TABLE_NAME = CT.TABLE_NAME AND ";

        String orderAndFO = " ORDER BY 1 FOR FETCH ONLY";
        String base = bestid0;
        // Both where clauses are built before args.release() because buildWhereClause still reads
        // the pattern flags from args.
        String where1 = buildWhereClause(args, colPredVals, searchArgs, whereClause);
        // The union selects join several tables, so their predicates need the CT. qualifier.
        // where1 serves the single-table base select.
        String where2 = buildWhereClause(args, colUnionPredVals, searchArgs, whereClause);

        // only NOT NULL BEST ROW should need the nulls flag checked.
        args.release();
        // build up base search dependent on scope and nullable, then possibly unions.
        String basicCriteria = null;
        // Only a nullable request with temporary scope lists every column. Any other case keeps
        // only columns with IS_NULLABLE = 'N'.
        if ((nullability == true) && (scope == java.sql.DatabaseMetaData.bestRowTemporary)) {
            basicCriteria = base + where1;
        }
        else {
            basicCriteria = bestid1 + where1;
        }
        // The scope holds one value, so at most one of the two unions is added. Each select puts
        // 0, 1 or 2 in its first column, and ORDER BY 1 sorts on it.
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
    public String buildNotNullColumnsQuery2(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        // Each predicate starts with AND because the base select already has its own WHERE
        // conditions.
        String tablePreds[] = {" AND TABLE_SCHEMA ",
                " AND TABLE_NAME "};

        // Extract the arguments
        String catalogArg = (String) args.getArgument(1);
        // A mismatching catalog returns null with args already released, so every exit path
        // releases args. A null catalog argument always matches.
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String searchArgs[] = collectSearchArguments(args, 10, 11);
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
    public String buildPrimaryKeyQuery2(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {" AND T1.TABLE_SCHEMA ",
                " AND T1.TABLE_NAME "};


        String searchArgs[] = collectSearchArguments(args, 2, 3);
        int whereClause[] = {2, 3};

        String primaryKey =
            "SELECT DISTINCT '" + catalog + "', " + "T1.TABLE_SCHEMA, " + "T1.TABLE_NAME, " + "T1.COLUMN_NAME, " + "T1.ORDINAL_POSITION, " + " T1.CONSTRAINT_NAME FROM " + catalogSchema + ".SYSKEYCST T1, "
                + catalogSchema + ".SYSCST T2 WHERE " + " T1.CONSTRAINT_NAME = T2.CONSTRAINT_NAME AND T1.CONSTRAINT_SCHEMA = T2.CONSTRAINT_SCHEMA " + " AND T2.CONSTRAINT_TYPE = 'PRIMARY KEY' ";

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        // Sorts by schema, table, then key position (select columns 2, 3 and 5).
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
    public String buildImportedKeysQuery2(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {" AND PK.TABLE_SCHEMA ",
                " AND PK.TABLE_NAME "};


        String searchArgs[] = collectSearchArguments(args, 2, 3);
        int whereClause[] = {2, 3};

        // Joining PK.ORDINAL_POSITION to FK.ORDINAL_POSITION pairs each column of a multi-column
        // key with its counterpart. The update rule is always importedKeyNoAction and the
        // deferrability always importedKeyNotDeferrable. Only the delete rule comes from
        // SYSREFCST.
        String importedKeys =
            "SELECT DISTINCT '" + catalog + "', " + "PK.TABLE_SCHEMA, " + "PK.TABLE_NAME, " + "PK.COLUMN_NAME, " + "'" + catalog + "', " + "FK.TABLE_SCHEMA, " + "FK.TABLE_NAME, "
                + "FK.COLUMN_NAME, " + " PK.ORDINAL_POSITION," + java.sql.DatabaseMetaData.importedKeyNoAction + " , R.DELETE_RULE, " + " FK.CONSTRAINT_NAME, PK.CONSTRAINT_NAME, "
                + java.sql.DatabaseMetaData.importedKeyNotDeferrable + " FROM " + catalogSchema + ".SYSCST C, " + catalogSchema + ".SYSKEYCST PK, " + catalogSchema
                + ".SYSREFCST R, " + catalogSchema + ".SYSKEYCST FK WHERE " + " C.CONSTRAINT_NAME = PK.CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = PK.CONSTRAINT_SCHEMA AND "
                + " C.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND C.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND" + " R.CONSTRAINT_NAME = FK.CONSTRAINT_NAME AND R.CONSTRAINT_SCHEMA = FK.CONSTRAINT_SCHEMA AND "
                + " PK.ORDINAL_POSITION = FK.ORDINAL_POSITION ";

        String where = buildWhereClause(args, tablePreds, searchArgs, whereClause);

        // Sorts by foreign key schema, table, then key position (select columns 6, 7 and 9).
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
    public String buildExportedKeysQuery2(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        // In this argument list the catalog sits at 5, and schema and table at 6 and 7.
        String catalogArg = (String) args.getArgument(5);
        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {" AND FK.TABLE_SCHEMA ",
                " AND FK.TABLE_NAME "};


        String searchArgs[] = collectSearchArguments(args, 6, 7);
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
    public String buildCrossReferenceQuery2(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);
        String catalogArg1 = (String) args.getArgument(5);

        // Argument 5 is passed without a null check because isMatchingCatalog treats null as a
        // match.
        if ((catalogArg != null && !isMatchingCatalog(catalogArg)) || !isMatchingCatalog(catalogArg1)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        String tablePreds[] = {"", " AND PK.TABLE_SCHEMA ",
                " AND PK.TABLE_NAME ",
                "", " AND FK.TABLE_SCHEMA ",
                " AND FK.TABLE_NAME "};
        // With last 0, every selected argument is collected. The -1 entries in whereClause pair
        // with the empty predicates, so slots 0 and 3 add nothing.
        String searchArgs[] = collectSearchArguments(args, 0, 0);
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
    public String buildIndexInfoQuery2(CatalogArgs args, DatabaseMetaDataRequest request) {
        request.begin();

        String catalogArg = (String) args.getArgument(1);

        if (catalogArg != null && !isMatchingCatalog(catalogArg)) {
            args.release();
            return null;
        }

        String catalog = catalogName;
        // Index rows filter on the TBNAME column of SYSINDEXES, and table rows filter on
        // TABLE_NAME, so each half of the union needs its own predicate list.
        String indexPreds[] = {" AND TABLE_SCHEMA ",
                " AND TBNAME "};
        String tablePreds[] = {" AND TABLE_SCHEMA ",
                " AND TABLE_NAME "};

        String searchArgs[] = collectSearchArguments(args, 2, 3);
        int whereClause[] = {2, 3};

        boolean unique = ((Boolean) args.getArgument(4)).booleanValue();

        String indexInfo = null;
        String statistics = "SELECT '" + catalog + "', " + "TABLE_SCHEMA, " + "TBNAME, " + java.sql.DatabaseMetaData.tableIndexClustered + "," + " ' ', " + "NAME, " + java.sql.DatabaseMetaData.tableIndexOther
            + "," + " COLSEQ, " + "COLNAME, " + "ORDERING, " + "COLCOUNT, " + "0, " + "' '" + " FROM " + catalogSchema + ".SYSINDEXES, " + catalogSchema + ".SYSKEYS "
            + "WHERE CREATOR = IXCREATOR" + " AND NAME = IXNAME ";

        // Unique-only requests keep indexes whose UNIQUERULE is 'U' or 'P'.
        String indexInfoTrue =
            "SELECT '" + catalog + "', " + "TABLE_SCHEMA, " + "TBNAME, " + java.sql.DatabaseMetaData.tableIndexClustered + "," + " ' ', " + "NAME, " + java.sql.DatabaseMetaData.tableIndexOther
                + "," + " COLSEQ, " + "COLNAME, " + "ORDERING, " + "COLCOUNT, " + "0, " + "' '" + " FROM " + catalogSchema + ".SYSINDEXES, " + catalogSchema + ".SYSKEYS "
                + "WHERE CREATOR = IXCREATOR" + " AND NAME = IXNAME AND UNIQUERULE IN('U', 'P') ";

        // This adds one statistic row per table. NULLIF('','') yields NULL for the columns that
        // have no value.
        String tableInNdx =
            "SELECT '" + catalog + "', " + "TABLE_SCHEMA, " + "NAME, " + java.sql.DatabaseMetaData.tableIndexStatistic + "," + " NULLIF('',''), " + "NULLIF('',''), " +
                java.sql.DatabaseMetaData.tableIndexStatistic + "," + " 0, " + "NULLIF('',''), " + "NULLIF('',''), " + "0, " + "0, " + "NULLIF('','')" + " FROM " + catalogSchema +
                ".SYSTABLES WHERE NAME <> ' ' ";

        // Both clauses must be built before args.release(), since buildWhereClause reads the
        // pattern flags from args.
        String indexWhere = buildWhereClause(args, indexPreds, searchArgs, whereClause);
        String tableIndexWhere = buildWhereClause(args, tablePreds, searchArgs, whereClause);
        // Statistic rows carry tableIndexStatistic (0) in columns 4 and 7, while index rows carry
        // tableIndexClustered (1) and tableIndexOther (3). Statistic rows therefore sort first.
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
    public static String[] collectSearchArguments(CatalogArgs args, int first, int last) {

        int size = args.getArgumentCount();
        String returnVals[] = null;

        boolean doSelected = false;
        // Upper bound of the argument indexes to read.
        int offsetIndex = size;

        // Array of Strings to be returned
        if (last > 0) {
            // With first 10 and last 11, the array holds two values: d runs over arguments 10 and
            // 11 while s fills slots 0 and 1.
            returnVals = new String[last - first + 1];
            offsetIndex = last + 1;
        }
        else {
            // With last 0 or less, every selected argument from 0 is read, and slot s equals
            // argument index d. With no arguments at all, the loop never runs and null is
            // returned.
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
                // Arguments that are not a String, Integer or Boolean, including null, leave their
                // slot null. Null slots skip the pattern check and add no predicate in
                // buildWhereClause.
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

                // The underscore test uses the trimmed string, but the backslash and % tests and
                // the stored value use the untrimmed one.
                String search = returnVals[s].trim();
                int len = search.length();
                // An empty or all-blank value is never a pattern.
                if (len > 0) {

                    // Look for an escape char denoting that the wildcard
                    // char is just part of the tables/col name.
                    anywhere = returnVals[s].indexOf("\\");

                    if (anywhere < 0) {
                        // no escape characters at all in passed in string; an underscore
                        // inside the name is taken as part of the name, a leading or
                        // trailing one marks a pattern.
                        strlen = search.lastIndexOf("_");
                        // Only the last underscore of the trimmed string is tested. At position 0
                        // or at the final position it marks a pattern, and anywhere inside it is
                        // part of the name. "MY_TAB" (index 2 of 6) is not a pattern, while "TAB_"
                        // (index 3 of 4) and "_TAB" (index 0) are.
                        anywhere = strlen;
                        if ((strlen > 0) && (strlen < (len - 1))) {
                            anywhere = -1;
                        }
                    }
                    else {
                        // need to check if it is true escape char or an escaped _ or % column name
                        if ((anywhere + 1) < returnVals[s].length()) {
                            // A backslash before _, % or another backslash is kept, and the value
                            // stays flagged as a pattern, so the LIKE ... ESCAPE '\' predicate
                            // matches that character literally. A backslash before any other
                            // character is dropped, only the first one found, and the value is
                            // then tested for % alone. A backslash as the very last character also
                            // leaves the value a pattern.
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
                        // This overwrites the flag for argument d that the caller passed in. Later
                        // predicates follow the corrected flag, not the original one.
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

            // Entries with an index of 0 or less are placeholders and their predicate is skipped.
            // This keeps predicates, values and argsValues aligned by position.
            if (argsValues[i] > 0) {
                boolean pattern = args.isPattern(argsValues[i]);
                String toUse = null;
                if (values[i] != null) {
                    // The caller's values array is updated in place with the quote-escaped value.
                    values[i] = macromedia.db2util.StringUtil.escapeQuotes(values[i]);
                    String searchable[];

                    if (pattern) {
                        searchable = new String[]{
                                "?", values[i]
                        };
                        // Backslash is the LIKE escape character, matching the escapes that
                        // collectSearchArguments keeps before _, % and \.
                        toUse = predicates[i] + " LIKE ? ESCAPE '\\'";
                    }
                    else {
                        searchable = new String[]{
                                "?", values[i]
                        };
                        toUse = predicates[i] + " = ? ";
                    }
                    // Both branches pass the same "?" and value pair, and only the predicate text
                    // differs. A null value adds nothing to the clause.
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
        // A null argument or an unset catalogName matches anything. An empty argument, or an exact
        // case-sensitive equal, matches only once catalogName is set.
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
} // macromedia.jdbc.db2.CatalogQueries
