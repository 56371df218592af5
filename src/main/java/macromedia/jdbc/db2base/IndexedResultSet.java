/*
 * Presents the delegate result set's rows in the order of the key columns named by the index
 * source, by keeping a sorted index of delegate row numbers instead of copying the rows. On the
 * first isAvailable call, every delegate row is read in turn. Each row's number is inserted into
 * the temp store with a binary search that reloads the key columns of already indexed rows through
 * loadRow. Later calls turn a sorted position into a delegate row number, reposition the delegate
 * and copy the row into currentRow, which getValueAt serves. flush must run first, because it
 * creates the store.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;

// Result set that reads all rows of the underlying result set and keeps
// their row numbers in a temp store, sorted by the key columns.
//
public final class IndexedResultSet extends ResultSetBase
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Holds one 4-byte int per indexed row. Slot k, at byte offset k << 2, holds the delegate row
     * number of the (k+1)-th row in sort order.
     */
    private macromedia.db2util.BlockFile tempStore;

    boolean loaded = false;

    // Supplies the columns that define the sort order
    DatabaseMetaDataRequest rowIndexer;

    /**
     * The row given to callers, and also the scratch row whose key columns are loaded during the
     * search. previousRow holds the row being inserted.
     */
    private BaseData[] currentRow;
    private BaseData[] previousRow;

    public IndexedResultSet(BaseConnection connection)
    {
        super.connectionHolder = connection.holder;
    }

    public void flush() throws SQLException
    {
        tempStore = new macromedia.db2util.BlockFile();
        super.flush();
    }

    public void setIndexSource(DatabaseMetaDataRequest indices)
    {
        rowIndexer = indices;
    }

    public void close() throws SQLException
    {
        super.close();
        try
        {
            tempStore.flush();
        }
        catch (macromedia.db2util.CodecException storeError)
        {
        }
    }

    public int getCacheLevel()
    {
        return 2;
    }

    public void setIndex(int destRow)
    {
    }

    public boolean isAvailable(int index) throws SQLException
    {
        // Read and index all rows on first access
        if (!loaded)
        {
            initArrays();
            loadAll();
        }
        // totalRows is known only after loadAll. For example, with 3 rows read, index 4 returns
        // false.
        if (index > totalRows)
        {
            return false;
        }
        loadRow(index, false);

        return true;
    }

    private final void loadAll() throws SQLException
    {
        int index = 1;
        boolean moveOk = true;
        do
        {
            // Rows are read in delegate order 1, 2, 3 and so on, until the delegate has no row at
            // index. Each row is copied whole into previousRow, because the search refills
            // currentRow and moves the delegate.
            moveOk = super.delegate.isAvailable(index);
            if (moveOk)
            {
                fillRow(previousRow, false);
                buildIndex(index);
                index++;
            }
        }
        while(moveOk);
        loaded = true;
        // index stops one past the last row found, so 3 rows give 3 and an empty delegate gives 0.
        totalRows = index - 1;
    }

    private final void buildIndex(int index) throws SQLException
    {
        try
        {
            int base = 0;
            // The first row needs no search and goes straight into slot 0.
            if (index != 1)
            {
                // Binary search for the position of the new row
                int low = 1;
                // high starts at index so that a new row can land after every indexed row. With
                // index 2, middle is 1; if the new row is not less, the loop ends with base 1 and
                // the row is appended, otherwise high becomes 1 and base is 0.
                int high = index;
                int middle = (low + high) / 2;
                boolean less = false;
                int odd = 0;
                int lastmiddle;
                do
                {
                    lastmiddle = middle;
                    loadRow(middle, true);
                    less = searchRow();
                    if (less)
                    {
                        low = middle;
                    }
                    else
                    {
                        high = middle;
                    }
                    middle = (low + high) / 2;
                }
                while(lastmiddle != middle);
                // Converts middle to its 0-based slot, adding one when the new row goes after it.
                base = middle - 1 + ((less) ? 1 : 0);
            }

            // Shift the following entries and insert the new row number
            int source;
            int dest = index;
            source = 0;
            // Writes the new row number at slot base and moves each later entry up one slot,
            // carrying the displaced value in dest. Slot index-1 is still empty, so it is written
            // without being read.
            for(int xcopy = base; xcopy < index; xcopy++)
            {
                if (xcopy != (index - 1))
                {
                    source = tempStore.readInt(xcopy << 2);
                }
                tempStore.writeInt((long) (xcopy << 2), dest);
                dest = source;
            }
        }
        catch (macromedia.db2util.CodecException storeError)
        {
            // Create the SQL exception object.
	        SQLException exception = connectionHolder.exceptions.fromException(storeError);

            // Chain it under the temporary index file error.
            throw connectionHolder.exceptions.chainWithCode(exception, 6043);
        }
    }

    private final void loadRow(int index, boolean compare) throws SQLException
    {
        try
        {
            // Get the offset of the row and it's data
            int offset = tempStore.readInt((index - 1) << 2);
            // Moves the delegate to that row; the next isAvailable call in loadAll moves it on
            // again.
            super.delegate.isAvailable(offset);
            fillRow(currentRow, compare);
        }
        catch (macromedia.db2util.CodecException storeError)
        {
            // Create the SQL exception object.
	        SQLException exception = connectionHolder.exceptions.fromException(storeError);

            // Chain it under the temporary index file error.
            throw connectionHolder.exceptions.chainWithCode(exception, 6043);
        }
    }

    private final void fillRow(BaseData[] row, boolean compare) throws SQLException
    {
        // Only key columns are copied here, kept at their own 1-based positions so that searchRow
        // can index both rows the same way.
        if (compare)
        {
            // Only the key columns are needed for comparing
            int rows = rowIndexer.getSortColumnCount();
            for (int index = 0; index < rows; index++)
            {
                int column = rowIndexer.getSortColumn(index);
                int dataType = SqlType.toValueType(super.auxiliary.getColumn(column).sqlType);
                BaseData nextValue = super.delegate.getValueAt(column, dataType);
                
                // A holder is reused when its type matches, which avoids new objects on repeated
                // search loads.
                if ((row[column - 1] == null) || (row[column - 1].getType() != dataType))
                {
                    row[column - 1] = BaseData.create(dataType, connectionHolder.baseConnection);
                }

                row[column - 1].populate(nextValue);
            }
        }
        else
        {
            int rows = super.auxiliary.getColumnCount(1);
            for(int index = 1; index <= rows; index++)
            {
                int dataType = SqlType.toValueType(super.auxiliary.getColumn(index).sqlType);
                BaseData nextValue = super.delegate.getValueAt(index, dataType);

                if((row[index - 1] == null) || (row[index - 1].getType() != dataType))
                {
                    row[index - 1] = BaseData.create(dataType, connectionHolder.baseConnection);
                }

                row[index - 1].populate(nextValue);
            }
        }
    }

    private final boolean searchRow() throws SQLException
    {
        int compare = 0;
        // Key columns are compared in the order the index source gives them, and the first
        // non-zero result decides.
        for (int index = 0; index < rowIndexer.getSortColumnCount() && compare == 0; index++)
        {
            int column = rowIndexer.getSortColumn(index);
            compare = BaseData.compare(previousRow[column - 1],
                currentRow[column - 1],
                BaseData.mapSqlType(super.auxiliary.getColumn(column).sqlType),
                connectionHolder.collator,
                connectionHolder.exceptions);
        }

        // A tie returns true, which moves the search toward later positions.
        if (compare >= 0)
        {
            return true;
        }
        return false;
    }

    private final void initArrays()
    {
        int numCols = super.auxiliary.getColumnCount(1);
        currentRow = new BaseData[numCols];
        previousRow = new BaseData[numCols];
    }

    public BaseData getValueAt(int rowIndex, int colIndex) throws SQLException
    {
        // The first argument is used as the 1-based column of the row last loaded by isAvailable;
        // colIndex is not read.
        return currentRow[rowIndex - 1];
    }
}
