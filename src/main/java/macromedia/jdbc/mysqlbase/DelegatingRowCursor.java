/*
 * Abstract row cursor that forwards its work to another BaseRowCursor set through setDelegate.
 * Most forwarding methods tolerate a missing delegate and return 0, false or null, or do nothing.
 * setColumnInfo, write, read, writeRecord, readRecord and hasFlag call the delegate directly, so
 * setDelegate must come before them. The owner field is stored for subclasses, and resetCursor
 * does nothing here.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * A parameter that forwards its work to a delegate parameter.
 */
public abstract class DelegatingRowCursor extends BaseRowCursor
{
    /** 
     * Version footprint
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * Target of every forwarded call; null until setDelegate is called.
     */
    protected BaseRowCursor delegate;
    /**
     * Stored by setOwner but not read by this class.
     */
    protected LobOwner owner;

    //-------------------------------------------------------------------------
    public void setDelegate(BaseRowCursor param)
    {
        this.delegate = param;
    }
    
    public void setOwner(LobOwner owner)
    {
        this.owner = owner;
    }
    
    /**
     * A no-op at this level, package-private, so a subclass in this package can override it.
     */
    void resetCursor(int currentRow)
        {
        }
    
    
    //-------------------------------------------------------------------------
    public void close() throws SQLException
    {
        // Closing without a delegate does nothing.
        if (delegate != null) {
            delegate.close();
        }
}
    
    //---------------------------------------------------------------------------------------------
    /**
     * Set the warning list and pass it on to the delegate.
     */
    public void setColumnInfo(WarningCollector warnings)
    {
        // The warning collector is kept locally as well as passed on; this call needs a delegate.
        this.warnings = warnings;
        delegate.setColumnInfo(warnings);
    }
    
    //---------------------------------------------------------------------------------------------
    public void open() throws SQLException
    {
        if (delegate != null) {
            delegate.open();
        }
    }
    
    //---------------------------------------------------------------------------------------------
    public void flush() throws SQLException
    {
        if (delegate != null) {
            delegate.flush();
        }
    }
    //-------------------------------------------------------------------------
    public int getFlags()
    {
        // 0 stands for no flags when no delegate is set.
        if (delegate == null) {
            return(0);
        }
        else {
            return(delegate.getFlags());
        }
    }

    //-------------------------------------------------------------------------
    public int getCount()
    {
        if (delegate == null) {
            return(0);
        }
        else {
            return(delegate.getCount());
        }
    }

    //-------------------------------------------------------------------------
    /* 
     * Get the size from the delegate.
     */
    public int getSize()
    {
        // Reports 0 without a delegate.
        if (delegate == null) {
        return(0);
    }
        else {
            return(delegate.getSize());
        }
    }
    
    public void setSize(int len)
    {
        // A size set with no delegate is discarded; no local copy is kept.
        if (delegate != null) {
            delegate.setSize(len);
        }
    }
    
    public boolean supportsOption(int type) throws SQLException
    {
        // No delegate means no option is supported.
        if (delegate == null) {
        return(false);
    }
        else {
            return (delegate.supportsOption(type));
        }
    }
    //-------------------------------------------------------------------------
    /**
     * In the types of parameters that contain multiple rows, move to the next row. If no more rows
     * are available then return false.
     */
    public boolean hasNext() throws SQLException
    {
        // Without a delegate there are no rows, so iteration ends at once.
        if (delegate != null) {
            return(delegate.hasNext());
        }
        else {
            return(false);
        }
    }
    
    //---------------------------------------------------------------------------------------------
    /** 
     * Return the value for the given row.
     */
    public BaseData getValue(int row, int flags) throws SQLException
    {
        if (delegate != null) {
            // Returns null when no delegate is set, so callers must handle a missing value.
            return(delegate.getValue(row, flags));
        }
        else {
            return(null);
        }
    }

    //-------------------------------------------------------------------------
    public void write(RandomAccessFile fd, LobStream ls) 
           throws SQLException, IOException
    {
        // The LOB file I/O methods need a delegate and let its SQLException or IOException
        // propagate.
        delegate.write(fd, ls);
    }
    //-------------------------------------------------------------------------
    public LobStream read(RandomAccessFile fd) throws SQLException, IOException
    {
        return(delegate.read(fd));
    }

    //-------------------------------------------------------------------------
    public void writeRecord(RandomAccessFile fd, AbstractClob blob) 
            throws SQLException, IOException
    {
        delegate.writeRecord(fd, blob);
    }
    //-------------------------------------------------------------------------
    public AbstractClob readRecord(RandomAccessFile fd) 
            throws SQLException, IOException
    {
        return(delegate.readRecord(fd));
    }
    //---------------------------------------------------------------------------------------------
    /** 
     * Check if this Parameter supports the specified capability.
     */
    protected boolean hasFlag(int flag) throws SQLException
    {
        // Needs a delegate; its answer is returned as is.
        return(delegate.hasFlag(flag));
    }
    
    
}
