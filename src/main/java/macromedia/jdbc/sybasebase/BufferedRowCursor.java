/*
 * Presents the delegate's rows sorted by the key columns that rowSource names. On the first
 * isSupported call, every delegate row is read once and copied into keyRow, and its delegate row
 * number is inserted into a temporary store of 4-byte slots by binary insertion, so slot k holds
 * the delegate row at sorted position k+1. Each later positioning reads a slot, moves the delegate
 * to that row and copies its columns into currentRow, which getColumnValue serves. indexStore is
 * only created by flush, so flush has to run before the first positioning.
 */
package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.TempIntStore;

public final class BufferedRowCursor extends DelegatingResultStream
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Sorted index: slot k, at byte offset k*4, holds the delegate row number found at sorted
     * position k+1.
     */
    private TempIntStore indexStore;
    /**
     * Set once buildIndex has read the whole delegate; until then isSupported builds the index
     * before answering.
     */
    boolean indexed = false;

    /**
     * Supplies the key columns, as 1-based indexes in comparison order, that decide the sort.
     */
    RequestContext rowSource;

    /**
     * Values of the row last placed by loadRow, read by getColumnValue; with skipBlobs only its
     * key columns are refreshed.
     */
    private BaseData[] currentRow;
    /**
     * Copy of the delegate row being inserted, compared against currentRow during the binary
     * search.
     */
    private BaseData[] keyRow;

    public BufferedRowCursor(BaseConnection connection)
    {
        super();

        // fillValues creates empty values from this implementation connection.
        implConnection = connection.implConnection;
    }

    public void flush()  throws java.sql.SQLException
    {
        // Each flush makes a new store; buildIndex writes it and loadRow reads it.
        indexStore = new TempIntStore();

        super.flush();
    }

    public void setRowSource(RequestContext rowSource)
    {
        this.rowSource = rowSource;
    }

    public void open() throws java.sql.SQLException
    {
        super.open();

        try
        {
            // A UtilException from closing the store is discarded.
            indexStore.close();
        }
        catch (macromedia.sybaseutil.UtilException exception)
        {
        }
    }

    public int getState()
    {
        return 2;
    }

    public void setMode(int mode)
    {
    }

    /**
     * row is a 1-based sorted position; the first call costs a full pass over the delegate, later
     * calls one slot read and one delegate move.
     */
    public boolean isSupported(int row) throws java.sql.SQLException
    {
        if (! indexed)
        {
            allocateRows();
            buildIndex();
        }

        // Rows past the count from buildIndex are reported absent without touching the delegate.
        if (row > knownRowCount) return false;

        // All columns are loaded here, not just the keys, because the caller may read any of them
        // next.
        loadRow(row, false);

        return true;
    }

    private final void buildIndex() throws java.sql.SQLException
    {
        boolean isMoreData = true;
        int currentRow = 1;

        // Delegate rows are probed from 1 upward; each found row goes into keyRow before fillIndex
        // moves the delegate during its search.
        do {
            isMoreData = super.delegate.isSupported(currentRow);

            if (isMoreData)
            {
                fillValues(keyRow, false);
                fillIndex(currentRow);

                currentRow++;
            }
        } while (isMoreData);

        indexed = true;
        // The loop leaves currentRow one past the last row, e.g. 5 after rows 1 to 4, giving a
        // count of 4.
        knownRowCount = currentRow - 1;
    }

    // Inserts the given row into the sorted index: a binary search over the
    // rows indexed so far finds its slot, then the later entries move up by one.
    private final void fillIndex(int position) throws java.sql.SQLException
    {
        try
        {
            int startPosition = 0;
            int currentPosition = 1;

            // The first row needs no search and goes to slot 0.
            if (position != 1)
            {
                // The search runs over sorted positions 1 to position; the loop ends when the
                // midpoint stops moving.
                int min = 1, max = position, previousPosition;
                boolean result;
                boolean desired = false;
                currentPosition = (min + max) / 2;
                do {
                    previousPosition = currentPosition;

                    loadRow(currentPosition, true);

                    result = matchesKey();

                    if (result) {
                        min = currentPosition;
                        desired = true;
                    } else {
                        max = currentPosition;
                        desired = false;
                    }

                    currentPosition = (min + max) / 2;
                } while (previousPosition != currentPosition);

                // Trace for position 3: midpoint 2 is tested; if the key is not smaller, min
                // becomes 2, the midpoint stays 2 and the slot is 2. Otherwise max becomes 2 and
                // midpoint 1 is tested, giving slot 1 if the key is not smaller, else slot 0.
                // Equal keys land after existing ones, so equal rows keep delegate order.
                startPosition = currentPosition - 1 + ((desired) ? 1 : 0);
            }

            // Each slot from startPosition on takes the value carried from the step before,
            // starting with the new row number, and passes its old value on; slot position-1 is
            // new, so it is written without being read.
            int previousSpot = position, currentSpot = 0;

            for (int affected = startPosition; affected < position; affected++)
            {
                if (affected != (position - 1))
                    currentSpot = indexStore.readInt(affected *4);

                indexStore.writeInt(affected *4, previousSpot);
                previousSpot = currentSpot;
            }
        }
        catch (macromedia.sybaseutil.UtilException exception)
        {
            // Store failures are translated, then wrapped with code 6043 and the TMPDIR parameter.
            java.sql.SQLException error = parentStatement.connection.exceptionFactory.translateException(exception);
            error = parentStatement.connection.exceptionFactory.wrapException(error, 6043, "TMPDIR");
            throw error;
        }
    }

    /**
     * Maps a sorted position to its delegate row through the index and copies that row; skipBlobs
     * limits the copy to key columns, which is all matchesKey needs.
     */
    private final void loadRow(int position, boolean skipBlobs) throws java.sql.SQLException
    {
        try
        {
            int index = indexStore.readInt((position - 1) <<2);
            super.delegate.isSupported(index);

            fillValues(currentRow, skipBlobs);
        }
        catch (macromedia.sybaseutil.UtilException exception)
        {
            java.sql.SQLException error = parentStatement.connection.exceptionFactory.translateException(exception);
            error = parentStatement.connection.exceptionFactory.wrapException(error, 6043, "TMPDIR");
            throw error;
        }
    }

    /**
     * Copies into valueArray at column-1, reusing an existing value object when its type still
     * matches the column and replacing it with an empty one otherwise.
     */
    private final void fillValues(BaseData[] valueArray, boolean skipBlobs) throws java.sql.SQLException
    {
        if (skipBlobs)
        {
            int count = rowSource.getKeyCount();

            for (int index = 0; index < count; index++)
            {
                int realColumnIndex = rowSource.getKeyColumn(index);

                int expectedType = handle.getColumn(realColumnIndex).dataType;

                BaseData value = super.delegate.getColumnValue(realColumnIndex, expectedType);

                if (valueArray[realColumnIndex-1] == null || valueArray[realColumnIndex-1].getType() != expectedType)
                    valueArray[realColumnIndex-1] = BaseData.createEmpty(expectedType, implConnection.baseConnection);

                valueArray[realColumnIndex-1].copyFrom(value);
            }
        }
        else
        {
            int count = handle.getColumnCount(1);

            for (int index = 1; index <= count; index++)
            {
                int expectedType = handle.getColumn(index).dataType;

                BaseData value = super.delegate.getColumnValue(index, expectedType);

                if (valueArray[index-1] == null || valueArray[index-1].getType() != expectedType)
                    valueArray[index-1] = BaseData.createEmpty(expectedType, implConnection.baseConnection);

                valueArray[index-1].copyFrom(value);
            }
        }
    }

    // True when the key row sorts at or after the current row.
    private final boolean matchesKey() throws java.sql.SQLException
    {
        // The first non-zero key comparison decides; if every key column is equal the result stays
        // 0, which counts as a match.
        int result = 0;

        int offset = 0, realColumnIndex = 1;

        while (offset < rowSource.getKeyCount() && result == 0)
        {
            realColumnIndex = rowSource.getKeyColumn(offset);

            // The comparison mode comes from the column's compare flags, with the connection's
            // collation.
            result = BaseData.compare(keyRow[realColumnIndex-1], currentRow[realColumnIndex-1], BaseData.toCompareMode(handle.getColumn(realColumnIndex).compareFlags), parentStatement.connection.collation, parentStatement.connection.exceptionFactory);

            offset++;
        }

        return (result >= 0) ? true : false;
    }

    private final void allocateRows()
    {
        // Both arrays hold one slot per column; entries stay null until fillValues first fills
        // them.
        int count = handle.getColumnCount(1);

        currentRow = new BaseData[count];
        keyRow = new BaseData[count];
    }

    public BaseData getColumnValue(int columnIndex, int requestedType)
    throws java.sql.SQLException
    {
        // requestedType is ignored; the value is returned as copied, so a positioning call must
        // have filled currentRow first.
        return currentRow[columnIndex - 1];
    }

}
