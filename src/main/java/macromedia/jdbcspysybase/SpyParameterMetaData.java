/*
 * Tracing wrapper around a ParameterMetaData. Each method logs its name and argument, forwards to
 * the wrapped object, and then logs "OK (result)" or the failure. Calls are bracketed by the
 * logger's enterCall and exitCall, with exitCall run on both paths before a Throwable goes to
 * sqlException. The Wrapper methods are left to subclasses such as SpyParameterMetaData40.
 */
package macromedia.jdbcspysybase;

public abstract class SpyParameterMetaData implements java.sql.ParameterMetaData {

	private static String footprint = "$Revision: #1 $";

	private SpyLogger logger;

	private java.sql.ParameterMetaData delegate;

	/**
	 * Numbers instances from 1 in creation order, so log lines can tell wrappers apart.
	 */
	private int instanceId;

	private static int instanceCount = 0;

	/**
	 * Leaves delegate and logger unset; initialize must be called before any other method.
	 */
	public SpyParameterMetaData() {

	}

	public SpyParameterMetaData(java.sql.ParameterMetaData delegate,
			SpyLogger logger) {
		initialize(delegate, logger);
	}

	public void initialize(java.sql.ParameterMetaData delegate, SpyLogger logger) {
		this.delegate = delegate;
		this.logger = logger;
		// Each initialize call takes a fresh number, so initializing an instance again changes its
		// id.
		this.instanceId = ++instanceCount;
	}

	// ------------------------ New JDBC 3.0 Functionality ----------------------------

	public final int getParameterCount() throws java.sql.SQLException {
		// The leading newline puts a blank line before each call's entry, followed by a line such
		// as "spy>> ParameterMetaData[2].getParameterCount()".
		logger.println("\n" + this + ".getParameterCount()");
		int toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getParameterCount();
		} catch (Throwable e) {
			// exitCall runs first because sqlException itself throws RuntimeException and Error;
			// this throw is reached only for a returned SQLException.
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		// Logged after exitCall, so the result line follows the end of the bracket.
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final int isNullable(int param) throws java.sql.SQLException {
		logger.println("\n" + this + ".isNullable(int param)");
		// The argument gets its own line, such as "param = 3", after the method line.
		logger.println("param = " + param);
		int toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.isNullable(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final boolean isSigned(int param) throws java.sql.SQLException {
		logger.println("\n" + this + ".isSigned(int param)");
		logger.println("param = " + param);
		boolean toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.isSigned(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final int getPrecision(int param) throws java.sql.SQLException {
		logger.println("\n" + this + ".getPrecision(int param)");
		logger.println("param = " + param);
		int toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getPrecision(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final int getScale(int param) throws java.sql.SQLException {
		logger.println("\n" + this + ".getScale(int param)");
		logger.println("param = " + param);
		int toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getScale(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final int getParameterType(int param) throws java.sql.SQLException {
		logger.println("\n" + this + ".getParameterType(int param)");
		logger.println("param = " + param);
		int toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getParameterType(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final String getParameterTypeName(int param)
			throws java.sql.SQLException {
		logger.println("\n" + this + ".getParameterTypeName(int param)");
		logger.println("param = " + param);
		String toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getParameterTypeName(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final String getParameterClassName(int param)
			throws java.sql.SQLException {
		logger.println("\n" + this + ".getParameterClassName(int param)");
		logger.println("param = " + param);
		String toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getParameterClassName(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	public final int getParameterMode(int param) throws java.sql.SQLException {
		logger.println("\n" + this + ".getParameterMode(int param)");
		logger.println("param = " + param);
		int toReturn;
		logger.enterCall();
		try {
			toReturn = delegate.getParameterMode(param);
		} catch (Throwable e) {
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK" + " (" + toReturn + ")");
		return toReturn;
	}

	/**
	 * Gives the "ParameterMetaData[n]" name that starts every logged call.
	 */
	public final String toString() {
		return "ParameterMetaData[" + (instanceId) + "]";
	}
}
