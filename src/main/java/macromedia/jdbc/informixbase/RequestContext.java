package macromedia.jdbc.informixbase;

import java.util.ArrayList;

/**
 * What the JDBC statement hands its implementation when a new request starts
 * (StatementOwner.beginRequest): the parsed statement, the parameter sets (one per batch entry)
 * and the query options.
 */
public class RequestContext
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * The constructor stores the references it is given; the list is shared with the caller, not
	 * copied.
	 */
	public SqlFormatter parsedStatement;
	public ArrayList parameterSets;
	public QueryOptions options;

	public RequestContext(SqlFormatter parsedStatement, ArrayList parameterSets, QueryOptions options)
	{
		this.parsedStatement = parsedStatement;
		this.parameterSets = parameterSets;
		this.options = options;
	}
}
