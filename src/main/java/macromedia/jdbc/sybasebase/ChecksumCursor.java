/*
 * Wraps another result stream and passes every call through to it. After each successful move to a
 * row, it also records that row: first, last, next, previous, relative, moveToRow and isSupported
 * each call recordRow with the row the delegate reports (for isSupported, the row asked about).
 * recordRow computes an Adler-32 checksum over the row's column values unless the connection's
 * rowCheckMode is 3. It also adds the row number to the handle's visitedRows when row tracking is
 * on and the delegate is not forward-only. flush() starts a checksum history, and open() and
 * close() reset the checksum and drop that history.
 */
package macromedia.jdbc.sybasebase;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;
import macromedia.sybaseutil.CharsetConverter;

public final class ChecksumCursor
  extends DelegatingResultStream
{
  /**
   * Reset at the start of each row, so it sums one row at a time; replaced by a fresh instance on
   * flush().
   */
  Checksum checksum = new Adler32();
  /**
   * Updated after every column, so it holds the partial sum while a row is read and the full row
   * sum afterwards.
   */
  long checksumValue;
  /**
   * Null until flush(); while non-null, updateChecksum appends one Long per recorded row, either a
   * computed sum or 0.
   */
  LinkedList checksumHistory;
  private static String footprint = "$Revision: #1 $";
  
  public void flush()
    throws SQLException
  {
    // A fetch size of -1 is not passed down; any other value is set on the delegate before it
    // flushes.
    if (this.fetchSize != -1) {
      this.delegate.setFetchSize(this.fetchSize);
    }
    this.delegate.flush();
    this.checksum = new Adler32();
    this.checksumHistory = new LinkedList();
  }
  
  public void open()
    throws SQLException
  {
    this.delegate.open();
    this.checksum.reset();
    this.checksumHistory = null;
  }
  
  public void close()
    throws SQLException
  {
    this.delegate.close();
    this.checksum.reset();
    this.checksumHistory = null;
  }
  
  public boolean isSupported(int row)
    throws SQLException
  {
    // Only a row the delegate accepts is recorded; a false result leaves the checksum and
    // visitedRows unchanged.
    boolean bool = this.delegate.isSupported(row);
    if (bool) {
      recordRow(row);
    }
    return bool;
  }
  
  private final void recordRow(int row)
    throws SQLException
  {
    BaseConnection conn = ((DelegatingResultStream) this).handle.context.connection;
    // rowCheckMode 3 skips the checksum but not the visited-row bookkeeping below.
    if (conn.rowCheckMode != 3) {
      updateChecksum();
    }
    // 1003 is ResultSet.TYPE_FORWARD_ONLY, so a forward-only delegate never adds to visitedRows.
    if ((!conn.rowTrackingDisabled) && (this.delegate.getResultSetType() != 1003)) {
      ((DelegatingResultStream) this).handle.visitedRows.add(new Integer(row));
    }
  }
  
  private final void updateChecksum()
    throws SQLException
  {
    // When the delegate's row has gone (deleted) and a history exists, a 0 is stored instead so
    // the history still has one entry per row.
    if ((!this.delegate.isReady()) || (this.checksumHistory == null))
    {
      // Reached when the delegate is not ready or there is no history; the sum restarts here, so a
      // row with no included columns yields the Adler-32 start value of 1.
      this.checksum.reset();
      this.checksumValue = this.checksum.getValue();
      int i = super.handle.getColumnCount(1);
      BaseConnection conn = ((DelegatingResultStream) this).handle.context.connection;
      // Columns are folded into one running sum in order 1..n, so the same values in a different
      // column order give a different result.
      for (int j = 1; j <= i; j++)
      {
        int k = super.handle.getColumn(j).dataType;
        int m = super.handle.getColumn(j).sqlType;
        CharsetConverter converter = super.handle.getColumn(j).getConverter(((DelegatingResultStream) this).handle.context.connection.getConverterContext());
        // on OpenEdge, long and LOB columns are left out of the checksum
        if ((conn.databaseName.equals("OpenEdge")) && ((m == -1) || (m == -4) || (m == 2004) || (m == 2005))) {}
        else
        {
          // Each column is read with its own declared dataType, and the type code of the returned
          // value decides how its bytes are obtained.
          BaseData value = this.delegate.getColumnValue(j, k);
          byte[] bytes = null;
          String text = null;
          Timestamp timestamp = null;
          int n = value.getType();
          try
          {
            switch (n)
            {
            case 14: 
            case 15: 
            case 17: 
            case 18: 
              // These value types are turned into bytes through the column's charset converter;
              // type 2 below gets its bytes without one.
              bytes = value.getBytes(-1, converter, this.exceptions);
              break;
            case 2: 
              bytes = value.getBytes(-1, this.exceptions);
              break;
            case 19: 
              Blob blob = value.getBlob(((DelegatingResultStream) this).handle.context.connection, this.exceptions);
              if (blob != null) {
                // Blob positions start at 1, so this reads the whole LOB into memory, with its
                // length cast to int.
                bytes = blob.getBytes(1L, (int)blob.length());
              }
              break;
            case 13: 
              DateTimeValue dateTime = value.getLocator(-9999, this.exceptions);
              if (dateTime != null) {
                timestamp = dateTime.toTimestamp();
              }
              if (timestamp != null) {
                // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, so date-time
                // columns are summed as that text.
                text = timestamp.toString();
              }
              if (text != null) {
                bytes = text.getBytes();
              }
              break;
            case 20: 
              text = value.getString(-1, this.exceptions);
              if (text != null) {
                // String.getBytes() uses the JVM default charset, so text columns can sum
                // differently under different defaults.
                bytes = text.getBytes();
              }
              break;
            default: 
              text = value.getString(-1, this.exceptions);
              if (text != null) {
                bytes = text.getBytes();
              }
              break;
            }
          }
          catch (SQLException ex) {}
          // A column whose read throws, or that yields no bytes, adds nothing to the sum.
          if (bytes != null)
          {
            this.checksum.update(bytes, 0, bytes.length);
            this.checksumValue = this.checksum.getValue();
          }
        }
      }
      if (this.checksumHistory != null) {
        // The history only grows once flush() has created it; otherwise only checksumValue keeps
        // the result.
        this.checksumHistory.add(new Long(this.checksumValue));
      }
    }
    else
    {
      // Keeps one history entry per recorded row even when no sum is computed.
      this.checksumHistory.add(new Long(0L));
    }
  }
  
  public BaseData getColumnValue(int column, int valueType)
    throws SQLException
  {
    // Reads are neither checked nor summed here; the checksum is taken only when the cursor moves.
    return this.delegate.getColumnValue(column, valueType);
  }
  
  protected boolean first()
    throws SQLException
  {
    boolean bool = this.delegate.first();
    if (bool) {
      // The row number is taken from the delegate after the move, so the recorded row is where the
      // cursor actually ended up.
      recordRow(currentRow());
    }
    return bool;
  }
  
  protected boolean last()
    throws SQLException
  {
    boolean bool = this.delegate.last();
    if (bool) {
      recordRow(currentRow());
    }
    return bool;
  }
  
  protected boolean relative(int rows)
    throws SQLException
  {
    boolean bool = this.delegate.relative(rows);
    if (bool) {
      recordRow(currentRow());
    }
    return bool;
  }
  
  protected boolean moveToRow(int row)
    throws SQLException
  {
    boolean bool = this.delegate.moveToRow(row);
    if (bool) {
      recordRow(currentRow());
    }
    return bool;
  }
  
  protected void cancelRowUpdates()
    throws SQLException
  {
    this.delegate.cancelRowUpdates();
  }
  
  protected boolean previous()
    throws SQLException
  {
    boolean bool = this.delegate.previous();
    if (bool) {
      recordRow(currentRow());
    }
    return bool;
  }
  
  protected boolean next()
    throws SQLException
  {
    boolean bool = this.delegate.next();
    if (bool) {
      recordRow(currentRow());
    }
    return bool;
  }
  
  protected void beforeFirst()
    throws SQLException
  {
    this.delegate.beforeFirst();
  }
  
  protected void afterLast()
    throws SQLException
  {
    this.delegate.afterLast();
  }
  
  protected boolean isBeforeFirst()
    throws SQLException
  {
    return this.delegate.isBeforeFirst();
  }
  
  protected boolean isAfterLast()
    throws SQLException
  {
    return this.delegate.isAfterLast();
  }
  
  protected boolean isFirst()
    throws SQLException
  {
    return this.delegate.isFirst();
  }
  
  protected boolean isLast()
    throws SQLException
  {
    return this.delegate.isLast();
  }
  
  protected int getRow()
    throws SQLException
  {
    return this.delegate.getRow();
  }
  
  protected boolean wasNull()
    throws SQLException
  {
    return this.delegate.wasNull();
  }
  
  public void moveToCurrentRow()
    throws SQLException
  {
    this.delegate.moveToCurrentRow();
  }
  
  public void insertRow()
    throws SQLException
  {
    this.delegate.insertRow();
  }
  
  public void clearPendingValues()
    throws SQLException
  {
    this.delegate.clearPendingValues();
  }
  
  public void deleteRow()
    throws SQLException
  {
    this.delegate.deleteRow();
  }
  
  public String getCursorName()
    throws SQLException
  {
    return this.delegate.getCursorName();
  }
  
  public void moveToInsertRow()
    throws SQLException
  {
    this.delegate.moveToInsertRow();
  }
  
  public void setValue(int column, BaseData value)
    throws SQLException
  {
    this.delegate.setValue(column, value);
  }
  
  public void updateRow()
    throws SQLException
  {
    this.delegate.updateRow();
  }
  
  protected int currentRow()
    throws SQLException
  {
    return this.delegate.currentRow();
  }
}
