/*
 * Caches the rows of a forward-only delegate so they can be revisited by position. hasRow pulls
 * rows on demand through fetchRows, and loadRow copies each one into an in-memory list as one
 * BaseData array. Stream, reader, BLOB and CLOB values leave a null slot in that array instead.
 * Their data is appended to a temporary file, opened on first use, and a RowEntry records where
 * each one lies. getChunk returns the cached value for the current position, or finds the matching
 * RowEntry for a null slot and rebuilds the value from the file. Once the delegate runs out,
 * rowLimit is fixed at the number of rows read.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * <b>ScrollableTempResultSet</b> provides a random-access, scrollable
 * view of a forward-only result set, by keeping its rows in memory and
 * spooling stream and LOB values into a temporary file.
 */
public final class ScrollableTempResultSet extends AbstractDelegatingStream
{
	private static String footprint = "$Revision: #3 $";
	/**
	 * One BaseData[] per fetched row in fetch order, so index 0 holds row 1.
	 */
	private ArrayList batches = new ArrayList();
	private BaseData[] currentRow;
	protected File tempFile;
	private RandomAccessFile tempAccess;
	/**
	 * Created together with the temp file; getChunk scans it in insertion order to find a row and
	 * column.
	 */
	private ArrayList entries;
	boolean tempReady = false;
	/**
	 * Rows copied so far; loadRow stamps this value, already incremented, on each RowEntry as the
	 * 1-based row number.
	 */
	private int rowCount = 0;
	private boolean endReached = false;
	private int blockSize;
	private BaseConnection connection;
	
	public void reset() throws SQLException
	{
		super.reset();
		// hasRow(1) fetches row 1 and then one more row ahead, so the first row is cached right
		// after reset.
		hasRow(1);
	}
	
	final void setSizeHint(int s)
	{
		blockSize = s;
	}
	
	private final void openTempFile() throws SQLException
	{
		// The file is created once per instance, and every later spooled value is appended to it.
		if (tempReady)
			return;
		try
		{
			tempFile = macromedia.sqlserverutil.TempFiles.createTempFile("scb_");
			try
			{
				tempAccess = (RandomAccessFile)AccessController.doPrivileged(
					new PrivilegedExceptionAction() {
						public Object run() throws IOException
						{
							return new RandomAccessFile(tempFile, "rw");
						}
					}
				);
			}
			catch(PrivilegedActionException e) 
			{
				// Unwraps the IOException thrown inside the privileged action, so the outer catch
				// turns it into an SQLException with code 6038.
				throw (IOException)e.getException();
			}
			tempReady = true;
			entries = new ArrayList();
		}
		catch(IOException e)
		{
			SQLException sqle = ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(e);
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.chain(sqle, 6038, "TMPDIR");
		}
	}
	
	private final void deleteTempFile() throws IOException
	{
		tempAccess.close();
		AccessController.doPrivileged(
			new PrivilegedAction() {
				public Object run()
				{
					tempFile.delete();
					return null;
				}
			}
		);
	}
	
	public void close() throws SQLException
	{
		super.close();
		try
		{
			// Any failure here is swallowed, including when no temp file was ever opened, so close
			// still completes.
			deleteTempFile();
			batches = null;
		}
		catch(Exception e)
		{
		}
	}

	public int getLimit()
	{
		return 1004;
	}

	public int getPosition()
	{
		return 2;
	}

	public boolean hasRow(int index) throws SQLException
	{
		boolean more = true;
		// hasRow reads one row past index: with rowCount 3, hasRow(5) fetches rows 4 and 5 and
		// then row 6. The result reflects only whether index exists, not the look-ahead fetch.
		if (index > rowCount)
			more = fetchRows(index - rowCount);
		if (more && index+1 > rowCount)
			fetchRows(1);
		return more;
	}
	
	final boolean fetchRows(int count) throws SQLException
	{
		boolean more = true;
		for (int i = 0; more && i < count; i++)
		{
			// Once the end is seen, the delegate's next is not called again.
			if (endReached)
				more = false;
			else
				more = super.delegate.next();
			if (more)
			{
				rowCount++;
				loadRow();
			}
			else
			{
				endReached = true;
				super.rowLimit = rowCount;
			}
		}
		return more;
	}
	
