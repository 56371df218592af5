package macromedia.jdbc.mysqlbase;

/**
 * The parameter description of a prepared statement (PreparedStatement.getParameterMetaData).
 */
public class StatementHelper extends RowIterator
{
	private static String footprint = "$Revision: #1 $";

	public StatementHelper()
	{
	}

	public StatementHelper(QueryStatement statement, ParamRow parameters)
	{
		super(statement, parameters);
	}
}
