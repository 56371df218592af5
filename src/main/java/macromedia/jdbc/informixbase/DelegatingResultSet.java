/*
 * Abstract base for result sets that wrap another BaseResultSet, set through setDelegate, and
 * forward calls to it. open, close, reset, the state queries, absolute, isTracking and getColumn
 * tolerate a missing delegate by doing nothing or returning 0, false or null. setOptions, the row
 * and LOB read and write methods, rowDeleted and isPositionValid dereference the delegate
 * directly, so setDelegate must be called before them. Subclasses override navigation to add
 * bookkeeping around the forwarded call.
 */
package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

abstract public class DelegatingResultSet extends BaseResultSet {
    static private String footprint = "$Revision: #1 $";
    protected BaseResultSet delegate;
    /**
     * Column layout read by subclasses; set separately from the delegate through setMetadata.
     */
    protected ResultDescriptor metadata;

    public void setDelegate( BaseResultSet delegate ) {
        this.delegate = delegate;
    }

    public void setMetadata( ResultDescriptor metadata ) {
        this.metadata = metadata;
    }

    public void open() throws SQLException {
        if( delegate != null )
	    delegate.open();
    }

    public void setOptions( WarningCollector options) {
	// Stored here as well as passed on, so warnings a subclass adds through super.warnings go to
	// the same collector as the delegate's.
	this.warnings = options;
	delegate.setOptions(options);
    }

    public void close() throws SQLException {
        if( delegate != null )
	    delegate.close();
    }

    public void reset() throws SQLException {
        if( delegate != null )
	    delegate.reset();
    }

    public int getMode() {
	if( delegate != null )
	    return delegate.getMode();
	else
	    return 0;
    }

    public int getType() {
        if( delegate != null )
	    return delegate.getType();
	else
	    return 0;
    }

    public int getState() {
	if( delegate != null )
	    return delegate.getState();
	else
	    return 0;
    }

    public void setDirection( int d ) {
	if( delegate != null )
	    delegate.setDirection( d );
    }

    public boolean absolute( int row )
	throws SQLException
    {
	if( delegate != null )
	    return delegate.absolute( row );
	else
	    return false;
    }

    public boolean isTracking() throws SQLException {
	if( delegate != null )
	    return delegate.isTracking();
	else
	    return false;
    }

    public ColumnValue getColumn(int column, int hint)
	throws SQLException
    {
	if( delegate != null )
	    return delegate.getColumn( column, hint );
	else
	    return null;
    }
	
	public void writeRow(RandomAccessFile out, BinaryLocator ident)
	throws SQLException, IOException
	{
		delegate.writeRow(out, ident);
	}

	// Read in a state block
	public BinaryLocator readRow(RandomAccessFile in)
	throws SQLException, IOException
	{
		return delegate.readRow(in);
	}

	// Write out aux data
	public void writeLob(RandomAccessFile out, LobLocator aux)
	throws SQLException, IOException
	{
		delegate.writeLob(out, aux);
	}
	
	// Read in aux data
	public LobLocator readLob(RandomAccessFile in)
	throws SQLException, IOException
	{
		return delegate.readLob(in);
	}

    protected boolean rowDeleted() throws SQLException {
	return delegate.rowDeleted();
    }

    protected boolean isPositionValid( int row )
	throws SQLException
    {
	return delegate.isPositionValid( row );
    }

    /**
     * Empty by default; a subclass can override it to act on a fetched row.
     */
    void onFetch( int row ) { }

}
