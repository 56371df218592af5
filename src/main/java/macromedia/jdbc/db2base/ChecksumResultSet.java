/*
 * Wraps a delegate result set, forwarding cursor moves, row edits and state queries to it, and
 * after each successful move computes an Adler-32 checksum over the columns of the row it lands
 * on. Each row's checksum is appended to rowChecksums while that list exists. The row's position
 * is added to the owning QueryResults' rowIndexes unless skipRowTracking is set or the delegate's
 * type is 1003. flush must run before the first move, because it creates both the checksum and the
 * list. close and resetState drop the list, so rows reached afterwards are still summed but their
 * values are not kept.
 */
package macromedia.jdbc.db2base;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

public final class ChecksumResultSet
  extends ResultSetBase
{
  private static String footprint = "$Revision: #1 $";
  
  /**
   * Running Adler-32 state; it is reset before each row, so every row is summed from scratch.
   */
  Checksum checksum;
  
  /**
   * Checksum of the row summed most recently; it starts at the empty-input value after each reset.
   */
  long checksumValue;
  
  /**
   * One Long per summed row, in the order the moves happened; null before flush and after close or
   * resetState, and then computed values are discarded.
   */
  LinkedList rowChecksums;
  
  public void flush()
    throws SQLException
  {
    // -1 means no checksum column was chosen, so the delegate keeps whatever setting it has.
    if (super.checksumColumn != -1) {
      super.delegate.setChecksumColumn(super.checksumColumn);
    }
    super.delegate.flush();
    // New objects on every flush, so checksums from an earlier run are not mixed into this one.
    this.checksum = new Adler32();
    this.rowChecksums = new LinkedList();
  }
  
  public void close()
    throws SQLException
  {
    super.delegate.close();
    // The checksum is reset rather than discarded, so it stays usable after close.
    this.checksum.reset();
    this.rowChecksums = null;
  }
  
  public void resetState()
    throws SQLException
  {
    super.delegate.reset();
    this.checksum.reset();
    this.rowChecksums = null;
  }
  
  public boolean absolute(int row)
    throws SQLException
  {
    // Every cursor method follows this pattern: move the delegate, and only on success sum and
    // record the row it landed on.
    boolean bool = super.delegate.absolute(row);
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  private final void recordRowChecksum(int rowIndex)
    throws SQLException
  {
    BaseConnection connection = ((QueryResults)super.statement).statement.connection;
    // Cursor mode 3 skips the checksum, but the row index is still recorded below; a row that is
    // gone when selected again (KeyedResultSet) has no values to sum.
    if ((connection.cursorMode != 3) && (!super.delegate.isExhausted())) {
      computeChecksum();
    }
    if ((!connection.skipRowTracking) && (super.delegate.getType() != 1003)) {
      ((QueryResults)super.statement).rowIndexes.add(new Integer(rowIndex));
    }
  }
  
  private final void computeChecksum()
    throws SQLException
  {
    // When the result has zero total rows and the list exists, a 0 placeholder is stored without
    // reading any column. With no list, the code falls through to normal summing.
    if ((super.delegate.totalRows == 0) && (this.rowChecksums != null))
    {
      this.rowChecksums.add(new Long(0L));
      return;
    }
    this.checksum.reset();
    this.checksumValue = this.checksum.getValue();
    int i = super.auxiliary.getColumnCount(1);
    BaseConnection connection = ((QueryResults)super.statement).statement.connection;
    for (int j = 1; j <= i; j++)
    {
      // The column's SQL type is mapped to the value type used to fetch it from the delegate.
      int k = SqlType.toValueType(super.auxiliary.getColumn(j).sqlType);
      int m = super.auxiliary.getColumn(j).flags;
      macromedia.db2util.AbstractCodec codec = super.auxiliary.getColumn(j).codec;
      // on OpenEdge, long and LOB columns are left out of the checksum
      if ((!connection.productName.equals("OpenEdge")) || ((m != -1) && (m != -4) && (m != 2004) && (m != 2005)))
      {
        BaseData value = super.delegate.getValueAt(j, k);
        byte[] bytes = null;
        Object text = null;
        int n = value.getType();
        try
        {
          // Each branch reduces the value to bytes. Types 14, 15, 17 and 18 go through the
          // column's codec, 19 reads the whole Blob, and 13 uses the Timestamp's string form. All
          // other types use the string form in the platform default charset. A null value leaves
          // bytes null and adds nothing to the sum.
          switch (n)
          {
          case 2: 
            bytes = value.getBytes(-1, this.exceptions);
            break;
          case 13: 
            DateTimeValue dateTime = value.getDateTime(-9999, this.exceptions);
            Timestamp timestamp = null;
            if (dateTime != null) {
              timestamp = dateTime.toTimestamp();
            }
            if (timestamp != null) {
              text = timestamp.toString();
            }
            if (text != null) {
              bytes = ((String)text).getBytes();
            }
            break;
          case 14: 
          case 15: 
          case 17: 
          case 18: 
            bytes = value.getBytes(-1, codec, this.exceptions);
            break;
          case 19: 
            Blob blob = value.getBlob(((QueryResults)super.statement).statement.connection, this.exceptions);
            if (blob != null) {
              bytes = blob.getBytes(1L, (int)blob.length());
            }
            break;
          case 20: 
            text = value.getString(-1, this.exceptions);
            if (text != null) {
              bytes = ((String)text).getBytes();
            }
            break;
          default: 
            text = value.getString(-1, this.exceptions);
            if (text != null) {
              bytes = ((String)text).getBytes();
            }
            break;
          }
        }
        catch (SQLException e) {}
        if (bytes != null)
        {
          // Bytes are folded in column order, so the result depends on that order. For example,
          // columns holding "a" then "b" give the Adler-32 of "ab", not of "ba".
          this.checksum.update(bytes, 0, bytes.length);
          this.checksumValue = this.checksum.getValue();
        }
      }
    }
    if (this.rowChecksums != null) {
      this.rowChecksums.add(new Long(this.checksumValue));
    }
  }
  
  public BaseData getValueAt(int column, int type)
    throws SQLException
  {
    return super.delegate.getValueAt(column, type);
  }
  
  protected boolean next()
    throws SQLException
  {
    boolean bool = super.delegate.next();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean previous()
    throws SQLException
  {
    boolean bool = super.delegate.previous();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean relative(int rows)
    throws SQLException
  {
    boolean bool = super.delegate.relative(rows);
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  /**
   * Moves the same way as relative and records the landing row just like the other moves.
   */
  protected boolean skipRows(int rows)
    throws SQLException
  {
    boolean bool = super.delegate.relative(rows);
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected void clearWarnings()
    throws SQLException
  {
    super.delegate.clearWarnings();
  }
  
  protected boolean first()
    throws SQLException
  {
    boolean bool = super.delegate.first();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean last()
    throws SQLException
  {
    boolean bool = super.delegate.last();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected void beforeFirst()
    throws SQLException
  {
    // beforeFirst and afterLast leave the cursor on no row, so nothing is summed or recorded.
    super.delegate.beforeFirst();
  }
  
  protected void afterLast()
    throws SQLException
  {
    super.delegate.afterLast();
  }
  
  protected boolean isBeforeFirst()
    throws SQLException
  {
    return super.delegate.isBeforeFirst();
  }
  
  protected boolean isAfterLast()
    throws SQLException
  {
    return super.delegate.isAfterLast();
  }
  
  protected boolean isFirst()
    throws SQLException
  {
    return super.delegate.isFirst();
  }
  
  protected boolean isLast()
    throws SQLException
  {
    return super.delegate.isLast();
  }
  
  protected int getRow()
    throws SQLException
  {
    return super.delegate.getRow();
  }
  
  protected boolean rowUpdated()
    throws SQLException
  {
    return super.delegate.rowUpdated();
  }
  
  public void moveToCurrentRow()
    throws SQLException
  {
    super.delegate.moveToCurrentRow();
  }
  
  public void moveToInsertRow()
    throws SQLException
  {
    super.delegate.moveToInsertRow();
  }
  
  public void cancelRowUpdates()
    throws SQLException
  {
    super.delegate.cancelRowUpdates();
  }
  
  public void deleteRow()
    throws SQLException
  {
    super.delegate.deleteRow();
  }
  
  public String getCursorName()
    throws SQLException
  {
    return super.delegate.getCursorName();
  }
  
  public void insertRow()
    throws SQLException
  {
    super.delegate.insertRow();
  }
  
  public void updateColumnValue(int column, BaseData value)
    throws SQLException
  {
    super.delegate.updateColumnValue(column, value);
  }
  
  public void updateRow()
    throws SQLException
  {
    super.delegate.updateRow();
  }
  
  protected int getRowIndex()
    throws SQLException
  {
    // The delegate's position is the row index stored in rowIndexes.
    return super.delegate.getPosition();
  }
}
