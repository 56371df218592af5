/*
 * Wraps another result set and, on each successful cursor move that lands on a row, computes an
 * Adler-32 checksum over that row's column bytes and adds the row number to the statement's
 * fetched-row list. Every positioning method forwards to the delegate first and only then calls
 * noteRowFetch, which reads columns from the delegate at its new position. The checksum object and
 * rowChecksums list are created by open(), so open() must run before any fetch; close() and
 * reset() drop the list, so later rows append nothing. Column and editing methods are forwarded
 * unchanged.
 */
package macromedia.jdbc.informixbase;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import macromedia.informixutil.Transcoder;

/**
 * Delegating result set that keeps an Adler-32 checksum of each
 * fetched row.
 */
final public class ChecksumResultSet extends DelegatingResultSet {
    static private String footprint = "$Revision: #1 $";

    /**
     * Reset and refilled once per row; checksumValue holds its value after the last column that
     * produced bytes.
     */
    Checksum  checksum;
    long      checksumValue;
    /**
     * One Long per checksummed row, in fetch order; null before open() and after close() or
     * reset().
     */
    LinkedList rowChecksums;

    public void open()
        throws SQLException
    {
	// A maxRows of -1 means no limit was set here, so the delegate keeps its own setting.
	if( super.maxRows != -1 )
	    super.delegate.setMaxRows( super.maxRows );
	super.delegate.open();
	checksum = new Adler32();
	rowChecksums = new LinkedList();
    }

    public void close() throws SQLException {
	super.delegate.close();
	checksum.reset();
	rowChecksums = null;
    }

    public void reset() throws SQLException {
	super.delegate.reset();
	checksum.reset();
	rowChecksums = null;
    }

    /**
     * Records the requested row number as passed, while the other movers record the delegate's
     * getRowPosition().
     */
    public boolean absolute( int row )
	throws SQLException
    {
	boolean result = super.delegate.absolute( row );
	if( result )
	    noteRowFetch( row );

	return result;
    }

    private final void noteRowFetch( int row )
        throws SQLException
    {
        BaseConnection conn =
            ((ConnectionState) ((StatementOwner) statement).owner).connection;

        // Tracking mode 3 skips the checksum, but the row can still be added to the statement's
        // fetchedRows below.
        if( conn.trackingMode != 3 ) {
	    updateChecksum();
	}

        // 1003 is ResultSet.TYPE_FORWARD_ONLY
        if ( !conn.rowListDisabled && 
             super.delegate.getState() != 1003 ) {
	    Integer iRow = new Integer( row );
	    statement.fetchedRows.add( iRow );
	}
    }

    private final void updateChecksum()
	throws SQLException
    {
	// When the delegate tracks rows itself, a 0 placeholder keeps rowChecksums aligned with
	// fetched rows without reading any column.
	if( super.delegate.isTracking() && 
            rowChecksums != null ) {
	    rowChecksums.add( new Long( 0 ) );
	    return;
	}	

	// The checksum covers one row only, so it is reset here; a row whose columns all yield no
	// bytes records the reset value.
	checksum.reset();
	checksumValue = checksum.getValue();

	int columns = metadata.getColumnCount( 1 );
	BaseConnection conn =
	    ((ConnectionState) ((StatementOwner) statement).owner).connection;

	for( int i = 1; i <= columns; i++ ) {
	    int desiredType =
		((ColumnInfo) metadata.getColumn( i )).valueType;
	    int sqlType =
		((ColumnInfo) metadata.getColumn( i )).sqlType;
            Transcoder cvt = 
                ((ColumnInfo) metadata.getColumn( i )).converter;

	    if( conn.productName.equals( "OpenEdge" ) &&
		(sqlType == Types.LONGVARCHAR ||
		 sqlType == Types.LONGVARBINARY ||
		 sqlType == Types.BLOB ||
		 sqlType == Types.CLOB) ) {
		// Long and LOB columns are skipped on OpenEdge
	    } else {
		ColumnValue value = super.delegate.getColumn( i, desiredType );
		byte[] buff = null;
		String sBuff = null;
		int gType = value.getType();
	    
		// Each type code picks how the value becomes bytes; text goes through String.getBytes(),
		// which uses the platform default charset, so the same row can checksum differently under
		// another charset. A SQLException while reading leaves buff null, so that column adds
		// nothing instead of failing the fetch.
		try {
		    switch( gType ) {
		    case 2:
			buff = value.getBytes( -1, this.errors );
			break;
		    case 13:
			// Timestamps are hashed as their Timestamp.toString() text, so only the rendered form
			// counts.
			DateTimeValue cal = null;
			Timestamp calTS = null;
			cal = value.getTimestamp( this.errors );
			if ( cal != null )
				calTS = cal.toTimestamp();

			if( calTS != null)
			    sBuff = calTS.toString();
			if (sBuff != null)
			    buff = sBuff.getBytes();
			break;
		    case 14:
		    case 15:
		    case 17:
		    case 18:
			buff = value.getBytes( -1, cvt, this.errors );
			break;
		    // Blob content is read in one getBytes call, with its length cast to int.
		    case 19:
			Blob blob = value.getBlob( conn,
							  this.errors );
			if( blob != null )
			    buff = blob.getBytes( 1, (int) blob.length() );
			break;
		    case 20:
			sBuff = value.getString( -1, this.errors );
			if( sBuff != null )
			    buff = sBuff.getBytes();
			break;
		    default:
			sBuff = value.getString( -1, this.errors );
			if( sBuff != null )
			    buff = sBuff.getBytes();
		    }
		} catch(SQLException eNull){
			buff = null;
		}

		// Null columns add nothing, and neither does an empty string, since a zero-length update
		// leaves Adler-32 unchanged; both give the same checksum.
		if( buff != null ) {
		    checksum.update( buff, 0, buff.length );
		    checksumValue = checksum.getValue();
		}
	    }
	}

	// Skipped after close() or reset(), when the list is null.
	if( rowChecksums != null )
	    rowChecksums.add( new Long( checksumValue ) );
    }

