package macromedia.jdbc.mysqlbase;

/**
 * The parameter description of a prepared statement (PreparedStatement.getParameterMetaData).
 */
public class StatementHelper extends RowIterator
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Leaves the binding to attach.
	 */
	public StatementHelper()
	{
	}

	public StatementHelper(QueryStatement statement, ParamRow parameters)
	{
		super(statement, parameters);
	}

	/** Binds the description to the statement and its parameter row (the class creator's call). */
	public void attach(QueryStatement statement, ParamRow parameters)
	{
		// Binds through init for an instance built without arguments; the two-argument constructor
		// binds through the RowIterator constructor.
		init(statement, parameters);
	}
}
