package macromedia.jdbc.mysqlbase;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import macromedia.mysqlutil.CharsetCodec;

/**
 * ChecksumResultSet - a decorator which uses java.util.zip.Adler32
 * to build a checksum of every row fetched through it.
 */
public final class ChecksumResultSet extends DelegatingRowCursor
{
  private static String footprint = "$Revision: #1 $";
    /**
     * The checksum calculator.
     */
    Checksum checksum;
    
    /**
     * The checksum value of the current row.
     */
    long checksumValue;
    
    /**
     * The checksums of the rows fetched so far.
     */
    LinkedList checksumHistory;

    /**
     * Forwards to the delegate and starts a new checksum history.
     *
     * @exception SQLException
     */
    public void open() throws SQLException 
    {
      // A fetch mode of -1 means none was saved, so the delegate's mode is left unchanged.
      if (fetchMode != -1)
      {
          super.delegate.setFetchMode(fetchMode);
      }
      super.delegate.open();
      // A fresh checksum and history are created on open, so history is recorded only after
      // open. close and flush set the history to null, which turns recording off.
      checksum = new Adler32();
      checksumHistory = new LinkedList();
    }
    
    public void close() throws SQLException
    {
        super.delegate.close();
        // This assumes open has already run, since checksum stays null until then.
        checksum.reset();
        checksumHistory = null;
    }
    
    /**
     * Flushes the delegate and resets the checksum state.
     *    
     * @exception SQLException
     */
    public void flush() throws SQLException 
    {
      super.delegate.flush();
      checksum.reset();
      checksumHistory = null;
    }
    

    /**
     * Forwards to the delegate and records the row on success.
     *
     * @return     true for success
     */
    public boolean supportsOption(int option) throws SQLException 
    {
      boolean retVal = super.delegate.supportsOption(option);
      if (retVal)
      {
        recordChecksum(option);
      }
      return retVal;
    }

    /**
     * recordChecksum
     * 
     * Computes the checksum of the current row unless the connection's checksum
     * mode turns it off, and records the row position on the owner for result
     * sets which are not forward only.
     */
    private final void recordChecksum(int pos) throws SQLException 
    {
      BaseConnection cn = ((AbstractStatement)super.owner).connection.connection;
      // Checksum mode 3 turns checksumming off. Row positions are still recorded in that mode.
      if (cn.checksumMode != 3)
      {
        computeRowChecksum();
      }
      // Positions are queued only for result sets that can scroll. Type 1003 is the JDBC
      // forward-only type.
      if ((!cn.rowTrackingDisabled &&
           (super.delegate.getResultSetType() != 1003))
         )
      {
        ((AbstractStatement)super.owner).batchList.add(new Integer(pos));
      }
    }

    /**
     * computeRowChecksum()
     * Checksums all columns of the current row and appends the result
     * to the checksum history.
     */
    private final void computeRowChecksum() throws SQLException 
    {
        // An empty row adds 0 to the history so the entries stay aligned with rows. If the history
        // is null, the row is checksummed as usual instead.
        if (super.delegate.isCurrentRowEmpty() == true && checksumHistory != null)
        {
            // The current row does not exist. The checksum is unaffected.
            checksumHistory.add(new Long(0));
            return;
        }
        
        // Reset the current checksum
        checksum.reset();
        
        // Get the checksum of the reset checksum
        checksumValue = checksum.getValue();                  
                        
        int ColumnNum = super.owner.getColumnCount(1);
        BaseConnection cn = ((AbstractStatement)super.owner).connection.connection;
        
        for(int i=1; i <= ColumnNum; i++)
        {
            int odbcType = super.owner.getColumn(i).dataCode;
            int sqlType = super.owner.getColumn(i).jdbcType;
            CharsetCodec conv = super.owner.getColumn(i).codec;
            if (cn.productName.equals("OpenEdge") &&
                (sqlType == Types.LONGVARBINARY ||
                sqlType == Types.LONGVARCHAR || 
                sqlType == Types.BLOB ||
                sqlType == Types.CLOB))
            {
                // These long column types are left out of the checksum on OpenEdge.
                continue;
            }
            BaseData odata = super.delegate.getValue(i,
                                                       odbcType);
            byte[] checksumData = null;
            String str = null;
            int dataType = odata.getType();
            try
            {
                switch(dataType)
                {
                    case 2:
                        checksumData = odata.getBytes();
                        break;
                    
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                        // These types are checksummed through the column's character converter,
                        // not the platform charset.
                        checksumData = odata.getBytes(-1, conv, exceptionFactory);
                        break;
                    case 13:
                        // -9999 is passed as given. When the value is null no data is added.
                        DateTimeValue dateTime = odata.getDateTime(-9999, exceptionFactory);
                        Timestamp timestamp = null;
                        if (dateTime != null)
                        {
                            timestamp = dateTime.toTimestamp();
                        }
                        
                        if (timestamp != null)
                        {
                            str = timestamp.toString();
                        }
                        if (str != null)
                        {
                            // This uses the platform default charset, so checksums of text may
                            // differ between JVMs.
                            checksumData = str.getBytes();  
                        }                    
                        break;
                    case 19:
                        Blob b = odata.getBlob(((AbstractStatement)super.owner).connection.connection, exceptionFactory);
                        if (b != null)
                        {
                            // The cast to int means Blob lengths above Integer.MAX_VALUE cannot be
                            // read in one call.
                            checksumData = b.getBytes(1, (int)b.length());
                        }        
                        break;
                    case 20:
                        str = odata.getString(-1, exceptionFactory);
                        if (str != null)
                        {
                            checksumData = str.getBytes();  
                        }                    
                        
                        break;
                    default:
                        str = odata.getString(-1, exceptionFactory);
                        if (str != null)
                        {
                            checksumData = str.getBytes();  
                        }                    
                } // SWITCH
            }
            catch (SQLException ex)
            {
                // A column that cannot be read is left out of the checksum.
            }
            
            if (checksumData != null)
            {
                // Adler32 runs over all columns of the row in order, so reordering columns changes
                // the value.
                checksum.update(checksumData, 0, checksumData.length);  
                checksumValue = checksum.getValue();
            }                        
        }
        
        // All values obtained. Append the checksum to the history.
        if (checksumHistory != null)
        {
            checksumHistory.add(new Long(checksumValue));
        }
    }
    