    public ColumnValue getColumn(int column, int hint)
	throws SQLException
    {
        return super.delegate.getColumn( column, hint );
    }

    /**
     * Like each mover below, records a row only when the delegate reports it landed on one.
     */
    protected boolean next() throws SQLException {
	boolean result = super.delegate.next();
	if( result )
	    noteRowFetch( getRowPosition() );
	return result;
    }

    protected boolean previous() throws SQLException {
	boolean result = super.delegate.previous();
	if( result )
	    noteRowFetch( getRowPosition() );
	return result;
    }

    protected boolean relative( int row )
	throws SQLException
    {
	boolean result = super.delegate.relative( row );
	if( result )
	    noteRowFetch( getRowPosition() );
	return result;
    }

    protected boolean moveToRow( int row )
	throws SQLException
    {
	boolean result = super.delegate.moveToRow( row );
	if( result )
	    noteRowFetch( getRowPosition() );
	return result;
    }

    protected void clearWarnings() throws SQLException {
	super.delegate.clearWarnings();
    }

    protected boolean first() throws SQLException {
	boolean result = super.delegate.first();
	if( result )
	    noteRowFetch( getRowPosition() );
	return result;
    }

    protected boolean last() throws SQLException { 
	boolean result = super.delegate.last();
	if( result )
	    noteRowFetch( getRowPosition() );
	return result;
    }

    /**
     * No row is fetched by this move, so nothing is recorded or checksummed.
     */
    protected void beforeFirst() throws SQLException {
	super.delegate.beforeFirst();
    }

    protected void afterLast() throws SQLException {
	super.delegate.afterLast();
    }

    protected boolean isBeforeFirst() throws SQLException {
	return super.delegate.isBeforeFirst();
    }

    protected boolean isAfterLast() throws SQLException {
	return super.delegate.isAfterLast();
    }

    protected boolean isFirst() throws SQLException {
	return super.delegate.isFirst();
    }

    protected boolean isLast() throws SQLException {
	return super.delegate.isLast();
    }

    protected int getRow() throws SQLException {
	return super.delegate.getRow();
    }

    protected boolean rowUpdated() throws SQLException {
	return super.delegate.rowUpdated();
    }

    public void moveToCurrentRow() throws SQLException {
	super.delegate.moveToCurrentRow();
    }

    public void insertRow() throws SQLException {
	super.delegate.insertRow();
    }

    public void clearPendingValues() throws SQLException {
	super.delegate.clearPendingValues();
    }

    public void deleteRow() throws SQLException {
	super.delegate.deleteRow();
    }

    public String getCursorName() throws SQLException {
	return super.delegate.getCursorName();
    }

    public void moveToInsertRow() throws SQLException {
	super.delegate.moveToInsertRow();
    }

    public void setColumn(int column, ColumnValue value)
	throws SQLException
    {
	super.delegate.setColumn( column, value );
    }

    public void updateRow() throws SQLException {
	super.delegate.updateRow();
    }

    protected int getRowPosition() throws SQLException {
        return super.delegate.getRowPosition();
    }
}