	final void loadRow() throws SQLException
	{
		try
		{
			int ncols = super.context.getColumnCount(0);
			currentRow = new BaseData[ncols];
			for (int i = 0; i < ncols; i++)
			{
				ColumnInfo col = super.context.getColumn(i+1);
				BaseData val = super.delegate.getChunk(i + 1, col.typeCode);
				// The connection comes from the first value read and is reused to create every
				// copied value.
				if (connection == null)
					connection = val.connection;
				if (val.isNull())
				{
					// Nulls are kept as typed null objects, not Java null, because a null slot
					// tells getChunk to look in entries.
					currentRow[i] = BaseData.create(val.getType(), connection);
					currentRow[i].setNull(val.getType());
				}
				else if (val.getType() > 100)
				{
					// server-form values (dates, times, extended types) are copied whole, with
					// their scale, offset and decoder
					currentRow[i] = BaseData.create(val.getType(), connection);
					currentRow[i].populate(val);
				}
				else switch(val.getType())
				{
					case 1: 
					case 2: 
					case 3: 
					case 4: 
					case 5: 
					case 6: 
					case 7: 
					case 8: 
					case 9: 
					case 10: 
					case 11: 
					case 12: 
					case 13: 
					case 21: 
						// Scalar types are copied into new objects, so they do not depend on the
						// delegate's current row.
						currentRow[i] = BaseData.createData(val.getType(), val.getObject(), connection);
						break;
					case 14: 
					case 15: 
					case 17: 
						currentRow[i] = null;
						writeStream(rowCount, i, val.getType(), (InputStream)val.getObject());
						break;
					case 18: 
						currentRow[i] = null;
						writeReader(rowCount, i, 18, (Reader)val.getObject());
						break;
					case 19:
						currentRow[i] = null;
						writeBlob(rowCount, i, (BlobAccessor)val.getObject());
						break;
					case 20:
						currentRow[i] = null;
						writeClob(rowCount, i, (ClobValue)val.getObject());
						break;
				}
			}
			// The row is added only after every column is read, so batches index rowCount-1 holds
			// it.
			batches.add(currentRow);
		}
		catch(SQLException sqle)
		{
			throw sqle;
		}
		catch(IOException ioe)
		{
			SQLException sqle = ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(ioe);
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.chain(sqle, 6039, "TMPDIR");
		}
	}
	
	private final void writeStream(int rnum, int cpos, int type, InputStream in) throws IOException, SQLException
	{
		openTempFile();
		RowEntry e = new RowEntry();
		e.rowNumber = rnum;
		e.columnNumber = cpos;
		e.offset = tempAccess.length();
		long len = 0;
		tempAccess.seek(tempAccess.length());
		
		// type 17 is read and written with a buffer twice the usual size
		int bsize;
		byte[] buff;
		if(type == 17) 
		{
			// With no size hint the default is 1024 bytes, or 2048 for type 17; with a hint, type
			// 17 uses twice the hint.
			bsize = this.blockSize != 0 ? (this.blockSize << 1) : 2048;
		}
		else
		{
			bsize = this.blockSize != 0 ? this.blockSize : 1024;
		}
		buff = new byte[bsize];
		
		int l = in.read(buff, 0, bsize);
		while (l != -1)
		{
			tempAccess.write(buff, 0, l);
			len += l;
			// With a size hint, at most one block is copied. A full read ends the loop, and
			// otherwise the next read asks only for what remains: a hint of 100 and a first read
			// of 60 bytes make the next request 40.
			if (this.blockSize != 0)
			{
				if (l >= bsize)
					break;
				bsize = (type == 17 ? (this.blockSize << 1) : this.blockSize) - (int)len;
			}
			l = in.read(buff, 0, bsize);
		}
		e.length = len;
		e.typeCode = type;
		entries.add(e);
	}
	
	private final void writeReader(int rnum, int cpos, int type, Reader in) throws IOException, SQLException
	{
		openTempFile();
		RowEntry e = new RowEntry();
		e.rowNumber = rnum;
		e.columnNumber = cpos;
		e.offset = tempAccess.length();
		long len = 0;
		tempAccess.seek(tempAccess.length());
		int bsize = this.blockSize != 0 ? this.blockSize : 1024;
		char[] buff = new char[bsize];
		int l = in.read(buff, 0, bsize);
		while (l != -1)
		{
			// writeChar lays down two big-endian bytes per char, which readReaderValue decodes as
			// UTF-16BE.
			for (int i = 0; i < l; i++)
				tempAccess.writeChar(buff[i]);
			//we actually laid down bytes, so convert count of chars to bytes
			len += (l << 1);
			if (this.blockSize != 0)
			{
				if (l >= bsize)
					break;
				// len counts bytes, so halving it gives the chars already copied.
				bsize = this.blockSize - (int)(len / 2);
			}
			l = in.read(buff, 0, bsize);
		}
		e.length = len;
		e.typeCode = 18;
		entries.add(e);
	}

