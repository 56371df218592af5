/*
 * Finds the stored procedures a statement calls and fills in the server-side type names of the
 * statement's parameters. loadParameters scans the SQL with a SqlTokenizer and a state machine:
 * each token moves it between states A to L and picks an action M to X that collects the procedure
 * name, counts type 8 tokens in paramIndex, or sends a catalog query for the collected name. The
 * open query stays in currentQuery across tokens, so sendProcedureQuery has to run before
 * finishQuery, readParamType or readVarLengthType, and a pending query is executed before each new
 * exec and at the end. Type names are written into the TdsParameter objects held in params.
 */
package macromedia.jdbc.sqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.tds.TdsConnection;
import macromedia.jdbc.sqlserver.tds.TdsParameter;
import macromedia.jdbc.sqlserver.tds.TdsCommand;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbc.sqlserverbase.SqlTokenizer;
import macromedia.jdbc.sqlserverbase.DescribeRequest;
import macromedia.jdbc.sqlserverbase.Token;
import macromedia.sqlserverutil.ObjectList;

public class ProcedureParamLoader
{
	// State parameters.
	private static final int A = 1;
	private static final int B = 2;
	private static final int C = 3;
	private static final int D = 4;
	private static final int E = 5;
	private static final int F = 6;
	private static final int G = 7;
	private static final int H = 8;
	private static final int I = 9;
	private static final int J = 10;
	private static final int K = 11;
	private static final int L = 12;
	
	// Action Parameters.
	private static final int M = 1;
	private static final int N = 2;
	private static final int O = 3;
	private static final int P = 4;
	private static final int Q = 5;
	private static final int R = 6;
	private static final int S = 7;
	private static final int T = 8;
	private static final int U = 9;
	private static final int V = 10;
	private static final int W = 11;
	private static final int X = 12;	

	private static String footprint="$Revision: #1 $";
	/**
	 * Used only to wrap a failing SQLException together with the procedure name.
	 */
	public ErrorFactory connection;
	private DescribeRequest statement;
	/**
	 * TdsParameter objects; paramIndex values are one-based positions into this list, read at
	 * paramIndex - 1.
	 */
	ObjectList params;
	/**
	 * When true, action R does not count the return placeholder, and actions N, O, P and W finish
	 * the name's query instead of reading a type row from it.
	 */
	boolean skipTypes;
	TdsConnection tdsConnection;
	TdsPacketReader packetReader;
	TdsPacketWriter packetWriter;	
	/**
	 * The catalog query for the procedure being handled; null when none is pending.
	 */
	TdsCommand currentQuery;
	
	public ProcedureParamLoader(ErrorFactory connection,
								TdsConnection tdsConnection,
								TdsPacketReader packetReader,
								TdsPacketWriter packetWriter,
								DescribeRequest statement,
								ObjectList params, boolean skipTypes)
	{		
		this.connection = connection;
		this.tdsConnection = tdsConnection;
		this.packetReader = packetReader;
		this.packetWriter = packetWriter;
		this.statement = statement;
		this.params = params;
		this.skipTypes = skipTypes;
	}

