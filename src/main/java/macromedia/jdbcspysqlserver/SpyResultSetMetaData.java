package macromedia.jdbcspysqlserver;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

// SpyResultSetMetaData
public abstract class SpyResultSetMetaData implements ResultSetMetaData
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * All calls are forwarded to this wrapped metadata; it stays null after the no-argument
	 * constructor until initialize is called, and any getter used before then throws a
	 * NullPointerException.
	 */
	private ResultSetMetaData 	delegate;
	/**
	 * Receives the trace of every call; enterCall and exitCall must stay paired on every path,
	 * including the exception path.
	 */
	private SpyLogger		logger;
	/**
	 * Set once per initialize call and used only by toString, so trace lines from different
	 * wrappers can be told apart.
	 */
	private int					instanceNumber;

	/**
	 * Shared across all instances and incremented without synchronization, so wrappers created
	 * concurrently on different threads may receive the same number.
	 */
	private static int 	instanceCount = 0;



// SpyResultSetMetaData
//
// public constructor
//
public SpyResultSetMetaData()
{
}



// SpyResultSetMetaData
//
// public constructor wrapping the given metadata
//
public SpyResultSetMetaData(ResultSetMetaData metaData, SpyLogger logger)
{
	// Same setup as the no-argument constructor followed by initialize, which lets the wrapper be
	// built first and bound later.
	initialize(metaData, logger);
}



// public void initialize(ResultSetMetaData, SpyLogger)
//
// called by the constructor
//
public void initialize(ResultSetMetaData metaData, SpyLogger logger)
{
	delegate			= metaData;
	this.logger			= logger;

	// Pre-increment makes the first wrapper number 1, not 0; calling initialize again on the same
	// object gives it a new number.
	instanceNumber = ++instanceCount;
}



// public int getColumnCount() throws SQLException
//
// Calls to the db and returns the number of columns in the result set.
//
public final int getColumnCount()
		throws SQLException
{
	int returnVal;

	// The leading newline starts each call on a fresh line in the trace, and "this" prints as
	// ResultSetMetaData[n].
	logger.println( "\n" + this + ".getColumnCount()" );

	// Marks the start of the forwarded call; every exit path below calls exitCall exactly once to
	// match it.
	logger.enterCall();

	try
	{
		returnVal = delegate.getColumnCount();
	}
	catch ( Throwable e )
	{
		// exitCall comes before the throw; if the order were swapped, exitCall would never run and
		// the enter/exit pairing in the log would drift.
		logger.exitCall();
		throw logger.sqlException(e);
	}


	// Only reached on success, so an "OK" line never follows a failed call.
	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isAutoIncrement(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column is autoincrementing,
// false if not.
//
public final boolean isAutoIncrement(int column)
		throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isAutoIncrement(int column)" );
	// The argument is logged before the call, so the trace shows the column index even when the
	// wrapped call fails, for example when it is out of range.
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		// The index is passed through unchanged; this wrapper does no range check of its own.
		returnVal = delegate.isAutoIncrement(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isCaseSensitive(int columnIndex) throws SQLException
//
// If the column is case sensitive returns true, false if not.
//
public final boolean isCaseSensitive(int column)
		throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isCaseSensitive(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isCaseSensitive(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isSearchable(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column can be used in a
// where clause.
//
public final boolean isSearchable(int column)
		throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isSearchable(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isSearchable(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isCurrency(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column is a cash value
//
public final boolean isCurrency(int column)
		throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isCurrency(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isCurrency(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}





// public int isNullable(int columnIndex) throws SQLException
//
// Calls to the db and returns the nullability of the column
//
public final int isNullable(int column) throws SQLException
{
	int returnVal;

	logger.println( "\n" + this + ".isNullable(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isNullable(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isSigned(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column is signed, false if not.
//
public final boolean isSigned(int column) throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isSigned(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isSigned(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public int getColumnDisplaySize(int columnIndex) throws SQLException
//
// Calls to the db and returns the column size.
//
public final int getColumnDisplaySize(int column)
		throws SQLException
{
	int returnVal;

	logger.println( "\n" + this + ".getColumnDisplaySize(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getColumnDisplaySize(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getColumnLabel(int columnIndex) throws SQLException
//
// Calls to the db and returns the column label.
//
public final String getColumnLabel(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getColumnLabel(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getColumnLabel(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	// String results may be null; string concatenation then prints "OK (null)" instead of
	// throwing.
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getColumnName(int columnIndex) throws SQLException
//
// Calls to the db and returns the name of the column.
//
public final String getColumnName(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getColumnName(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getColumnName(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getSchemaName(int columnIndex) throws SQLException
//
// Calls to the db and returns the schema name.
//
public final String getSchemaName(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getSchemaName(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getSchemaName(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public int getPrecision(int columnIndex) throws SQLException
//
// Calls to the db and returns the precision of the column
//
public final int getPrecision(int column)
		throws SQLException
{
	int returnVal;

	logger.println( "\n" + this + ".getPrecision(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getPrecision(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public int getScale(int columnIndex) throws SQLException
//
// Calls to the db and returns the scale of the column
//
public final int getScale(int column)
		throws SQLException
{
	int returnVal;

	logger.println( "\n" + this + ".getScale(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getScale(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getTableName(int columnIndex) throws SQLException
//
// Calls to the db and returns the name of the table.
//
public final String getTableName(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getTableName(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getTableName(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getCatalogName(int columnIndex) throws SQLException
//
// Calls to the db and returns the column's table's catalog name.
//
public final String getCatalogName(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getCatalogName(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getCatalogName(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public int getColumnType(int columnIndex) throws SQLException
//
// Calls to the db and returns the type of the column.
//
public final int getColumnType(int column)
		throws SQLException
{
	int returnVal;

	logger.println( "\n" + this + ".getColumnType(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		// Logged as the raw int code from the wrapped metadata, with no mapping to a type name.
		returnVal = delegate.getColumnType(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getColumnTypeName(int columnIndex) throws SQLException
//
// Calls to the db and returns the vendor specific type name of the column
//
public final String getColumnTypeName(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getColumnTypeName(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getColumnTypeName(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isReadOnly(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column is read-only
//
public final boolean isReadOnly(int column) throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isReadOnly(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isReadOnly(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isWritable(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column may be writable.
//
public final boolean isWritable(int column) throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isWritable(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isWritable(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public boolean isDefinitelyWritable(int columnIndex) throws SQLException
//
// Calls to the db and returns true if the column is definitely writable.
//
public final boolean isDefinitelyWritable(int column)
		throws SQLException
{
	boolean returnVal;

	logger.println( "\n" + this + ".isDefinitelyWritable(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.isDefinitelyWritable(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String getColumnClassName(int columnIndex) throws SQLException
//
// Calls to the db and returns the fully-qualified name of the java.class
// whose instances are manufactured if ResultSet.getObject is called to
// retrieve a value in the column.
//
public final String getColumnClassName(int column)
		throws SQLException
{
	String returnVal;

	logger.println( "\n" + this + ".getColumnClassName(int column)" );
	logger.println( "column = " + column );

	logger.enterCall();

	try
	{
		returnVal = delegate.getColumnClassName(column);
	}
	catch ( Throwable e )
	{
		logger.exitCall();
		throw logger.sqlException(e);
	}


	logger.exitCall();
	logger.println( "OK (" + returnVal + ")" );

	return returnVal;
}




// public String toString()
//
// converts the spy to a string
//
public final String toString()
{
	return( "ResultSetMetaData[" + instanceNumber + "]" );
}



}
