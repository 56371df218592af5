/*
 * Adds NClob, RowId and SQLXML getters and updaters to SpyResultSet, each in a column-index form
 * and a column-label form. Every method logs its name and arguments, calls the same-named method
 * on resultSet between beginCall and endCall, and prints OK only when that call succeeds. The
 * getters log OK without the returned value, unlike SpyReader, which prints results. isWrapperFor
 * and unwrap check this object, not the wrapped result set.
 */
package macromedia.jdbcspymysql;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.mysqlbase.TypeChecks;

public class SpyResultSet40 extends SpyResultSet
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public NClob getNClob(int columnIndex) throws SQLException
    {
        // The index is passed through unchanged. Any error the real result set raises for it, such
        // as an out-of-range column, reaches the caller through the logger's sqlException.
        this.logger.println("\n" + this + ".getNClob(int columnIndex)");
        this.logger.println("columnIndex = " + columnIndex);
        this.logger.beginCall();
        // Starts as null and is returned only when the real call succeeds; on failure the catch
        // block throws first.
        NClob nc = null;
        try
        {
            nc = this.resultSet.getNClob(columnIndex);
        }
        catch (Throwable t)
        {
            // Calling endCall before the throw keeps beginCall and endCall paired on the failure
            // path as well.
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        // Only OK is logged, not the returned NClob, so the log does not show whether it was null.
        this.logger.println("OK");
        return nc;
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException
    {
        // The label is logged exactly as given, so a null label shows as null. Matching it to a
        // column is left to the real result set.
        this.logger.println("\n" + this + ".getNClob(String columnLabel)");
        this.logger.println("columnLabel = " + columnLabel);
        this.logger.beginCall();
        NClob nc = null;
        try
        {
            nc = this.resultSet.getNClob(columnLabel);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
        return nc;
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException
    {
        this.logger.println("\n" + this + ".getRowId(int columnIndex)");
        this.logger.println("columnIndex = " + columnIndex);
        this.logger.beginCall();
        // As with getNClob, r stays null unless the delegate returns, and only OK is logged.
        RowId r = null;
        try
        {
            r = this.resultSet.getRowId(columnIndex);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
        return r;
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException
    {
        this.logger.println("\n" + this + ".getRowId(String columnLabel)");
        this.logger.println("columnLabel = " + columnLabel);
        this.logger.beginCall();
        RowId r = null;
        try
        {
            r = this.resultSet.getRowId(columnLabel);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
        return r;
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        this.logger.println("\n" + this + ".getSQLXML(int columnIndex)");
        this.logger.println("columnIndex = " + columnIndex);
        this.logger.beginCall();
        // s is returned only after endCall has closed the call; the SQLXML object itself is not
        // logged.
        SQLXML s = null;
        try
        {
            s = this.resultSet.getSQLXML(columnIndex);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
        return s;
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        this.logger.println("\n" + this + ".getSQLXML(String columnLabel)");
        this.logger.println("columnLabel = " + columnLabel);
        this.logger.beginCall();
        SQLXML s = null;
        try
        {
            s = this.resultSet.getSQLXML(columnLabel);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
        return s;
    }

    /**
     * Changes only the current row of the real result set. As JDBC defines update methods, nothing
     * reaches the database until the caller updates or inserts the row there.
     */
    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException
    {
        this.logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
        this.logger.println("columnIndex = " + columnIndex);
        // The NClob is logged through string concatenation, which uses its toString, or shows
        // null.
        this.logger.println("nClob = " + nClob);
        this.logger.beginCall();
        try
        {
            this.resultSet.updateNClob(columnIndex, nClob);
        }
        catch (Throwable t)
        {
            // Like the getters, the failure path ends the call before throwing whatever the logger
            // returns.
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException
    {
        this.logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
        this.logger.println("columnLabel = " + columnLabel);
        this.logger.println("nClob = " + nClob);
        this.logger.beginCall();
        try
        {
            this.resultSet.updateNClob(columnLabel, nClob);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        // Logs the method signature with the parameter name x, then x through its toString.
        this.logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
        this.logger.println("columnIndex = " + columnIndex);
        this.logger.println("x = " + x);
        this.logger.beginCall();
        try
        {
            this.resultSet.updateRowId(columnIndex, x);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        this.logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
        this.logger.println("columnLabel = " + columnLabel);
        this.logger.println("x = " + x);
        this.logger.beginCall();
        try
        {
            this.resultSet.updateRowId(columnLabel, x);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
    {
        // The same pattern as updateNClob: a log of the name and arguments, a bracketed delegate
        // call, and OK only on success.
        this.logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
        this.logger.println("columnIndex = " + columnIndex);
        this.logger.println("xmlObject = " + xmlObject);
        this.logger.beginCall();
        try
        {
            this.resultSet.updateSQLXML(columnIndex, xmlObject);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
    {
        this.logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
        this.logger.println("columnLabel = " + columnLabel);
        this.logger.println("xmlObject = " + xmlObject);
        this.logger.beginCall();
        try
        {
            this.resultSet.updateSQLXML(columnLabel, xmlObject);
        }
        catch (Throwable t)
        {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }
        this.logger.endCall();
        this.logger.println("OK");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return TypeChecks.isInstance(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T implementingObject = TypeChecks.castOrNull(iface, this);
        // A null from castOrNull means this object cannot be viewed as iface, and it becomes an
        // SQLException naming the requested class.
        if (implementingObject == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return implementingObject;
    }
}
