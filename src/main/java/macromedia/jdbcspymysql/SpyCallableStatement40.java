/*
 * Adds logging to the JDBC 4.0 CallableStatement calls for NClob, RowId and SQLXML parameters and
 * to the java.sql.Wrapper methods. Each logged method writes a header with this object's text and
 * its arguments through the inherited spyLogger, then opens a bracket with beginCall. It forwards
 * the call to the inherited wrapped statement and closes the bracket with endCall on both the
 * success and the failure path. A success prints OK; a failure rethrows whatever
 * spyLogger.sqlException builds from the caught Throwable. unwrap answers from TypeChecks applied
 * to this spy object.
 */
package macromedia.jdbcspymysql;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * Intercepts JDBC 4.0 calls on a CallableStatement and logs them before
 * dispatching them to the underlying statement.
 *
 * @see SpyStatement
 */
public class SpyCallableStatement40 extends SpyCallableStatement
{   
    /**
     * SCCS key.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * Every method below follows the same sequence: header and argument first, then beginCall and
     * the forwarded call, then endCall before either the OK line or the rethrow. This keeps
     * beginCall and endCall paired whatever happens.
     */
    public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
	spyLogger.println("\n" + this + ".getNClob(int parameterIndex)");
	spyLogger.println("parameterIndex = " + parameterIndex);

	spyLogger.beginCall();
	// Null only satisfies definite assignment; on success rv holds whatever the wrapped statement
	// returned, which may itself be null, and the value is not logged.
	NClob	rv = null;

	try {
	    rv = statement.getNClob(parameterIndex);
	} catch(Throwable t) { 
	    // endCall must come before the throw, or a failed call would leave the bracket opened by
	    // beginCall unclosed.
	    spyLogger.endCall();
	    // Catching Throwable means runtime exceptions and errors from the wrapped statement also
	    // pass through spyLogger.sqlException instead of escaping unlogged.
	    throw spyLogger.sqlException(t);
	}

