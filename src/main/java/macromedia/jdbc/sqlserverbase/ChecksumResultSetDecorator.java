/*
 * Wraps another result-set stream and, after every successful fetch or cursor move, hashes the
 * values of the row now under the cursor with Adler-32 and appends the result to a per-row
 * history. All reads and positioning go to the delegate; the wrapper only adds the hashing step,
 * through updateChecksum and computeChecksum. initialize must run before any fetch or move,
 * because it creates the Checksum and the history list that those steps use. close and clear reset
 * the checksum and drop the history; rows visited after that are still hashed but no longer
 * recorded. For scrollable result sets that do not use cursors, each visited row number is also
 * added to the statement's pending list.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 *
 * A result set decorator that records a checksum of each fetched row.
 *
 */

public final class ChecksumResultSetDecorator extends AbstractDelegatingStream
{
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Running Adler-32 state shared by every column of a row; computeChecksum resets it at the
     * start of each row, so it never spans two rows.
     */
    Checksum checksum;
    /**
     * Checksum of the last row processed; it keeps the reset value when no column of that row
     * yields bytes.
     */
    long checksumValue;
    /**
     * Holds one Long per hashed row in visit order, with 0 for a deleted row; it is null after
     * close or clear, which stops recording.
     */
    LinkedList checksumHistory;
    
    //////////////////////////////////////////////////////////////////////
    //
    // Overrides for ResultSetImpl methods
    //
    //////////////////////////////////////////////////////////////////////
    
    
    public void initialize() throws SQLException {
        
        // A saved position of -1 means there is nothing to restore; otherwise the delegate is put
        // back at that position before it initializes.
        if (this.savedPosition != -1)
            this.delegate.restore(this.savedPosition);
        super.delegate.initialize();
        
        // New objects here also replace a history that an earlier close or clear set to null, so
        // recording starts again.
        checksum = new Adler32();
        checksumHistory = new LinkedList();
    }
    
    public void close() throws SQLException {
        // The delegate is closed first; if that throws, the checksum and the history stay as they
        // were.
        super.delegate.close();
        checksum.reset();
        checksumHistory = null;
    }

    public void clear() throws SQLException {
        super.delegate.clear();
        checksum.reset();
        checksumHistory = null;
    }
    
	/**
	Keep track of checksums at each fetch
	*/
    public boolean fetch(int row) throws SQLException {
        // Only a successful fetch is hashed; on false the cursor is not on a row and the history
        // is left unchanged.
        boolean success = super.delegate.fetch(row);
        
		if (success) 
		{
            updateChecksum(row);
        }
        return success;
    }
    
    private final void updateChecksum(int row) throws SQLException 
	{
        // When the connection's serverType is 3, no checksum is computed, but the row-number
        // bookkeeping below still runs.
        BaseConnection conn = this.statement.connection.connection;
        
		if (conn.serverType != 3) 
		{
            computeChecksum();
        }
        
        // Remember the row only when cursors are not used and the result set can scroll
		if (conn.useCursors || this.delegate.getLimit() == ResultSet.TYPE_FORWARD_ONLY)
		{
			// Rows are not collected here
        }
        else
        {
			// The row number is boxed and appended, so a row visited twice is added twice.
			this.statement.pending.add(new Integer(row));
        }
    }
    