	/** Walks the statement's tokens to find each called procedure and the
	 * positions of its parameters, and loads the parameter type names.
	 */
	protected void loadParameters() throws SQLException
	{
		// Declared outside the try so the exception thrown at the end can name the procedure being
		// read when the failure happened.
		String procName = "";

		try
		{
			// Define Local variables
			SqlTokenizer tokenizer = new SqlTokenizer();
			Token token;
			int state = A;
			int action = V;
			int paramIndex = 0;
			boolean hadParams = false;

			tokenizer.setup(statement.getSql(), '\'', '"');

			// The loop runs until state K, reached on a token that breaks the expected pattern, or
			// state L, reached on a type 6 token; type 17 tokens are skipped without changing
			// state or action.
			while(state != L && state != K)
			{
				token = tokenizer.next();

				if (token.type == 17)
				{
					continue;
				}

				switch (state)
				{
					// State A waits for exec, execute or dd_exec; type 8 tokens seen before that
					// are counted by action Q.
					case A:
						if (token.type == 9 && 
							(token.text.equalsIgnoreCase("execute")
							|| token.text.equalsIgnoreCase("exec")))
						{
							action = M;
							state = B;
						}
						else if (token.type == 9 && token.text.equalsIgnoreCase("dd_exec"))
						{
							// Treat dd_exec like exec.
							token.text = "exec";
							action = M;
							state = B;
						}
						else if (token.type == 8)
						{
							action = Q;
							state = A;
						}
						else
						{
							action= V;
							state = A;
						}
						break;

					// After exec, a type 9 or 4 token starts the procedure name, while a type 8
					// token followed by a type 7 token in state C is the 'EXEC ? = name' form
					// built by EscapeProcessor.translateCall, handled by action R.
					case B:

						if (token.type == 9 || token.type == 4)
						{
							action = T;
							state = E;
						}
						else if (token.type == 8)
						{
							action = R;
							state = C;
						}
						else
						{
							action = V;
							state = K;
						}
						break;

					case C:
						if (token.type == 7)
						{
							action = V;
							state = D;
						}
						else
						{
							action = V;
							state = K;
						}
						break;

					case D:
						if (token.type == 9 || token.type == 4)
						{
							action = T;
							state = E;
						}
						else
						{
							action = V;
							state = K;
						}
						break;

					// State E follows a name part: type 5 tokens join further parts through state
					// F, type 15 then 16 appends a numeric suffix through states G and H, and any
					// other token ends the name and sends its query.
					case E:
						if (token.type == 6)
						{
							action = O;
							state = L;
						}
						else if (token.type == 9
								&& (token.text.equalsIgnoreCase("execute")
								|| token.text.equalsIgnoreCase("exec")))
						{
							action = N;
							state = B;
						}
						else if (token.type == 5)
						{
							action = T;
							state = F;
						}
						else if (token.type == 15)
						{
							action = T;
							state = G;
						}
						else if (token.type == 8)
						{
							action = P;
							state = I;
						}
						else if (token.type != 14
								&& token.type != 16)
						{
							action = O;
							state = J;
						}
						else
						{
							action = W;
							state = J;
						}
						break;

					case F:
						if (token.type == 9
								|| token.type == 4)
						{
							action = T;
							state = E;
						}
						else if (token.type == 5)
						{
							action = T;
							state = F;
						}
						else
						{
							action = V;
							state = K;
						}
						break;

					case G:
						if (token.type == 16)
						{
							action = S;
							state = H;
						}
						else
						{
							action = V;
							state = K;
						}
						break;

					case H:
						if (token.type == 6)
						{
							action = O;
							state = L;
						}
						else if (token.type == 9
								&& (token.text.equalsIgnoreCase("execute")
								|| token.text.equalsIgnoreCase("exec")))
						{
							action = N;
							state = B;
						}
						else if (token.type == 8)
						{
							action = P;
							state = I;
						}
						else
						{
							action = O;
							state = J;
						}
						break;

					case I:
						if (token.type == 6)
						{
							action = V;
							state = L;
						}
						else if (token.type == 9
								&& (token.text.equalsIgnoreCase("execute")
								|| token.text.equalsIgnoreCase("exec")))
						{
							action = M;
							state = B;
						}
						else
						{
							action = V;
							state = J;
						}
						break;

					case J:
						if (token.type == 6)
						{
							action = V;
							state = L;
						}
						else if (token.type == 9
								&& (token.text.equalsIgnoreCase("execute")
								|| token.text.equalsIgnoreCase("exec")))
						{
							action = M;
							state = B;
						}
						else if (token.type == 8)
						{
							action = U;
							state = I;
						}
						else if (token.type != 14
								&& token.type != 16)
						{
							action = V;
							state = J;
						}
						else
						{
							action = X;
							state = J;
						}
						break;
				}

				switch (action)
				{
					// Action M starts a new procedure: the name and hadParams are reset, and the
					// previous procedure's query, if any, is executed.
					case M:
						hadParams = false;
						procName = "";
						if (currentQuery != null)
						{
							currentQuery.execute();
							currentQuery = null;
						}
						break;
	
					// Action N handles an exec right after a name: it queries the finished name,
					// reads or finishes, then executes that query and clears the name for the next
					// call.
					case N:
						sendProcedureQuery(procName);
						if ((skipTypes == true) || (hadParams == false))
						{
							finishQuery();
						}
						else
						{
							if (tdsConnection.getTdsLevel() >= 3)
							{
								readVarLengthType(paramIndex);
							}else
							{
								readParamType(paramIndex);
							}
						}
						procName = "";
						if (currentQuery != null)
						{
							currentQuery.execute();
							currentQuery = null;
						}
						break;
	
					case O:
						sendProcedureQuery(procName);
						if ((skipTypes == true) || (hadParams == false))
						{
							finishQuery();
						}
						else
						{
							if (tdsConnection.getTdsLevel() >= 3)
							{
								readVarLengthType(paramIndex);
							}else
							{
								readParamType(paramIndex);
							}
						}
						break;
	
					// Action P runs when a type 8 token follows the name. With one placeholder
					// counted by R, paramIndex is 1, so the first read fills params entry 0; after
					// the increment, the second read on the same query fills entry 1.
					case P:
						sendProcedureQuery(procName);
						if ((skipTypes == true) || (hadParams == false))
						{
							finishQuery();
						}
						else
						{
							if (tdsConnection.getTdsLevel() >= 3)
							{
								readVarLengthType(paramIndex);
							}else
							{
								readParamType(paramIndex);
							}
						}
						++paramIndex;
						
						if (tdsConnection.getTdsLevel() >= 3)
						{
							readVarLengthType(paramIndex);
						}else
						{
							readParamType(paramIndex);
						}
						break;
	
					case Q:
						++paramIndex;
						break;
	
					// hadParams is set only here, so N, O, P and W read a type row for the name's
					// query only for calls written with the return placeholder.
					case R:
						if (skipTypes == false)
						{
							++paramIndex;
						}
						hadParams = true;
						break;
	
					// A non-numeric token sets state K, which ends the loop after this iteration.
					case S:
						try
						{
							Integer.parseInt(token.text);
							procName = procName + token.text;
						}
	
						catch (Exception e)
						{
							state = K;
						}
						break;
	
					case T:
						procName = procName + token.text;
						break;
	
					case U:
						++paramIndex;
						if (tdsConnection.getTdsLevel() >= 3)
						{
							readVarLengthType(paramIndex);
						}else
						{
							readParamType(paramIndex);
						}
						break;
	
					// Action W reads or finishes as action O does, then finishes the query a
					// second time.
					case W:
						sendProcedureQuery(procName);
						if ((skipTypes == true) || (hadParams == false))
						{
							finishQuery();
						}
						else
						{
							if (tdsConnection.getTdsLevel() >= 3)
							{
								readVarLengthType(paramIndex);
							}else
							{
								readParamType(paramIndex);
							}
						}
						finishQuery();
						break;
	
					case X:
						finishQuery();
						break;
				}
			}

			if (currentQuery != null)
			{
				currentQuery.execute();
				currentQuery = null;
			}
		}
		catch (SQLException e)
		{
			// Any SQLException raised during the scan is wrapped with error 7021 and the procedure
			// name.
			throw connection.createException(e, 0, 7021, new String[] {procName});
		}
	}

