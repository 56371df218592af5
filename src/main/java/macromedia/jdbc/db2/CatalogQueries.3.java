package macromedia.jdbc.db2;
import macromedia.jdbc.db2base.CatalogArgs;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;

/**
 * Builds DB2 catalog query text for metadata calls. Each method begins the request and reads its
 * search arguments. It then releases them and returns the SQL, or null when the requested catalog
 * does not match.
 */
public class CatalogQueries
{
    /**
     * This prefixes every catalog table name in the queries, so it must name the schema holding
     * TABLES, COLUMNS, COLAUTH, TABAUTH, INDEXES and INDEXCOLUSE.
     */
    private String catalogSchema;
    private String catalog;
    private String currentUser;
    private Short minScale = null;
    private Short maxScale = null;
    private Short minLength = null;
    private Short maxLength = null;
    /**
     * Written into result rows as a quoted literal rather than read from the database.
     */
    public String catalogName = null;
    /**
     * Leading and trailing spaces let it sit between two selects without extra padding.
     */
    public static String unionAll = " UNION " + "ALL ";
    
public String getSchemas(CatalogArgs searchPattern, DatabaseMetaDataRequest dbmdRequest){
    String sWhere;
    dbmdRequest.begin();
    // The select list holds only the catalog name literal, so DISTINCT reduces the result to one
    // row, or to none when TABLES is empty.
    sWhere = "SELECT DISTINCT '" + catalogName + "' FROM " + catalogSchema + ".TABLES ORDER BY 1 FOR FETCH ONLY";
    return sWhere;
}
public String getColumnPrivileges(CatalogArgs searchPattern, DatabaseMetaDataRequest dbmdRequest)
{
    dbmdRequest.begin();
    // a catalog other than this one yields no query
    
    String catalog = (String)searchPattern.getArgument(1);
    
    // A null catalog argument means no catalog restriction. A non-matching one returns null
    // instead of a query, after the arguments are released.
    if ( catalog != null && isMatchingCatalog(catalog) == false)
    {                          
        searchPattern.release();
        return null;
    }
    
    String cat = catalogName;
    
    // Each clause opens with AND because every base query already has a WHERE. Entries line up by
    // position with writeOffset and the argument range 2 to 4: schema, table, column.
    String initialWhereClause[] = {" AND C.TABSCHEMA "," AND C.TABNAME ", " AND T.COLNAME "};
    
    String sArgs[] = collectSearchArguments (searchPattern, 2, 4);
    
    int writeOffset[] = {2,3,4};
    
    // Branches 1 to 4 read column grants from COLAUTH, where GRANTABLE 'G' maps to 'YES' and 'N'
    // maps to 'NO'.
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
                        
    // Branches 5 to 10 read table grants from TABAUTH and join COLUMNS on schema and table, so
    // each table grant yields one row per column of that table. Here 'G' maps to 'YES' and 'Y'
    // maps to 'NO'.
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
    
    // One filter string is appended to all ten branches, so every branch must keep the aliases C
    // and T for the filtered tables.
    String qWhere = buildWhereClause(searchPattern,initialWhereClause,sArgs,writeOffset);
    // The ORDER BY applies to the whole union: column name first, then privilege.
    String orderBy = " ORDER BY 4, 7 FOR FETCH ONLY";

    // Released only after the search arguments and the filter have been built from it.
    searchPattern.release();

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
        
    dbmdRequest.begin();
    // a catalog other than this one yields no query
    
    String catalog = (String)searchPattern.getArgument(1);
    
    if ( catalog != null && isMatchingCatalog(catalog) == false)
    {                          
        searchPattern.release();
        return null;
    }
    
    String cat = catalogName;
    
    // Unqualified names are used because every branch reads TABAUTH alone.
    String initialWhereClause[] = {" AND TABSCHEMA ", " AND TABNAME "};
    String sArgs[] = collectSearchArguments (searchPattern, 2, 3);
    int writeOffset[] = {2, 3};
    String qWhere = buildWhereClause(searchPattern, initialWhereClause, sArgs, writeOffset);
    
    // Sorts by schema, table, then privilege.
    String orderBy = " ORDER BY 2, 3, 6 FOR FETCH ONLY";
    
    // This branch lists every TABAUTH row with a nonempty table name, with blank privilege and
    // grantable columns.
    String baseQuery1 = "SELECT '"+ cat + 
                        "',TABSCHEMA,TABNAME,GRANTOR,GRANTEE,' ',' ' FROM " + 
                        catalogSchema +".TABAUTH WHERE LENGTH(TABNAME) > 0";

    // Each later pair of branches marks a privilege 'YES' when both the privilege and CONTROLAUTH
    // contain 'Y'. It marks 'NO' when the privilege contains 'G' and CONTROLAUTH contains 'N'.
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
    
    // The plain UNION between the first two branches drops duplicates there, and every later
    // branch is joined with UNION ALL, which keeps them.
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
  
  
  public String getBestRowIdentifier (CatalogArgs args, DatabaseMetaDataRequest dbmdRequest)
  {
  
    dbmdRequest.begin();

    String initialWhereClause[] = {" AND CT.TABSCHEMA "," AND CT.TABNAME "};
    String sArgs[] = collectSearchArguments (args, 10, 11);

    int writeOffset[] = {10,11};

    // Argument 12 must be a non-null Boolean, or the cast or unboxing throws.
    boolean includeNullableColumns = ((Boolean)args.getArgument(12)).booleanValue(); 

    String table_cat= (String) args.getArgument(9); //used to compare to catalogName

    // Scope 2 and pseudo-column 1 are the JDBC values bestRowSession and bestRowNotPseudo. Only
    // columns of indexes whose UNIQUERULE is not 'D' qualify.
    String baseQuery1 = "SELECT 2, CT.COLNAME, 0, CT.TYPENAME, "+
                    "CT.LENGTH, 0, CT.SCALE, 1 FROM  " + catalogSchema+
                    ".COLUMNS CT, " +
                    "SYSCAT.INDEXES IT, "+
                    "SYSCAT.INDEXCOLUSE ICUT "+
                    "WHERE"+
                    " IT.UNIQUERULE <> 'D' AND"+
                    " IT.TABSCHEMA = CT.TABSCHEMA AND "+
                    "IT.TABNAME=CT.TABNAME AND "+
                    "IT.INDNAME = ICUT.INDNAME AND "+
                    "CT.COLNAME = ICUT.COLNAME " ;

    // This matches the first query plus CT.NULLS = 'N', and is used when nullable columns are
    // excluded.
    String baseQuery2 = "SELECT 2, CT.COLNAME, 0, CT.TYPENAME, "+
                    "CT.LENGTH, 0, CT.SCALE, 1 FROM  "+ catalogSchema+
                    ".COLUMNS CT, " +
                    "SYSCAT.INDEXES IT, "+
                    "SYSCAT.INDEXCOLUSE ICUT "+
                    "WHERE"+
                    " IT.UNIQUERULE <> 'D' AND"+
                    " IT.TABSCHEMA = CT.TABSCHEMA AND "+
                    "IT.TABNAME=CT.TABNAME AND "+
                    "IT.INDNAME = ICUT.INDNAME AND "+
                    "CT.COLNAME = ICUT.COLNAME"+
                    " AND CT.NULLS = 'N'";

    String qWhere = buildWhereClause(args,initialWhereClause,sArgs,writeOffset);

    String orderBy = " ORDER BY 1 FOR FETCH ONLY";

    // Released only after the Boolean, the catalog and the search arguments have all been read.
    args.release();

    String baseQuery = null;

    if (includeNullableColumns) { baseQuery = baseQuery1 + qWhere; }
    else { baseQuery = baseQuery2 + qWhere; }
    
    // if 'table_cat' does not match the catalog, return a query that
    // yields no rows.
    
    if ( table_cat != null && catalogName.compareTo(table_cat) != 0 )
    {
        // Unlike the other methods, a catalog mismatch here still yields a runnable query, and 0=1
        // makes it return no rows with the usual columns. It is appended after the filter and
        // before ORDER BY so the SQL stays valid. catalogName must be non-null whenever a catalog
        // is given, since compareTo is called on it.
        baseQuery = baseQuery + " AND 0=1 ";
    }
    
    return baseQuery + orderBy;
}


public String getPseudoColumns(CatalogArgs args, DatabaseMetaDataRequest dbmdRequest)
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
    // The catalog comes from argument 1, but schema and table come from arguments 10 and 11.
    String sArgs[] = collectSearchArguments (args, 10, 11);

    int writeOffset[] = {10,11};

    String qWhere = buildWhereClause(args,initialWhereClause,sArgs,writeOffset);


    args.release();

    // Reports NOT NULL columns whose GENERATED is 'A', with scope and pseudo-column both 0. No
    // ORDER BY is added to this query.
    String baseQuery = "SELECT 0, COLNAME, 0, TYPENAME, "+
                    "LENGTH, 0, SCALE, 0 FROM  " + catalogSchema+
                    ".COLUMNS WHERE "+
                    "NULLS = 'N' AND "+
                    "GENERATED = 'A' " ;

    return baseQuery + qWhere;

}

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
    // Clauses use the IT alias, so the schema and table filter applies to the index table.
    String initialWhereClause[] = {" AND IT.TABSCHEMA "," AND IT.TABNAME "};
    String sArgs[] = collectSearchArguments (args, 2, 3);

    int writeOffset[] = {2,3};

    // DISTINCT drops rows repeated by the join. COLSEQ gives the column's position in the key, and
    // the index name is reported as the key name. Only indexes with UNIQUERULE 'P' qualify.
    String baseQuery = "SELECT DISTINCT '" + cat + "',"+
                    " IT.TABSCHEMA, IT.TABNAME, KT.COLNAME, KT.COLSEQ, "+
                    "IT.INDNAME FROM " +catalogSchema + ".INDEXCOLUSE KT, " + 
                    catalogSchema + ".INDEXES IT"+
                    " WHERE IT.UNIQUERULE = 'P'"+
                    " AND IT.INDSCHEMA = KT.INDSCHEMA"+
                    " AND KT.INDNAME = IT.INDNAME";

    String qWhere = buildWhereClause(args,initialWhereClause,sArgs,writeOffset);

    // Sorts by column name.
    String orderBy = " ORDER BY 4 FOR FETCH ONLY";

    args.release();

    return baseQuery + qWhere + orderBy;
}

}