    private final void computeChecksum() throws SQLException 
	{
        // A deleted row adds 0 instead of a hash, which keeps one entry per visited row; when the
        // history is null this shortcut is skipped and the row is hashed as usual.
        if (this.delegate.isRowDeleted() && checksumHistory != null) 
		{
            checksumHistory.add(new java.lang.Long(0));
            return;
        }
        
        // Resetting before the loop makes the value depend only on this row; each readable column
        // is then fed in order 1..n, so the final value covers all of them, and with no readable
        // columns it stays at Adler-32's start value of 1.
        checksum.reset();
        checksumValue = checksum.getValue();
        
        int numColumns = this.context.getColumnCount(1);
        BaseConnection conn = this.statement.connection.connection;
        ErrorFactory errors = this.statement.connection.exceptionGenerator;
        for (int i = 1; i <= numColumns; i++) 
        {
			int jType = this.context.getColumn(i).typeCode;
            
            int sqlType = this.context.getColumn(i).sqlType;
            macromedia.sqlserverutil.CharsetConverter converter =
                this.context.getColumn(i).converter;
            
            // OpenEdge long and LOB columns are left out of the checksum
            if (conn.databaseProduct.equals("OpenEdge") &&
                (sqlType == Types.LONGVARCHAR ||
				 sqlType == Types.LONGVARBINARY ||
				 sqlType == Types.BLOB ||
				 sqlType == Types.CLOB)) 
            {
				continue;                
			}
			
			// Each value is read through the delegate, converted to the column's typeCode, and the
			// way its bytes are taken depends on the type the returned chunk reports.
			BaseData chunk = this.delegate.getChunk(i, jType);
			
            byte[] bytes = null;
            int valType = chunk.getType();
            
            try
            {
            switch (valType) 
            {
                case 2:
                    {
                        bytes = chunk.getBytes();
                    }
                    break;
                    
                case 13:
                    {
                        // Type 13 is hashed as the text from Timestamp.toString; a null date gives
                        // no bytes, so that column adds nothing.
                        SqlDateTime datetime = chunk.getTimestamp(-9999, errors);
						Timestamp timestamp = null;
						
						if(datetime != null)
							timestamp = datetime.toTimestamp();

						String timestampstr = null;
						if (timestamp != null)
							timestampstr = timestamp.toString();

						if(timestampstr != null)
							bytes = timestampstr.getBytes();
					}
                    break;
                    
                case 14:
                case 15:
                case 17:
                case 18:
                    {
                        // For these four types, the column's charset converter turns the value
                        // into the bytes that are hashed.
                        bytes = chunk.getBytes(-1, converter, errors);
                    }
                    break;
                    
                case 19:
                    {
                        Blob blob = chunk.getBlob(this.statement.connection.connection, errors);
                        if (blob != null) 
                        {
                            // JDBC Blob positions start at 1, and the length is cast to int, so
                            // the whole value is read into one array.
                            bytes = blob.getBytes(1,(int) blob.length());
                        }
                    }
                    break;
                    
                case 20:
                    {
                        String uni = chunk.getString(-1, errors);
                        if (uni != null)
                        {
                            // String.getBytes() with no charset uses the platform default, so the
                            // same text can hash differently on JVMs whose defaults differ.
                            bytes = uni.getBytes();
                        }
                    }
                    break;
                    
                default:
                    {
                        String strVal = chunk.getString(-1, errors);
                        if (strVal != null)
                        {
                            bytes = strVal.getBytes();
                        }
                    }
            }
            }
            catch (SQLException ex)
            {
                // A column that cannot be read is left out of the checksum
            }
            
            // A null value or a failed read leaves bytes null and skips the update, so a null
            // column and a skipped column give the same hash.
            if (bytes != null) 
            {
                checksum.update(bytes, 0, bytes.length);
                checksumValue = checksum.getValue();
            }
        }
        
        // After close or clear the hash is still computed but not recorded.
        if (checksumHistory != null)
            checksumHistory.add(new java.lang.Long(checksumValue));
    }
    
    /**
     * Reads pass straight through and are not hashed again.
     */
    public BaseData getChunk(int columnIndex, int newType) throws SQLException {
        return super.delegate.getChunk(columnIndex, newType);
    }
    
    
    
    //////////////////////////////////////////////////////////////////////
    //
    // ResultSetImpl overrides
    //
    //////////////////////////////////////////////////////////////////////
    
    protected boolean moveNext() throws SQLException {
        // Each successful positioning move hashes the row that is now current, using the
        // delegate's row number; a false result leaves the history unchanged.
        boolean success = super.delegate.moveNext();
        if (success) 
        {
            updateChecksum(getRow());
        }
        return success;
    }
    protected boolean movePrevious() throws SQLException {
        boolean success = super.delegate.movePrevious();
        if (success)
        {
            updateChecksum(getRow());
        }
        return success;
    }
    protected boolean moveAbsolute(int rows) throws SQLException {
        boolean success = super.delegate.moveAbsolute(rows);
        if (success)
        {
            updateChecksum(getRow());
        }
        return success;
    }
    protected boolean moveRelative(int row) throws SQLException {
        boolean success = super.delegate.moveRelative(row);
        if (success)
        {
            updateChecksum(getRow());
        }
        return success;
    }
    protected void refresh() throws SQLException {
        // A refresh does not rehash the current row.
        super.delegate.refresh();
    }
    protected boolean moveFirst() throws SQLException {
        boolean success = super.delegate.moveFirst();
        if (success)
        {
            updateChecksum(getRow());
        }
        return success;
    }
    protected boolean moveLast() throws SQLException {
        boolean success = super.delegate.moveLast();
        if (success)
        {
            updateChecksum(getRow());
        }
        return success;
    }
    protected void moveBeforeFirst() throws SQLException {
        // Moving before the first row or after the last lands on no row, so nothing is hashed.
        super.delegate.moveBeforeFirst();
    }
    protected void moveAfterLast() throws SQLException {
        super.delegate.moveAfterLast();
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
    protected int getRowCount() throws SQLException {
        return super.delegate.getRowCount();
    }
    protected boolean isEmpty() throws SQLException {
        return super.delegate.isEmpty();
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // ResultSetImpl decorator interface
    //
    //////////////////////////////////////////////////////////////////////
    
    
    public void moveToCurrentRow() throws SQLException {
        // Insert, update and delete operations pass through without touching the checksum state.
        super.delegate.moveToCurrentRow();
    }
    public void insertRow() throws SQLException {
        super.delegate.insertRow();
    }
    public void cancelRowUpdates() throws SQLException {
        super.delegate.cancelRowUpdates();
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
    
    public void setColumn(int colNum, BaseData colVal)
		throws SQLException {
        super.delegate.setColumn(colNum, colVal);
    }
    
    public void updateRow() throws SQLException {
        super.delegate.updateRow();
    }
    
    protected int getRow() throws SQLException {
        return super.delegate.getRow();
    }
}
