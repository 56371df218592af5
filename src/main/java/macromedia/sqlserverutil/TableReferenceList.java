package macromedia.sqlserverutil;

/**
 * The tables of a query's FROM clause (TableReference each), in the order they stand.
 */
public class TableReferenceList extends ObjectList
{
	/**
	 * Only the list type differs from ObjectList; it adds no members.
	 */
	private static String footprint = "$Revision: #1 $";
}