    /**
     * Gets the value of the specified column.
     *
     * @param columnIndex the index of the column to get the value from
     * @param desiredType the type of the column to get the value from
     * @return the value in the specified column
     */
    public BaseData getValue(int columnIndex, 
                         int desiredType) throws SQLException
    {
        return super.delegate.getValue(columnIndex,
                                              desiredType);
    }

  protected boolean next() throws SQLException
  {
    boolean retVal = super.delegate.next();
    if (retVal)
    {
      // The row number from the delegate is recorded, whereas supportsOption records its option
      // argument.
      recordChecksum(getCurrentRow());
    }
    return retVal;
  }

  protected boolean previous() throws SQLException
  {
    boolean retVal = super.delegate.previous();
    if (retVal)
    {
      recordChecksum(getCurrentRow());
    }
    return retVal;
  }

  protected boolean relative(int skip) throws SQLException
  {
    boolean retVal = super.delegate.relative(skip);
    if (retVal)
    {
      recordChecksum(getCurrentRow());
    }
    return retVal;
  }

  protected boolean absolute(int targetRow) throws SQLException
  {
      boolean retVal = super.delegate.absolute(targetRow);
      if (retVal)
      {
        recordChecksum(getCurrentRow());
      }
      return retVal;
  }

  /**
   * beforeFirst
   * 
   * There is no row before the first one, so no checksum is recorded.
   */
  protected void beforeFirst() throws SQLException
  {
    super.delegate.beforeFirst();
  }

  protected boolean first() throws SQLException
  {
    boolean retVal = super.delegate.first();
    if (retVal)
    {
      recordChecksum(getCurrentRow());
    }
    return retVal;
  }

  protected boolean last() throws SQLException
  {
      boolean retVal = super.delegate.last();
      if (retVal)
      {
        recordChecksum(getCurrentRow());
      }
      return retVal;
  }

  protected void afterLast() throws SQLException
  {
    super.delegate.afterLast();
  }

  protected void clearRowFlags() throws SQLException
  {
    super.delegate.clearRowFlags();
  }
  
  protected boolean isFirst () throws SQLException
  {
      return super.delegate.isFirst();
  }

  protected boolean isLast () throws SQLException
  {
      return super.delegate.isLast();
  }

  protected boolean isBeforeFirst () throws SQLException
  {
      return super.delegate.isBeforeFirst();

  }

  protected boolean isAfterLast () throws SQLException
  {
      return super.delegate.isAfterLast();
  }

  protected int getRowCount() throws SQLException
  {
    return super.delegate.getRowCount();
  }

  protected boolean isRowDeleted() throws SQLException
  {
    return super.delegate.isRowDeleted();
  }

/****************************************************************************/          
/*
 *  Pass-through methods        
 */
    public void exitInsertMode() throws SQLException
    {
        super.delegate.exitInsertMode();
        }
    
public void prepareInsert() throws SQLException
    {
        super.delegate.prepareInsert();
        }
            
public void clearPendingValues() throws SQLException 
    {
        super.delegate.clearPendingValues();
    }

public void prepareDelete() throws SQLException
    {
        super.delegate.prepareDelete();
        }
    
public String getCursorName() throws SQLException
    {
        return super.delegate.getCursorName();
    }

public void enterInsertMode() throws SQLException 
    {
        super.delegate.enterInsertMode();
        }

public void setColumnValue(int Column,
                        BaseData value) throws SQLException
    {
        super.delegate.setColumnValue(Column, value);
    }

public void prepareUpdate() throws SQLException 
    {
        super.delegate.prepareUpdate();
        }
    /**
     * getCurrentRow()
     */
    protected int getCurrentRow() throws SQLException
    {
        return super.delegate.getCurrentRow();
    }
}
