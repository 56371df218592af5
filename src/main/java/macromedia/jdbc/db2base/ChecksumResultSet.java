package macromedia.jdbc.db2base;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * Computes an Adler32 checksum over each row's column values whenever the cursor lands on a row,
 * and appends it to rowChecksums.
 */
public final class ChecksumResultSet
  extends ResultSetBase
{
  private static String footprint = "$Revision: #1 $";
  
  Checksum checksum;
  
  long checksumValue;
  
  LinkedList rowChecksums;
  
  public void initialize()
    throws SQLException
  {
    // -1 means no checksum column was set.
    if (super.checksumColumn != -1) {
      super.cursor.setChecksumColumn(super.checksumColumn);
    }
    super.cursor.initialize();
    this.checksum = new Adler32();
    this.rowChecksums = new LinkedList();
  }
  
  public void close()
    throws SQLException
  {
    super.cursor.close();
    // rowChecksums becomes null here, so later moves compute checksums but keep none.
    this.checksum.reset();
    this.rowChecksums = null;
  }
  
  public void resetState()
    throws SQLException
  {
    super.cursor.resetState();
    this.checksum.reset();
    this.rowChecksums = null;
  }
  
  public boolean absolute(int paramInt)
    throws SQLException
  {
    boolean bool = super.cursor.absolute(paramInt);
    // Only when the move reached a row.
    if (bool) {
      recordRowChecksum(paramInt);
    }
    return bool;
  }
  
  private final void recordRowChecksum(int paramInt)
    throws SQLException
  {
    BaseConnection localBaseConnection = ((DriverStatement)((DriverResultSet)super.statement).owner).connection;
    // Cursor mode 3 skips the checksum, but the row index is still recorded below.
    if (localBaseConnection.cursorMode != 3) {
      computeChecksum();
    }
    // No index tracking for forward-only (1003) results.
    if ((!localBaseConnection.skipRowTracking) && (super.cursor.getResultType() != 1003)) {
      ((DriverResultSet)super.statement).rowIndexes.add(new Integer(paramInt));
    }
  }
  
  private final void computeChecksum()
    throws SQLException
  {
    // An empty cursor records 0 and reads no columns.
    if ((super.cursor.isEmpty()) && (this.rowChecksums != null))
    {
      this.rowChecksums.add(new Long(0L));
      return;
    }
    // Reset per row so each value covers one row only; checksumValue starts at the checksum of no
    // data.
    this.checksum.reset();
    this.checksumValue = this.checksum.getValue();
    int i = super.tableInfo.getCount(1);
    BaseConnection localBaseConnection = ((DriverStatement)((DriverResultSet)super.statement).owner).connection;
    for (int j = 1; j <= i; j++)
    {
      int k = super.tableInfo.getColumn(j).sqlType;
      int m = super.tableInfo.getColumn(j).flags;
      macromedia.db2util.AbstractCodec localCharsetConverter = super.tableInfo.getColumn(j).logStream;
      // on OpenEdge, long and LOB columns are left out of the checksum
      if ((!localBaseConnection.productName.equals("OpenEdge")) || ((m != -1) && (m != -4) && (m != 2004) && (m != 2005)))
      {
        ColumnValue localColumnValue = super.cursor.getColumnValue(j, k);
        byte[] arrayOfByte = null;
        Object localObject = null;
        int n = localColumnValue.getType();
        try
        {
          switch (n)
          {
          case 2: 
            arrayOfByte = localColumnValue.getBytes();
            break;
          case 13: 
            // Timestamps are hashed as their Timestamp.toString text in the platform default
            // charset.
            DateTimeValue localDateTimeValue = localColumnValue.getTimestamp(-9999, this.errors);
            Timestamp localTimestamp = null;
            if (localDateTimeValue != null) {
              localTimestamp = localDateTimeValue.toTimestamp();
            }
            if (localTimestamp != null) {
              localObject = localTimestamp.toString();
            }
            if (localObject != null) {
              arrayOfByte = ((String)localObject).getBytes();
            }
            break;
          case 14: 
          case 15: 
          case 17: 
          case 18: 
            arrayOfByte = localColumnValue.getBytes(-1, localCharsetConverter, this.errors);
            break;
          case 19: 
            Blob localBlob = localColumnValue.getBlob(((DriverStatement)((DriverResultSet)super.statement).owner).connection, this.errors);
            if (localBlob != null) {
              // The whole blob is read into memory; its length is cast to int.
              arrayOfByte = localBlob.getBytes(1L, (int)localBlob.length());
            }
            break;
          case 20: 
            localObject = localColumnValue.getString(-1, this.errors);
            if (localObject != null) {
              arrayOfByte = ((String)localObject).getBytes();
            }
            break;
          default: 
            localObject = localColumnValue.getString(-1, this.errors);
            if (localObject != null) {
              arrayOfByte = ((String)localObject).getBytes();
            }
            break;
          }
        }
        catch (SQLException localSQLException) {}
        // A column that could not be read, or that is null, adds nothing but does not fail the
        // row.
        if (arrayOfByte != null)
        {
          this.checksum.update(arrayOfByte, 0, arrayOfByte.length);
          this.checksumValue = this.checksum.getValue();
        }
      }
    }
    // Null after close or resetState, when no checksum is kept.
    if (this.rowChecksums != null) {
      this.rowChecksums.add(new Long(this.checksumValue));
    }
  }
  
  public ColumnValue getColumnValue(int paramInt1, int paramInt2)
    throws SQLException
  {
    return super.cursor.getColumnValue(paramInt1, paramInt2);
  }
  
  protected boolean next()
    throws SQLException
  {
    boolean bool = super.cursor.next();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean previous()
    throws SQLException
  {
    boolean bool = super.cursor.previous();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean relative(int paramInt)
    throws SQLException
  {
    boolean bool = super.cursor.relative(paramInt);
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean skipRows(int paramInt)
    throws SQLException
  {
    boolean bool = super.cursor.skipRows(paramInt);
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected void clearWarnings()
    throws SQLException
  {
    super.cursor.clearWarnings();
  }
  
  protected boolean first()
    throws SQLException
  {
    boolean bool = super.cursor.first();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected boolean last()
    throws SQLException
  {
    boolean bool = super.cursor.last();
    if (bool) {
      recordRowChecksum(getRowIndex());
    }
    return bool;
  }
  
  protected void beforeFirst()
    throws SQLException
  {
    super.cursor.beforeFirst();
  }
  
  protected void afterLast()
    throws SQLException
  {
    super.cursor.afterLast();
  }
  
  protected boolean isBeforeFirst()
    throws SQLException
  {
    return super.cursor.isBeforeFirst();
  }
  
  protected boolean isAfterLast()
    throws SQLException
  {
    return super.cursor.isAfterLast();
  }
  
  protected boolean isFirst()
    throws SQLException
  {
    return super.cursor.isFirst();
  }
  
  protected boolean isLast()
    throws SQLException
  {
    return super.cursor.isLast();
  }
  
  protected int getRow()
    throws SQLException
  {
    return super.cursor.getRow();
  }
  
  protected boolean rowUpdated()
    throws SQLException
  {
    return super.cursor.rowUpdated();
  }
  
  public void moveToCurrentRow()
    throws SQLException
  {
    super.cursor.moveToCurrentRow();
  }
  
  public void moveToInsertRow()
    throws SQLException
  {
    super.cursor.moveToInsertRow();
  }
  
  public void cancelRowUpdates()
    throws SQLException
  {
    super.cursor.cancelRowUpdates();
  }
  
  public void deleteRow()
    throws SQLException
  {
    super.cursor.deleteRow();
  }
  
  public String getCursorName()
    throws SQLException
  {
    return super.cursor.getCursorName();
  }
  
  public void insertRow()
    throws SQLException
  {
    super.cursor.insertRow();
  }
  
  public void updateColumnValue(int paramInt, ColumnValue paramColumnValue)
    throws SQLException
  {
    super.cursor.updateColumnValue(paramInt, paramColumnValue);
  }
  
  public void updateRow()
    throws SQLException
  {
    super.cursor.updateRow();
  }
  
  protected int getRowIndex()
    throws SQLException
  {
    return super.cursor.getRowIndex();
  }
}
