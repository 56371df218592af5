package macromedia.jdbc.informixbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The rows of a scroll-sensitive query of one table. The scroll cursor underneath keeps each
 * row's key as the query found it; each row is selected again by its key when visited, so
 * changes by others are seen. A row deleted since is a hole: rowDeleted is true and its columns
 * read as the query found them.
 */
final class KeyedResultSet extends DelegatingResultSet {
    static private String footprint = "$Revision: #1 $";

    /** The query's columns of the row with the given key. */
    private PreparedStatement select;

    /** The key columns, by number in the query, in the order select binds them. */
    private int[] keys;

    /** The current row as selected again; null before a row and on a hole. */
    private ExtendedResultSet row;

    /**
     * True while the current row's key no longer selects a row.
     */
    private boolean deleted;

    KeyedResultSet(PreparedStatement select, int[] keys) {
	this.select = select;
	this.keys = keys;
    }

    public boolean fetchNext(int direction) throws SQLException {
	return reselect(delegate.fetchNext(direction), currentRow + 1);
    }

    public boolean absolute(int position) throws SQLException {
	return reselect(delegate.absolute(position), position);
    }

    /**
     * The previous reselected row is closed first, so at most one is open; when the cursor finds
     * no row, currentRow stays unchanged and false is returned.
     */
    private boolean reselect(boolean found, int position) throws SQLException {
	if( row != null )
	    row.close();
	row = null;
	deleted = false;
	if( !found )
	    return false;
	currentRow = position;
	// The key values bound are read from the scroll cursor, as the query first found them, into
	// select parameters 1 through keys.length.
	for( int i = 0; i < keys.length; i++ )
	    select.setObject( i + 1, delegate.getColumn( keys[i], metadata.getColumn( keys[i] ).valueType ).getObject() );
	ExtendedResultSet fresh = (ExtendedResultSet) select.executeQuery();
	if( fresh.next() )
	    row = fresh;
	else {
	    fresh.close();
	    deleted = true;
	}
	return true;
    }

    public ColumnValue getColumn(int column, int hint) throws SQLException {
	// Before a row and on a hole, columns come from the scroll cursor.
	return (row != null) ? row.results.getColumn( column, hint ) : delegate.getColumn( column, hint );
    }

    protected boolean rowDeleted() {
	return deleted;
    }

    /** java.sql.ResultSet.TYPE_SCROLL_SENSITIVE */
    public int getType() {
	return 1005;
    }

    public void close() throws SQLException {
	if( row != null )
	    row.close();
	// The reselected row is closed before select, whose result it is.
	select.close();
	super.close();
    }
}
