package macromedia.jdbc.slbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * The driver's side of a result set: fetches rows and hands out column values.
 */
public abstract class BaseImplResultSet
{
	/** getColumnAccess: each column of a row may be read once, in increasing order. */
	public static final int ACCESS_SEQUENTIAL = 1;
	/** getColumnAccess: the columns of a row may be read in any order, any number of times. */
	public static final int ACCESS_RANDOM = 2;

	/**
	 * The value of a column (from 1) of the current row, converted to the BaseData type asked for
	 * where the driver can.
	 */
	public abstract BaseData getData(int column, int type) throws SQLException;

	/**
	 * Moves to the row at position (from 1); false when there is none.
	 */
	public abstract boolean fetchAtPosition(int position) throws SQLException;

	public abstract void close() throws SQLException;

	/**
	 * Returns ACCESS_SEQUENTIAL or ACCESS_RANDOM. With ACCESS_SEQUENTIAL, BaseResultSet reads
	 * every column of each row at once, in column order, as the row is fetched.
	 */
	public abstract int getColumnAccess();

	/** Stores a LOB in the client-side row cache. */
	public abstract void writeBlob(RandomAccessFile file, BaseImplBlob blob) throws SQLException, IOException;

	/**
	 * Reads a LOB back from the row cache file.
	 */
	public abstract BaseImplBlob readBlob(RandomAccessFile file) throws SQLException, IOException;

	/**
	 * Stores a character LOB in the client-side row cache.
	 */
	public abstract void writeClob(RandomAccessFile file, BaseImplClob clob) throws SQLException, IOException;

	public abstract BaseImplClob readClob(RandomAccessFile file) throws SQLException, IOException;
}
