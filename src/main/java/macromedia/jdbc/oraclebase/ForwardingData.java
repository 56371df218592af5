package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * Base cursor that forwards its operations to a delegate cursor.
 */
public abstract class ForwardingData extends Cursor
{
    //
    // do not localize the footprint

    private static String footprint = "$Revision: #1 $";    // $NON-NLS-1$

    /**
     * Most calls check for null and return 0, false or null; setTarget, writeBlock, readHeader,
     * writeTrailer, readTrailer and isValid call it without that check.
     */
    protected Cursor delegate;

    protected ResultSetMetaDataImpl auxDelegate;

    public void setDelegate(Cursor delegate)
    {
        this.delegate = delegate;
    }

    public void setAuxDelegate(ResultSetMetaDataImpl auxDelegate)
    {
        this.auxDelegate = auxDelegate;
    }

    /**
     * Intentionally does nothing; the index is not passed on to the delegate.
     */
    void ignoreIndex(int index) 
    {
    }

    public void flush() throws SQLException
    {
        if (delegate != null)
            delegate.flush();
    }

    public void setTarget(DataListener listener)
    {
        // The listener is kept here too, so it is set even if the delegate call then fails on
        // null.
        this.listener = listener;
        delegate.setTarget(listener);
    }

    public void commit() throws SQLException
    {
        if (delegate != null)
            delegate.commit();
    }

    public void rollback() throws SQLException
    {
        if (delegate != null)
            delegate.rollback();
    }

    public int getCount()
    {
        if (delegate != null)
            return delegate.getCount();
        else
            return 0;
    }

    public int getSize()
    {
        if (delegate != null)
            return delegate.getSize();
        else
            return 0;
    }

    public int getPosition()
    {
        if (delegate != null)
            return delegate.getPosition();
        else
            return 0;
    }

    public void seek(int position)
    {
        if (delegate != null)
            delegate.seek(position);
    }

    public boolean supports(int feature) throws SQLException
    {
        if (delegate != null)
            return delegate.supports(feature);
        else
            return false;
    }

    public boolean isEmpty() throws SQLException
    {
        // With no delegate this reports not empty, even though getCount gives 0.
        if (delegate != null)
            return delegate.isEmpty();
        else
            return false;
    }

    public BaseData getSubRange(int index, int count) throws SQLException
    {
        if (delegate != null)
            return delegate.getSubRange(index, count);
        else
            return null;
    }

    /**
     * Write a block of data to a file through the delegate.
     * 
     * @param file the file being written to
     * @throws SQLException
     * @throws IOException
     */
    public void writeBlock(RandomAccessFile file, BlobSource blobSource) throws SQLException, IOException 
    {
        // Throws NullPointerException when no delegate is set, unlike the guarded methods above.
        delegate.writeBlock(file, blobSource);
    }

    /**
     * Read a header from a file through the delegate.
     * 
     * @param file the file being read from
     * @throws SQLException
     * @throws IOException
     */
    public BlobSource readHeader(RandomAccessFile file) throws SQLException, IOException 
    {
        return delegate.readHeader(file);
    }

    /**
     * Write clob data to a file through the delegate.
     * 
     * @param file The file that the data is being written to
     * @throws SQLException
     * @throws IOException
     */
    
    public void writeTrailer(RandomAccessFile file, AbstractClob clob)
        throws SQLException, IOException 
    {
        delegate.writeTrailer(file, clob);
    }

    
    /**
     * Read clob data from a file through the delegate.
     * 
     * @param file the file being read from
     * @throws SQLException
     * @throws IOException
     */
    public AbstractClob readTrailer(RandomAccessFile file) throws SQLException, IOException
    {
        return delegate.readTrailer(file);
    }
    
    /**
     * Test whether or not the index is valid.
     * 
     * @param index
     * @throws SQLException
     */
    protected boolean isValid(int index) throws SQLException
    {
        // No null guard: calling before setDelegate throws NullPointerException.
        return delegate.isValid(index);
    }
}
