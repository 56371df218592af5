package macromedia.jdbc.mysqlbase;

/**
 * One row of parameter values of a statement: the input value and the registered output of
 * each parameter (null where there is none), their descriptions, and whether the parameter
 * types changed since the statement last sent them.
 */
public class ParamRow
{
	private static String footprint = "$Revision: #1 $";

	public ColumnValue[] inputs;
	public ColumnValue[] outputs;
	public ParamDescriptor[] descriptors;
	/**
	 * Starts true, so a new row counts as changed until something clears it.
	 */
	public boolean typesChanged = true;

	public ParamRow(int count)
	{
		inputs = new ColumnValue[count];
		outputs = new ColumnValue[count];
		descriptors = new ParamDescriptor[count];
	}

	/**
	 * index is 0-based; any new descriptor marks the row changed, even one equal to the old.
	 */
	public void setParam(int index, ParamDescriptor descriptor)
	{
		descriptors[index] = descriptor;
		typesChanged = true;
	}
}
