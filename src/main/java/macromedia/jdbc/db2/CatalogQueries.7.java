package macromedia.jdbc.db2;
import java.sql.DatabaseMetaData;

import macromedia.jdbc.db2base.CatalogArgs;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;

//--------------------------------------------------------------------------
// Provides SQL statement code for catalog metadata API queries.
//--------------------------------------------------------------------------
public class CatalogQueries
{
	/**
	 * This is emitted as a quoted literal in the catalog columns of every query. If still null,
	 * the text 'null' is selected.
	 */
	public  String 					catalogName 	= null;
	/**
	 * UNION ALL keeps duplicates. The branches it joins are kept apart by their own WHERE
	 * conditions.
	 */
	public  static String 			unionAll 		= " UNION ALL ";
	/**
	 * This is the schema prefix for every catalog table and must be set before a query is built,
	 * since a null would be spliced in as the word null.
	 */
	private String 					catalogSchema 	= null;


//--------------------------------------------------------------------------
	// Routine  : buildExportedKeysQuery
	// Function : Build the SQL query to get exported primary keys

	public String buildExportedKeysQuery (CatalogArgs catalogArgs, DatabaseMetaDataRequest dbrequest)
	{
		//  make sure current catalog is set properly.

		dbrequest.checkCurrentCatalog();

		//  Check if this catalog is the one we support, if not, return null

		String cata = (String)catalogArgs.getArg(1);

		// A null catalog argument is accepted. Only a named catalog that does not match returns
		// null.
		if(cata != null && !isMatchingCatalog(cata))
		{
			// The arguments are cleared on this early exit too, so they do not carry into the next
			// request.
			catalogArgs.reset();
			return null;
		}

		String  cataname = catalogName;

		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.
		String filters [] = {" AND RT.REFTBCREATOR ", " AND RT.REFTBNAME "};
		// Args 2 and 3 filter on the referenced table's creator and name, per the filters above.
		// The filters, searchArg and searchCol entries line up by index.
		String searchArg[] = collectSearchArguments(catalogArgs, 2, 3);
		int    searchCol[] = {2,3};


		//  The fields returned by this query, in this order:
		//
		//      COL 1:  PK CATALOG NAME
		//      COL 2:  PK CREATOR
		//      COL 3:  PK TABLE NAME
		//      COL 4:  PK COLUMN NAME
		//      COL 5:  FK CATALOG NAME
		//      COL 6:  FK CREATOR
		//      COL 7:  FK TABLE NAME
		//      COL 8:  FK COLUMN NAME
		//      COL 9:  KEY SEQUENCE
		//      COL 10: UPDATE RULE (INTEGER!)
		//      COL 11: DELETE RULE
		//      COL 12: FK NAME
		//      COL 13: PK NAME
		//		COL 14: DEFERRABILITY (INTEGER!)
		//

		StringBuffer frontQuery =
		   new StringBuffer(

			//     cat, pkcreator, pktable, pkcol,

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"  +

			//     cat, fkcreator, fktable, fkcol, keyseq

			" '"+ cataname +"', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ," +
			DatabaseMetaData.importedKeyNoAction + ", ");

		// The front part fixes column 10, UPDATE RULE, at importedKeyNoAction for every row. Each
		// of the four branches adds its own DELETE RULE constant as column 11 and keeps only
		// relationships with the matching RT.DELETERULE, so no row comes from two branches.
		StringBuffer noactionQuery = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyNoAction +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'A'");


		// The cascade branch uses the same joins as the others and differs only in column 11 and
		// the DELETERULE value.
		StringBuffer cascqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyCascade +
			", RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'C'");


		StringBuffer  setnullqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeySetNull +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'N'");


