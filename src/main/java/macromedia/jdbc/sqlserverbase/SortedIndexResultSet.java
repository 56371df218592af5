package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * A <b>SortedIndexResultSet</b> provides a sorted index over
 * any ResultSet.  It is an operator on result sets.
 */
public final class SortedIndexResultSet extends AbstractDelegatingStream
{
	private static String footprint = "$Revision: #1 $";
	private macromedia.sqlserverutil.IndexStore store;
	boolean indexBuilt = false;
	ColumnOrdering ordering;
	private BaseData[] currentRow, sortRow;
	
	/**
	 * Constructs a new index stream with the specified connection.
	 */
	public SortedIndexResultSet(BaseConnection connection)
	{
		super.connection = connection.implementation;
	}
	
	public void reset() throws SQLException
	{
		store = new macromedia.sqlserverutil.IndexStore();
		super.reset();
	}
	
	/**
	 * Assigns an ordering for comparisons used during index
	 * creation.  The ordering should apply to the data that
	 * flows through the delegate stream, before it is entered
	 * into the index, not to the index itself.
	 */	
	public void setOrdering(ColumnOrdering ordering)
	{
		this.ordering = ordering;
	}
	
	public void close() throws SQLException
	{
		super.close();
		try
		{
			store.close();
		}
		catch(macromedia.sqlserverutil.CodecException ce)
		{
		}
	}
	
	public int getPosition()
	{
		return 2;
	}
	
	public void seek(int pos)
	{
	}

	/**
	 * The first call reads the whole delegate and builds the sorted index. After that, a position
	 * is mapped through the index to a delegate row and copied into currentRow.
	 */
	public boolean hasRow(int position) throws SQLException
	{
		if (!indexBuilt)
		{
			allocateRows();
			buildIndex();
		}
		if (position > super.rowLimit)
			return false;
		loadRow(position, false);
		return true;
	}
	
	/**
	 * The row count is known once the index is built (last, afterLast, isLast read it first).
	 */
	protected boolean isAvailable(int position) throws SQLException
	{
		if (!indexBuilt)
		{
			allocateRows();
			buildIndex();
		}
		return true;
	}

	/**
	 * Inserts delegate rows 1, 2, ... in order until fetch fails, so rowLimit ends up as the
	 * number of rows indexed.
	 */
	private final void buildIndex() throws SQLException
	{
		int index;
		for(index = 1; ; index++)
		{
			if (!super.delegate.fetch(index))
				break;
			fillRow(sortRow, false);
			insertIndex(index);
		}
		indexBuilt = true;
		super.rowLimit = index - 1;
	}
	
	/**
	 * The store holds a sorted array of 4-byte row numbers; slot i sits at byte i*4. Rows
	 * 1..rowNumber-1 are already sorted there, and the new row's sort key is in sortRow.
	 */
	private final void insertIndex(int rowNumber) throws SQLException
	{
		try
		{
			int index = 0, cval = 0;
			if (rowNumber != 1)
			{
				// binary search for the insertion point among the rows indexed so far
				int lo = 1, hi = rowNumber, test = 0;
				int pTest = 0;
				test = (lo + hi) / 2;
				while (true) 
				{
					pTest = test;
					loadRow(test, true);
					// compareRow is true when the new row sorts at or after the probed row, so
					// equal keys land after existing ones and insertion stays stable.
					if (compareRow())
					{
						lo = test;
						cval = 1;
					}
					else
					{
						hi = test;
						cval = 0;
					}
					test = (lo + hi) / 2;
					if (pTest == test) break;
				}
				// Converts the final probe to a 0-based slot. Example: with 3 rows indexed and the
				// new row greater than all of them, slot 3 is used.
				index = test - 1 + cval;
			}
			// shift the following entries up by one and store the new row number
			for (int i = index, j = rowNumber, k = 0; i < rowNumber; i++)
			{
				// The slot at rowNumber-1 is still unwritten, so it is not read. k then keeps its
				// old value, which is never used.
				if (i != rowNumber-1)
					k = store.readInt(i << 2);
				this.store.writeInt((long)(i << 2), j);
				j = k;
			} 
		}
		catch(macromedia.sqlserverutil.CodecException ce)
		{
			SQLException sqle = ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(ce);
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.chain(sqle, 6043, "TMPDIR");
		}
	}
	
	private final void loadRow(int position, boolean sort) throws SQLException
	{
		try
		{
			int index = this.store.readInt((position-1) << 2);
			super.delegate.fetch(index);
			fillRow(currentRow, sort);
		}
		catch(macromedia.sqlserverutil.CodecException ce)
		{
			SQLException sqle = ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(ce);
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.chain(sqle, 6043, "TMPDIR");
		}
	}
	
	/**
	 * When sort is true, only the ordering columns are copied; that is enough for comparisons.
	 * Values are copied into reused objects, which are recreated only when the slot is empty or
	 * its type changes.
	 */
	private final void fillRow(BaseData[] row, boolean sort) throws SQLException
	{
		if (sort)
		{
			int ncols = this.ordering.size();
			for (int i = 0; i < ncols; i++)
			{
				int col = this.ordering.columnAt(i);
				int typeCode = super.context.getColumn(col).typeCode;
				BaseData current = super.delegate.getChunk(col, typeCode);
				if ((row[col - 1] == null) || (row[col - 1].getType() != typeCode))
					row[col - 1] = BaseData.create(typeCode, super.connection.connection);
				row[col - 1].populate(current);
			}
		}
		else
		{
			int ncols = super.context.getColumnCount(1);
			for (int i = 1; i <= ncols; i++)
			{
				int typeCode = super.context.getColumn(i).typeCode;
				BaseData current = super.delegate.getChunk(i, typeCode);
				if ((row[i - 1] == null) || (row[i - 1].getType() != typeCode))
					row[i - 1] = BaseData.create(typeCode, super.connection.connection);
				row[i - 1].populate(current);
			}
		}
	}
	
	/**
	 * Compares sortRow, the new row, with currentRow, the probed row, one ordering column after
	 * another until they differ. Returns true unless the new row sorts before the probe.
	 */
	private final boolean compareRow() throws SQLException
	{
		int cmpval = 0;
		for (int i = 0, j = 0; i < ordering.size() && cmpval == 0; i++)
		{
			j = ordering.columnAt(i);
			cmpval = BaseData.compare(sortRow[j - 1], currentRow[j - 1], BaseData.comparisonMode(super.context.getColumn(j).collationType), 
				((StreamContext) ((AbstractDelegatingStream) this).context).connection.collation,
				((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator);
		}
		if (cmpval < 0)
			return false;
		else
			return true;
	}
	
	private final void allocateRows()
	{
		int ncols = super.context.getColumnCount(1);
		currentRow = new BaseData[ncols];
		sortRow = new BaseData[ncols];
	}
	
	/**
	 * Gives back the shared currentRow object, so its contents change on the next load.
	 */
	public BaseData getChunk(int column, int type) throws SQLException
	{
		return currentRow[column - 1];
	}
}
