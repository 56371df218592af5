package macromedia.jdbc.db2;
import macromedia.jdbc.db2base.MetadataArguments;
import macromedia.jdbc.db2base.MetadataAccessor;

/**
 * Builds the catalog-table query text for the metadata calls. Every method calls
 * accessor.prepare() before reading args, releases args once on each return path, and returns null
 * when a catalog argument does not match.
 */
public class CatalogQueries {

	//default catalogName
	public String catalogName=null;

    // Separator between the unioned selects
    public  static String unionAll = " UNION ALL ";

    // Schema that holds the catalog tables
    private String catalogSchema;

    /**
     * getExportedKeysQuery()
     *
     * Returns all the foreign key columns that reference the primary key
     * of the specified table (describing how the primary key is "exported").
     * One select per delete rule is unioned; the result is ordered by 6, 7, 9.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if the catalog does not match.
     */
    public String getExportedKeysQuery(MetadataArguments args, MetadataAccessor accessor)
    {
        String  catalog    = null;
        String  query       = null;
        String  where_fragment = "";

        accessor.prepare();
        catalog = (String)args.getArgument(1);
        // A null catalog means no catalog filter. A non-matching one ends the call with null after
        // releasing args.
        if ( null != catalog && !isMatchingCatalog(catalog) )     {
            args.release();
            return null;
        }
        // From here on, the select literal is catalogName, not the caller's argument.
        catalog = catalogName;
        // substitutes, values and indices line up by position: argument 2 is filtered with " AND
        // IT.DEFINER " and argument 3 with " AND IT.TABNAME ".
        String[] substitutes = {  " AND IT.DEFINER ", " AND IT.TABNAME " };
        String[] values = collectSearchArguments( args, 2, 3);
        int[] indices = {2, 3};
        // The four selects must keep the same 14 columns in the same order, because UNION needs
        // matching column lists. They differ only in column 11 and the rule letter: 'A' gives 3,
        // 'C' gives 0, 'N' gives 2, 'R' gives 1. Column 10 is always 3 and column 14 always 7.
        String UPDATE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+3+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'A'";

        String DELETE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+0+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'C'";

        String UPDATE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+2+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'N'";


        String DELETE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+1+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'R'";

        // Built once and appended to every select. It reads args, so it must run before
        // args.release().
        where_fragment = buildWhereClause(args, substitutes, values,indices);
        // Sorts the union by FT.TABSCHEMA, FT.TABNAME and PT.COLSEQ. FOR FETCH ONLY makes the
        // cursor read-only.
        String order_by = " ORDER BY 6, 7, 9 FOR FETCH ONLY";
        args.release();
        // The ORDER BY follows the last select, so it sorts the combined rows. That is why it uses
        // column positions rather than names.
        query = UPDATE_RULE_UNION + where_fragment+ unionAll+DELETE_RULE_UNION+where_fragment+unionAll+UPDATE_RULE_NO_ACTION_UNION+where_fragment+unionAll+DELETE_RULE_NO_ACTION_UNION+where_fragment+order_by;
        return query;
    }

    /**
     * getImportedKeysQuery()
     *
     * Returns the foreign key columns of the specified table together with
     * the primary key columns they reference (describing how the foreign key is
     * "imported").
     * One select per delete rule is unioned; the result is ordered by 2, 3, 9.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if the catalog does not match.
     */
    public String getImportedKeysQuery(MetadataArguments args, MetadataAccessor accessor)
    {
        String  catalog    = null;
        String  query       = null;
        String  where_fragment   = "";


        accessor.prepare();
        // The catalog for this call is argument 5, not argument 1.
        catalog = (String)args.getArgument(5);
        if ( null != catalog && !isMatchingCatalog(catalog) )  {
            args.release();
            return null;
        }
        catalog = catalogName;

        // Arguments 6 and 7 describe the foreign-key side. Argument 6 filters IT.DEFINER and
        // argument 7 filters FT.TABNAME.
        String[] substitutes = {  " AND IT.DEFINER ", " AND FT.TABNAME "};
        String[] values =  collectSearchArguments( args, 6, 7);

        int[] indices = {6, 7};

        String UPDATE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+3+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'A'";

        String DELETE_RULE_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+0+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'C'";

        String UPDATE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+2+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'N'";


        String DELETE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', PT.TABSCHEMA, PT.TABNAME, PT.COLNAME," +
            " '"+catalog+"', FT.TABSCHEMA, FT.TABNAME, FT.COLNAME, PT.COLSEQ," +
            3+ ", "+1+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE PT, "+catalogSchema +".KEYCOLUSE FT, " +
            catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = PT.TABSCHEMA AND IT.TABNAME = PT.TABNAME" +
            " AND PT.TABSCHEMA = RT.REFTABSCHEMA AND PT.TABNAME = RT.REFTABNAME" +
            " AND FT.TABSCHEMA = RT.TABSCHEMA AND FT.TABNAME = RT.TABNAME" +
            " AND PT.COLSEQ = FT.COLSEQ" +
            " AND RT.DELETERULE = 'R'";


        where_fragment = buildWhereClause(args, substitutes, values,indices);
        // Sorts by PT.TABSCHEMA, PT.TABNAME and PT.COLSEQ.
        String order_by = " ORDER BY 2, 3, 9 FOR FETCH ONLY";
        args.release();
        // Plain UNION here drops rows that are duplicated across the four selects, unlike the
        // UNION ALL used by the other methods.
        query = UPDATE_RULE_UNION + where_fragment+ " UNION "+DELETE_RULE_UNION+where_fragment+" UNION "+UPDATE_RULE_NO_ACTION_UNION+where_fragment+" UNION "+DELETE_RULE_NO_ACTION_UNION+where_fragment+order_by;
        return query;
    }