		StringBuffer  rstrictqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyRestrict +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'R'"
			);

		// Built before catalogArgs.reset(), while the search arguments are still present.
		String filtQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);
		// Positions refer to the select list: 6, 7 and 9 are FK creator, FK table and key
		// sequence. Reordering the selected columns changes the sort.
		String orderBy   = " ORDER BY 6, 7, 9 FOR FETCH ONLY";

		//  Reset the var_args to reflect no var args...

		catalogArgs.reset();

		// The filter is appended to each branch separately, because a WHERE condition cannot
		// follow a UNION ALL. Every branch ends in an open WHERE, which is why each filter string
		// starts with " AND ".
		return(noactionQuery.toString() 	+ filtQuery 		+
			  unionAll          		+ cascqry.toString()  	+ filtQuery +
			  unionAll          		+ setnullqry.toString() + filtQuery +
			  unionAll 			      	+ rstrictqry.toString() + filtQuery +
			  orderBy);
	}


	public String buildImportedKeysQuery (CatalogArgs catalogArgs, DatabaseMetaDataRequest dbrequest)
	{
		//  make sure current catalog is set properly.

		dbrequest.checkCurrentCatalog();

		//  Check if this catalog is the one we support, if not, return null

		String cata = (String)catalogArgs.getArg(5);

		if(cata != null && !isMatchingCatalog(cata))
		{
			catalogArgs.reset();
			return null;
		}

		String  cataname = catalogName;

		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.

		String filters [] = {" AND RT.CREATOR ", " AND RT.TBNAME "};
		// Args 6 and 7 filter on the referencing table's creator and name, per the filters above.
		String searchArg[] = collectSearchArguments(catalogArgs, 6, 7);
		int    searchCol[] = {6,7};

		//  The fields returned by this query, in this order:
		//
		//      COL 1:  PK CATALOG NAME
		//      COL 2:  PK CREATOR
		//      COL 3:  PK TABLE NAME
		//      COL 4:  PK COLUMN NAME
		//      COL 5:  FK CATALOG NAME
		//      COL 6:  FK CREATOR
		//      COL 7:  FK TABLE NAME
		//      COL 8:  FK COLUMN NAME
		//      COL 9:  KEY SEQUENCE
		//      COL 10: UPDATE RULE (INTEGER!)
		//      COL 11: DELETE RULE
		//      COL 12: FK NAME
		//      COL 13: PK NAME
		//		COL 14: DEFERRABILITY (INTEGER!)
		//

		StringBuffer frontQuery =
		   new StringBuffer(

			//     cat, pkcreator, pktable, pkcol,

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"  +

			//     cat, fkcreator, fktable, fkcol, keyseq

			" '"+ cataname +"', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ," +
			DatabaseMetaData.importedKeyNoAction + ", ");

		StringBuffer noactionQuery = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyNoAction +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'A'");


		StringBuffer cascqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyCascade +
			", RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'C'");


		StringBuffer  setnullqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeySetNull +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'N'");


		StringBuffer  rstrictqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyRestrict +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'R'"
			);

		// Built before the reset below, while the search arguments are still present.
		String filtQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);
		// Imported keys sort by PK creator, PK table and key sequence, which are columns 2, 3 and
		// 9.
		String orderBy   = " ORDER BY 2, 3, 9 FOR FETCH ONLY";

		//  Reset the var_args to reflect no var args...

		catalogArgs.reset();

		return(noactionQuery.toString() 	+ filtQuery 		+
			  unionAll          		+ cascqry.toString()  	+ filtQuery +
			  unionAll          		+ setnullqry.toString() + filtQuery +
			  unionAll 			      	+ rstrictqry.toString() + filtQuery +
			  orderBy);
	}

	public String buildCrossReferenceQuery (CatalogArgs catalogArgs,
							   		 DatabaseMetaDataRequest dbrequest)
	{
		//  make sure current catalog is set properly.

		dbrequest.checkCurrentCatalog();

		//  Make sure that BOTH catalogs matches the one we support so far...

		String pkcata = (String)catalogArgs.getArg(1);
		String fkcata = (String)catalogArgs.getArg(5);

		if((pkcata != null && !isMatchingCatalog(pkcata)) || !isMatchingCatalog(fkcata))
		{
			catalogArgs.reset();
			return(null);
		}

		String  	cataname = catalogName;

		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.
		String filters [] = {"", " AND RT.REFTBCREATOR ", " AND RT.REFTBNAME ",
							 "", " AND RT.CREATOR ", " AND RT.TBNAME "};

		String searchArg[] = collectSearchArguments(catalogArgs, 0, 0);
		// Entries pair with filters by index. -1 marks the two catalog positions, whose filter
		// text is empty, so only args 2, 3, 6 and 7 can narrow the result.
		int    searchCol[] = { -1, 2,3, -1, 6,7};

		//  The fields returned by this query, in this order:
		//
		//      COL 1:  PK CATALOG NAME
		//      COL 2:  PK CREATOR
		//      COL 3:  PK TABLE NAME
		//      COL 4:  PK COLUMN NAME
		//      COL 5:  FK CATALOG NAME
		//      COL 6:  FK CREATOR
		//      COL 7:  FK TABLE NAME
		//      COL 8:  FK COLUMN NAME
		//      COL 9:  KEY SEQUENCE
		//      COL 10: UPDATE RULE (INTEGER!)
		//      COL 11: DELETE RULE
		//      COL 12: FK NAME
		//      COL 13: PK NAME
		//		COL 14: DEFERRABILITY (INTEGER!)
		//

		StringBuffer frontQuery =
		   new StringBuffer(

			//     cat, pkcreator, pktable, pkcol,

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, PT.COLNAME,"  +

			//     cat, fkcreator, fktable, fkcol, keyseq

			" '"+ cataname +"', FT.CREATOR, FT.TBNAME, FT.COLNAME, FT.COLSEQ," +
			DatabaseMetaData.importedKeyNoAction + ", ");

		// Unlike the exported and imported key queries, these branches also join FT.TBNAME to
		// RT.TBNAME.
		StringBuffer noactionQuery = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyNoAction +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'A'");


		StringBuffer cascqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyCascade +
			", RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'C'");


		StringBuffer  setnullqry = new StringBuffer (

			frontQuery.toString() +  DatabaseMetaData.importedKeySetNull +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'N'");


		StringBuffer  rstrictqry = new StringBuffer (

			frontQuery.toString() + DatabaseMetaData.importedKeyRestrict +
			",\u0020 RT.RELNAME, IT.NAME, " +
			DatabaseMetaData.importedKeyNotDeferrable +

			" FROM "   + catalogSchema +
			".SYSINDEXES IT, " + catalogSchema +
			".SYSKEYS PT, " + catalogSchema +
			".SYSRELS RT, " + catalogSchema +
			".SYSFOREIGNKEYS FT"

			+ " WHERE IT.UNIQUERULE = 'P'"
			+ " AND IT.CREATOR = PT.IXCREATOR AND IT.NAME = PT.IXNAME"
			+ " AND IT.TBNAME = RT.REFTBNAME AND IT.TBCREATOR = RT.REFTBCREATOR"
			+ " AND FT.RELNAME = RT.RELNAME AND FT.CREATOR = RT.CREATOR AND FT.TBNAME = RT.TBNAME"
			+ " AND PT.COLSEQ = FT.COLSEQ"

			+ " AND RT.DELETERULE = 'R'"
			);

		String filtQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);
		// Sorted on the FK side: creator, table and key sequence.
		String orderBy   = " ORDER BY 6, 7, 9 FOR FETCH ONLY";

		//  Reset the var_args to reflect no var args...

		catalogArgs.reset();

		return(noactionQuery.toString() 	+ filtQuery 		+
			  unionAll          		+ cascqry.toString()  	+ filtQuery +
			  unionAll          		+ setnullqry.toString() + filtQuery +
			  unionAll 			      	+ rstrictqry.toString() + filtQuery +
			  orderBy);
	}

