/*
 * Presents an array as a single-column cursor, one element per row, with rowCount set to the array
 * length. getValueAt wraps the element at the current row in a BaseData of the sqlType fixed at
 * construction; colNo and cppColumnType are not consulted.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.sql.Timestamp;

public class ObjectArrayData extends ResultCursor {
   private static String footprint = "$Revision: #2 $";
   private Object[] values;
   private int sqlType;

   public ObjectArrayData(Object[] values, int sqlType) {
      this.values = values;
      this.sqlType = sqlType;
      // currentRow starts at 0, before the first row; it must be advanced to at least 1 before
      // getValueAt, which indexes values[currentRow - 1].
      this.currentRow = 0;
      this.rowCount = this.values.length;
   }

   public int getResultType() {
      return 2;
   }

   public BaseData getValueAt(int colNo, int cppColumnType) throws SQLException {
      Object localValues = null;
      BaseData ubd;
      // currentRow is 1-based
      if (this.sqlType == 13) {
         ubd = BaseData.create(this.sqlType, new DateTimeValue((Timestamp)this.values[this.currentRow - 1], null), (BaseConnection)null);
      } else if (this.sqlType == 22) {
         ubd = ((ArrayAdapter)this.values[this.currentRow - 1]).getBackingData();
         return ubd;
      } else if (this.sqlType == 23) {
         ubd = ((StructData)this.values[this.currentRow - 1]).getBackingData();
         return ubd;
      } else {
         ubd = BaseData.create(this.sqlType, this.values[this.currentRow - 1], (BaseConnection)null);
      }

      return ubd;
   }

   /**
    * 1004 and 1007 are the JDBC values of ResultSet.TYPE_SCROLL_INSENSITIVE and CONCUR_READ_ONLY.
    */
   public int getResultSetType() {
      return 1004;
   }

   public int getResultSetConcurrency() {
      return 1007;
   }
}
