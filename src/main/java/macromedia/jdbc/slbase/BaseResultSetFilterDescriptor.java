package macromedia.jdbc.slbase;

/**
 * The arguments of a catalog (DatabaseMetaData) request, in the order of the method's
 * parameters.
 */
public class BaseResultSetFilterDescriptor
{
	private String[] values;

	public BaseResultSetFilterDescriptor(String[] values)
	{
		// The array is kept as given, not copied, so the caller and this object share it.
		this.values = values;
	}

	public String[] getValues()
	{
		return values;
	}
}
