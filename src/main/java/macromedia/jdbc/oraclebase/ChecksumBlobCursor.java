package macromedia.jdbc.oraclebase;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import macromedia.oracleutil.CharsetConverter;

/**
 * Cursor decorator which records a checksum of each row it is positioned on.
 * All cursor operations are forwarded to the delegate cursor.
 * 
 */
public final class ChecksumBlobCursor extends ForwardingData
{

    private static String footprint = "$Revision: #1 $";

    /**
     * Current checksum strategy for this cursor.
     */
    Checksum checksum = new Adler32();

    /**
     * Checksums of the processed rows, in order.
     */
    LinkedList checksumHistory;

    /**
     * Checksum of the most recently processed row.
     */
    long checksumValue;

    /**
     * Flushes the delegate and starts a new checksum history.
     * 
     * @throws SQLException
     *             if an error occurs
     */
    public void flush() throws SQLException
    {
        // Hands the fetch size this layer was given, if any, to the cursor before flushing.
        if (m_bidx != -1)
        {
            super.cursor.ignoreIndex(m_bidx);
        }
        super.cursor.flush();
        // A fresh checksum and history are started after each flush; commit and rollback then drop
        // the history.
        checksum = new Adler32();
        checksumHistory = new LinkedList();
    }

    /**
     * Commits through the delegate and discards the checksum history.
     * 
     * @throws SQLException
     *             if an error occurs
     */
    public void commit() throws SQLException
    {
        super.cursor.commit();
        // The checksum exists from construction, so this works before the first flush.
        checksum.reset();
        checksumHistory = null;
    }

    /**
     * Rolls back through the delegate and discards the checksum history.
     * 
     * @throws SQLException
     *             if an error occurs
     */
    public void rollback() throws SQLException
    {
        super.cursor.rollback();
        checksum.reset();
        checksumHistory = null;
    }

    /**
     * @return result of the delegate's call
     */
    public boolean supports(int resultSetType) throws SQLException
    {
        // Record the row state after a successful call.
        //
        boolean supported = super.cursor.supports(
                resultSetType);
        // Row state is recorded only when the delegate accepts the call.
        if (supported)
        {
            recordRowState(resultSetType);
        }
        return supported;
    }

    /**
     * In scroll mode 3 no checksum is taken. Unless pending rows are skipped, non-forward-only
     * cursors queue the argument on the statement's pending list.
     */
    private final void recordRowState(int resultSetType) throws SQLException
    {
        BaseConnection c = session.connection;
        if (c.statementMode != 3)
        {
            updateChecksum();
        }

        if (!c.skipPendingRows)
        {
            // 1003 is ResultSet.TYPE_FORWARD_ONLY
            if ((super.cursor.getPosition() != 
                1003))
            {
                ((ResultSetSource) session).implStatement.pending.add(
                    new Integer(resultSetType));
            }
        }
    }

