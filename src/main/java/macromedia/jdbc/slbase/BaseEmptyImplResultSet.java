package macromedia.jdbc.slbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * A result without rows (for a catalog request that failed where the driver asks for an empty
 * result instead of the error).
 */
class BaseEmptyImplResultSet extends BaseImplResultSet
{
	public BaseData getData(int column, int type) throws SQLException
	{
		// No row is ever current, so every read fails with SQLState 24000.
		throw new SQLException("No current row.", "24000");
	}

	public boolean fetchAtPosition(int position)
	{
		// Every position lies outside a result with no rows.
		return false;
	}

	public void close()
	{
	}

	public int getColumnAccess()
	{
		return ACCESS_RANDOM;
	}

	public void writeBlob(RandomAccessFile file, BaseImplBlob blob) throws IOException
	{
		// An empty result holds no LOB values to spool to or from the file.
		throw new IOException("empty result");
	}

	public BaseImplBlob readBlob(RandomAccessFile file) throws IOException
	{
		throw new IOException("empty result");
	}

	public void writeClob(RandomAccessFile file, BaseImplClob clob) throws IOException
	{
		throw new IOException("empty result");
	}

	public BaseImplClob readClob(RandomAccessFile file) throws IOException
	{
		throw new IOException("empty result");
	}
}
