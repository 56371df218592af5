/*
 * Runs SQL text on the server over a protocol session, choosing one of three request kinds from
 * the parsed statement's kind and first keyword. execute prepares the text and keeps the request
 * as long as the same text comes again. reexecute then binds the first parameter set and runs the
 * prepared request; when execute was not called in the current request, it instead builds and runs
 * a new request from the text. A routine whose prepare fails with error -9752 is marked as having
 * output parameters and takes a separate path: it prepares a typed routine call, executes it and
 * decodes the returned values from the wire into the parameter set. resultState is 2 when the run
 * yields result columns and 3 otherwise. fetchSerialValues reads the last serial values, which
 * SerialColumnCursor and getSerialColumns later expose.
 */
package macromedia.jdbc.informix;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informix.sqli.CursorRequest;
import macromedia.jdbc.informix.sqli.NamedRequest;
import macromedia.jdbc.informix.sqli.ProtocolRequest;
import macromedia.jdbc.informix.sqli.ProtocolSession;
import macromedia.jdbc.informix.sqli.ScrollCursorRequest;
import macromedia.jdbc.informixbase.BaseResultSet;
import macromedia.jdbc.informixbase.ColumnInfo;
import macromedia.jdbc.informixbase.ResultDescriptor;
import macromedia.jdbc.informixbase.ColumnValue;
import macromedia.jdbc.informixbase.ConnectionState;
import macromedia.jdbc.informixbase.BaseData;
import macromedia.jdbc.informixbase.ParameterDescriptor;
import macromedia.jdbc.informixbase.ParameterSet;
import macromedia.jdbc.informixbase.PreparedStatementBase;
import macromedia.jdbc.informixbase.RequestContext;
import macromedia.jdbc.informixbase.ResultObject;
import macromedia.jdbc.informixbase.ResultRow;
import macromedia.jdbc.informixbase.StatementOwner;
import macromedia.jdbc.informixbase.DateTimeValue;

public class InformixStatement extends StatementOwner

{
	private static String footprint = "$Revision: #2 $";

	private int resultId = -1;
	private int statementType = 0;
	/**
	 * Set by execute and cleared by beginRequest and initConnection. reexecute uses it to choose
	 * between running the prepared request and building a new one from the text.
	 */
	private boolean pendingExecute = false;
	/**
	 * The text of the request held in statementImpl. reset, release and initConnection empty it so
	 * that the next execute prepares again.
	 */
	private String lastSqlText = "";
	private String sqlText = "";
	/**
	 * 2 when the last prepare or run reported result columns, 3 when it did not. fetchSerialValues
	 * sets it to 1 and returns the previous value.
	 */
	private int resultState = 0;
	private int batchCount = 0;
	private int paramCount = 0;
	InformixImplConnection connection = null;
	ProtocolSession sqliHandle = null;
	ProtocolRequest statementImpl = null;
	private int resultSetType;
	private int resultSetConcurrency;
	/**
	 * Filled only by fetchSerialValues from its one-row query. Both stay null until that query
	 * succeeds.
	 */
	private Integer serialCount;
	private Long serial8Count;
	private ResultDescriptor serialMetadata = null;
	/**
	 * Set when prepare fails with -9752. It sends reexecute down the routine-call path.
	 */
	public boolean hasOutputParam;
	/**
	 * -1 means the routine has not been prepared as a call yet. Otherwise it holds the routineId
	 * the server returned to executeRoutineCall.
	 */
	private int routineType = -1;

	InformixStatement (InformixImplConnection connection, ProtocolSession sqliHandle, int 	resultType, int resultConcurrency)
		{
			super ();
			this.connection = connection;
			this.sqliHandle = sqliHandle;
			resultSetType = resultType;
			resultSetConcurrency = resultConcurrency;
			// the cursor reads the base's type: 0 fetches forward, any other by position
			super.resultSetType = (resultType == ResultSet.TYPE_FORWARD_ONLY) ? 0 : resultType;
		}

