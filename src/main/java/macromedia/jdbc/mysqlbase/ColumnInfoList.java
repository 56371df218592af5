/*
 * Collects ColumnInfo rows in an ObjectList in the order they are added and returns them by
 * zero-based offset, casting each stored item back to ColumnInfo.
 */
package macromedia.jdbc.mysqlbase;

/**
 * List of ColumnInfo rows.
 */

public class ColumnInfoList {

  private static String footprint = "$Revision: #1 $";
  macromedia.mysqlutil.ObjectList backingList = new macromedia.mysqlutil.ObjectList();
  
  public void addColumnInfo(ColumnInfo newColInfo) {
    backingList.addItem(newColInfo);
  }
  
  public ColumnInfo getColumnInfo(int offset) {
    return (ColumnInfo) backingList.getItem(offset);
  }
  
  public int size() {
    return backingList.size();
  }
}
