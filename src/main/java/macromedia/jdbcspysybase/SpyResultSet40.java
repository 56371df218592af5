/*
 * Adds logging for the JDBC 4.0 NClob, RowId and SQLXML getters and updaters, plus the wrapper
 * methods, to the result-set spy. Every column method follows one pattern: it prints a header
 * naming the method and prints the column index or label and any value. It then calls enterCall,
 * forwards to the inherited target, calls exitCall and prints OK. Getters return the target's
 * object unchanged, so the caller receives the driver's own NClob, RowId or SQLXML rather than a
 * logging wrapper.
 */
package macromedia.jdbcspysybase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * @see SpyLogger
 */
public class SpyResultSet40 extends SpyResultSet
{
    private static String     footprint = "$Revision: #1 $";

    // constructors
	public SpyResultSet40()
	{
		// Sets nothing itself; each method here dereferences the inherited logger and target, so
		// both must be assigned before the first call.
		super();
	}

    @Override
    public NClob getNClob(int columnIndex)
        throws SQLException
    {
        logger.println("\n" + this + ".getNClob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        // The null start value is never returned: the try either assigns ret or the catch throws.
        NClob ret = null;
        try {
            ret = target.getNClob(columnIndex);
        }
        catch (Throwable t) {
            // exitCall precedes the throw so the enterCall above stays balanced even when the
            // target fails.
            logger.exitCall();
            // Every Throwable, including a runtime exception from the target, is handed to
            // logger.sqlException, and the exception it returns is thrown.
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Only OK is printed, not the returned NClob, so the log shows that the getter succeeded
        // but not what it returned.
        logger.println("OK");
        return ret;
    }


    @Override
    public NClob getNClob(String columnLabel)
        throws SQLException
    {
        logger.println("\n" + this + ".getNClob(String columnLabel)");
        // The label is printed as given, so a null label shows as columnLabel = null and is still
        // passed to target.
        logger.println("columnLabel = " + columnLabel);
        logger.enterCall();
        NClob ret = null;
        try {
            ret = target.getNClob(columnLabel);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return ret;
    }


    @Override
    public RowId getRowId(int columnIndex)
        throws SQLException
    {
        logger.println("\n" + this + ".getRowId(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        RowId ret = null;
        try {
            // An index-based lookup; the valid range of columnIndex is enforced by target, not by
            // this wrapper.
            ret = target.getRowId(columnIndex);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return ret;
    }


    @Override
    public RowId getRowId(String columnLabel)
        throws SQLException
    {
        logger.println("\n" + this + ".getRowId(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        logger.enterCall();
        RowId ret = null;
        try {
            ret = target.getRowId(columnLabel);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return ret;
    }


    @Override
    public SQLXML getSQLXML(int columnIndex)
        throws SQLException
    {
        logger.println("\n" + this + ".getSQLXML(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enterCall();
        SQLXML ret = null;
        try {
            // The returned SQLXML is the target's own object; the wrapper neither copies nor wraps
            // it.
            ret = target.getSQLXML(columnIndex);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return ret;
    }


    @Override
    public SQLXML getSQLXML(String columnLabel)
        throws SQLException
    {
        logger.println("\n" + this + ".getSQLXML(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        logger.enterCall();
        SQLXML ret = null;
        try {
            ret = target.getSQLXML(columnLabel);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return ret;
    }


    @Override
    public void updateNClob(int columnIndex, NClob nClob)
        throws SQLException
    {
        logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
        logger.println("columnIndex = " + columnIndex);
        // The NClob is logged through string concatenation, which uses its toString or prints null
        // for a null argument.
        logger.println("nClob = " + nClob);
        logger.enterCall();
        try {
            // Per JDBC, an update method changes the current row in the result set; writing it to
            // the database needs a later updateRow, which this method does not call.
            target.updateNClob(columnIndex, nClob);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }


    @Override
    public void updateNClob(String columnLabel, NClob nClob)
        throws SQLException
    {
        logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("nClob = " + nClob);
        logger.enterCall();
        try {
            target.updateNClob(columnLabel, nClob);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }


    @Override
    public void updateRowId(int columnIndex, RowId x)
        throws SQLException
    {
        logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
        logger.println("columnIndex = " + columnIndex);
        // x is printed through its toString, so the log shows whatever text the RowId
        // implementation gives.
        logger.println("x = " + x);
        logger.enterCall();
        try {
            target.updateRowId(columnIndex, x);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }


    @Override
    public void updateRowId(String columnLabel, RowId x)
        throws SQLException
    {
        logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enterCall();
        try {
            target.updateRowId(columnLabel, x);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }


    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject)
        throws SQLException
    {
        logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.enterCall();
        try {
            // Same wrapping as updateSQLXML by label below; the two differ only in how the column
            // is named.
            target.updateSQLXML(columnIndex, xmlObject);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }


    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject)
        throws SQLException
    {
        logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("xmlObject = " + xmlObject);
        logger.enterCall();
        try {
            target.updateSQLXML(columnLabel, xmlObject);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    //-------------------------JDBC 4.0-----------------------------------

	@Override
	public boolean isWrapperFor(Class<?> iface) 
	{

		// Passes this spy, not target, so WrapperSupport computes the answer for the wrapper
		// object.
		return WrapperSupport.isWrapperFor(iface, this);

	}


    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException 
	{

		Object ret = WrapperSupport.unwrap(iface, this);
        // Unwrap failures surface as an SQLException carrying iface's canonical name rather than
        // as a null result.
        if (ret == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());

        return (T) ret;

	}


}
