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

    // The delegate is the inherited cursor (Cursor.cursor). Most calls check for null and return
    // 0, false or null; setTarget, writeBlock, readHeader, writeTrailer, readTrailer and isValid
    // call it without that check.

    protected ResultSetMetaDataImpl auxDelegate;

    /** The fetch size this layer was given (ignoreIndex), -1 for none; ChecksumBlobCursor hands it down at flush. */
    protected int m_bidx = -1;

    public void setDelegate(Cursor delegate)
    {
        this.cursor = delegate;
    }

    public void setAuxDelegate(ResultSetMetaDataImpl auxDelegate)
    {
        this.auxDelegate = auxDelegate;
    }

    /**
     * Keeps the fetch size; it is not passed on to the cursor here.
     */
    void ignoreIndex(int index) 
    {
        m_bidx = index;
    }

    public void flush() throws SQLException
    {
        if (cursor != null)
            cursor.flush();
    }

    public void setTarget(DataListener listener)
    {
        // The listener is kept here too, so it is set even if the delegate call then fails on
        // null.
        this.listener = listener;
        cursor.setTarget(listener);
    }

    public void commit() throws SQLException
    {
        if (cursor != null)
            cursor.commit();
    }

    public void rollback() throws SQLException
    {
        if (cursor != null)
            cursor.rollback();
    }

    public int getCount()
    {
        if (cursor != null)
            return cursor.getCount();
        else
            return 0;
    }

    public int getSize()
    {
        if (cursor != null)
            return cursor.getSize();
        else
            return 0;
    }

    public int getPosition()
    {
        if (cursor != null)
            return cursor.getPosition();
        else
            return 0;
    }

    public void seek(int position)
    {
        if (cursor != null)
            cursor.seek(position);
    }

    public boolean supports(int feature) throws SQLException
    {
        if (cursor != null)
            return cursor.supports(feature);
        else
            return false;
    }

    public boolean isEmpty() throws SQLException
    {
        // With no delegate this reports not empty, even though getCount gives 0.
        if (cursor != null)
            return cursor.isEmpty();
        else
            return false;
    }

    public BaseData getSubRange(int index, int count) throws SQLException
    {
        if (cursor != null)
            return cursor.getSubRange(index, count);
        else
            return null;
    }

    /**
     * Write a block of data to a file through the cursor.
     * 
     * @param file the file being written to
     * @throws SQLException
     * @throws IOException
     */
    public void writeBlock(RandomAccessFile file, BlobSource blobSource) throws SQLException, IOException 
    {
        // Throws NullPointerException when no delegate is set, unlike the guarded methods above.
        cursor.writeBlock(file, blobSource);
    }

    /**
     * Read a header from a file through the cursor.
     * 
     * @param file the file being read from
     * @throws SQLException
     * @throws IOException
     */
    public BlobSource readHeader(RandomAccessFile file) throws SQLException, IOException 
    {
        return cursor.readHeader(file);
    }

    /**
     * Write clob data to a file through the cursor.
     * 
     * @param file The file that the data is being written to
     * @throws SQLException
     * @throws IOException
     */
    
    public void writeTrailer(RandomAccessFile file, AbstractClob clob)
        throws SQLException, IOException 
    {
        cursor.writeTrailer(file, clob);
    }

    
    /**
     * Read clob data from a file through the cursor.
     * 
     * @param file the file being read from
     * @throws SQLException
     * @throws IOException
     */
    public AbstractClob readTrailer(RandomAccessFile file) throws SQLException, IOException
    {
        return cursor.readTrailer(file);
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
        return cursor.isValid(index);
    }
}
