/*
 * Wraps a ParameterMetaData so that each call is logged before and after it is passed to the
 * target. The log shows the call with its argument, the result as "OK (value)", or the failure
 * through the logger. bind connects the target and logger and takes the next serial number from a
 * static counter. toString uses that number so that log lines from different wrappers can be told
 * apart. The class is abstract because the JDBC 4 wrapper methods come from its subclass.
 */
package macromedia.jdbcspysqlserver;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public abstract class SpyParameterMetaData implements ParameterMetaData {
	private static String footprint = "$Revision: #1 $";
	
	private SpyLogger logger;
	private ParameterMetaData target;

	private int serial;
	private static int counter = 0;

	public SpyParameterMetaData () {
	}

	public SpyParameterMetaData (ParameterMetaData target, SpyLogger logger) {
		bind(target, logger);
	}

	/**
	 * Must run before any other method, since each method uses target and logger. Each call takes
	 * a new serial, so binding twice renumbers the wrapper.
	 */
	public void bind (ParameterMetaData target, SpyLogger logger) {
		this.target = target;
		this.logger = logger;
		this.serial = ++counter;
	}

	public final int getParameterCount() throws SQLException {
		// The leading newline puts a blank line before each call group, for example "spy>>
		// ParameterMetaData[2].getParameterCount()".
		logger.println("\n" + this + ".getParameterCount()");
		int rc;

		logger.enterCall();
		try {
			rc = target.getParameterCount();
		}
		catch (Throwable t) {
			// exitCall runs on both the failure path and the success path, so each enterCall is
			// matched exactly once. sqlException either returns the exception to throw or throws a
			// runtime failure itself.
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		// The result is logged only after exitCall, so this line is written only when the call
		// succeeds.
		logger.println("OK ("+rc+")");
		return rc;
	}

			public final int isNullable(int param) throws SQLException {
		// Same pattern as getParameterCount, with the parameter index logged on its own line
		// before the call.
		logger.println("\n" + this + ".isNullable(int param)");
		logger.println("param = "+param);
		int rc;

		logger.enterCall();
		try {
			rc = target.isNullable(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

				/**
				 * The boolean result is logged as "OK (true)" or "OK (false)".
				 */
				public final boolean isSigned(int param) throws SQLException {
		logger.println("\n" + this + ".isSigned(int param)");
		logger.println("param = "+param);
		boolean rc;

		logger.enterCall();
		try {
			rc = target.isSigned(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

			public final int getPrecision(int param) throws SQLException {
		logger.println("\n" + this + ".getPrecision(int param)");
		logger.println("param = "+param);
		int rc;

		logger.enterCall();
		try {
			rc = target.getPrecision(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

			public final int getScale(int param) throws SQLException {
		logger.println("\n" + this + ".getScale(int param)");
		logger.println("param = "+param);
		int rc;

		logger.enterCall();
		try {
			rc = target.getScale(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

			public final int getParameterType(int param) throws SQLException {
		logger.println("\n" + this + ".getParameterType(int param)");
		logger.println("param = "+param);
		int rc;

		logger.enterCall();
		try {
			rc = target.getParameterType(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

			/**
			 * A null type name from the target is logged as "OK (null)" and returned unchanged.
			 */
			public final String getParameterTypeName(int param) throws SQLException {
		logger.println("\n" + this + ".getParameterTypeName(int param)");
		logger.println("param = "+param);
		String rc;

		logger.enterCall();
		try {
			rc = target.getParameterTypeName(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

			public final String getParameterClassName(int param) throws SQLException {
		logger.println("\n" + this + ".getParameterClassName(int param)");
		logger.println("param = "+param);
		String rc;

		logger.enterCall();
		try {
			rc = target.getParameterClassName(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}

			public final int getParameterMode(int param) throws SQLException {
		logger.println("\n" + this + ".getParameterMode(int param)");
		logger.println("param = "+param);
		int rc;

		logger.enterCall();
		try {
			rc = target.getParameterMode(param);
		}
		catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK ("+rc+")");
		return rc;
	}
	
	/**
	 * The serial comes from bind, so a wrapper that was never bound shows 0.
	 */
	public final String toString () {
		return "ParameterMetaData["+serial+"]";
	}
}
