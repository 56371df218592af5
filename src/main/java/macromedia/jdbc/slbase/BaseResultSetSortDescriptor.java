package macromedia.jdbc.slbase;

/**
 * The columns a catalog result is ordered by, as DatabaseMetaData specifies for the method.
 */
public class BaseResultSetSortDescriptor
{
	private String[] columns;

	public BaseResultSetSortDescriptor(String[] columns)
	{
		// The array is kept as given, not copied, so the caller and this object share it.
		this.columns = columns;
	}

	public String[] getColumns()
	{
		return columns;
	}
}
