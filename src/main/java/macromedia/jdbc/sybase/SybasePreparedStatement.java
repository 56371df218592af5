/*
 * Runs one SQL statement on a Sybase TDS session by turning the parsed DataFormat and its first
 * ParameterSet into a TDS request: a server-prepared request, a cursor request, an RPC call to a
 * stored procedure, or a plain language query. execute decides whether to prepare on the server,
 * and release then either runs the prepared request or builds SQL text (naming, inlining or
 * nulling parameters) and sends it. getUpdateCount, advance, peekRow and fetchOutputParams then
 * walk the reply through the shared tdsStatement and resultState. A separate batch path
 * (isUpdatable, tryServerBatch, flushBatch) hands all parameter rows to SybaseBatchCommand and
 * keeps its failures in pendingException and batchException. setDataFormat drains the current
 * request and resets per-statement state before new SQL is installed.
 */
package macromedia.jdbc.sybase;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.Types;

import macromedia.jdbc.sybase.tds.TdsCloseRequest;
import macromedia.jdbc.sybase.tds.TdsConnection;
import macromedia.jdbc.sybase.tds.TdsCursorRequest;
import macromedia.jdbc.sybase.tds.TdsParameter;
import macromedia.jdbc.sybase.tds.TdsPreparedRequest;
import macromedia.jdbc.sybase.tds.TdsQuery;
import macromedia.jdbc.sybase.tds.TdsRpcRequest;
import macromedia.jdbc.sybase.tds.TdsRequest;
import macromedia.jdbc.sybasebase.ColumnAccessor;
import macromedia.jdbc.sybasebase.ColumnInfo;
import macromedia.jdbc.sybasebase.ColumnDescriptionList;
import macromedia.jdbc.sybasebase.BaseData;
import macromedia.jdbc.sybasebase.ErrorFactory;
import macromedia.jdbc.sybasebase.BaseImplStatement;
import macromedia.jdbc.sybasebase.ColumnValue;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.CursorLink;
import macromedia.jdbc.sybasebase.SqlTokenizer;
import macromedia.jdbc.sybasebase.ParamInfo;
import macromedia.jdbc.sybasebase.ParameterSet;
import macromedia.jdbc.sybasebase.DataFormat;
import macromedia.jdbc.sybasebase.SqlToken;
import macromedia.jdbc.sybasebase.DriverSupport;
import macromedia.sybaseutil.ObjectList;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.TextUtil;

/**
 * Sybase statement context that drives the TDS requests.
 */
public class SybasePreparedStatement extends BaseImplStatement
{	
    private static String footprint = "$Revision: #2 $";

    public TdsConnection tdsConnection;
	/**
	 * Request currently in flight; null between statements. Most reply-reading methods dereference
	 * it unchecked, so they rely on release having run first.
	 */
	TdsRequest tdsStatement;
	SybaseParamAccessor cursor;
	/**
	 * Zero means nothing has been consumed yet; getUpdateCount treats 1 as an update count and 2
	 * as a row result, matching the result types read from tdsStatement.
	 */
	int resultState;

	/**
	 * Reused across executions and regrown only when shorter than the marker count; paramCount is
	 * how many entries the latest binding filled, which can be fewer than the markers.
	 */
	TdsParameter[] parameters;
	private int paramCount;

	/**
	 * useCursor is chosen in release; hasAssignment is set by parseProcedureName for the "? ="
	 * return-status form and cleared only by resetState.
	 */
	boolean useCursor, hasAssignment;
	String procedureName;

	/**
	 * Cursor over one column definition's tokens, used only by applyColumnConstraints through
	 * setTokens and nextToken.
	 */
	private ObjectList tokens;
	private int tokenIndex;

    int resultType;
    int resultConcurrency;

    public ErrorFactory errorFactory;
	public DataWriter encoder;
	public DataReader decoder;

	/**
	 * pendingPrepare is true from resetState until execute runs; either it or executed makes the
	 * next buildSql reparse the procedure name.
	 */
	private boolean pendingPrepare;
	private boolean executed;
	private boolean storedProcCall;
	private boolean isExec;
	/**
	 * Written by peekRow and read back by SingleRowCursor.
	 */
	private BigDecimal identityValue;

	private boolean autoFlush = false;
	private String sqlText;

	private final int MODE_NONE = 0;
	private final int MODE_FORWARD = 1;
	private final int MODE_SCROLL = 2;

	/**
	 * MODE_NONE until tryServerBatch runs once; it then stays MODE_FORWARD if the batch command
	 * prepared, or MODE_SCROLL if server batching is unavailable, so the attempt is made only once
	 * per data format.
	 */
	private int batchState = MODE_NONE;
	private boolean batchExecuting = false;
	private SybaseBatchCommand batchCommand;
	public BatchUpdateException batchException = null;
	/**
	 * A failed batch prepare; pendingFailed true means report it as a warning and fall back, false
	 * means flushBatch throws it.
	 */
	public SQLException pendingException = null;
	public boolean pendingFailed = false;

	public SybasePreparedStatement(TdsConnection connection, int resultType,
								   int resultConcurrency, ErrorFactory errorFactory)
	{
		this.tdsConnection = connection;
		this.resultType = resultType;
		this.resultConcurrency = resultConcurrency;
		this.errorFactory = errorFactory;
		// Both streams come from the session given here; setConnection replaces them along with
		// the session.
		this.encoder = connection.getPacketStream();
		this.decoder = connection.createResultStream();
		resetState();
	}