	private final void writeBlob(int rnum, int cpos, BlobAccessor blob) throws SQLException, IOException
	{
		openTempFile();
		RowEntry e = new RowEntry();
		e.rowNumber = rnum;
		e.columnNumber = cpos;
		e.offset = tempAccess.length();
		e.typeCode = 19;
		tempAccess.seek(tempAccess.length());
		
		//make sure the write offset is at the end.
		tempAccess.seek(tempAccess.length());
		
		// The entry records only the start offset; the delegate's writeEntry lays down the data,
		// and readBlobValue reads it back from that offset with readEntry.
		super.delegate.writeEntry(tempAccess, blob);
		
		entries.add(e);
	}
	
	private final void writeClob(int rnum, int cpos, ClobValue clob) throws SQLException, IOException
	{
		openTempFile();
		RowEntry e = new RowEntry();
		e.rowNumber = rnum;
		e.columnNumber = cpos;
		e.offset = tempAccess.length();
		e.typeCode = 20;
		tempAccess.seek(tempAccess.length());
		
		super.delegate.writeIndex(tempAccess, clob);
		
		entries.add(e);
	}
	
	private final BaseData readStreamValue(RowEntry entry) throws SQLException
	{
		BaseData value;
		try
		{
			// Exposes exactly the recorded byte range and wraps it as a value of the original type
			// code.
			RandomAccessFileStream in = new RandomAccessFileStream(tempAccess, entry.offset, entry.length);
			value = BaseData.createData(entry.typeCode, in, connection);
		}
		catch(Exception e)
		{
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(e);
		}
		return value;
	}
	
	private final BaseData readReaderValue(RowEntry entry) throws SQLException
	{
		BaseData value;
		try
		{
			Reader r = new java.io.InputStreamReader(new RandomAccessFileStream(tempAccess, entry.offset, entry.length), "UTF-16BE");
			value = BaseData.createData(18, r, connection);
		}
		catch(Exception e)
		{
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(e);
		}
		return value;
	}
	
	private final BaseData readBlobValue(RowEntry entry) throws SQLException
	{
		BaseData value;
		try 
		{
			tempAccess.seek(entry.offset);

			BlobAccessor blob = super.delegate.readEntry(tempAccess);

			value = BaseData.createData(19, blob, connection);
		}
		catch(Exception e)
		{
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(e);
		}
		return value;
	}
	
	private final BaseData readClobValue(RowEntry entry) throws SQLException
	{
		BaseData value;
		try
		{
			tempAccess.seek(entry.offset);
			ClobValue clob = super.delegate.readIndex(tempAccess);
			value = BaseData.createData(20, clob, connection);
		}
		catch(Exception e)
		{
			throw ((StreamContext) ((AbstractDelegatingStream) this).context).connection.exceptionGenerator.wrap(e);
		}
		return value;
	}
	
	public BaseData getChunk(int cpos, int type) throws SQLException
	{
		// position is 1-based; the row array is looked up again on each call.
		currentRow = (BaseData[])batches.get(super.position - 1);
		BaseData val = currentRow[cpos-1];
		if (val == null)
		{
			RowEntry entry = null;
			int i = 0;
			// Linear scan for the entry of this row and column; cpos is 1-based while columnNumber
			// is 0-based, hence the +1.
			while(entry == null)
			{
				entry = (RowEntry)entries.get(i++);
				if (super.position != entry.rowNumber || cpos != entry.columnNumber + 1)
					entry = null;
			}
			switch (entry.typeCode)
			{
				case 14: 
				case 15: 
				case 17: 
					val = readStreamValue(entry);
					break;
				case 18: 
					val = readReaderValue(entry);
					break;
				case 19:
					val = readBlobValue(entry);
					break;
				case 20:
					val = readClobValue(entry);
					break;
			}
		}
		return val;
	}

	protected boolean isAvailable(int position) throws SQLException
	{
		// Fetches every remaining row so rowLimit is final before the position is used, and always
		// reports the row as available.
		fetchRows(Integer.MAX_VALUE);
		return true;
	}
	
	/**
	 * Location of one spooled value in the temp file, with a 1-based rowNumber and a 0-based
	 * columnNumber.
	 */
	class RowEntry
	{
		public int rowNumber;
		public int columnNumber;
		public long offset;
		public long length;
		public int typeCode;
	}
}
