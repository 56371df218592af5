package macromedia.jdbc.mysql;

/**
 * The rows of a scrollable result. The driver keeps the rows it has read for scrolling, so it
 * must be able to read the columns of the current row in any order and more than once: the
 * cursor is always scrollable (columns are re-read from the row start), whatever the connection
 * sets for forward-only results.
 */
public class ScrollableRowCursor extends RowCursor
{
  private static String footprint = "$Revision: #1 $";

  /* default */ void open(CallableStatementImpl context)
    throws Exception
  {
    super.open(context);
    // Set after super.open, so it holds whatever open chose; columns are re-read from the row
    // start.
    this.scrollable = true;
  }
}