/*************************************************************************
	Type : Procedure
	Function : Generate query for getIndexInfo for the given parameter
*************************************************************************/

	public String buildIndexInfoQuery (CatalogArgs catalogArgs,
							  DatabaseMetaDataRequest dbrequest)
	{
		dbrequest.checkCurrentCatalog();

		// Only a non-null catalog that does not match ends the call early.
		String cata = (String) catalogArgs.getArg(1);

		if(cata != null && !isMatchingCatalog(cata))
		{
			catalogArgs.reset();
			return(null);
		}

		String  cataname = catalogName;
		//  Setup the simple filters for this purpose, i.e., catalog name and
		//  table name patterns.
		String filters [] = {" AND IT.CREATOR ", " AND IT.TBNAME "};
		// The table row reads SYSTABLES without an alias, so its filters use unqualified column
		// names. They are paired with the same search arguments and positions.
		String notblfilt[] = {" AND CREATOR ", " AND NAME "};

		String searchArg[] = collectSearchArguments(catalogArgs, 2, 3);
		int    searchCol[] = {2,3};

		// Arg 4 must be a Boolean; a null here throws NullPointerException on unboxing.
		boolean uniqueOnly = ((Boolean)catalogArgs.getArg(4)).booleanValue();

		//  NON_UNIQUE column: 1 for duplicate-allowing indexes ('D'), else 0.
		String ncluniqqry = new StringBuffer(

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			"CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			" ELSE " + 0 +
			" END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexClustered +
			", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			" FROM "   + catalogSchema + ".SYSKEYS KT, "  		   +
			       	     catalogSchema + ".SYSINDEXES IT" 		   +
			" WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 	   +
			" AND IT.CLUSTERED = 'Y' AND IT.UNIQUERULE <> 'D'").toString();

		String ncluniq = new StringBuffer(

			 "SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			 "CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			 " ELSE " + 0 +
			 " END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexOther +
			 ", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			 " FROM "   + catalogSchema + ".SYSKEYS KT, "  		    +
			       	      catalogSchema + ".SYSINDEXES IT" 		    +
			 " WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 	+
			 " AND IT.CLUSTERED <> 'Y' AND IT.UNIQUERULE <> 'D'").toString();

		String clsuniq = new StringBuffer(

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			"CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			" ELSE " + 0 +
			" END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexClustered +
			", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			" FROM "   + catalogSchema + ".SYSKEYS KT, "  		    +
			       	     catalogSchema + ".SYSINDEXES IT" 		    +
			" WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 	    +
			" AND IT.CLUSTERED = 'Y'").toString();

		String ncluall = new StringBuffer(

			"SELECT '"+ cataname +"', IT.TBCREATOR, IT.TBNAME, " +
			"CASE IT.UNIQUERULE WHEN 'D' THEN " + 1 +
				" WHEN '1' THEN " + 0 +
				" WHEN '0' THEN " + 0 +
			" ELSE " + 0 +
			" END CASE, ' ', IT.NAME, " + DatabaseMetaData.tableIndexOther +
			", KT.COLSEQ, KT.COLNAME, KT.ORDERING, IT.COLCOUNT, 0, ' '" +

			" FROM "   + catalogSchema + ".SYSKEYS KT, "  			+
			       	     catalogSchema + ".SYSINDEXES IT"			+
			" WHERE KT.IXNAME = IT.NAME AND KT.IXCREATOR = IT.CREATOR" 		+
			" AND IT.CLUSTERED <> 'Y'").toString();

		// One statistic row per table. It must keep the same 13 columns as the index branches for
		// UNION ALL, and NULLIF('','') yields a NULL in the unused positions. NAME <> ' ' leaves
		// the WHERE open, so the filter's leading AND fits.
		String table = new StringBuffer (

			"SELECT '"+ cataname +"', CREATOR, NAME, 0, " +
			"NULLIF('',''), NULLIF('',''), " + DatabaseMetaData.tableIndexStatistic +
			", 0, NULLIF('',''), NULLIF('',''), 0, 0, NULLIF('','')" +

			" FROM "+ catalogSchema + ".SYSTABLES WHERE NAME <> ' '").toString();

		// Both clauses are built here, before the reset below, while catalogArgs still holds the
		// caller's arguments.
		String uniqueQuery = buildWhereClause(catalogArgs,filters,searchArg,searchCol);

		String singleQuery = buildWhereClause(catalogArgs,notblfilt,searchArg,searchCol);

		// Sorts by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION. For example, a statistic row
		// (NON_UNIQUE 0, TYPE tableIndexStatistic 0) sorts before a unique clustered index (0,
		// tableIndexClustered 1).
		String orderBy = " ORDER BY 4, 7, 6, 8 FOR FETCH ONLY";

		StringBuffer    theWholeThing = new StringBuffer();

		catalogArgs.reset();

		String whereClause= null;

		// With uniqueOnly, both index branches drop UNIQUERULE 'D' and differ only in
		// IT.CLUSTERED, so each index appears once, typed tableIndexClustered or tableIndexOther.
		// Otherwise every index is returned. The per-table statistic row is added in both cases.
		if (uniqueOnly)	whereClause = ncluniqqry+uniqueQuery+unionAll+ncluniq+
									  uniqueQuery+unionAll+table+singleQuery ;

		else if (!uniqueOnly) whereClause = clsuniq+uniqueQuery+unionAll+ncluall+
											uniqueQuery+unionAll+
									 		table+singleQuery      ;

		// whereClause is always set, since the two branches above cover both values of uniqueOnly.
		return(theWholeThing.append(whereClause+orderBy).toString());

	}
}