	private final void sendProcedureQuery(String procName) throws SQLException
	{
		currentQuery = new TdsCommand(tdsConnection, packetReader, packetWriter);

		if (tdsConnection.getTdsLevel() < 3)
		{
			currentQuery.setSql("sp_sproc_columns @procedure_name = '" + escapeQuotes(procName) + "'");
		}else
		{
			// With no dot, or with an empty middle part as in db..p, only the text after the last
			// dot is sent. For dbo.p both dots are at index 3, firstDot becomes -1 and the schema
			// is dbo; for db.dbo.p the schema is the text between the two dots, dbo.
			int lastDot = procName.lastIndexOf('.');
			int firstDot = procName.indexOf('.');
		
			if ((lastDot == -1) || (lastDot == (firstDot + 1)))
			{
   				currentQuery.setSql("sys.sp_procedure_params_managed @procedure_name = '" +
   					 escapeQuotes(procName.substring(lastDot + 1)) + "'");
			}else
			{
				if (lastDot == firstDot)
				{
    				firstDot = -1;
    			}
    
    			currentQuery.setSql("sys.sp_procedure_params_managed @procedure_name = '" +
    					 escapeQuotes(procName.substring(lastDot + 1)) + "'," + "@procedure_schema = '" +
    					 escapeQuotes(procName.substring(firstDot + 1, lastDot)) + "'");
			}
		}

		currentQuery.setStatement((SQLServerStatementImpl) null);
		currentQuery.setOptions(1, null);
	}

	// Doubles single quotes so the value stays inside its string literal.
	private static String escapeQuotes(String value)
	{
		return value.replace("'", "''");
	}

	/**
	 * Calls hasResults once and ignores its answer.
	 */
	private final void finishQuery() throws SQLException
	{
		currentQuery.hasResults(null);
	}

	/**
	 * Used below TDS level 3: when hasResults is true and cell 5 holds 5 or 2, cell 7 becomes the
	 * typeName of params entry paramIndex - 1.
	 */
	private final void readParamType(int paramIndex) throws SQLException
	{		
		if (currentQuery.hasResults(null))
		{
			currentQuery.getCell(7, 10);
			int parameterDataType = currentQuery.getCell(5).value.getInt();
				
			if ( (parameterDataType == 5) ||
				 (parameterDataType == 2) )
			{			
				((TdsParameter) params.get(paramIndex - 1)).typeName = currentQuery.getCell(7).value.getString();
			}
		}
	}
	
	/**
	 * Used at TDS level 3 and above, with cells 6, 12 and 16 in place of 5 and 7. A length of -1
	 * on varchar, nvarchar or varbinary turns nvarchar into nvarchar(max) and sets length 65535;
	 * other names keep their length.
	 */
	private final void readVarLengthType(int paramIndex) throws SQLException
	{		
		if (currentQuery.hasResults(null))
		{
			currentQuery.getCell(16, 10);
			int parameterDataType = currentQuery.getCell(6).value.getInt();
			int parameterLength = currentQuery.getCell(12).value.getInt();
			
			if ((parameterDataType == 5) ||
				 (parameterDataType == 2))
			{			
				TdsParameter tempParam = ((TdsParameter) params.get(paramIndex - 1));
				tempParam.typeName = currentQuery.getCell(16).value.getString();
				if(parameterLength == -1)
				{
					if(tempParam.typeName.equalsIgnoreCase("varchar"))
					{
						tempParam.typeName = tempParam.typeName + "(max)";
						tempParam.length= 65535;
					}
					else if(tempParam.typeName.equalsIgnoreCase("nvarchar"))
					{
						tempParam.typeName = tempParam.typeName + "(max)";
						tempParam.length= 65535;
					}
					else if(tempParam.typeName.equalsIgnoreCase("varbinary"))
					{
						tempParam.typeName = tempParam.typeName + "(max)";
						tempParam.length= 65535;
					}
				}
			}
		}
	}
}
