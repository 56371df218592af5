package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * Result cursor that forwards its operations to a delegate cursor.
 */

public
abstract class ResultSetBase extends ResultCursor
{
	private static String footprint =
		"$Revision: #1 $";

	/**
	 * May be null. Most methods then return 0, false or null, or do nothing. setListener,
	 * checkFlag and the lob and ref methods need it set.
	 */
	protected  ResultCursor delegate;
	protected ColumnMetadata auxiliary;

	public void setDelegate(ResultCursor aser)
	{
		this.delegate = aser;
	}

	public void setAuxiliary(ColumnMetadata data)
	{
		this.auxiliary = data;
	}

	/** The columns set with setAuxiliary, else those of the delegate. */
	public ColumnMetadata getColumnDescriptors()
	{
		if (auxiliary == null && delegate != null)
			return delegate.getColumnDescriptors();
		return (auxiliary != null) ? auxiliary : super.getColumnDescriptors();
	}

	/** The warnings of reading the rows also collect those of the delegate. */
	public void setWarnings(WarningCollector warnings)
	{
		super.setWarnings(warnings);
		if (delegate != null)
			delegate.setWarnings(warnings);
	}


	/**
	 * The mode is ignored at this level.
	 */
	void setMode(int mode)
	{
	}

	/*** ResultSetIterator Implementation ******/
	public void flush() throws SQLException
	{
		if(delegate != null) /*  can be null */
			delegate.flush();
	}

	public void setListener(ResultListener l)
	{
		// The listener is stored on this cursor as well as handed to the delegate.
		this.listener = l; //field defined in ResultCursor
		this.delegate.setListener(l);
	}

	public void close() throws SQLException
	{
		if(delegate != null)
			delegate.close();
	}

	public void reset() throws SQLException
	{
		if(delegate != null)
			delegate.reset();
	}

	public int getLength()
	{
		if (delegate != null)
			return delegate.getLength();
		else
			return 0;
	}


	public int getPosition()
	{
		if (delegate != null)
			return delegate.getPosition();
		else
			return 0;
	}

	public int getCapacity()
	{
		if (delegate != null)
			return delegate.getCapacity();
		else
			return 0;
	}

	public void setIndex(int pos)
	{
		// The caching cursors serve the values of the row kept here.
		this.position = pos;
		if (delegate != null)
			delegate.setIndex(pos);

	}
	/**
	 * The next row, through the moves every cursor shares (ResultCursor.next), so that a result
	 * set reading forward sees the rows of the cursor underneath.
	 */
	public boolean advance(int direction) throws SQLException
	{
		return next();
	}
	/***** End ResultSetIterator Implementation **/

	public boolean isAvailable(int index) throws SQLException
	{
		if(delegate != null)
			return delegate.isAvailable(index);
		else 
			return false;
	}

	public boolean isExhausted() 
	throws SQLException {
		// Without a delegate, the cursor reports not exhausted and no row available.
		if(delegate != null)
			return delegate.isExhausted();
		else		
			return false;
	}

	protected boolean checkFlag(int flag) throws SQLException
	{
		return delegate.checkFlag(flag);
	}

	

	public BaseData getValueAt(int index, int colno)throws SQLException
		{
		if(delegate != null)
			return delegate.getValueAt(index, colno);
		else
			return null;
		}

	public void writeLob(RandomAccessFile file, BlobSource source) throws SQLException, IOException
	{
		delegate.writeLob(file, source);
	}
	public BlobSource readLob(RandomAccessFile file) throws SQLException, IOException
	{
		return delegate.readLob(file);
	}
		public void writeRef(RandomAccessFile file, ClobSource source) throws SQLException, IOException
	{
		delegate.writeRef(file, source);
	}
	public ClobSource readRef(RandomAccessFile file) throws SQLException, IOException
	{
		return delegate.readRef(file);
	}

}