    /**
     * Compute a checksum of the current row result data. The result set is
     * presumed to already be positioned on the current row.
     * 
     * @throws SQLException
     */
    private final void updateChecksum() throws SQLException
    {

        // A modified current row is recorded with a zero checksum.
        //
        if (super.cursor.rowUpdated()
                && checksumHistory != null)
        {
            // The early return keeps the previous checksumValue, so only the history records the
            // zero.
            checksumHistory.add(new Long(0));
            return;
        }

        // Resetting first makes each row's checksum independent of earlier rows.
        checksum.reset();
        checksumValue = checksum.getValue();
        int colCount = super.auxDelegate.getColumnCount(1);
        BaseConnection c = session.connection;

        for (int i = 1; i <= colCount; i++)
        {
            int type;
            int sqlType;
            CharsetConverter conv;

            type = 0; // the value as the cursor holds it
            sqlType =
                    super.auxDelegate.getColumn(i).jdbcType;
            conv = super.auxDelegate.getColumn(i).converter;

            // On OpenEdge, long and LOB columns are left out of the checksum.
            if (c.productName.equals("OpenEdge")
                    && (sqlType == Types.LONGVARCHAR || sqlType == Types.LONGVARBINARY
                            || sqlType == Types.BLOB || sqlType == Types.CLOB))
            {
                continue;
            }

            BaseData accessor;
            byte[] bytes = null;
            String sString = null;
            accessor = super.cursor.getSubRange(i, type);
            int typeCode = accessor.getType();

            try
            {
                switch (typeCode)
                {
                    case 2:
                        bytes = accessor.getRawBytes();
                        break;
                    case 13:
                        // Timestamps are checksummed in their string form
                        SqlDateTime ets = accessor
                                .getTimestamp(-9999, session.exceptions);

                        Timestamp ts = null;
                        if (ets != null)
                        {
                            ts = ets.toTimestamp();
                        }

                        if (ts != null)
                        {
                            sString = ts.toString();
                        }
                        if (sString != null)
                        {
                            // getBytes() uses the platform default charset, so the checksum can
                            // differ between JVMs with different defaults.
                            bytes = sString.getBytes();
                        }
                        break;
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                        bytes = accessor.getBytes(-1, conv, session.exceptions);
                        break;
                    case 19:
                        Blob blob = accessor.getBlob(
                                session.connection,
                                session.exceptions);

                        if (blob != null)
                        {
                            // The cast to int truncates blobs longer than Integer.MAX_VALUE bytes.
                            bytes = blob.getBytes(1L, (int) blob.length());
                        }
                        break;
                    case 20:
                        sString = accessor.getString(-1, session.exceptions);
                        if (sString != null)
                        {
                            bytes = sString.getBytes();
                        }
                        break;
                    default:
                        sString = accessor.getString(-1, session.exceptions);

                        if (sString != null)
                        {
                            bytes = sString.getBytes();
                        }
                        break;

                } // end switch
            }
            catch (SQLException e)
            {
            }

            // A column whose read throws or yields null adds nothing; the row still gets a
            // checksum.
            if (bytes != null)
            {
                checksum.update(bytes, 0, bytes.length);
                checksumValue = checksum.getValue();
            }

        } // for i

        // History is null after commit or rollback, or before the first flush, and rows are then
        // not recorded.
        if (checksumHistory != null)
        {
            checksumHistory.add(new Long(checksumValue));
        }

    } // updateChecksum()

    /**
     * <B>Accessor:</B> Getter for a column value.
     * 
     * @param column
     *            column to get
     * @param type
     *            type number
     * @return accessor for the column value
     * @exception SQLException
     *                if an error occurs
     */
    public BaseData getSubRange(int column, int type)
            throws SQLException
    {
        return super.cursor.getSubRange(column, type);
    }

    /**
     * <B>Mutator:</B> Advance current row marker
     * 
     * @return result of the delegate's call
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean advanceChecked() throws SQLException
    {
        boolean success = super.cursor.moveNext();
        if (success)
        {
            // Records the state of the row reached, keyed by its row index.
            recordRowState(getCurrentRowIndex());
        }
        return success;
    }

    /**
     * <B>Mutator:</B> Decrement current row marker
     * 
     * @return result of the delegate's call
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean retreatChecked() throws SQLException
    {
        boolean success = super.cursor.movePrevious();
        if (success)
        {
            recordRowState(getCurrentRowIndex());
        }
        return success;
    }

    /**
     * <B>Mutator:</B> Move to absolute position
     * 
     * @param row
     *            absolute pos
     * @return success of positioning
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean absoluteChecked(int row) throws SQLException
    {
        boolean success = super.cursor.supports(row);
        if (success)
        {
            recordRowState(getCurrentRowIndex());
        }
        return success;
    }

    /**
     * <B>Mutator:</B> Move relative position
     * 
     * @param rows
     *            relative pos
     * @return success of positioning
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean relativeChecked(int rows) throws SQLException
    {
        boolean success = super.cursor.moveRelative(rows);
        if (success)
        {
            recordRowState(getCurrentRowIndex());
        }
        return success;
    }

    /**
     * <B>Mutator:</B> Move to before first
     * 
     * @exception SQLException
     *                if an error occurs
     */
    protected void beforeFirst() throws SQLException
    {
        super.cursor.moveBeforeFirst();
    }

