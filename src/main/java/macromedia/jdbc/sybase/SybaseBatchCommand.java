package macromedia.jdbc.sybase;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import macromedia.jdbc.sybase.tds.TdsParameter;
import macromedia.jdbc.sybase.tds.TdsRpcRequest;
import macromedia.jdbc.sybasebase.ColumnAccessor;
import macromedia.jdbc.sybasebase.ColumnDescriptionList;
import macromedia.jdbc.sybasebase.ColumnInfo;
import macromedia.jdbc.sybasebase.DateTimeValue;
import macromedia.jdbc.sybasebase.WarningCollector;

/**
 * The server batch of a prepared procedure call whose arguments are all markers: each row of
 * the batch goes to the server as one DBRPC call of the procedure, its parameters typed as the
 * server describes them.
 */
public class SybaseBatchCommand
{
	private static String footprint = "$Revision: #1 $";

	private SybasePreparedStatement statement;
	private String catalog;
	private ColumnDescriptionList columns;
	private long timeout;
	private WarningCollector warnings;
	private ColumnAccessor rows;
	private String procedureName;
	private TdsParameter[] parameters;

	public SybaseBatchCommand(SybasePreparedStatement statement)
	{
		this.statement = statement;
	}

	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	/** The procedure's parameters (tableName holds the procedure's name). */
	public void setColumns(ColumnDescriptionList columns)
	{
		this.columns = columns;
	}

	/** Seconds each call may take; 0 is no limit. */
	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	public void setWarningHandler(WarningCollector warnings)
	{
		this.warnings = warnings;
	}

	public void setRows(ColumnAccessor rows)
	{
		this.rows = rows;
	}

	/**
	 * Builds the call: the qualified procedure name and one typed parameter per procedure
	 * parameter.
	 */
	public void prepare() throws SQLException
	{
		int count = columns.getCount(0);
		// The procedure name comes from the first parameter's tableName.
		String procedure = (count > 0) ? columns.getColumn(1).tableName : "";
		// A bare name gets the catalog and an empty owner: proc in db becomes db..proc. A name
		// with a dot, such as dbo.proc, becomes db.dbo.proc.
		procedureName = (procedure.indexOf('.') < 0) ? catalog + ".." + procedure : catalog + "." + procedure;
		parameters = new TdsParameter[count];
		for (int i = 0; i < count; i++) {
			ColumnInfo column = columns.getColumn(i + 1);
			parameters[i] = new TdsParameter(statement.connection.codec);
			parameters[i].name = column.name;
			parameters[i].setType(column.sqlType);
			parameters[i].setLength(column.length);
		}
	}

	/**
	 * Calls the procedure once per row; the first error ends the batch.
	 */
	public void execute() throws SQLException
	{
		java.net.Socket socket = statement.tdsConnection.getSocket();
		// The socket's own timeout is kept so the finally block can restore it after the batch.
		int oldTimeout = 0;
		try {
			if (timeout > 0 && socket != null) {
				oldTimeout = socket.getSoTimeout();
				// Seconds are turned into milliseconds and capped at Integer.MAX_VALUE, because
				// setSoTimeout takes an int: 3,000,000 s would be 3e9 ms.
				socket.setSoTimeout((int) Math.min(timeout * 1000, Integer.MAX_VALUE));
			}
			while (rows.next()) {
				for (int i = 0; i < parameters.length; i++)
				{
					// The same parameter objects are reused for every row. Each gets the row's
					// value and is prepared again before the call is built.
					parameters[i].setValue(valueOf(i, parameters[i]), 0);
					parameters[i].prepare();
				}
				TdsRpcRequest call = new TdsRpcRequest(statement.tdsConnection, statement.decoder,
						statement.encoder, procedureName);
				call.setParameters(parameters, parameters.length);
				call.execute();
				call.release(warnings);
			}
		} catch (java.io.IOException e) {
			// Only IOExceptions are translated here. An SQLException from any call passes through
			// and ends the batch at that row.
			throw statement.tdsConnection.errorFactory.translateException(e);
		} finally {
			if (timeout > 0 && socket != null) {
				try {
					// A failure to restore the timeout is ignored, so it cannot hide the batch's
					// own result or error.
					socket.setSoTimeout(oldTimeout);
				} catch (java.io.IOException e) {
				}
			}
		}
	}

	private Object valueOf(int i, TdsParameter p) throws SQLException
	{
		// Nullness is checked first, so a null column gives a null parameter value whatever its
		// type.
		if (rows.isNull(i))
			return null;
		switch (columns.getColumn(i + 1).sqlType) {
			case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT:
			case Types.INTEGER: case Types.BIGINT:
				// BIT, BOOLEAN and every integer type are read as a Long.
				return Long.valueOf(rows.getLong(i));
			case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
				return Double.valueOf(rows.getDouble(i));
			case Types.NUMERIC: case Types.DECIMAL:
				return rows.getBigDecimal(i);
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
				return rows.getBytes(i);
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				DateTimeValue t = rows.getDateTime(i);
				// DATE and TIME columns are also sent as a full Timestamp built from the value's
				// parts.
				return new Timestamp(t.getLegacyYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(),
						t.getSecond(), t.getNanos());
			default:
				// Character and all other types are sent as text.
				return rows.getText(i);
		}
	}
}