	public void execute () throws SQLException
		{
			// This is set before the text check, so reexecute runs the prepared request even when
			// execute returns early for unchanged text.
			pendingExecute = true;

			sqlText = parsedStatement.getSql ();
			// Unchanged text keeps the prepared request, along with hasOutputParam and routineType
			// as they were.
			if (sqlText.equals(lastSqlText))
				return;
			hasOutputParam = false;
			routineType = -1;

			// The old request is released on the server before a new one replaces it.
			if (statementImpl != null)
			{
				statementImpl.release ();
				statementImpl = null;
			}

			paramCount = parsedStatement.getParameterCount ();

			lastSqlText = sqlText;

			// The default is "no result columns". Only the cursor and scroll-cursor branches raise
			// it to 2 after prepare.
			resultState = 3;
			if (parsedStatement.getStatementKind () == 1)
			{
				statementImpl = new CursorRequest (sqliHandle, this, lastSqlText, resultSetType, resultSetConcurrency);
				((CursorRequest)statementImpl).setParameterCount (paramCount);
				statementImpl.applyOptions (requestOptions);
				((CursorRequest)statementImpl).prepare ();

				if (statementImpl.getColumnCount () > 0)
					resultState = 2;

			}
			else if ((parsedStatement.getStatementKind () == 3)
			         || (parsedStatement.getFirstKeyword ().toLowerCase ().equals ("execute")))
			{

				statementImpl = new ScrollCursorRequest (sqliHandle, this, lastSqlText, resultSetType, resultSetConcurrency);
				((ScrollCursorRequest)statementImpl).setParameterCount (paramCount);
				statementImpl.applyOptions (requestOptions);
				try
				{
					((ScrollCursorRequest)statementImpl).prepare ();
				}
				catch (SQLException ex)
				{
					// This error is turned into warning 6001 instead of being thrown. resultState
					// stays 3, and lastSqlText already holds the text, so a later execute of the
					// same text returns early with hasOutputParam still true.
					if (ex.getErrorCode () == -9752)
					{
						hasOutputParam = true;
						String[] messageArgs = { "User-Defined Routine contains an output parameter." };
						warnings.addWarning (6001, messageArgs, ex.getSQLState (), ex.getErrorCode ());

						return;
					}
					else
					{
						throw ex;
					}
				}

				if (statementImpl.getColumnCount () > 0)
					resultState = 2;

			}
			else
			{
				// Other kinds get a named request and no column check, so their resultState stays
				// 3.
				statementImpl = new NamedRequest (sqliHandle, this, lastSqlText);
				((NamedRequest)statementImpl).setParameterCount (paramCount);
				statementImpl.applyOptions (requestOptions);
				((NamedRequest)statementImpl).prepare ();
			}
		}