    /**
     * getCrossReferenceQuery()
     *
     * Returns all the foreign key columns in the specified foreign key table
     * which reference a specific primary key. The primary key is described
     * by the parameters to this method.
     * One select per delete rule is unioned; the result is ordered by 6, 7, 9.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if a catalog does not match.
     */
    public String getCrossReferenceQuery(MetadataArguments args, MetadataAccessor accessor)
    {
        String  catalog    = null;
        String  pk_catalog = null;
        String  query       = null;
        String  where_fragment   = "";

        accessor.prepare();
        catalog = (String)args.getArgument(1);
        pk_catalog = (String)args.getArgument(5);
        if ( null != catalog && !isMatchingCatalog(catalog) ) {
            args.release();
            return null;
        }
        // Unlike argument 1, argument 5 is passed to isMatchingCatalog even when it is null, so
        // that method decides the null case.
        if ( !isMatchingCatalog(pk_catalog) ) {
            args.release();
            return null;
        }
        catalog = catalogName;

        // The six slots line up with arguments 1-3 and 5-7. The catalog slots carry an empty
        // prefix and -1 instead of an argument index, because the catalog is matched above rather
        // than in SQL.
        String[] substitutes = {"", " AND RT.REFTABSCHEMA ", " AND RT.REFTABNAME ",
                                "" ," AND RT.TABSCHEMA "," AND RT.TABNAME "};
        String[] values = collectSearchArguments(args, 0, 0);
        int[] indices = {-1, 2, 3, -1, 6, 7};

        // Columns 4 and 8 are the whole column lists stored in REFERENCES. KT is joined only to
        // the referenced table, so the row count follows that table's KEYCOLUSE rows.
        String UPDATE_RULE_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+3+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'A'";

        String DELETE_RULE_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+0+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'C'";

        String UPDATE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+2+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'N'";

        String DELETE_RULE_NO_ACTION_UNION = "SELECT '"+catalog+"', RT.REFTABSCHEMA, RT.REFTABNAME, RT.PK_COLNAMES," +
            " '"+catalog+"', RT.TABSCHEMA, RT.TABNAME, RT.FK_COLNAMES, KT.COLSEQ," +
            3+ ", "+1+","+ " RT.CONSTNAME, IT.INDNAME, "+ 7+" FROM " +
            catalogSchema +".REFERENCES RT, " +
            catalogSchema +".KEYCOLUSE KT, "+ catalogSchema +".INDEXES IT"+
            " WHERE IT.UNIQUERULE = 'P' AND IT.DEFINER = KT.TABSCHEMA AND IT.TABNAME = KT.TABNAME" +
            " AND KT.TABSCHEMA = RT.REFTABSCHEMA AND KT.TABNAME = RT.REFTABNAME" +
            " AND RT.DELETERULE = 'R'";

        where_fragment = buildWhereClause(args, substitutes, values,indices);
        // Sorts by RT.TABSCHEMA, RT.TABNAME and KT.COLSEQ.
        String order_by = " ORDER BY 6, 7, 9 FOR FETCH ONLY";
        args.release();
        query = UPDATE_RULE_UNION + where_fragment+ unionAll+DELETE_RULE_UNION+where_fragment+unionAll+UPDATE_RULE_NO_ACTION_UNION+where_fragment+unionAll+DELETE_RULE_NO_ACTION_UNION+where_fragment+order_by;
        return query;
   }

