package macromedia.jdbcspymysql;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.mysqlbase.WrapperSupport;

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
     * Each wrapper logs the call and its arguments before touching the statement, so the log shows
     * the request even when the delegate fails.
     */
    public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getNClob(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);

	// beginCall and endCall bracket the delegate call; endCall runs on both the failure and
	// success paths so the two stay paired.
	logger.beginCall();
	NClob	rv = null;

	try {
	    rv = statement.getNClob(parameterIndex);
	} catch(Throwable t) { 
	    logger.endCall();
	    // Any Throwable, including runtime errors, is rethrown as the SQLException built by the
	    // logger, so callers see only SQLException.
	    throw logger.sqlException(t);
	}

	logger.endCall();
	// "OK" is printed only after endCall, once the delegate has returned without throwing.
	logger.println("OK");
	return rv;
    }

    public java.sql.NClob getNClob(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getNClob(parameterName)");
	logger.println("parameterName = " + parameterName);

	logger.beginCall();
	NClob	rv = null;

	try {
	    rv = statement.getNClob(parameterName);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}

	logger.endCall();
	logger.println("OK");
	return rv;
    }

    public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getRowId(int parameterIndex))");
	logger.println("parameterIndex = " + parameterIndex);

	logger.beginCall();
	RowId	rv = null;

	try {
	    rv = statement.getRowId(parameterIndex);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}

	logger.endCall();
	logger.println("OK");
	return rv;
    }

    public java.sql.RowId getRowId(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getRowId(String parameterName)");
	logger.println("parameterName = " + parameterName);

	logger.beginCall();
	RowId	rv = null;

	try {
	    rv = statement.getRowId(parameterName);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}

	logger.endCall();
	logger.println("OK");
	return rv;
    }

    public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);

	logger.beginCall();
	SQLXML	rv = null;

	try {
	    rv = statement.getSQLXML(parameterIndex);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}

	logger.endCall();
	logger.println("OK");
	return rv;

    }

    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getSQLXML(String parameterName)");
	logger.println("parameterName = " + parameterName);

	logger.beginCall();
	SQLXML	rv = null;

	try {
	    rv = statement.getSQLXML(parameterName);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}

	logger.endCall();
	logger.println("OK");
	return rv;
    }

    //***********************************************************
    //
    // Statement methods
    //
    //***********************************************************
    public void setNClob(String parameterName, NClob clob) throws SQLException {
	logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + clob);

	logger.beginCall();

	try {
	    statement.setNClob(parameterName, clob);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}


	logger.endCall();
	logger.println("OK");
    }

    public void setRowId(String parameterName, java.sql.RowId id) throws SQLException {
	logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + id);

	logger.beginCall();

	try {
	    statement.setRowId(parameterName, id);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}


	logger.endCall();
	logger.println("OK");
    }

    /**
     * The parameter is named SQLXML, the same as its type; inside this method the name refers to
     * the argument.
     */
    public void setSQLXML(String parameterName, SQLXML SQLXML) throws SQLException {
	logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
	logger.println("parameterName = " + parameterName);
	logger.println("xmlObject = "    + SQLXML);

	logger.beginCall();

	try {
	    statement.setSQLXML(parameterName, SQLXML);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}


	logger.endCall();
	logger.println("OK");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
	logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("xmlObject = " + xmlObject);

	logger.beginCall();

	try {
	    statement.setSQLXML(parameterIndex, xmlObject);
	} catch(Throwable t) { 
	    logger.endCall();
	    throw logger.sqlException(t);
	}


	logger.endCall();
	logger.println("OK");
    }

    //A new method isWrapperFor (boolean return) is defined in java.sql.Wrapper
    public boolean isWrapperFor(Class<?> iface) {
	// Answers true only when WrapperSupport.isInstance accepts this spy object for the requested
	// interface; the wrapped statement is not consulted.
	return WrapperSupport.isInstance(iface, this);
    }

    //A new method unwrap (T return) is defined in java.sql.Wrapper
    public <T> T unwrap(Class<T> iface) throws SQLException {
	// A null from castOrNull means this object cannot be viewed as iface, which is turned into an
	// SQLException below.
	T t = (T) WrapperSupport.castOrNull(iface,this);
    	if(t == null) {
    	    // iface must not be null here, since getCanonicalName is called on it to build the
    	    // message.
    	    throw new SQLException("Cannot unwrap object to class "+iface.getCanonicalName());
    	}
    	return t;
    }    
}