    /**
     * <B>Mutator:</B> Move to previous row
     * 
     * @return success of positioning
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean previousChecked() throws SQLException
    {
        boolean success = super.cursor.movePrevious();
        if (success)
        {
            recordRowState(getCurrentRowIndex());
        }
        return success;
    }

    /**
     * <B>Mutator:</B> Move to last row
     * 
     * @return success of positioning
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean lastChecked() throws SQLException
    {
        boolean success = super.cursor.moveToLast();
        if (success)
        {
            recordRowState(getCurrentRowIndex());
        }
        return success;
    }

    /**
     * <B>Mutator:</B> Move to the insert row.
     * 
     * @exception SQLException
     *                if an error occurs
     */
    protected void moveToInsertRow() throws SQLException
    {
        super.cursor.moveToInsertRow();
    }

    /**
     * <B>Mutator:</B> Move back from insert row
     * 
     * @exception SQLException
     *                if an error occurs
     */
    protected void moveToCurrentRow() throws SQLException
    {
        super.cursor.moveToCurrentRow();
    }

    /**
     * <B>Access:</B> Is current position "BEFORE FIRST"
     * 
     * @return current cursorRow is BEFORE_FIRST
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean isBeforeFirst() throws SQLException
    {
        return super.cursor.isBeforeFirst();
    }

    /**
     * <B>Access:</B> Is current position "AFTER LAST"
     * 
     * @return current cursorRow is AFTER_LAST
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean isAfterLast() throws SQLException
    {
        return super.cursor.isAfterLast();
    }

    /**
     * <B>Access:</B> Is first row
     * 
     * @return current cursorRow is FIRST_ROW
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean isFirst() throws SQLException
    {
        return super.cursor.isFirst();
    }

    /**
     * <B>Access:</B> Is last row
     * 
     * @return current cursorRow is LAST_ROW
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean isLast() throws SQLException
    {
        return super.cursor.isLast();
    }

    /**
     * <B>Access:</B> Getter for the row position
     * 
     * @return current row number from the delegate
     * @exception SQLException
     *                if an error occurs
     */
    protected int getRowNumber() throws SQLException
    {
        return super.cursor.getRowNumber();
    }

    /**
     * <B>Access:</B> Has current row been updated?
     * 
     * @return current row has been modified
     * @exception SQLException
     *                if an error occurs
     */
    protected boolean rowUpdated() throws SQLException
    {
        return super.cursor.rowUpdated();
    }

    /**
     * Insert current insert row to table
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void insertRow() throws SQLException
    {
        super.cursor.insertRow();
    }

    /**
     * Update current row to table
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void updateRow() throws SQLException
    {
        super.cursor.updateRow();
    }

    /**
     * Delete current row from table
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void deleteRow() throws SQLException
    {
        super.cursor.deleteRow();
    }

    /**
     * Reload row from remote DB
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void refreshRow() throws SQLException
    {
        super.cursor.refreshRow();
    }

    /**
     * Get name of current cursor
     * 
     * @return name of cursor
     * @exception SQLException
     *                if an error occurs
     */
    public String getCursorName() throws SQLException
    {
        return ((ResultSetSource) session).implStatement.getCursorName();
    }

    /**
     * Abort updates to this row
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void cancelRowUpdates() throws SQLException
    {
        super.cursor.cancelRowUpdates();
    }

    /**
     * Set the accessor for a column in the insert row
     * 
     * @param colNum
     *            the index (1 based) of the column to set
     * @param accessor
     *            the new accessor
     */
    public void setAccessor(int colNum, BaseData accessor)
            throws SQLException
    {
        super.cursor.setAccessor(colNum, accessor);
    }

    /**
     * clear any column accessors associated with insert row
     * 
     * @exception SQLException
     *                if an error occurs
     */
    public void clearUpdates() throws SQLException
    {
        super.cursor.cancelRowUpdates();
    }

    /**
     * Get current row
     * 
     * @return current row index
     * @exception SQLException
     *                if an error occurs
     */
    protected int getCurrentRowIndex() throws SQLException
    {
        return super.cursor.getRowNumber();
    }
}
