package macromedia.jdbc.mysqlbase;

/**
 * Holds the four values of one row returned by ColumnValueCursor.
 */

public class ColumnInfo {

  private static String footprint = "$Revision: #1 $";
  public String firstText;
  /**
   * Boxed so that a missing count can be null.
   */
  public Integer count;
  public String secondText;
  public String thirdText;
}