	/**
	 * Clears per-statement state only; batch state, paramCount and isExec are left as they are.
	 */
	private final void resetState()
	{
		tdsStatement = null;
		cursor = null;
		resultState = 0;

		useCursor = false;
		hasAssignment = false;
		procedureName = null;
		parameters = null;

		pendingPrepare = true;
		executed = false;
		storedProcCall = false;
	}

	/**
	 * Methods from BaseImplStatement
	 */

	public void executeQuery() throws SQLException
	{
		// The request is saved before clearDirty nulls the field, so a prepared request can still
		// be deallocated afterwards.
		TdsRequest request = tdsStatement;
		clearDirty();
		if (request instanceof TdsPreparedRequest) {
			((TdsPreparedRequest) request).deallocate(warnings);
		}
	}

    public void completeExecution() throws SQLException
	{
		// Unread results are skipped before any cursor is closed, so the session is free for the
		// next request.
		if (tdsStatement != null) {
			tdsStatement.skipResults();
			if (useCursor) {
				((TdsCursorRequest) tdsStatement).closeCursor(warnings);
			}
		}
	}

	public void clearDirty() throws SQLException
	{
		completeExecution();
		// Only prepared requests are told to close on the server; other requests are simply
		// dropped.
		if (tdsStatement != null) {
            if (tdsStatement instanceof TdsPreparedRequest) {
                tdsStatement.sendControl(0); //STMT_CLOSE
                tdsStatement = null;
			} else {
				tdsStatement = null;
			}
		}
		super.clearDirty();
	}

    protected void setDataFormat(DataFormat format) throws SQLException
	{
		// Draining happens before resetState because resetState nulls tdsStatement and the pending
		// reply could no longer be skipped.
		completeExecution();
		resetState();
		super.setDataFormat(format);
		batchState = MODE_NONE;
		pendingException = null;
		pendingFailed = false;
	}

	/**
	 * Decides whether to prepare on the server. Prepared execution is skipped when prepareState has
	 * prepare disabled, for exec/execute commands, for selects unless queryTimeout is 2, for
	 * PrepareMethod Direct, and for statements without markers unless the method is StoredProc and
	 * selectIdentity is false.
	 */
	public void execute(ParameterSet params) throws SQLException
	{
		// Marking the statement as executed forces buildSql to parse the procedure name again on
		// the next release.
		pendingPrepare = false;
		executed = true;

		// prepareEnabled is turned off below after a prepare failure, so later statements sharing
		// prepareState skip straight to unprepared execution.
		if (prepareState != null && ! prepareState.prepareEnabled) {
			return;
		}

		String command = dataFormat.getCommand();
		if (command.equalsIgnoreCase("execute") ||
			command.equalsIgnoreCase("exec")) {
			return;
		}

		// Read only after the exec check, so exec statements never leave sqlText set for
		// afterExecute.
		sqlText = dataFormat.getSql();

		if (command.equalsIgnoreCase("select") &&
			 queryTimeout != 2) {
			return;
		}

		// Example: PrepareMethod "Direct" returns here and release then builds and sends plain SQL
		// text.
		String method = connection.connectProperties.getProperty("PrepareMethod");
		if (method.equalsIgnoreCase("Direct")) {
			return;
		}

		// Example: no markers, PrepareMethod "StoredProc" and selectIdentity false falls through
		// and prepares; the same statement under "StoredProcIfParam" or any method other than
		// "StoredProc" returns without preparing.
		if (dataFormat.getParamCount() == 0) {
			if (method.equalsIgnoreCase("StoredProcIfParam") ||
				selectIdentity ||
				(!method.equalsIgnoreCase("StoredProc"))) {
			return;
			}
		}

		// sqlText is cleared only on this path. If an early return left it set, afterExecute
		// prepares it once more to fill parameter metadata, ignoring failures and deallocating the
		// request.
		String statement = sqlText;
		sqlText = null;

		try {
			// When selectIdentity is set, the identity query is appended so that peekRow can read the
			// generated value from a trailing row result.
			if (selectIdentity) {
				statement = statement + " select @@identity";
			}
			tdsStatement = createStatement(statement, params);
		} catch (SQLException e) {
			// These server errors turn prepare off for prepareState and leave a warning, and the
			// statement then runs unprepared. Any other error propagates.
			if ((e.getErrorCode() == 2782) ||
				(e.getErrorCode() == 192) ||
				(e.getErrorCode() == 111) ||
				(e.getErrorCode() == 12828) ||
				(e.getErrorCode() == 7332) ) {
				if (prepareState != null) {
					prepareState.prepareEnabled = false;
				}
				warnings.addWarningWithParams(7026, new String[] {e.getMessage()} );
			} else {
				throw e;
			}
		}
	}

