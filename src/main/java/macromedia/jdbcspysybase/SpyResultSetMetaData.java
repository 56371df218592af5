/*
 * Wraps another ResultSetMetaData so that every metadata query is written to a SpyLogger before
 * and after it is passed on. Each delegating method follows one sequence: print a header naming
 * this wrapper and the method, print the column argument when there is one, call enterCall,
 * forward to the wrapped object, call exitCall, and print the result as "OK (value)". A failure
 * from the wrapped object instead leads to exitCall and then a throw of whatever the logger's
 * sqlException builds from it. Each instance gets a serial number from a class-wide counter, and
 * toString uses it so that log lines from different wrappers can be told apart.
 */
package macromedia.jdbcspysybase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Declared abstract because it implements none of the Wrapper methods that ResultSetMetaData
 * inherits; a subclass such as SpyResultSetMetaData40 supplies isWrapperFor and unwrap.
 */
public abstract class SpyResultSetMetaData implements ResultSetMetaData
{

    private static String footprint = "$Revision: #1 $";

    /*********************************************************************************************
     * Instance Fields
     *********************************************************************************************
     */
    private ResultSetMetaData target;
    /**
     * Receives every trace line and brackets each forwarded call with enterCall and exitCall.
     */
    private SpyLogger logger;
    /**
     * Identity of this wrapper, taken from instanceCount on each init call; it appears in every
     * header line through toString.
     */
    private int serial;
    /**
     * Shared by all instances and only ever incremented, so serials keep rising for the life of
     * the class and are not reused.
     */
    private static int instanceCount = 0;

    /*********************************************************************************************
     * Instance Methods
     *********************************************************************************************
     */

    public SpyResultSetMetaData()
    {
    }

    /**
     * Same as the no-argument constructor followed by init with these two arguments.
     */
    public SpyResultSetMetaData(ResultSetMetaData resultSetMetaData, SpyLogger logger)
    {
        init(resultSetMetaData, logger);
    }

    /**
     * Must run before any query when the no-argument constructor is used, since every query
     * dereferences logger and target. Each call takes the next serial: with no earlier instances
     * the first init gives 1 and the next gives 2, so calling init twice on one object also uses
     * up two numbers.
     */
    public void init(ResultSetMetaData resultSetMetaData, SpyLogger logger)
    {
        this.target = resultSetMetaData;
        this.logger = logger;
        this.serial = ++instanceCount;
    }

    /**
     * The only query here without a column argument, so no "column =" line is written between the
     * header and enterCall.
     */
    public final int getColumnCount() throws SQLException
    {
        // The leading newline starts each call's trace on a fresh line; for serial 2 the header
        // reads ResultSetMetaData[2].getColumnCount().
        logger.println("\n" + this + ".getColumnCount()");
        int _return;

        logger.enterCall();
        // Catching Throwable rather than only SQLException also sends runtime exceptions and
        // errors from the wrapped object through the logger.
        try
        { _return = target.getColumnCount(); }
        catch(Throwable thrown)
        {
            // exitCall runs before the throw so that it still pairs with the earlier enterCall
            // when the wrapped call fails.
            logger.exitCall();
            // The throws clause means sqlException must return a SQLException or an unchecked type
            // for this to compile; its result, not the original, reaches the caller.
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        // The value is appended by string concatenation, so a count of 5 is logged as OK (5).
        logger.println("OK (" + _return + ")");
        return _return;
    }

    /**
     * Every delegating method is final, so subclasses can add the Wrapper methods but cannot
     * change the trace sequence.
     */
    public final boolean isAutoIncrement(int column) throws SQLException
    {
        logger.println("\n" + this + ".isAutoIncrement(int column)");
        boolean _return;

        // The index is logged and passed on unchanged with no range check here, so an out-of-range
        // column reaches the wrapped object and any exception it raises takes the failure path.
        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isAutoIncrement(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isCaseSensitive(int column) throws SQLException
    {
        logger.println("\n" + this + ".isCaseSensitive(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isCaseSensitive(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isSearchable(int column) throws SQLException
    {
        logger.println("\n" + this + ".isSearchable(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isSearchable(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isCurrency(int column) throws SQLException
    {
        logger.println("\n" + this + ".isCurrency(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isCurrency(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final int isNullable(int column) throws SQLException
    {
        logger.println("\n" + this + ".isNullable(int column)");
        int _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isNullable(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        // The raw int from the wrapped object is logged, so the line shows a number such as 1
        // (ResultSetMetaData.columnNullable) rather than a constant name.
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isSigned(int column) throws SQLException
    {
        logger.println("\n" + this + ".isSigned(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isSigned(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final int getColumnDisplaySize(int column) throws SQLException
    {
        logger.println("\n" + this + ".getColumnDisplaySize(int column)");
        int _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getColumnDisplaySize(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getColumnLabel(int column) throws SQLException
    {
        logger.println("\n" + this + ".getColumnLabel(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getColumnLabel(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        // A null String result is printed as OK (null) by string concatenation and is returned
        // unchanged.
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getColumnName(int column) throws SQLException
    {
        logger.println("\n" + this + ".getColumnName(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getColumnName(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getSchemaName(int column) throws SQLException
    {
        logger.println("\n" + this + ".getSchemaName(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getSchemaName(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final int getPrecision(int column) throws SQLException
    {
        logger.println("\n" + this + ".getPrecision(int column)");
        int _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getPrecision(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final int getScale(int column) throws SQLException
    {
        logger.println("\n" + this + ".getScale(int column)");
        int _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getScale(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getTableName(int column) throws SQLException
    {
        logger.println("\n" + this + ".getTableName(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getTableName(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getCatalogName(int column) throws SQLException
    {
        logger.println("\n" + this + ".getCatalogName(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getCatalogName(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final int getColumnType(int column) throws SQLException
    {
        logger.println("\n" + this + ".getColumnType(int column)");
        int _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getColumnType(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        // Logs the java.sql.Types code as a bare number, for example 12 for VARCHAR.
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getColumnTypeName(int column) throws SQLException
    {
        logger.println("\n" + this + ".getColumnTypeName(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getColumnTypeName(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isReadOnly(int column) throws SQLException
    {
        logger.println("\n" + this + ".isReadOnly(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isReadOnly(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isWritable(int column) throws SQLException
    {
        logger.println("\n" + this + ".isWritable(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isWritable(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final boolean isDefinitelyWritable(int column) throws SQLException
    {
        logger.println("\n" + this + ".isDefinitelyWritable(int column)");
        boolean _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.isDefinitelyWritable(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    public final String getColumnClassName(int column) throws SQLException
    {
        logger.println("\n" + this + ".getColumnClassName(int column)");
        String _return;

        logger.println("column = " + column);
        logger.enterCall();
        try
        { _return = target.getColumnClassName(column); }
        catch(Throwable thrown)
        {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }
        logger.exitCall();
        logger.println("OK (" + _return + ")");
        return _return;
    }

    /**
     * Final and independent of the wrapped object, so every header identifies the wrapper by
     * serial alone: serial 3 gives ResultSetMetaData[3], and before init the serial is still 0.
     */
    public final String toString()
    {
        return "ResultSetMetaData[" + this.serial + "]";
    }

}
