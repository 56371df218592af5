/*
 * Joins each incoming row to a related table by key. reset first copies the key column of the
 * delegate stream into a list and prepares one SELECT ... WHERE key = ? statement. Each hasRow
 * call then binds the key for that row position, runs the query and makes the first result row's
 * stream the new delegate. getChunk reads columns from that delegate, and atEnd reports whether
 * the last lookup matched nothing. reset must run before hasRow, which uses the key list and the
 * statement that reset builds.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A <B>ColumnLookupResultSet</B> provides the ability to perform a join
 * on a stream of incoming rows and another table containing related
 * information. The current incoming row is matched against the rows
 * of the related table by joining on a key column.
 */
public final class ColumnLookupResultSet extends AbstractDelegatingStream
{
	private static String footprint = "$Revision: #1 $";
	private BaseConnection connection;
	private macromedia.sqlserverutil.ObjectList keyValues;
	private PreparedStatement lookupStatement;
	private String tableName, keyColumn;
	private int keyColumnIndex;
	private String selectColumns;
	private boolean exhausted;
	
	/**
	 * Constructs a lookup stream that participates on the specified
	 * connection, returns the specified columns, and performs
	 * a match on the specified key column.
	 */
	ColumnLookupResultSet(BaseConnection connection, String tableName,
		String selectColumns, String keyColumn, int keyColumnIndex)
	{
		this.connection = connection;
		this.tableName = tableName;
		this.selectColumns = selectColumns;
		this.keyColumn = keyColumn;
		this.keyColumnIndex = keyColumnIndex;
	}
	
	public int getLimit()
	{
		return 1005;
	}
	
	public void close() throws SQLException
	{
		if (lookupStatement != null)
		{
			lookupStatement.close();
			lookupStatement = null;
			super.delegate = null;
		}
		super.close();
		keyValues = null;
	}
	
	public void flush() throws SQLException
	{
		if (lookupStatement != null)
		{
			lookupStatement = null;
			super.delegate = null;
		}
		super.flush();
		keyValues = null;
	}
	
	public void reset() throws SQLException
	{
		super.reset();
		int count = 0;
		keyValues = new macromedia.sqlserverutil.ObjectList();
		// Rows are numbered from 1, so count+1 probes the next one; the loop also stops at
		// rowLimit unless it is -1.
		while (super.delegate.hasRow(count+1))
		{
			keyValues.add(super.delegate.getChunk(keyColumnIndex, 10).getObject());
			count++;
			if ((super.rowLimit != -1) && (count == super.rowLimit))
			{
				break;
			}
		}
		// The incoming rows are dropped once their keys are copied; delegate is reassigned by each
		// later lookup.
		super.delegate.close();
		super.delegate = null;
		
		// rowLimit becomes the number of keys read, e.g. 3 keys with no limit gives rowLimit 3.
		super.rowLimit = count;
		
		int s = 0;
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT ");
		buff.append(selectColumns);
		buff.append(" FROM ");
		buff.append(tableName);
		buff.append(" WHERE ");
		buff.append(keyColumn);
		buff.append(" = ?");
		try
		{
			// The finally block restores cache mode 0 and the saved pool limit even if
			// prepareStatement throws.
			connection.statementCacheMode = 2;
			s = connection.statementPoolLimit;
			connection.statementPoolLimit = 0;
			lookupStatement = connection.prepareStatement(buff.toString());
			if(lookupStatement != null)
				((BaseStatement2)lookupStatement).internal = true;
		}
		finally
		{
			connection.statementCacheMode = 0;
			connection.statementPoolLimit = s;
		}
	}
	
	public boolean hasRow(int position) throws SQLException
	{
		try
		{
			if (keyValues.size() == 0)
				return false;
			else
				exhausted = false;

			// position is 1-based and keyValues 0-based, so row 1 binds the first key.
			lookupStatement.setObject(1, keyValues.get(position-1));
			super.delegate = null;
			connection.statementCacheMode = 2;

			ArrayResultSet arsResultSet = (ArrayResultSet)lookupStatement.executeQuery();

			// Only the first matching row is used; with no match delegate stays null and exhausted
			// is set, yet true is still returned, so atEnd carries the no-match result.
			if (arsResultSet.next())
			{
				super.delegate = arsResultSet.resultStream;
			}
			else
			{
				exhausted = true;
			}
			return true;
		}
		catch(SQLException e)
		{
			connection.statementCacheMode = 0;
			throw e;
		}
	}
	
	protected void fetchCurrent() throws SQLException
	{
		hasRow(super.position);
	}
	
	public boolean atEnd() throws SQLException
	{
		return exhausted;
	}
	
	public BaseData getChunk(int column, int type) throws SQLException
	{
		return super.delegate.getChunk(column, type);
	}
}
