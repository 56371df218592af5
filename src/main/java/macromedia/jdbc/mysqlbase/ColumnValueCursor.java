/*
 * Serves a ColumnInfoList as a row cursor. The constructor sets rowCount from the list size and
 * starts currentRow at zero. getValue reads the row at currentRow minus one and wraps one of its
 * four fields in a BaseData.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Returns the values of the ColumnInfo rows in a ColumnInfoList as BaseData objects.
 */

public class ColumnValueCursor extends BaseRowCursor {

  private static String footprint = "$Revision: #1 $";
  private ColumnInfoList rowList;

  public ColumnValueCursor(ColumnInfoList rowList) {
    this.rowList = rowList;
    this.currentRow = 0;
    this.rowCount = rowList.size();
  }

  public void close() throws SQLException {
  }

  public int getCursorType() {
    return 2;
  }

  /**
   * currentRow is one-based, so it must be at least 1 here; currentRow 1 reads list entry 0. An
   * index outside 1 to 4 returns null, and columnCode is not consulted.
   */
  public BaseData getValue(int index, int columnCode) throws SQLException {
    ColumnInfo currentInfo = rowList.getColumnInfo(currentRow - 1);
    BaseData retVal = null;
    switch (index) {
      case 1:
        retVal = BaseData.create(10, currentInfo.firstText, null);
        break;
      case 2:
        retVal = BaseData.create(4, currentInfo.count, null);
        break;
      case 3:
        retVal = BaseData.create(10, currentInfo.secondText, null);
        break;
      case 4:
        retVal = BaseData.create(10, currentInfo.thirdText, null);
        break;
      default:
        break;
    }
    return retVal;
  } 
}