	spyLogger.endCall();
	// Reached only when the forwarded call returned normally, so OK never follows a failure.
	spyLogger.println("OK");
	return rv;
    }

    /**
     * Same sequence as the index form, keyed by parameter name.
     */
    public java.sql.NClob getNClob(String parameterName) throws SQLException {
	spyLogger.println("\n" + this + ".getNClob(parameterName)");
	spyLogger.println("parameterName = " + parameterName);

	spyLogger.beginCall();
	NClob	rv = null;

	try {
	    rv = statement.getNClob(parameterName);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}

	spyLogger.endCall();
	spyLogger.println("OK");
	return rv;
    }

    /**
     * The RowId getters follow the same sequence, keyed by index here and by name below.
     */
    public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
	spyLogger.println("\n" + this + ".getRowId(int parameterIndex))");
	spyLogger.println("parameterIndex = " + parameterIndex);

	spyLogger.beginCall();
	RowId	rv = null;

	try {
	    rv = statement.getRowId(parameterIndex);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}

	spyLogger.endCall();
	spyLogger.println("OK");
	return rv;
    }

    public java.sql.RowId getRowId(String parameterName) throws SQLException {
	spyLogger.println("\n" + this + ".getRowId(String parameterName)");
	spyLogger.println("parameterName = " + parameterName);

	spyLogger.beginCall();
	RowId	rv = null;

	try {
	    rv = statement.getRowId(parameterName);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}

	spyLogger.endCall();
	spyLogger.println("OK");
	return rv;
    }

    public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
	spyLogger.println("\n" + this + ".getSQLXML(int parameterIndex)");
	spyLogger.println("parameterIndex = " + parameterIndex);

	spyLogger.beginCall();
	SQLXML	rv = null;

	try {
	    rv = statement.getSQLXML(parameterIndex);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}

	spyLogger.endCall();
	spyLogger.println("OK");
	return rv;

    }

    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
	spyLogger.println("\n" + this + ".getSQLXML(String parameterName)");
	spyLogger.println("parameterName = " + parameterName);

	spyLogger.beginCall();
	SQLXML	rv = null;

	try {
	    rv = statement.getSQLXML(parameterName);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}

	spyLogger.endCall();
	spyLogger.println("OK");
	return rv;
    }

    //***********************************************************
    //
    // Statement methods
    //
    //***********************************************************
    public void setNClob(String parameterName, NClob clob) throws SQLException {
	// Setters log the argument by string concatenation, so a null value prints as null and any
	// other object prints by its toString; being void, they show success only as the OK line.
	spyLogger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
	spyLogger.println("parameterName = " + parameterName);
	spyLogger.println("x = " + clob);

	spyLogger.beginCall();

	try {
	    statement.setNClob(parameterName, clob);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}


	spyLogger.endCall();
	spyLogger.println("OK");
    }

    public void setRowId(String parameterName, java.sql.RowId id) throws SQLException {
	spyLogger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
	spyLogger.println("parameterName = " + parameterName);
	spyLogger.println("x = " + id);

	spyLogger.beginCall();

	try {
	    statement.setRowId(parameterName, id);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}


	spyLogger.endCall();
	spyLogger.println("OK");
    }

    public void setSQLXML(String parameterName, SQLXML SQLXML) throws SQLException {
	spyLogger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
	spyLogger.println("parameterName = " + parameterName);
	spyLogger.println("xmlObject = "    + SQLXML);

	spyLogger.beginCall();

	try {
	    statement.setSQLXML(parameterName, SQLXML);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}


	spyLogger.endCall();
	spyLogger.println("OK");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
	spyLogger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
	spyLogger.println("parameterIndex = " + parameterIndex);
	spyLogger.println("xmlObject = " + xmlObject);

	spyLogger.beginCall();

	try {
	    statement.setSQLXML(parameterIndex, xmlObject);
	} catch(Throwable t) { 
	    spyLogger.endCall();
	    throw spyLogger.sqlException(t);
	}


	spyLogger.endCall();
	spyLogger.println("OK");
    }

    //A new method isWrapperFor (boolean return) is defined in java.sql.Wrapper
    public boolean isWrapperFor(Class<?> iface) {
	// Answers true only when TypeChecks.isInstance accepts this spy object for the requested
	// interface; the wrapped statement is not consulted.
	return TypeChecks.isInstance(iface, this);
    }

    //A new method unwrap (T return) is defined in java.sql.Wrapper
    public <T> T unwrap(Class<T> iface) throws SQLException {
	// castOrNull yields null when this spy cannot be seen as iface; that case becomes an
	// SQLException naming the requested class, so unwrap either returns a non-null object or
	// throws.
	T t = TypeChecks.castOrNull(iface,this);
    	if(t == null) {
    	    throw new SQLException("Cannot unwrap object to class "+iface.getCanonicalName());
    	}
    	return t;
    }

	// JDBC 4.0 setters by index.

    public void setNClob(int parameterIndex, NClob value) throws java.sql.SQLException {
    	// Index-based setters repeat the log, bracket and rethrow steps of the name-based setters
    	// above.
    	spyLogger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.beginCall();
    	try {
    		statement.setNClob(parameterIndex, value);
    	} catch (Throwable x) {
    		spyLogger.endCall();
    		throw spyLogger.sqlException(x);
    	}
    	spyLogger.endCall();
    	spyLogger.println("OK");
    }

    public void setRowId(int parameterIndex, RowId value) throws java.sql.SQLException {
    	spyLogger.println("\n" + this + ".setRowId(int parameterIndex, RowId value)");
    	spyLogger.println("parameterIndex = " + parameterIndex);
    	spyLogger.println("value = " + value);
    	spyLogger.beginCall();
    	try {
    		statement.setRowId(parameterIndex, value);
    	} catch (Throwable x) {
    		spyLogger.endCall();
    		throw spyLogger.sqlException(x);
    	}
    	spyLogger.endCall();
    	spyLogger.println("OK");
    }
}