	/**
	 * Prepares the SQL on the server and, when params is given, copies each server parameter
	 * descriptor into params as a ParamInfo at the same zero-based position, with mode 1 and
	 * nullable 2 fixed. Precision and scale are copied only for numeric and TIMESTAMP types. The
	 * returned request is still prepared on the server, so callers must run or deallocate it.
	 */
	private final TdsRequest createStatement(String sql, ParameterSet params) throws SQLException
	{
		TdsPreparedRequest statement = new TdsPreparedRequest(tdsConnection, decoder, encoder, sql);

		statement.prepare(warnings);
		if (params == null) {
			return statement;
		}

		if (statement.paramDescriptors != null) {
			for (int i = 0; i < statement.paramDescriptors.size(); i++) {
				ParamInfo param = new ParamInfo();
				ParamDescriptor paramDesc = (ParamDescriptor) statement.paramDescriptors.get(i);
		        param.typeName = paramDesc.typeName;

	    	    param.className = paramDesc.className;
	    	    param.mode = 1;
	    	    param.nullable = 2;
	    	    param.setType(paramDesc.sqlType);

	            if( BaseData.isNumeric(paramDesc.sqlType)
	            		|| paramDesc.sqlType == Types.TIMESTAMP )
	            {
	                param.precision = paramDesc.precision;
	                param.scale = paramDesc.scale;
	            }

	            params.setParamInfo(i, param);
			}
		}

		return statement;
	}