	public void reexecute () throws SQLException
		{

			InformixImplConnection conn = connection;

			if (hasOutputParam)
			{

				try
				{
					// The routine kind is unknown on first use. It is tried as a function, and on
					// error -674 it is retried as a procedure; the routineId found is then kept
					// until execute prepares another text.
					if (routineType == -1)
					{
						try
						{
							executeRoutineCall ("function ");
						}
						catch (SQLException ex)
						{

							if (ex.getErrorCode () != -674)
								throw ex;

							executeRoutineCall ("procedure ");
						}
					}

					// Output-parameter bindings are built from the first parameter set against the
					// request's parameterDescription, with the last argument true.
					if (paramCount > 0)
					{

						BindParameter[] params = BindParameter.createBindings ((ParameterSet)parameterSets.get (0),
						                         statementImpl.parameterDescription, statementType, sqliHandle, true);
						statementImpl.setBindings (params);

					}

					// The execute and the three packets go into one message, which is sent before
					// the single receive. The reply must be read in this order because
					// readOutputValues consumes it next.
					statementImpl.requestPrepared = false;
					statementImpl.writeExecute (routineType, paramCount, true);
					statementImpl.writePacket (5);
					statementImpl.writePacket (104);
					statementImpl.writePacket (12);

					statementImpl.send ();
					statementImpl.receive ();

					readOutputValues ();
					// A row count of 0 means no rows follow, so one further reply is read and the
					// state is "no results". Any other count leaves rows to be read as a result
					// set.
					if (statementImpl.rowCount == 0)
					{
						statementImpl.receive ();
						resultState = 3;
					}
					else
					{
						resultState = 2;
					}
				}
				catch (DriverException ex)
				{
					// Wire errors from the routine path reach the caller as SQLExceptions built by
					// the connection's error handler.
					throw ((ConnectionState)connection).errors.translateException (ex);
				}
			}
			else
			{

				if (pendingExecute)
				{
					if (paramCount > 0)
					{
						// Outside the routine path, bindings are built against resultDescription
						// with the last argument false.
						BindParameter[] params = BindParameter.createBindings ((ParameterSet)parameterSets.get (0),
						                         statementImpl.resultDescription, statementType, sqliHandle, false);

						statementImpl.setBindings (params);
					}
					resultState = 3;
					// A cursor statement with result columns only opens its cursor here; rows are
					// read later. Without columns it is executed directly.
					if (parsedStatement.getStatementKind () == 1)
					{
						statementImpl.applyOptions (requestOptions);
						statementImpl.bindParameters ();


						if (statementImpl.getColumnCount () > 0)
						{
							((CursorRequest)statementImpl).prepareCursor ();
							resultState = 2;
						}
						else
						{
							statementImpl.executeStatement ();
						}
					}
					else if ((parsedStatement.getStatementKind () == 3)
					         || (parsedStatement.getFirstKeyword ().toLowerCase ().equals ("execute")))
					{
						statementImpl.applyOptions (requestOptions);
						statementImpl.bindParameters ();

						statementImpl.executeStatement ();

						if (statementImpl.getColumnCount () > 0)
							resultState = 2;
					}
					else
					{
						statementImpl.bindParameters ();
						statementImpl.executeStatement ();
					}
				}
				else
				{
					if (statementImpl != null)
					{
						statementImpl.release ();
						statementImpl = null;
					}

					sqlText = getSqlString ();

					resultState = 3;
					if (parsedStatement.getStatementKind () == 1)
					{
						statementImpl = new CursorRequest (sqliHandle, this, sqlText, resultSetType, resultSetConcurrency);
						statementImpl.applyOptions (requestOptions);
						((CursorRequest)statementImpl).executeCursor ();
						if (statementImpl.getColumnCount () > 0)
							resultState = 2;
					}
					else if ((parsedStatement.getStatementKind () == 3)
					         || (parsedStatement.getFirstKeyword ().toLowerCase ().equals ("execute")))
					{
						// This branch builds a plain CursorRequest, not the ScrollCursorRequest
						// that execute uses for the same kinds.
						statementImpl = new CursorRequest (sqliHandle, this, sqlText, resultSetType, resultSetConcurrency);
						statementImpl.applyOptions (requestOptions);
						statementImpl.prepare ();
						if (statementImpl.getColumnCount () > 0)
						{
							resultState = 2;
							((CursorRequest)statementImpl).prepareCursor ();
						}
						else
						{
							statementImpl.executeStatement ();
						}
					}
					else
					{
						// Named requests run in one step, without a separate prepare.
						statementImpl = new NamedRequest (sqliHandle, this, sqlText);
						statementImpl.applyOptions (requestOptions);
						statementImpl.executeImmediate ();
					}
				}
			}
		}

	private final String getSqlString () throws SQLException
		{
			return parsedStatement.getSql ();
		}

	public ResultDescriptor describeResult (ResultDescriptor results) throws SQLException
		{
			// A non-zero describeState returns the caller's descriptor unchanged.
			if (describeState != 0)
				return results;
			// Statement types 6, 33 and 4 report no result set. describeColumns treats their
			// columns as parameters instead.
			if ((statementType == 6) || (statementType == 33)
			    || (statementType == 4))
				return null;

			if (statementImpl == null)
				return null;

			return statementImpl.resultDescription;
		}

	public void describeColumns (ParameterSet rowDesc) throws SQLException
		{

			if ((statementType == 6) || (statementType == 33) || (statementType == 4))
			{

				ResultDescriptor results = statementImpl.resultDescription;

				int i, count;
				count = results.getColumnCount (0);
				// Parameters are described only when the column count matches the parameter count.
				// Column i (1-based) fills descriptor i-1, and every descriptor gets mode 1.
				if (count == parsedStatement.getParameterCount ())
				{
					for (i = 1; i <= count; i++)
					{
						ColumnInfo colInfo = results.getColumn (i);
						ParameterDescriptor column = new ParameterDescriptor ();
						column.setSqlType (colInfo.sqlType);
						column.precision = colInfo.precision;
						column.scale = colInfo.scale;
						column.nullable = colInfo.nullable;
						column.signed = colInfo.signed;
						column.typeName = colInfo.typeName;

						column.mode = 1;
						rowDesc.setDescriptor (i - 1, column);
					}
				}
			}
		}

