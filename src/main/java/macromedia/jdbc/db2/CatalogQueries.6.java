package macromedia.jdbc.db2;
import java.sql.DatabaseMetaData;

import macromedia.jdbc.db2base.ParameterList;
import macromedia.jdbc.db2base.IntList;

/**
 * Builds the SQL text of the catalog queries that answer the database metadata calls,
 * reading the DB2 system catalog tables.
 */
public class CatalogQueries
{
    /**
     * When set, the ORDER BY clause is built from the positions of the bound parameters.
     */
    private boolean orderByEnabled = false;

    // Name of the catalog reported in the result sets
    public String catalogName = null;

    // Schema that qualifies the system catalog tables
    private String catalogSchema;

    private String schemaName;

    /**
     * Shared by all builders. UNION ALL keeps every row of each branch, while UNION removes
     * duplicates across branches.
     */
    public static String unionAll = " UNION ALL ";
    public static String union = " UNION ";

    /**
     * Builds the query listing procedure parameters from SYSROUTINES joined to SYSPARMS, only for
     * routines of type 'P'.
     */
    public String buildProcedureParmsQuery(ParameterList params, IntList bindings)
    {
        // Each procedure's NULL_CALL column tells whether it was defined with "NULL CALL" ('Y')
        // or "NOT NULL CALL" ('N'); this decides the reported nullability of its parameters.

        // Possible values for "parameterNullable" "NOT NULL CALL" = 0 "NULL CALL" = 1
        String paramNullable1 = String.valueOf(DatabaseMetaData.procedureNoNulls);  // (0)
        String paramNullable2 = String.valueOf(DatabaseMetaData.procedureNullable); // (1)

        // Retrieve the catalog passed in
        String procedureNamePattern = (String) params.get(1);

        // Only the current catalog can be queried
        if (procedureNamePattern != null && !this.isMatchingCatalog(procedureNamePattern))
        {
            // clear out value setup in descriptors RS
            params.clear();
            // The value at position 1 is checked against the catalog. On a mismatch the parameters
            // are cleared and null is returned instead of query text.
            return null;
        }

        String catalogName = this.catalogName;

        // The ORDER BY built from the bound parameter positions, if enabled
        String orderString = null;

         // The custom ORDER BY takes every positive entry of bindings as a result column number
         // and always ends with column 18 (P.ORDINAL). For bindings {2, 3} it gives " ORDER BY
         // 2,3,18 FOR FETCH ONLY". With no entries the default order below is used.
         if (orderByEnabled && bindings.size() > 0)
         {
              String forceOrderPrefix = " ORDER BY ";
              for (int i = 0; i < bindings.size(); i++)
              {
                  // Try and get the question mark position (+1)
                  int bindParameterPosition = bindings.get(i);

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

         IntList searchArguments = bindings;
         // searchArguments is the same list object as bindings, so this clear also empties the
         // caller's list. The ORDER BY above reads bindings and must stay before this line.
         searchArguments.clear();
         int bindCount = 4;
         String[] tableNames = { " AND P.SCHEMA ", " AND P.NAME ", " AND P.PARMNAME " };
         // Collects the search values from positions 2 up to bindCount (4), matching the positions
         // in tempBindings.
         String[] tempMetaData = collectSearchArguments(params, 2, bindCount);

         int[] tempBindings = { 2, 3, 4 };
         // The three prefixes pair in order with parameter positions 2, 3 and 4: schema, procedure
         // name and parameter name. Each prefix starts with " AND " because the filter follows the
         // fixed WHERE conditions of every branch.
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
              // Columns 2, 3, 6 and 18 are P.SCHEMA, P.NAME, the constant dataType 0 and
              // P.ORDINAL, so the parameters of one procedure come out in their declared order.
              orderString = " ORDER BY 2, 3, 6, 18 FOR FETCH ONLY";
          }

        // The six branches split the parameters by SYSPARMS.ROWTYPE ('P' IN, 'B' INOUT, 'O' OUT)
        // and by SYSROUTINES.NULL_CALL ('N' or 'Y'), which fixes the nullable and IS_NULLABLE
        // columns. Each branch gets the same filter on schema, procedure name and parameter name.
        sql1 = sql1 + whereClause + unionAll; // IN
        sql2 = sql2 + whereClause + unionAll; // IN nullable
        sql5 = sql5 + whereClause + unionAll; // INOUT
        sql6 = sql6 + whereClause + unionAll; // INOUT nullable
        sql3 = sql3 + whereClause + unionAll; // OUT
        // sql4 is the last branch of the union, so it gets the where clause here instead of a
        // trailing UNION ALL, and the order string then applies to the whole union. All six
        // branches must keep the same twenty columns in the same order.
        String sql = sql1 + sql2 + sql5 + sql6 + sql3 + sql4 + whereClause + orderString;

        // clear out since we are done with this row
        params.clear();

        return sql;
    }

    public String buildSchemasQuery(ParameterList bindings, IntList localBinding)
    {
        // Emptied first so no positions from an earlier call remain. The other builders do the
        // same at their start.
        localBinding.clear();
        String catalogVariable = null;
        // Here the catalog is read from position 2 and bindings may be null, unlike the other
        // builders, which read position 1 from a list they never test for null.
        if(bindings != null)
            catalogVariable = (String)bindings.get(2);
        // With a matching catalog every row carries the quoted catalog name. With none given,
        // nullif(1,1) puts NULL in that column.
        String quotedCatalogName = "";
        // The final else belongs to the outer test on catalogVariable, because the inner test
        // already has its own else. Braces added here must keep that pairing.
        if(catalogVariable != null)
            if(!isMatchingCatalog(catalogVariable))
            {
                bindings.clear();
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

        // UNION, unlike UNION ALL, removes duplicates across the three branches, so a schema found
        // in several catalog tables is listed once. DISTINCT alone only removes duplicates within
        // each branch.
        return systemSchemasSQL + union
             + schemasForTablesSQL + union
             + schemasForRoutinesSQL;
    }

    /**
     * The parameters are not read. The query returns the catalog name once, since SYSIBM.SYSDUMMY1
     * holds a single row. This table is qualified with SYSIBM rather than catalogSchema.
     */
    public String buildCurrentSchemaQuery(ParameterList bindings, IntList localBinding)
    {
        localBinding.clear();
        String catalogName = this.catalogName;

        // Returns the catalog name as a single row
        return "SELECT DISTINCT '" + catalogName + "' FROM SYSIBM.SYSDUMMY1" + " ORDER BY 1 FOR FETCH ONLY";
    }

    public String buildColumnPrivilegesQuery(ParameterList params, IntList binding)
    {
        binding.clear();
        
        // Put into at least a temp variable before clearing the params
        String tempCatalog = (String)params.get(1);

        // Try to make sure they passed us the correct catalog name or return an empty result set
        if (tempCatalog != null && !this.isMatchingCatalog(tempCatalog))
        {
            // clear out value setup in descriptors RS
            params.clear();
            return null;
        }

        String catalogName = this.catalogName;

        String[] searchArguments = {" AND CREATOR ", " AND TNAME ", " AND COLNAME "};
        // Search values come from positions 2 to 4, for CREATOR, TNAME and COLNAME.
        String[] metaData = collectSearchArguments(params, 2, 3+1);
        int[] bindings = {2, 3, 4};
        

        // IS_GRANTABLE is always 'YES' in both branches. PRIVILEGE ' ' selects update grants and
        // 'R' reference grants.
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

        // Built before params.clear() below, since it reads the search values from params. Every
        // builder keeps this order.
        String whereClause = buildWhereClause(params, searchArguments, metaData, bindings);

        // Column 4 is COLNAME and column 7 the privilege name.
        String orderClause = " ORDER BY 4, 7 FOR FETCH ONLY";

        // We are done with this field.
        params.clear();

        // Create the unioned statements
        String sql = sqlUpdate + whereClause + unionAll;
        sql = sql + sqlReference + whereClause;

        // Finish the sql clause with the order portion
        sql = sql + orderClause;

        return sql;
    }

    public String buildTablePrivilegesQuery(ParameterList params, IntList bindings)
    {
        bindings.clear();
        
        String tableCatalog = (String)params.get(1);
        
        String catalogName = this.catalogName;
        // Unlike the other builders, the catalog is compared with equals, so only an exact,
        // case-sensitive match passes.
        if(tableCatalog != null && !tableCatalog.equals(catalogName))
        {
            // clear out fields set up in descriptors RS
            params.clear();
            return null;
        }
        // With no catalog given, the catalog name still fills the first column of every row.
        if (tableCatalog == null)
            tableCatalog = catalogName;


        String[] searchArguments = { " AND TCREATOR ", " AND TTNAME " };
        // Schema and table search values come from positions 2 and 3.
        String[] metaData = collectSearchArguments(params, 2, 2+1); // schema, table
        int[] bindArgs = {2, 3};
        // The filter starts with " AND " and is appended to each of the fourteen branches, so
        // every SELECT must end in a WHERE condition and keep the same seven columns.
        String addedWhereClause = buildWhereClause(params, searchArguments, metaData, bindArgs);

        // Alter privileges
        String sql1 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'ALTER','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE ALTERAUTH = 'G'";
        // Each privilege is read twice: 'G' gives IS_GRANTABLE 'YES' and 'Y' gives 'NO'.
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
        // Rows whose REFCOLS is '*' are left out of the REFERENCES branches. The UPDATE branches
        // do the same with UPDATECOLS.
        String sql10 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'REFERENCES', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE REFERENCESAUTH = 'Y' AND REFCOLS <> '*'";

        // Select privileges
        String sql11 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'SELECT','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE SELECTAUTH = 'G'";
        String sql12 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'SELECT', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE SELECTAUTH = 'Y'";

        // Update Privileges
        String sql13 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'UPDATE','YES' FROM " + catalogSchema + ".SYSTABAUTH WHERE UPDATEAUTH = 'G' AND UPDATECOLS <> '*'";
        String sql14 = "SELECT '" + tableCatalog + "',TCREATOR,TTNAME,GRANTOR,GRANTEE,'UPDATE', 'NO' FROM " + catalogSchema + ".SYSTABAUTH WHERE UPDATEAUTH = 'Y' AND UPDATECOLS <> '*'";

        // Orders by TCREATOR, TTNAME and the privilege name.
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
        params.clear();

        return sql;
    }

    public String buildSpecialColumnsQuery(ParameterList params, IntList localBinding)
    {
        localBinding.clear();
        String catalogName = "";

        // Setup the basic search argument variables
        String[] metaData = { " CT.TBCREATOR ", " AND CT.TBNAME "};
        // The first prefix has no " AND " because each SELECT prefix below already ends in "WHERE
        // " or "AND". The index prefix ends in "AND" with no space and relies on the leading space
        // of " CT.TBCREATOR ".
        String[] searchArguments = collectSearchArguments(params, 9+1, 4+6+1);
        // Schema and table come from positions 10 and 11 here. The scope is at position 1 and the
        // nullable flag at 12.
        int[] bindings = { 10, 11 };

        // Scope of the requested best row identifier
        int bestRowType = (Integer)params.get(1);
        // Whether nullable columns may be returned
        boolean nullable = (Boolean)params.get(12);
        // The first column holds the scope (0, 1 or 2), so rows sort by scope.
        String orderBy = " ORDER BY 1 FOR FETCH ONLY" ;

        // All four prefixes must keep the same eight columns for UNION ALL.
        String bestRowTransactionSelectPrefix = "SELECT 0, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0 FROM "
                                                + " " + catalogSchema + ".SYSCOLUMNS CT WHERE ";

        // Only the columns that cannot be null
        String bestRowSessionSelectPrefix = "SELECT 1, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 0 FROM  "
                                            + catalogSchema + ".SYSCOLUMNS CT WHERE CT.NULLS = 'N' AND ";

        // Union part over the index keys of the table
        String bestRowSessionKeyPrefix = "SELECT 1, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE,1 FROM "
                                           + catalogSchema + ".SYSCOLUMNS CT, "
                                           + catalogSchema + ".SYSKEYS KT, "
                                           + catalogSchema + ".SYSINDEXES IT "
                                           + "WHERE KT.IXCREATOR = IT.CREATOR AND KT.IXNAME = IT.NAME AND KT.COLNAME = CT.NAME AND ";

        // Union part over the primary and unique indexes of the table
        String bestRowSessionIndexPrefix = "SELECT 2, CT.NAME, 0, CT.COLTYPE, CT.LENGTH, 0, CT.SCALE, 1 FROM "
                                           + catalogSchema + ".SYSINDEXES IT, "
                                           + catalogSchema + ".SYSCOLUMNS CT "
                                           + "WHERE IT.TBCREATOR = CT.TBCREATOR "
                                           + "AND IT.TBNAME = CT.TBNAME AND (IT.UNIQUERULE = 'P' OR IT.UNIQUERULE = 'U') AND";

        // Add any other where clauses (other than the table name)
        String addedWhereClause = buildWhereClause(params, metaData, searchArguments, bindings);

        // Finally, we are done with the bindings
        params.clear();

        // Create a string to contain the final result
        String unionString = null;

        // Only a nullable request with scope 0 uses the unrestricted column list. Every other case
        // starts from the columns with NULLS = 'N' and reports scope 1.
        if (nullable && bestRowType == 0)
        {
            unionString = bestRowTransactionSelectPrefix + addedWhereClause;
        } else
        {
            unionString = bestRowSessionSelectPrefix + addedWhereClause;
        }

        // Scope 1 adds the key columns of the table's indexes, and scope 2 the columns of its
        // primary and unique indexes. Other scopes add nothing. Each union branch repeats the same
        // filter.
        if (bestRowType == 1)
            unionString = unionString + unionAll + bestRowSessionKeyPrefix + addedWhereClause;

        if (bestRowType == 2)
            unionString = unionString + unionAll + bestRowSessionIndexPrefix + addedWhereClause;

        return unionString + orderBy;
    }

    public String buildNotNullColumnsQuery(ParameterList bindings, IntList localBinding)
    {
        localBinding.clear();
        String[] searchArguments = { " AND TBCREATOR ", " AND TBNAME "};
        // A catalog at position 1 that does not match clears the parameters and returns null.
        String catalogVariable = (String)bindings.get(1);
        if (catalogVariable != null && !isMatchingCatalog(catalogVariable))
        {
            bindings.clear();
            return null;
        } else
        {
            String catalogName = this.catalogName;
            // Schema and table come from positions 10 and 11, as in buildSpecialColumnsQuery.
            String[] metaData = collectSearchArguments(bindings, 9+1, 4+6+1);
            int[] bindArgs = { 10, 11 };
            String addedWhereClause = buildWhereClause(bindings, searchArguments, metaData, bindArgs);
            // Cleared only after the where clause is built, since buildWhereClause reads these
            // values.
            bindings.clear();

            // Create a similar format to the buildSpecialColumnsQuery() method
            String notNullColumnString = "SELECT 0, NAME, 0, COLTYPE, LENGTH, 0, SCALE, 0 FROM "
                                         + catalogSchema + ".SYSCOLUMNS "
                                         + "WHERE NULLS = 'N' AND "
                                         + "DEFAULT IN ('S', 'U')";

            // No ORDER BY here, so rows come in the order the database returns them. The filter
            // prefixes start with " AND " since the fixed WHERE already has conditions.
            String unionString = notNullColumnString + addedWhereClause;
            return unionString;
        }
    }

    public String buildPrimaryKeyQuery(ParameterList params, IntList localBinding)
    {
        localBinding.clear();
        String catalogVariable = (String)params.get(1);
        
        if (catalogVariable != null && !isMatchingCatalog(catalogVariable))
        {
            params.clear();
            return null;
        }

        String catalogName = this.catalogName;

        // Strings for constructing the query of primary keys
        String[] searchArguments = { " AND IT.TBCREATOR ", " AND IT.TBNAME " };
        // Schema and table search values come from positions 2 and 3, for IT.TBCREATOR and
        // IT.TBNAME.
        String[] metaData = collectSearchArguments(params, 2, 2+1);
        int[] bindings = { 2, 3 };
        
        // UNIQUERULE 'P' keeps only primary key indexes. Columns 5 and 6 give the key sequence
        // (KT.COLSEQ) and the index name.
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
        // Column 4 is KT.COLNAME.
        String orderClause = " ORDER BY 4 FOR FETCH ONLY";

        // We are done with the bindings
        params.clear();

        return sql + addedWhereClause + orderClause;
    }

}