	public void afterExecute(ParameterSet params) throws SQLException
	{
		if (sqlText != null) {
			try {
				TdsRequest request = createStatement(sqlText, params);
				((TdsPreparedRequest) request).deallocate(warnings);
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Get ready to execute the statement.
	 *
	 */
	public void release() throws SQLException
	{
		// Cleared so that getUpdateCount stops reporting the batch result and reads the real reply
		// again.
		batchExecuting = false;

		// The prepared path binds in describe mode so server descriptor types and lengths override
		// the bound ones, then runs without building any SQL text.
		if (tdsStatement != null && tdsStatement instanceof TdsPreparedRequest) {
            bindParameters(true);
            tdsStatement.setParameters(parameters, paramCount);
			tdsStatement.selectIdentity = selectIdentity;
			((TdsPreparedRequest) tdsStatement).executePrepared(warnings);
			resultState = 0;
			return;
		}

		SybaseImplConnection connection = (SybaseImplConnection) super.connection;
		String sql = buildSql();

        // Set fetch method
        boolean forceCursor = dataFormat.requiresCursor();
		// Example: a select with parameters containing LIKE runs without a cursor, or fails with
		// 7022 when the data format requires one; any other select uses a cursor if the connection
		// allows it and queryTimeout is not 1.
		if (isSelect() && connection.useCursor &&
			queryTimeout != 1) {
			if (paramCount > 0 &&
				(TextUtil.indexOfIgnoreCase(sql, "LIKE") != -1)) {
				if (forceCursor) {
					throw errorFactory.createException(7022);
				} else {
					useCursor = false;
				}
			} else {
				useCursor = true;
			}
		} else {
			useCursor = false;
		}

		// After this step a required cursor is always used, since the only refusal above has
		// already thrown.
		if (!useCursor && forceCursor) {
			useCursor = true;
		}

        // Set textsize
        if (fetchDirection == 0) {
            fetchDirection = Integer.MAX_VALUE;
        }
        if (fetchDirection != connection.textSize) {
            openTdsStatement("set textsize " + fetchDirection);
            connection.textSize = fetchDirection;
        }

		// Create TdsRequest
		if (useCursor) {
			tdsStatement = new TdsCursorRequest(tdsConnection, decoder, encoder, sql, forceCursor);
			((TdsCursorRequest) tdsStatement).setFetchSize(fetchSize, maxFieldSize);
		} else if (storedProcCall) {
            tdsStatement = new TdsRpcRequest(tdsConnection, decoder, encoder, procedureName);
        } else {
            // For exec statements, each output parameter must have been registered before the call
            // is sent, else error 7019.
            if( isExec == true) {
            	for(int i = 0; i < paramCount; i++ ) {
            		TdsParameter paramValue = parameters[i];
            		if( paramValue.output ) {
            			if( !paramValue.registered ) {
                            throw tdsConnection.errorFactory.createException(7019);
                         }
            		}
            	}
            }

            // With catalogFunctionsInTransactions, a nonzero cursorType and auto-commit off, the
            // query runs on the primary session (created on first use) with its own error factory
            // and codec.
            if (connection.catalogFunctionsInTransactions &&
                 cursorType != 0 &&
                 !((BaseImplConnection) connection).baseConnection.getAutoCommit()) {

                if (connection.primaryTdsConnection == null) {
                    connection.initPrimaryTdsSession();
                }

                tdsStatement = new TdsQuery(connection.primaryTdsConnection,
                                            connection.secondaryErrorFactory,
                                            connection.secondaryCodec, sql);
            } else {
                tdsStatement = new TdsQuery(tdsConnection, decoder, encoder, sql);
            }
		}
		// paramCount here is the one set by bindParameters during buildSql.
		tdsStatement.setExecMode(isExec);
		tdsStatement.setParameters(parameters, paramCount);

        if (useCursor) {
            try {
                ((TdsCursorRequest) tdsStatement).openCursor(warnings);
            } catch (SQLException e) {
                // Error 3804 from opening the cursor rebuilds the request as a plain query;
                // useCursor is now false, so the execute block below sends it.
                if (e.getErrorCode() == 3804) {
                    useCursor = false;
                    tdsStatement = new TdsQuery(tdsConnection, decoder, encoder,
                                                    sql);
                    tdsStatement.setExecMode(isExec);
                    tdsStatement.setParameters(parameters, paramCount);
                } else {
                    throw e;
                }
            }
        }

		if (!useCursor) {
			try {
				tdsStatement.execute();
			} catch (SQLException e) {
				// Errors whose message starts with ELLEFEN1 close the socket before being rethrown.
				if (e.getMessage().startsWith("ELLEFEN1")) {
					tdsConnection.closeSocket();
				}
				throw e;
			}

			// Only non-cursor executions with a nonzero cursorType send control 1 after the query.
			if (cursorType != 0) {
				tdsStatement.sendControl(1);
			}
        }

        resultState = 0;
    }

	private final String buildSql() throws SQLException
	{
		// With a nonzero cursorType the original SQL is returned untouched, with no constraint
		// rewriting, procedure parsing or parameter binding.
		if (cursorType != 0) {
			return dataFormat.getOriginalSql();
		}

		if (dataFormat.getKind() == DataFormat.KIND_CREATE_TABLE) {
			applyColumnConstraints();
		}

		// Reparsing only after resetState or execute lets repeated releases of one execution reuse
		// the earlier parse.
		if (pendingPrepare || executed) {
			parseProcedureName();
			executed = false;
		}
		bindParameters(false);

		String sql = dataFormat.getSql();
		// with a return-value assignment, remove the first '=' from the sql
		if(hasAssignment){
			// bindParameters has set the first marker's text to empty, so dropping the first '='
			// leaves only the exec text; the return status is read back in fetchOutputParams.
			int firstEqual = sql.indexOf('=');
			sql = sql.substring(0, firstEqual) + sql.substring(firstEqual+1);
		}
		if (selectIdentity) {
			sql = sql + " select @@identity";
		}
		return sql;
	}

	private final void setTokens(ObjectList newTokens)
	{
		tokens = newTokens;
		tokenIndex = 0;
	}

	/**
	 * Tokens whose first character is a space or control character are skipped; null means the
	 * list is exhausted.
	 */
	private final String nextToken()
	{
		int size = tokens.size();

		while (tokenIndex < size) {
			String token = (String) tokens.get(tokenIndex);
			tokenIndex++;
			if (token.charAt(0) > ' ') {
				return token;
			}
		}

		return null;
	}

	/**
	 * For CREATE TABLE, each column definition that ends right after its datatype gets an explicit
	 * nullability: "flag bit" becomes "flag bit not null" and "a int" becomes "a int null". A
	 * datatype followed by a parenthesised size, "unsigned" plus one word, or "double precision"
	 * still counts as ending there; "name varchar(10) default 'x'" is left unchanged because a
	 * token follows. Table-level constraint entries are skipped, and a column named first in a
	 * "constraint ... PRIMARY KEY (" entry keeps its text.
	 */
	public void applyColumnConstraints()
	{
		int count = dataFormat.getColumnDefCount();
		if (count == 0) {
			return;
		}

        String[] constraintNames = new String[count];
        int constraintCount = 0;
        String[] columnNulls = new String[count];

		for (int i = 0; i < count; i++) {
			ObjectList columnTokens = dataFormat.getColumnDef(i);
			if (columnTokens == null) {
				continue;
			}

			setTokens(columnTokens);

			// skip the column name
			String token = nextToken();

			// check for keywords
			if (token.equalsIgnoreCase("unique") ||
				token.equalsIgnoreCase("primary") ||
				token.equalsIgnoreCase("foreign") ||
				token.equalsIgnoreCase("check")) {
				continue;
			}

			if (token.equalsIgnoreCase("constraint")) {
				token = nextToken();
				while (token != null) {
					if (token.equalsIgnoreCase("PRIMARY")) {
						token = nextToken();
						if (token.equalsIgnoreCase("KEY")) {
							token = nextToken();
							if (token.equalsIgnoreCase("(")) {
								token = nextToken();
								// Double quotes around the key column name are removed so it can
								// match the unquoted start of a column definition.
								if (token.startsWith("\"") && token.endsWith("\"")) {
									token = token.substring(1,token.length()-1);
								}
								constraintNames[constraintCount++] = token;
							}
						}
					} else {
						token = nextToken();
					}
				}
				continue;
			}

			// discard the datatype
			token = nextToken();
			// Returning here also skips the rewrite loop below, so no definition is changed.
			if (token == null) {
				return;
			}

			boolean isBit = token.equalsIgnoreCase("bit");
			boolean isDouble = token.equalsIgnoreCase("double");
			boolean isUnsigned = token.equalsIgnoreCase("unsigned");
			token = nextToken();
			if (token != null) {
				if (token.equals("(")) {
					do {
						token = nextToken();
						if (token == null) {
							return;
						}
					} while (!token.equals(")"));
					token = nextToken();
				} else if (isUnsigned ||
					(isDouble && token.equalsIgnoreCase("precision"))) {
					token = nextToken();
				}

				if (token != null) {
					continue;
				}
			}

			// The text is rebuilt from all tokens, whitespace included, so the original spacing is
			// kept.
			String def = "";
			for (int j = 0; j < columnTokens.size(); j++) {
				def += (String) columnTokens.get(j);
			}

			columnNulls[i] = (def + (isBit ? " not null" : " null")).trim();
		}

		for (int i = 0; i < count; i++) {
			if (columnNulls[i] == null) {
				continue;
			}

            boolean found = false;
            for (int j = 0; j < constraintCount; j++) {
                // Matching is by prefix: "id int null" matches a primary key column "id".
                if (columnNulls[i].startsWith(constraintNames[j])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                dataFormat.setColumnDef(i, columnNulls[i]);
            }
		}
	}

	/**
	 * A small state machine over the SQL: 0 expects exec or execute, 1 follows it, 2 follows "?",
	 * 3 follows "=", and 4 follows the procedure name. Example: "exec ? = dbo.myproc ?, ?" sets
	 * isExec and hasAssignment, procedureName "dbo.myproc" and storedProcCall true; after the name
	 * only "?" and "," are accepted, and any other token cancels the RPC form while the name stays
	 * set.
	 */
	public void parseProcedureName() throws SQLException
	{
		isExec = false;
		SqlTokenizer tokenizer = new SqlTokenizer();
		int state = 0;

		// token types: 5 dot, 6 end, 9 word, 15 ';', 16 integer, 17 blank
		tokenizer.setInput(dataFormat.getSql(), '\'', '"');
		for (;;) {
			SqlToken token = tokenizer.nextToken();
			if (token.type == 6) {
				return;
			}
			if (token.type == 17) {
				continue;
			}

			if (state == 0) {
				if (token.text.equalsIgnoreCase("execute") ||
					token.text.equalsIgnoreCase("exec")) {
					state = 1;
					isExec = true;
				} else {
					return;
				}
			} else if (token.text.charAt(0) == '?') {
				if (state == 1) {
					state = 2;
				}
			} else if (token.text.charAt(0) == '=' && state == 2) {
				state = 3;
				hasAssignment = true;
			} else if (token.type == 9 &&
					   (state == 1 || state == 3)) {
				procedureName = token.text;
				storedProcCall = true;
				state = 4;

				// qualified name parts
				boolean more = true;
				while (more) {
					int position = tokenizer.position;
					do {
						token = tokenizer.nextToken();
					} while (token.type == 17);

					// Dots are appended and whitespace skipped, so "db..proc" keeps both dots; a
					// dot not followed by a word cancels the RPC form.
					if (token.type == 5) {
						procedureName += '.';

						do {
							token = tokenizer.nextToken();
						} while (token.type == 17);

						if (token.type == 5) {
							procedureName += '.';
							do {
								token = tokenizer.nextToken();
							} while (token.type == 17);
						}

						if (token.type == 9) {
							procedureName += token.text;
							continue;
						}

						storedProcCall = false;
						return;
					}
					more = false;
					// The token after the name is pushed back so the suffix check below reads it
					// again.
					tokenizer.position = position;
				}

				// optional ";number" suffix
				int position = tokenizer.position;
				do {
					token = tokenizer.nextToken();
				} while (token.type == 17);

				// Example: "proc;2" becomes "proc;2". A ';' not followed by an integer is read
				// again by the main loop, which then cancels the RPC form.
				if (token.type == 15) {
					procedureName += ';';

					do {
						token = tokenizer.nextToken();
					} while (token.type == 17);

					if (token.type == 16 && token.text != null) {
						//Validate integer suffix
						try {
							Integer.parseInt(token.text);
							procedureName += token.text;
							continue;
						} catch (Exception e) {
							storedProcCall = false;
							return;
						}
					}
					tokenizer.position = position;
					continue;
				}
				tokenizer.position = position;
			} else if (token.text.charAt(0) != ',' || state != 4) {
				storedProcCall = false;
				break;
			}
		}
	}

	/**
	 * Doubles each single quote and wraps the result in quotes. count shifts insert positions
	 * because the search runs on the original string while the buffer grows: "a'b'c" gets inserts
	 * at 1 and then 4, giving 'a''b''c'.
	 */
	private final String quoteString(String string) {
		boolean done = false;
		int position = 0;	// current position in the string
		int count = 0;		// char count to compensate for inserted quotes
		StringBuffer buf = null;

		while (!done) {
			position = string.indexOf("'", position);
			if (position == -1) {
				done = true;
				continue;
			}
			if (buf == null) {
				buf = new StringBuffer(string);
			}
			buf.insert(position+count, "'");
			count++;
			position++;
		}

		// if no insertions were made, need to return a value
		if (buf == null) {
			return "'" + string + "'";
		}

		return "'" + buf.toString() + "'";
	}

	private final void bindParameters(boolean describe) throws SQLException
	{
		if (parameterSets == null) {
			return;
		}

		ParameterSet params = (ParameterSet) parameterSets.get(0);
		if (params == null) {
			return;
		}

		int count = dataFormat.getParamCount();
		if (count == 0) {
			paramCount = 0;
			return;
		}

		boolean dtmXact = (procedureName != null &&
						   procedureName.charAt(0) == '$' &&
						   procedureName.endsWith("SybDtmXact"));

		// The array is regrown only when too short; a longer one from an earlier statement is
		// reused.
		if (parameters == null || parameters.length < count) {
			parameters = new TdsParameter[count];
			for (int i = 0; i < count; i++) {
				parameters[i] = new TdsParameter(super.connection.codec);
			}
		}

		paramCount = 0;
		for (int i = 1; i <= count; i++) {
			if (describe) {
				TdsParameter paramValue = parameters[paramCount++];
				paramValue.bind(tdsConnection, ((BaseImplConnection) (SybaseImplConnection) super.connection).baseConnection, params, i, dtmXact);
				ObjectList descriptors = ((TdsPreparedRequest) tdsStatement).paramDescriptors;
				if (descriptors != null && i <= descriptors.size()) {
					paramValue.setType(((ParamDescriptor) descriptors.get(i-1)).sqlType);
					paramValue.setLength(((ParamDescriptor) descriptors.get(i-1)).length);
				}
				paramValue.prepare();
			} else if (i == 1 && hasAssignment) {
				dataFormat.setParamText(0, "");
			} else {
				ColumnValue column = params.getValue(i, ParameterSet.INPUT);
				if (params.getValue(i, ParameterSet.OUTPUT) == null) {
                    if (!storedProcCall) {
                        if (column.isNull()) {
                            dataFormat.setParamText(i-1, "null");
                            continue;
                        }

                        if (((SybaseImplConnection) super.connection).getServerVersion() < 12.5) {
                            // Inline string parameters that are not output parameters
                            try {
								String data = null; // byte data
								switch (column.fieldType) {
								case Types.LONGNVARCHAR:
								case Types.NCHAR:
								case Types.NVARCHAR:
								case Types.LONGVARCHAR:
								case Types.CHAR:
								case Types.VARCHAR:
								case Types.CLOB:
								case Types.NCLOB:
									data = column.getString(-1, errorFactory);
			                        if (data.length() > 0) {
	                                    dataFormat.setParamText(i-1, quoteString(data));
	                                } else {
	                                    // An empty string is sent as a single space, while an
	                                    // empty binary value is sent as null.
	                                    dataFormat.setParamText(i-1, "' '");
	                                }
		                            continue;
								case Types.LONGVARBINARY:
								case Types.VARBINARY:
								case Types.BINARY:
								case Types.BLOB:
									data = column.getString(-1, errorFactory);
		                            if (data.length() > 0) {
		                                dataFormat.setParamText(i-1, "0x"+data);
		                            } else {
		                                dataFormat.setParamText(i-1, "null");
		                            }
		                            continue;
	                            default:
	                                break;
	                            }
	                        } catch (SQLException e) {
	                            // SQLExceptions while reading the value are wrapped as 7025; any
	                            // other failure becomes 7024 with its message.
	                            throw errorFactory.createException(e, 7025);
		                    } catch (Exception e) {
		                    	throw errorFactory.createException(7024, new String [] {e.getMessage()} );
		                    }
                        }
                    }

                    dataFormat.setParamText(i-1, "@p" + String.valueOf(i));
                } else {
                    dataFormat.setParamText(i-1, "@p" + String.valueOf(i) + " output");
                }

                TdsParameter paramValue = parameters[paramCount++];
                paramValue.bind(tdsConnection, ((BaseImplConnection) (SybaseImplConnection) super.connection).baseConnection, params, i, dtmXact);
                paramValue.prepare();
			}
		}
	}

	public void fetchOutputParams() throws SQLException
	{
		if (parameterSets == null) {
			return;
		}

		ParameterSet params = (ParameterSet) parameterSets.get(0);
		// They come at the procedure's end (DONEPROC), not with a count inside it.
		if (params == null || tdsStatement.response.token.id != 0xFE) {
			return;
		}

		ColumnValue column;
		// j counts returned parameters apart from i because the return-status marker consumes
		// none. Example: with hasAssignment and outputs at 1 and 3, marker 1 gets the return
		// status and marker 3 gets returned parameter 1.
		int j = 1;
		for (int i = 1; i <= params.getCount(); i++) {
			column = params.getOutput(i);
			if (column != null) {
				if (i==1 && hasAssignment) {
					column.setInt(tdsStatement.getReturnStatus());
				} else {
					TdsParameter paramValue = tdsStatement.getParameter(j);
					column.setValue(paramValue.type, paramValue.value);
					j++;
				}
			}
		}
	}

	/**
	 * With no row, returns the column descriptions from the request, or from describeResultSet
	 * before any request exists. Otherwise cursorType 3 and 4 keep the row as is, and for other
	 * types the precision of VARCHAR and NVARCHAR columns is refreshed from the newly read
	 * columns.
	 */
	public ColumnDescriptionList advance(ColumnDescriptionList row) throws SQLException
	{
		Object ref = null;
		if (row == null) {
			ColumnDescriptionList newRow;
			if (tdsStatement == null) {
				newRow = describeResultSet();
			} else {
				newRow = tdsStatement.getColumns();
			}
			return newRow;
		} else if (cursorType == 3 ||
				   cursorType == 4) {
			return row;
		} else {
			ColumnDescriptionList newRow = tdsStatement.getColumns();
			if (newRow == null) {
				return row;
			}

			if (cursorType != 8) {
				for (int i = 1; i <= row.getCount(1); i++) {
					ColumnInfo column = row.getColumn(i);
					ref = null;
					if (column.sqlType != Types.VARCHAR &&
						column.sqlType != Types.NVARCHAR) {
						continue;
					}
					int index = i;
					// For cursorType 2, columns 13 and above read from two positions further on,
					// so column 13 takes its precision from column 15.
					if (cursorType == 2 && i >= 13) {
						index += 2;
					}
					if (index <= newRow.getCount(0)) {
						column.precision = newRow.getColumn(index).precision;
					}
				}
			} else {
				row.getColumn(1).precision =
					newRow.getColumn(1).precision;
			}

			return row;
		}
	}

	/**
	 * Reads one result and, if it is a row result with a row, takes column 1 as an identity value.
	 * A zero value returns null; otherwise the row's column is relabelled SYB_IDENTITY for the
	 * caller.
	 */
	public ColumnDescriptionList peekRow() throws SQLException
	{
		tdsStatement.readResult((short) 1, warnings);

		if (tdsStatement.getResultType() == 2 &&
			tdsStatement.nextRow(null)) {
			identityValue = (BigDecimal) tdsStatement.getValue(1, 8);
			if (identityValue.intValue() != 0) {
				ColumnDescriptionList row = tdsStatement.getColumns();
				ColumnInfo column = row.getColumn(1);
				column.name = "SYB_IDENTITY";
				column.label = "SYB_IDENTITY";
				return row;
			}
		}
		return null;
	}

	public CursorLink peekPrevious() throws SQLException
	{
		return new SingleRowCursor();
	}

	/**
	 * Yields exactly one row, and every column of it returns identityValue regardless of colnum.
	 */
	class SingleRowCursor extends CursorLink {

		boolean consumed = false;

		public boolean advance(int status) throws SQLException {
			if (consumed) {
				return false;
			}
			consumed = true;
			return true;
		}

		public BaseData getColumnValue(int colnum, int wantDataType)
			throws SQLException {
				return BaseData.create(8,
					identityValue,
					((BaseImplConnection) tdsConnection.connection).baseConnection);
		}

		public void close() throws SQLException {
		}

	};

	public CursorLink getResultRow() throws SQLException
	{
		// The new accessor replaces any earlier one; getUpdateCount closes it when it moves past
		// the rows.
		cursor = new SybaseParamAccessor(tdsStatement);
		return cursor;
	}

    public int getUpdateCount() throws SQLException
	{
		// During a batch, 3 is returned without reading the reply.
		if (batchExecuting) {
			return 3;
		}

        // A count stays current, so repeated calls return 1 until flushResults clears it.
        if (resultState == 1) {
			return 1;
        } else if (resultState == 2) {
			// Rows never fetched are discarded through a fresh accessor before moving on.
			if (cursor == null) {
                cursor = new SybaseParamAccessor(tdsStatement);
			}
			cursor.close();
			cursor = null;
		}

		// With a cursor nothing is read: the first call reports rows (2) and the next reports a
		// count (1).
		if (useCursor) {
			if (resultState == 0) {
                resultState = 2;
            } else {
                resultState = 1;
			}
		} else {
            tdsStatement.nextResult(warnings);
            resultState = tdsStatement.getResultType();

            if (resultState == 1) {
				fetchOutputParams();
			}

            if (cursorType != 0) {
                resultState = 2;
			}
		}

		return resultState;
	}

	/** A count read without a cursor: getMoreResults moves on to what follows it. */
	public void flushResults() throws SQLException
	{
		// In cursor mode the state stays 1, so a cursor statement reports no further results.
		if (resultState == 1 && !useCursor)
			resultState = 0;
	}

	public boolean isEndOfData() throws SQLException
	{
		// Cursor mode and a missing request both count as end of data.
		return useCursor || tdsStatement == null || tdsStatement.isReplyDone();
	}

	public int getRowCount() throws SQLException
	{
		return tdsStatement.getRowCount();
	}

	public boolean isSelect()
	{
		return (dataFormat.getKind() == DataFormat.KIND_SELECT);
	}

	final TdsRequest openTdsStatement(String sql) throws SQLException {
		// Runs on the connection, with warnings collected on this statement.
		return ((SybaseImplConnection) connection).executeSql(sql, warnings);
	}

	public String getTypeName() {
		return "syb_identity";
	}

    /**
     * Decides whether the batch performance workaround applies to the given rows.
     */
    public boolean handlesError(ObjectList array)
    {
        if (!DriverSupport.isNotSunSqlDriver()) {
            return false;
        }

        String value =
            super.connection.connectProperties.getProperty("batchPerformanceWorkaround");
        if (value == null || !value.equalsIgnoreCase("true")) {
        	return false;
        }

        int length = 0;
        if (array != null) {
            length = array.size()*((ParameterSet) array.get(0)).getCount();
        }
        if (((SybaseImplConnection) super.connection).getServerVersion() < 12.5) {
            return length <= 2130;
        }
        return length <= 1095;
    }

    private final void tryServerBatch()
	{
		ColumnDescriptionList proto;
		String catalog, procedure;
		int count;
		long timeout;

		// Set first so any early return below leaves the attempt marked as done without a batch
		// command.
		batchState = MODE_SCROLL;

		if (!super.connection.baseConnection.isServerBatchEnabled()) {
			return;
		}

		if (dataFormat.getKind() != DataFormat.KIND_EXEC) {
			return;
		}

		catalog = dataFormat.getCatalog();
		if (catalog == null) {
			return;
		}

		procedure = dataFormat.getProcedure();
		if (procedure == null) {
			return;
		}

		proto = ((SybaseImplConnection) super.connection).getProcedureColumns(catalog, procedure);
		if (proto == null) {
			return;
		}

		// Every argument must be a bare "?" marker, so each argument maps to one column of the
		// batch rows.
		count = dataFormat.getArgCount();
		for (int i = 1; i <= count; i++) {
			if (!dataFormat.getArgument(i).trim().equalsIgnoreCase("?")) {
				return;
			}
		}

		batchCommand = new SybaseBatchCommand(this);
		batchCommand.setCatalog(catalog);
		batchCommand.setColumns(proto);

		timeout = super.connection.baseConnection.getQueryTimeout();
			// Set the timeout.
		batchCommand.setTimeout(timeout);

		batchCommand.setWarningHandler(warnings);
		try {
			batchCommand.prepare();
			batchState = MODE_FORWARD;
		} catch (SQLException e) {
			// Batch error mode 0 records the failure to be reported as a warning; other modes wrap
			// it in 6176 with the cause chained, for flushBatch to throw.
			if (super.connection.baseConnection.getBatchErrorMode() == 0) {
				pendingException = e;
				pendingFailed = true;
			} else {
				pendingException =
					tdsConnection.errorFactory
					.createException(6176);
				pendingException.setNextException(e);
			}
		}
	}

    public BatchUpdateException toBatchException(SQLException e)
	{
		BatchUpdateException newException;
		// Each parameter set is marked -3, the JDBC code for a failed command; a second failure is
		// chained onto the first exception.
		int[] counts = new int[parameterSets.size()];
		for (int i = 0; i < parameterSets.size(); i++) {
			counts[i] = -3;
		}

		newException =
			new BatchUpdateException(e.getMessage(), e.getSQLState(),
									 e.getErrorCode(), counts);
		if (batchException == null) {
			batchException = newException;
		} else {
			batchException.setNextException(newException);
		}
		return batchException;
	}

	/**
	 * Returns true when the batch command prepared, and also when a prepare failure is to be
	 * thrown by flushBatch. A mode-0 failure instead adds warning 6177 and the exception and
	 * returns false.
	 */
	public boolean isUpdatable()
	{
		if (autoFlush) {
			return false;
		}
		if (batchState == MODE_NONE) {
			tryServerBatch();
		}
		if (batchState == MODE_FORWARD) {
			return true;
		}
		if (pendingException != null) {
			if (pendingFailed) {
				warnings.addWarningCode(6177);
				warnings.addSqlException(pendingException);
			} else {
				return true;
			}
		}
		return false;
	}

    public void flushBatch()
		throws SQLException, BatchUpdateException
	{
		boolean done;
		if (pendingException != null) {
			throw pendingException;
		}
		// Stays set until release, so getUpdateCount returns 3 meanwhile.
		batchExecuting = true;
		ColumnAccessor accessor =
			ColumnAccessor.forRowBuffer(parameterSets,
										tdsConnection.errorFactory);
		batchCommand.setRows(accessor);
		try {
			batchCommand.execute();
			done = true;
		} catch (SQLException e) {
			done = false;
			// In batch error mode 0 the failure becomes warning 6177 and the method returns
			// normally; other modes throw a 6176 batch exception with the cause chained.
			if (super.connection.baseConnection.getBatchErrorMode() == 0) {
				batchException = null;
				warnings.addWarningCode(6177);
			} else {
				toBatchException(tdsConnection.errorFactory.createException(6176));
				batchException.setNextException(e);
				throw batchException;
			}
		}
		// A successful run still throws any batch exception already recorded.
		if (done) {
			if (batchException == null) {
				return;
			}
			throw batchException;
		}
	}

    public int[] getBatchCounts() throws SQLException
	{
		int[] counts;
		counts = new int[parameterSets.size()];
		for (int i = 0; i < parameterSets.size(); i++) {
			// Each parameter set gets -2, the JDBC code for success with an unknown count.
			counts[i] = -2;
		}
		return counts;
	}

    public void flush() throws SQLException
	{
		// Sends a close request on this statement's session and streams.
		TdsCloseRequest closeCommand =
			new TdsCloseRequest(tdsConnection, decoder, encoder);
		closeCommand.execute();
	}

	public void onRelease()
        throws SQLException
	{
	}

	/**
	 * Asks the server for column metadata without rows by wrapping the SQL in FMTONLY settings.
	 * With parameters, everything from WHERE on is dropped: "select a from t where b = ?" is sent
	 * as "SET FMTONLY ON select a from t  SET FMTONLY OFF". Any failure yields null.
	 */
	private final ColumnDescriptionList describeResultSet() throws SQLException {
		ColumnDescriptionList proto = null;

        SqlTokenizer tokenizer = new SqlTokenizer();
        String sql = dataFormat.getSql();
        String fmtonly = "SET FMTONLY ON ";

        tokenizer.setInput(sql, '\'', '"');
        if (dataFormat.getParamCount() > 0) {
            // replace all question mark parameters
            // with nulls until the where (if any)
            // or the end of the SQL statement
            while (true) {
                SqlToken token = tokenizer.nextToken();
                if (token.type == 6 || 
                    (token.type == 9 &&
                     token.text.equalsIgnoreCase("where"))) {
                    break;
                } else if (token.type == 8) {
                    fmtonly += "null";
                } else {
                    fmtonly += token.text;
                }
            }
        } else {
            fmtonly += sql;
        }

        fmtonly += " SET FMTONLY OFF";

        try {
            TdsQuery statement = new TdsQuery(tdsConnection, decoder, encoder, fmtonly);
            statement.execute();
            statement.readResult((short) 0, warnings);
            statement.skipResults();
            proto = statement.getColumns();
        } catch (Exception e) {
        }

		return proto;
	}

    /**
     * Rebinds to another connection's TDS session with fresh streams; the current request is
     * dropped without being closed.
     */
    public void setConnection(BaseImplConnection connection)
	{
		super.connection = connection;
		tdsConnection = ((SybaseImplConnection)connection).tdsConnection;
		decoder = ((SybaseImplConnection)connection).tdsConnection.createResultStream();
		encoder = ((SybaseImplConnection)connection).tdsConnection.getPacketStream();
		tdsStatement = null;
	}
}
