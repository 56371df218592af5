/*
 * Adds NClob, RowId and SQLXML parameter setters to SpyPreparedStatement, and all three follow one
 * pattern. Each logs its name and arguments, brackets the delegate call with beginCall and
 * endCall, and prints OK only on success. endCall runs on both the failure path and the success
 * path, so each beginCall is matched exactly once before the method leaves. The wrapper methods
 * check this object, not the delegate.
 */
package macromedia.jdbcspymysql;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.mysqlbase.TypeChecks;

public class SpyPreparedStatement40 extends SpyPreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        this.spyLogger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
        this.spyLogger.println("parameterIndex = " + parameterIndex);
        // The value is logged through string concatenation, so a null shows as null and any other
        // object appears through its toString.
        this.spyLogger.println("value = " + value);
        this.spyLogger.beginCall();
        try
        {
            this.delegate.setNClob(parameterIndex, value);
        }
        catch (Throwable t)
        {
            // endCall must come before the throw, because the code after the catch block is
            // skipped on failure.
            this.spyLogger.endCall();
            // Whatever the delegate throws, checked or not, goes to the logger, and its return
            // value is what the caller receives.
            throw this.spyLogger.sqlException(t);
        }
        this.spyLogger.endCall();
        this.spyLogger.println("OK");
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        this.spyLogger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
        this.spyLogger.println("parameterIndex = " + parameterIndex);
        this.spyLogger.println("x = " + x);
        this.spyLogger.beginCall();
        try
        {
            this.delegate.setRowId(parameterIndex, x);
        }
        catch (Throwable t)
        {
            this.spyLogger.endCall();
            throw this.spyLogger.sqlException(t);
        }
        this.spyLogger.endCall();
        this.spyLogger.println("OK");
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        this.spyLogger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        this.spyLogger.println("parameterIndex = " + parameterIndex);
        this.spyLogger.println("xmlObject = " + xmlObject);
        this.spyLogger.beginCall();
        try
        {
            this.delegate.setSQLXML(parameterIndex, xmlObject);
        }
        catch (Throwable t)
        {
            this.spyLogger.endCall();
            throw this.spyLogger.sqlException(t);
        }
        this.spyLogger.endCall();
        this.spyLogger.println("OK");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // Answers for this wrapper object only; the delegate is not asked.
        return TypeChecks.isInstance(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T implementingObject = TypeChecks.castOrNull(iface, this);
        if (implementingObject == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return implementingObject;
    }
}
