package macromedia.sqlserverutil;

/**
 * The tables of a query's FROM clause (ColumnEntry each), in the order they stand.
 */
public class ColumnList extends ObjectList
{
	private static String footprint = "$Revision: #1 $";
}
