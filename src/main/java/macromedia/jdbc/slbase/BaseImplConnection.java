package macromedia.jdbc.slbase;

import java.sql.SQLException;

/**
 * The driver's side of a connection: opens it at the server and carries its transaction and
 * settings requests. connectProps holds the connect properties, warnings collects the warnings
 * the connection reports, isXAConnection tells that it takes part in distributed transactions.
 */
public abstract class BaseImplConnection
{
	protected BaseConnectionProperties connectProps;
	protected BaseWarnings warnings;
	protected BaseExceptions exceptions;
	protected boolean isXAConnection;

	/**
	 * This fills the fields in place of a constructor. Until it runs they are null and
	 * isXAConnection is false.
	 */
	void init(BaseConnectionProperties connectProps, BaseWarnings warnings, BaseExceptions exceptions, boolean isXAConnection)
	{
		this.connectProps = connectProps;
		this.warnings = warnings;
		this.exceptions = exceptions;
		this.isXAConnection = isXAConnection;
	}

	public abstract void open() throws SQLException;

	public abstract void close() throws SQLException;

	/** Checks that the connection still works (used when a pooled connection is handed back). */
	public abstract void reset() throws SQLException;

	protected abstract void commitTransaction() throws SQLException;

	/**
	 * Rolls back the whole transaction. The overload below goes back only to the named savepoint.
	 */
	protected abstract void rollbackTransaction() throws SQLException;

	protected abstract void rollbackTransaction(String savepointName) throws SQLException;

	protected abstract void setSavepoint(String name) throws SQLException;

	protected abstract void releaseSavepoint(String name) throws SQLException;

	protected abstract BaseImplStatement createImplStatement(int type, int concurrency) throws SQLException;

	/**
	 * Every transaction request of the connection goes through these abstract steps, so a subclass
	 * must answer each one.
	 */
	protected abstract void startManualTransactionMode() throws SQLException;

	protected abstract void stopManualTransactionMode() throws SQLException;

	protected abstract String getCatalog() throws SQLException;

	protected abstract void setCatalog(String catalog) throws SQLException;

	protected abstract int getTransactionIsolation() throws SQLException;

	protected abstract void setTransactionIsolation(int level) throws SQLException;

	/** Read timeout of the connection's network traffic in milliseconds; 0 waits for ever. */
	protected abstract void setNetworkTimeout(int milliseconds) throws SQLException;

	public abstract void setOemId(String oemId) throws SQLException;

	public abstract void setApplicationId(String applicationId) throws SQLException;

	public abstract boolean supportsCancel();

	public abstract boolean supportsQueryTimeout();

	/** Whether getUnicodeStream/setUnicodeStream are offered. */
	protected abstract boolean shouldExposeGetSetUnicodeStream();

	/** Whether a failed catalog request gives an empty result set instead of the error. */
	protected abstract boolean exposeEmptyDBMDResultSetOnExecutionError();

	/** Whether a user id is required to connect. */
	public abstract boolean requiresUserId();

	/** Whether long columns are also offered as (emulated) Blob and Clob values. */
	protected abstract boolean enableXlobOnLongVarX();

	/**
	 * Package code asks through this method, not the protected abstract one.
	 */
	boolean offersXlobOnLongVarX()
	{
		return enableXlobOnLongVarX();
	}

	/** Most bytes (or characters) of a long value a scrollable result keeps; 0 for no limit. */
	protected abstract int getMaxLongDataFieldCacheSize();

	/** Whether LOB values are supported at all. */
	public abstract boolean supportsLobs();
}