	public BaseResultSet createCursor () throws SQLException
		{
			// the result set reads its column descriptions from the statement
			setResultDescriptor (describeResult (null));
			// the server's scroll cursor keeps the rows as they were at open: scroll-insensitive
			// (LoadStatement makes a sensitive one of it where it can)
			return new ScrollableCursor (statementImpl, (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) ? ResultSet.TYPE_SCROLL_INSENSITIVE : resultSetType, resultSetConcurrency);
		}

	/**
	 * The serial query runs only when serialValuesRequested is set. Either way, resultState
	 * becomes 1 and the earlier state is returned.
	 */
	public int fetchSerialValues () throws SQLException
		{
			int interimResultState = resultState;
			resultState = 1;
			if (serialValuesRequested)
			{
				try
				{
					// Columns 2 and 3 of this one-row query are read as an Integer and a Long.
					// Column 1, the count, is not used.
					String countQuery = "select count(*), dbinfo('sqlca.sqlerrd1'), dbinfo('serial8') from informix.systables";
					CursorRequest serialQuery = new CursorRequest (sqliHandle, null, countQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					serialQuery.executeCursor ();
					if (serialQuery.fetchRow ())
					{
						serialQuery.loadRow ();

						// Column numbers are 1-based. resultDescription is kept so that
						// getSerialColumns can reuse these column descriptions.
						serialCount = (Integer)((macromedia.jdbc.informix.ColumnInfo)serialQuery.resultDescription.getColumn (2)).value;
						serial8Count = (Long)((macromedia.jdbc.informix.ColumnInfo)serialQuery.resultDescription.getColumn (3)).value;
						serialMetadata = serialQuery.resultDescription;

						serialQuery.closeCursor ();
					}
				}
				catch (Exception ex)
				{
				}
			}
			return interimResultState;
		}


	/**
	 * Returns -1 when no request exists or statementType is 2. Otherwise the request supplies the
	 * count.
	 */
	public int getUpdateCount () throws SQLException
		{
			if ((statementImpl != null) && (statementType != 2))
			{
				return statementImpl.getUpdateCount ();
			}

			return -1;
		}

	/**
	 * Precondition: fetchSerialValues has filled serialCount, serial8Count and serialMetadata.
	 * Example: a serial of 7 and a serial8 of 0 give one column, SERIAL_COL. Both zero gives null.
	 */
	public ResultDescriptor getSerialColumns () throws SQLException
		{
			ResultDescriptor serialMetaData = null;
			ColumnInfo colInfo = null;
			if (serialCount == 0L)
			{}
			else
			{
				serialMetaData = new ResultDescriptor ();
				colInfo = serialMetadata.getColumn (2);
				colInfo.columnName = "SERIAL_COL";
				colInfo.columnLabel = "SERIAL_COL";
				serialMetaData.addColumn (colInfo);
			}
			if (serial8Count == 0L)
			{}
			else
			{
				colInfo = serialMetadata.getColumn (3);
				colInfo.columnName = "SERIAL8_COL";
				colInfo.columnLabel = "SERIAL8_COL";
				if (serialMetaData == null)
				{
					serialMetaData = new ResultDescriptor ();
				}
				serialMetaData.addColumn (colInfo);
			}
			return serialMetaData;
		}

	public BaseResultSet createSerialAccessor () throws SQLException
		{
			return new SerialColumnCursor ();
		}

	/**
	 * Clearing lastSqlText makes the next execute prepare again even for the same text.
	 */
	public void reset () throws SQLException
		{
			if (statementImpl != null)

			{
				statementImpl.release ();
				statementImpl = null;
			}

			lastSqlText = "";
		}

	public int getResultId ()
		{
			return resultId;
		}

	public void setResultId (int resultId)
		{
			this.resultId = resultId;
		}

	public void setStatementType (int statementType)
		{
			this.statementType = statementType;
		}

	public String getRowIdColumnName ()
		{
			return "rowid";
		}

	/**
	 * Resets the per-request state before a new request starts.
	 */

	public void beginRequest (RequestContext requestObject) throws SQLException
		{
			super.beginRequest (requestObject);
			pendingExecute = false;
		}


	/**
	 * The routine-call text is prepared on the server, and the routine id from the reply is kept
	 * in routineType. reexecute calls this method first with "function " and then with "procedure
	 * ".
	 */
	private final void executeRoutineCall (String proc) throws SQLException, DriverException
		{
			String sqlCall = buildRoutineCall (proc);

			statementImpl.writePrepare (sqlCall, true);
			statementImpl.writePacket (12);

			statementImpl.send ();
			statementImpl.receive ();
			routineType = statementImpl.routineId;
		}


	// Builds "<proc>name(type,...)" from the routine name in the SQL text and the bound parameter types.
	private final String buildRoutineCall (String proc) throws SQLException
		{
			String sqlCall;
			String temp;
			String lowerSQL;
			String fName;
			int procIndex;
			int fIndex;
			int tempIndex;

			sqlCall = proc;


			// Only the search uses lower case. The routine name is cut from the original text, so
			// its case is kept.
			lowerSQL = sqlText.toLowerCase ();


			// Example: "execute procedure Upd(?, ?)" finds " procedure " at 7, so the name starts
			// at 18; "(" is at 21, giving "Upd". With an INTEGER and a VARCHAR parameter, the
			// result is "procedure Upd(integer,varchar)".
			procIndex = lowerSQL.indexOf (" procedure ");
			if (procIndex == -1)
			{
				tempIndex = lowerSQL.indexOf (" function ");
				fIndex = tempIndex + " function ".length ();
			}
			else
			{
				fIndex = procIndex + " procedure ".length ();
			}


			tempIndex = lowerSQL.indexOf ("(");
			fName = sqlText.substring (fIndex, tempIndex);


			temp = sqlCall + fName + "(";

			ParameterSet params = (ParameterSet)parameterSets.get (0);

			ColumnValue column;
			for (int i = 1; i <= paramCount; ++i)
			{
				// For each parameter, the value is looked up with second argument 1 first and 2
				// when that returns null. Only its sqlType is used.
				column = params.getValue (i, 1);
				if (column == null)
				{
					column = params.getValue (i, 2);
				}

				temp += sqlTypeName (column.sqlType);
				if (i < paramCount)
				{
					temp += ",";
				}
				else
				{
					temp += ")";
				}
			}

			sqlCall = temp;

			return sqlCall;
		}


	/**
	 * Maps a JDBC type code to the type name used in the routine signature. Codes not listed fall
	 * back to "char".
	 */
	private final String sqlTypeName (int type)
		{
			String typeName;

			switch (type)
			{
			case Types.CHAR:
				typeName = "char";
				break;

			case Types.SMALLINT:
			case Types.TINYINT:
				typeName = "smallint";
				break;

			case Types.INTEGER:
				typeName = "integer";
				break;

			case Types.BIGINT:
				typeName = "int8";
				break;

			case Types.REAL:
				typeName = "real";
				break;

			case Types.DOUBLE:
				typeName = "double precision";
				break;

			case Types.FLOAT:
				typeName = "float";
				break;

			case Types.DATE:
				typeName = "date";
				break;

			case Types.TIME:
				typeName = "time";
				break;

			case Types.TIMESTAMP:
				typeName = "datetime year to fraction(5)";
				break;

			case Types.VARCHAR: {
				typeName = "varchar";
				break;
			}

			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				typeName = "byte";
				break;

			case Types.DECIMAL:
				typeName = "decimal";
				break;

			case Types.NUMERIC:
				typeName = "numeric";
				break;
			case Types.LONGNVARCHAR:
			case Types.LONGVARCHAR:
				typeName = "lvarchar";
				break;
			case Types.NCHAR:
				typeName = "nchar";
				break;
			// -9, 2005 and 2011 are the java.sql.Types values NVARCHAR, CLOB and NCLOB.
			case -9:
				typeName = "nvarchar";
				break;
			case 2005:
				typeName = "clob";
				break;
			case 2011:
				typeName = "nclob";
				break;
			case java.sql.Types.BLOB:
				typeName = "blob";
				break;
			case java.sql.Types.BOOLEAN:
			case Types.BIT:
				typeName = "boolean";
				break;
			default:
				typeName = "char";
				break;
			}

			return typeName;
		}


	// Reads the values returned for the routine's output parameters.
	private final void readOutputValues () throws SQLException, DriverException
		{
			int type;
			BaseData value;
			ParameterSet params;
			int pendingValues = statementImpl.outputCount - statementImpl.rowCount;
			params = (ParameterSet)parameterSets.get (0);
			// Only non-null slots of the first parameter set read anything from the reply. Null
			// slots take no bytes.
			for (int i = 0; i < paramCount; ++i)
			{
				ColumnValue column = params.values[i];
				if (column != null)
				{
					// The type code is the low byte of the first short.
					type = statementImpl.reader.readShort () & 0xFF;
					// A second short of -1 marks a null value. One more short follows it and is
					// skipped.
					if (statementImpl.reader.readShort () == -1)
					{
						column.setValue (column.sqlType, (Object)null);
						statementImpl.reader.readShort ();
					}
					else
					{
						// A holder of the mapped kind is filled from the wire, then stored in the
						// column or converted according to the check below.
						value = BaseData.create (mapType (type), ((ConnectionState)connection).connection);
						readValue (value, type);
						// a value of another type than the registered one is handed on as the
						// registered JDBC type, converted by its getter
						if ((column.getData () != null) && (column.getData ().getType () != value.getType ()))
						{
							Object converted = value.getObject (column.sqlType, -1, -1, ((ConnectionState)connection).connection, ((ConnectionState)connection).errors);
							column.setValue (PreparedStatementBase.typesOf (converted)[0], converted);
						}
						else
						{
							column.setData (value);
						}
					}
				}
			}

		}


	/**
	 * Maps a server type code to the BaseData kind used to hold it. Unknown codes raise
	 * UNSUPPORTED_TYPE.
	 */
	public int mapType (int informixType) throws SQLException, DriverException
		{
			int type;
			switch (informixType)
			{
			// Accepts the same set of codes that readValue decodes. Any other code fails here
			// before any value bytes are read.
			case 0:
			case 13:
			case 15:
			case 16:
			case 40:
				type = 10;
				break;

			case 1:
				type = 3;
				break;

			case 2:
			case 6:
				type = 4;
				break;

			case 3:
				type = 7;
				break;

			case 4:
				type = 6;
				break;

			case 5:
			case 8:
				type = 8;
				break;

			case 7:
				type = 11;
				break;

			case 10:
				type = 13;
				break;

			case 17:
			case 18:
				type = 5;
				break;

			case 45:
				type = 9;
				break;
			default:
				throw sqliHandle.errors.newSqlException (InformixLocalMessages.UNSUPPORTED_TYPE, (String[]) null, "HY000");
			}
			return type;
		}



	public void readValue (BaseData value, int type) throws SQLException, DriverException
		{
			// Every value starts with this short. Only the decimal case uses it: the high byte is
			// the precision and the low byte the scale.
			short isIndicator = statementImpl.reader.readShort ();
			switch (type)
			{
			case 0:
			case 13:
			case 15:
			case 16:
			{
				// Character values are a short length followed by that many bytes, decoded by the
				// connection's transcoder.
				short size = statementImpl.reader.readShort ();
				value.setValue (sqliHandle.connectionInfo.getTranscoder ().decode (statementImpl.reader.readBytes (size), 0, size));
				break;
			}
			case 1:
				value.setValue (statementImpl.reader.readShort ());
				break;
			case 2:
			case 6:
				value.setValue (statementImpl.reader.readInt ());
				break;
			case 3:
				// Doubles and floats arrive as their raw IEEE bit patterns, 8 and 4 bytes.
				value.setValue (Double.longBitsToDouble (statementImpl.reader.readLong ()));
				break;
			case 4:
				value.setValue (Float.intBitsToFloat (statementImpl.reader.readInt ()));
				break;
			case 5:
			case 8:
			{
				// Base-100 digit pairs with an excess-64 exponent; negatives are stored complemented.
				BigDecimal bdValue;
				int precision = isIndicator >> 8;
				int scale = isIndicator & 0xFF;
				int size = statementImpl.reader.readUnsignedShort ();
				int pairCount = size;
				// Example: length 3, head byte 0xC1 (positive, exponent 1), then pairs 12 and 50.
				// This gives "1250", moved left 2 places to 12.50. With scale 0xFF,
				// significantDigits 2 gives scale 1, so the result is 12.5. The odd length then
				// skips one pad byte.
				short sValue = statementImpl.reader.readUnsignedByte ();
				--size;
				// A clear high bit marks a negative value. Its exponent and digit pairs are
				// complemented, and 1 is added before negating.
				boolean negative = ((sValue & 0x80) == 0 ? true : false);
				int exponent = (sValue & 0x7F);
				if (negative)
					exponent = exponent ^ 0x7F;
				exponent = exponent - 0x40;
				StringBuffer buf = new StringBuffer ((size << 1) + 1);
				int digitCount = 0;
				int significantDigits = 0;
				boolean calculatePrecision = false;
				for (int i = 0; i < size; ++i)
				{
					int pair = statementImpl.reader.readUnsignedByte ();
					if (negative)
						pair = (100 - pair) - 1;
					int dighi = pair / 10;
					int diglo = pair % 10;
					if (diglo != 0)
					{
						significantDigits = (i << 1) + 1;
						calculatePrecision = true;
					}
					else if (dighi != 0)
					{
						significantDigits = (i << 1);
						calculatePrecision = true;
					}
					buf.append (dighi);
					buf.append (diglo);
				}
				bdValue = new BigDecimal (buf.toString ());
				if (negative)
					bdValue = (bdValue.add (BigDecimal.valueOf (1))).negate ();
				int pointPos = (size - exponent) << 1;
				bdValue = bdValue.movePointLeft (pointPos);
				// Scale 0xFF means no declared scale, so the scale is worked out from the last
				// non-zero digit. It is never below 0.
				if (scale == 0xFF)
				{

					pointPos = ((significantDigits + 1) - (exponent << 1));
					if ((pointPos <= 0) || (!calculatePrecision))
						pointPos = 0;
					bdValue = bdValue.setScale (pointPos, BigDecimal.ROUND_FLOOR);
				}
				else
				{
					bdValue = bdValue.setScale (scale, BigDecimal.ROUND_FLOOR);
				}
				value.setValue (bdValue);
				if ((pairCount % 2) == 1)
				{
					statementImpl.reader.readByte ();
				}

				break;
			}
			case 7:
			{
				int days = statementImpl.reader.readInt ();
				// The day count is shifted by 25568 and turned into milliseconds in long
				// arithmetic. The zone and DST offsets are then subtracted, so 25569 gives
				// 86,400,000 ms less those offsets.
				days -= 25568;

				long shortValue = days * 24l * 60l * 60l * 1000l;
				Calendar tempCalendar = Calendar.getInstance ();
				tempCalendar.setTime (new Date (shortValue));
				shortValue = shortValue - tempCalendar.get (Calendar.ZONE_OFFSET) - tempCalendar.get (Calendar.DST_OFFSET);
				value.setValue (new Date (shortValue));
				break;
			}
			case 10:
			{
				short pairCount = statementImpl.reader.readShort ();
				short curr = statementImpl.reader.readUnsignedByte ();
				int year = 0;
				int month = 0;
				short day = 1;
				short hour = 0;
				short minute = 0;
				short second = 0;
				int micro = 0;
				// Example: start code 199 with pairCount 4 reads three bytes, as century, year
				// within the century and month. The year is the first byte times 100 plus the
				// second, and the month is the third byte minus 1.
				int currOpCode = curr;
				// Each field is tagged by a descending code, from 199 (century) down to 190.
				for (int i = 1; i < pairCount; ++i)
				{
					switch (currOpCode)
					{
					case 190:
						micro += statementImpl.reader.readUnsignedByte () * 1000;
						break;

					case 191:
						micro += statementImpl.reader.readUnsignedByte () * 100000;
						break;

					case 192:
						micro = statementImpl.reader.readUnsignedByte () * 10000000;
						break;

					case 193:
						second = statementImpl.reader.readUnsignedByte ();
						break;

					case 194:
						minute = statementImpl.reader.readUnsignedByte ();
						break;

					case 195:
						hour = statementImpl.reader.readUnsignedByte ();
						break;

					case 196:
						day = statementImpl.reader.readUnsignedByte ();
						break;

					case 197:
						month = statementImpl.reader.readUnsignedByte () - 1;
						break;

					case 198:
						year += statementImpl.reader.readUnsignedByte ();
						break;

					case 199:
						year = statementImpl.reader.readUnsignedByte () * 100;
						break;

					default:
						statementImpl.reader.readUnsignedByte ();
						break;
					}

					--currOpCode;
				}
				// Odd pair counts carry one pad byte after the fields.
				if ((pairCount % 2) == 1)
				{
					statementImpl.reader.readUnsignedByte ();
				}
				value.setValue (new DateTimeValue (year, month, day, hour, minute, second, micro, null));
				break;
			}
			case 17:
			case 18:
			{
				// Two unsigned 32-bit words, low word first, are combined and multiplied by the
				// leading short. For example, low 5, high 0 and multiplier -1 give -5.
				short multiplier = statementImpl.reader.readShort ();
				value.setValue ((statementImpl.reader.readUnsignedInt ()
				                 + (statementImpl.reader.readUnsignedInt () << 32)) * multiplier);
				break;
			}
			case 40:
			{
				// An 8-byte length precedes the bytes, and it is cast to int for the read.
				long length = statementImpl.reader.readLong ();
				value.setValue (sqliHandle.connectionInfo.getTranscoder ().decode (statementImpl.reader.readBytes ((int)length), 0, (int)length));
				break;
			}
			case 45:
			{
				// Eight bytes are skipped, then a flag byte and one more byte follow. Only a flag
				// of 1 gives true.
				statementImpl.reader.readLong ();
				byte flag = statementImpl.reader.readByte ();
				statementImpl.reader.readByte ();
				if (flag == 1)
				{
					value.setBoolean (true);
				}
				else
				{
					value.setBoolean (false);
				}
				break;
			}
			default:
				throw sqliHandle.errors.newSqlException (InformixLocalMessages.UNSUPPORTED_TYPE, (String[]) null, "HY000");
			}
		}

	/**
	 * Reads one returned value into a column's holder, first giving the column a holder for the
	 * server type when it has none (as readOutputValues does).
	 */
	void readValue (ColumnValue column, int type) throws SQLException, DriverException
		{
			BaseData value = column.getData ();
			if (value == null)
			{
				value = BaseData.create (mapType (type), ((ConnectionState)connection).connection);
				column.setData (value);
			}
			readValue (value, type);
		}

	/** Runs the statement once with the current parameter set (one entry of a batch). */
	public void executeBatchStep () throws SQLException
		{
			execute ();
			reexecute ();
		}

	/** Runs the prepared request; its results are then read through this statement. */
	public ResultObject process (ResultObject ro) throws SQLException
		{
			reexecute ();
			return ro;
		}

	/**
	 * The statement as one row: the SQL text, the number of result columns, the statement's
	 * first keyword and its result state.
	 */
	public ResultRow getColumnInfo () throws SQLException
		{
			ResultRow row = new ResultRow ();
			row.colA = lastSqlText;
			row.colB = Integer.valueOf (getColumnCount ());
			row.colC = (parsedStatement != null) ? parsedStatement.getFirstKeyword () : null;
			row.colD = String.valueOf (resultState);
			return row;
		}

	/**
	 * Returns 0 when no request is held.
	 */
	public int getColumnCount () throws SQLException
		{
			return (statementImpl == null) ? 0 : statementImpl.getColumnCount ();
		}

	/** Frees the prepared statement on the server; the next execute prepares again. */
	public void release () throws SQLException
		{
			if (statementImpl != null)
			{
				statementImpl.release ();
				statementImpl = null;
			}
			lastSqlText = "";
		}

	/**
	 * Points the statement at the new connection's session and drops the held request and cached
	 * text, so the next execute prepares on that session.
	 */
	public void initConnection (ConnectionState newConnection)
		{
			this.connection = (InformixImplConnection)newConnection;
			this.sqliHandle = ((InformixImplConnection)newConnection).session;
			statementImpl = null;
			pendingExecute = false;
			lastSqlText = "";
		}

	/**
	 * These two static accessors give SerialColumnCursor the counts filled by fetchSerialValues.
	 */
	static Integer getSerialCount (InformixStatement statement)
		{
			return statement.serialCount;
		}

	static Long getSerial8Count (InformixStatement statement)
		{
			return statement.serial8Count;
		}

	/**
	 * A one-row result: fetchNext returns true once and false after that. getValue picks the
	 * serial as kind 4 when the rowCount argument is 1 and serialCount is non-zero, and the
	 * serial8 as kind 5 otherwise, whatever colNumber is.
	 */
	class SerialColumnCursor extends BaseResultSet
		{
			boolean consumed = false;
			private final InformixStatement owner;

			SerialColumnCursor ()
				{
					super ();
					owner = InformixStatement.this;
				}

			public boolean fetchNext (int rowCount) throws SQLException
				{
					if (consumed)
						return false;
					else
					{
						consumed = true;
						return true;
					}
				}

			public BaseData getValue (int rowCount, int colNumber) throws SQLException
				{
					if ((rowCount == 1) && (getSerialCount (owner) != 0))
						return BaseData.create (4, getSerialCount (owner), ((ConnectionState)owner.connection).connection);
					else
						return BaseData.create (5, getSerial8Count (owner), ((ConnectionState)owner.connection).connection);
				}

			public void release () throws SQLException
				{
				}
		}
}
