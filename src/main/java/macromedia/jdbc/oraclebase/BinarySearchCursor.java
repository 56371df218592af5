package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 *  Cache enough rows to obey a positioning request.
 */

final public class BinarySearchCursor extends ForwardingData 
{
    private static String footprint = "$Revision: #1 $";

    // sorted index of row numbers, 4 bytes per row
    private macromedia.oracleutil.PagedTempBuffer buffer;
   
    
    // cache tracking stuff
    boolean loaded = false;
   
    // columns the rows are sorted by
    ColumnBinding source;
    
    // current row and probe row for sorting
    private BaseData[] currentValues;
    private BaseData[] probeValues;
    
    /** Create a BinarySearchCursor for the connection.
     */
    public BinarySearchCursor(BaseConnection connection) {
        super.session = connection.context;
    }
    
    /** Implement ForwardingData.flush.
     *  Create the storage array.
     */
    public void flush() throws SQLException {
        buffer = new macromedia.oracleutil.PagedTempBuffer();
        super.flush();
    }

    /** Sets the source columns the rows are sorted by. */
    public void setSource(ColumnBinding c) {
        source = c;
    }
    

    /** Implement ForwardingData.commit.
     */
    public void commit() throws SQLException {
        super.commit();

        try {
            this.buffer.release(true);
        }
        catch (macromedia.oracleutil.CodecException cex) {
        }        
    }
    
    public int getCount() {
        return 2;
    }

    /** Tell forwarder to start from another location. */
    public void seek(int location) { 

    }

    /**
     * The first call builds the whole sorted index by reading every source row. After that, index
     * is a 1-based position in sorted order, not a source row number.
     */
    public boolean supports(int index) throws SQLException {
        // Before doing anything, verify we're not past the end.
        if (!loaded) {
            allocateValues();
            buildIndex();
        }
        if (index > this.totalRows)
            return false;

        loadRow(index, false);
        return true;
    }
   
    /**
     * Insertion sort: each new source row i is placed among the i-1 rows already ordered. The loop
     * stops at the first row the source cannot supply, so totalRows = i-1.
     */
    private void buildIndex() throws SQLException {
        // loop rows
        int i;
        for (i= 1; super.cursor.supports(i) ; i++) {  // java 1 based
            fillValues(probeValues, false);
            sortUpTo(i);
        }
        
        // update layer - loaded rows
        this.loaded = true;
        this.totalRows = i-1;
    }
    
    /**
     * Binary search over the sorted slots 1..ri-1. The pivot never reaches ri because (ri-1+ri)/2
     * rounds down. Example ri=2: pivot 1. If the probe ranks at or after it, rowToFind is 1,
     * otherwise 0.
     */
    private void sortUpTo(int ri) throws SQLException {
        try {
            // Find the slot where the new row is inserted.
            int rowToFind = 0;
            boolean matched;
            if (ri != 1) {
                // binary search to find the new probe in the set
                int upper = ri;
                int lower = 1;
                int rlaSameTimes = 0;
                int currPivot = (lower + upper) / 2;
                int prevPivot;
                do {
                    prevPivot = currPivot;
                    loadRow(currPivot, true);
                    if (matched = isProbeBelow()) {
                        // probe sorts at or after current: raise the floor
                        lower = currPivot;
                    }
                    else {
                        // probe sorts before current: lower the ceiling
                        upper = currPivot;
                    }
                    currPivot = (upper + lower) / 2;
                } while (prevPivot != currPivot);
                // rowToFind is the 0-based slot for the new row: one past the last row that ranked
                // at or below the probe.
                rowToFind = currPivot - 1 + (matched ? 1 : 0);
            }
            
            int temp=ri;
            int last;
            // Shifts slots rowToFind..ri-2 up by one while writing row ri into the gap. Slot ri-1
            // is not written yet, so it is not read.
            for (int rix=rowToFind; rix < ri; rix++) {
                // We move the current down one and insert
                // our current row into the middle
                if (rix != ri-1) {
                    last = buffer.readInt(rix << 2);
                } else {
                    last = 0;
                }

                // store the row number at this slot (4 bytes per slot)
                buffer.writeIntAt((long) (rix << 2), temp);
                
                // keep rolling with the value that needs to be moved
                temp = last;
            }
        }
        catch (macromedia.oracleutil.CodecException cex) {
            SQLException temp = session.exceptions.wrap(cex);
            throw session.exceptions.wrap(temp, 6043, "TMPDIR");
        }
    }
    
    /**
     * index is a sorted position. It is translated through the buffer to a source row, and the
     * source cursor is moved there.
     */
    private void loadRow(int index, boolean forSort)
            throws SQLException 
    {
        try 
        {
            int row = buffer.readInt(((index-1) << 2));
            super.cursor.supports(row);
            fillValues(currentValues, forSort);
        }
        catch (macromedia.oracleutil.CodecException cex) 
        {
            SQLException temp = session.exceptions.wrap(cex);
            throw session.exceptions.wrap(temp, 6043, "TMPDIR");
        }
    }

    /**
     * Reuses the BaseData objects and replaces one only when the column type changes. forSort
     * copies only the sort columns, so other slots keep stale values during sorting.
     */
    private final void fillValues(BaseData[] values, boolean forSort)
            throws SQLException {
        BaseData column;
        int type;

		int index;


        // forSort fills only the sort columns, otherwise every column

        if (forSort) {
            int num = source.size();
            for (int i=0; i < num; i++) {
                index = source.columnAt(i);
	            column = super.cursor.getSubRange(index, 0);
	            type = column.getType();
				if (values[index-1] == null || values[index-1].getType() != type)
					values[index - 1] = BaseData.create(type,super.session.connection);
				values[index-1].copyFrom(column);
			}
		}
		else {
			int num = super.rowDescription.getColumnCount(1);
			for (int i=1; i <= num; i++) {
	            column = super.cursor.getSubRange(i, 0);
	            type = column.getType();
				if (values[i-1] == null || values[i-1].getType() != type)
					values[i - 1] = BaseData.create(type, super.session.connection);
				values[i-1].copyFrom(column);
			}
		}
    }
    
    /**
     * Ties return true, so equal rows go after those already placed and keep their arrival order.
     */
    private final boolean isProbeBelow()
            throws SQLException
    {   
		int c = 0;
        for (int i=0; i < this.source.size() && c == 0; i++) {
            int index = this.source.columnAt(i);
            c = BaseData.compare(this.probeValues[index-1],
                             this.currentValues[index-1],
                             session.exceptions);
        }
        // Comparison moves to the next sort column only while all earlier columns compare equal.
        return (c >= 0 );
    }


    private final void allocateValues() {
        int num = super.rowDescription.getColumnCount(1);
        this.currentValues = new BaseData[num];
        this.probeValues = new BaseData[num];
    }
    
    /**
     * Returns the shared buffer object for the current row. The next loadRow overwrites its
     * contents.
     */
    public BaseData getSubRange(int index, int field) throws SQLException {
        return currentValues[index-1];
    }

}