    /**
     * getIndexInfoQuery()
     *
     * Returns the indices of specified table as well as their properties,
     * followed by one row per table.
     * When argument 4 is set, only unique indices are returned.
     * The result is ordered by 4, 7, 6, 8.
     *
     * @param   args    The arguments of the metadata call
     * @return  The query string, or null if the catalog does not match.
     */
    public String getIndexInfoQuery(MetadataArguments args, MetadataAccessor accessor)
    {
        String  catalog    = null;
        String  query        = null;
        String  where_fragment    = "";
        String  clustered_nonunique_union  = "";
        String  clustered_unique_union     = "";
        String  regular_nonunique_union    = "";
        String  regular_unique_union       = "";
        String  table_union                = "";
        String  where_fragment2    = "";
        String  order_by           = "";
        boolean unique             = true;

        accessor.prepare();
        catalog = (String)args.getArgument(1);
        if ( null != catalog && !isMatchingCatalog(catalog) ) {
            args.release();
            return null;
        }
        catalog = catalogName;


        String[] substitutes = {  " AND IT.TABSCHEMA ", " AND IT.TABNAME " };
        String[] substitutes1 = {  " AND TABSCHEMA ", " AND TABNAME " };
        String[] values =  collectSearchArguments(args, 2, 3);
        int[] indices = {2, 3};


        // Argument 4 must be a non-null Boolean. A null fails on unboxing and any other type fails
        // on the cast.
        unique = ((Boolean)(args.getArgument(4))).booleanValue();

        // Column 7 is 1 for clustered and 3 for regular indexes. Column 4 is 1 only for UNIQUERULE
        // 'D', and 0 otherwise.
        clustered_nonunique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, " +
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+1+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES, ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'CLUS'";

        // Restricted to UNIQUERULE 'U', so column 4 is always 0 in these rows.
        clustered_unique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, " +
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+1+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'CLUS'"+
            " AND IT.UNIQUERULE = 'U'";

        regular_nonunique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, "+
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+3+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'REG'";

        regular_unique_union = "SELECT '"+catalog+"', IT.TABSCHEMA, IT.TABNAME, "+
            "CASE IT.UNIQUERULE WHEN 'D' THEN 1 WHEN '1' THEN 0 WHEN '0' THEN 0 ELSE 0 END CASE," +
            " ' ', IT.INDNAME, "+3+"," +
            " IU.COLSEQ, IU.COLNAME, IU.COLORDER, IT.UNIQUE_COLCOUNT, IT.SEQUENTIAL_PAGES , ' '"+
            " FROM "+catalogSchema + ".INDEXCOLUSE IU, "+catalogSchema+".INDEXES IT"+
            " WHERE IU.INDNAME = IT.INDNAME"+
            " AND IU.INDSCHEMA = IT.INDSCHEMA AND IT.INDEXTYPE = 'REG'"+
            " AND IT.UNIQUERULE = 'U'";

        // Adds one row per table next to the index rows. NULLIF('','') gives a string-typed NULL,
        // so each column lines up in type with the index selects, and column 7 is 0.
        table_union = "SELECT '"+catalog+"', TABSCHEMA, TABNAME, "+
            "0, NULLIF('',''), NULLIF('',''), "+ 0+"," +
            " 0, NULLIF('',''), NULLIF('',''), 0, 0, NULLIF('','')"+
            " FROM "+catalogSchema + ".TABLES WHERE TABNAME <> ' '";
        
        
        where_fragment = buildWhereClause(args, substitutes, values,indices);
        // The same values and indices are reused. Only the column prefix changes, because the
        // TABLES select has no IT alias.
        where_fragment2 = buildWhereClause(args, substitutes1, values,indices);

        // Positions refer to the union's select list: 4 is the UNIQUERULE CASE value, 7 is the
        // type literal, 6 is IT.INDNAME and 8 is IU.COLSEQ. Among rows whose column 4 is 0, the
        // table row (7 = 0) sorts before clustered (1) and regular (3) index rows.
        order_by = " ORDER BY 4, 7, 6, 8 FOR FETCH ONLY";

        new StringBuffer();
        query = null;
        args.release();
        // Table rows are added in both branches. Only the index selects change with the flag.
        if( unique ) {
            query = clustered_unique_union + where_fragment
                +unionAll
                +regular_unique_union
                + where_fragment
                +unionAll
                +table_union
                +where_fragment2;

        } else if( !unique ) {
            query = clustered_nonunique_union + where_fragment
                + unionAll
                +regular_nonunique_union
                + where_fragment
                +unionAll
                +table_union
                +where_fragment2;
        }
        // Appended after the last select, so the ordering covers all three parts.
        query = query + order_by;
        return query;
    }

   
}
