package macromedia.jdbc.mysqlbase;

/**
 * The description of one parameter of a statement: direction (1 in, 2 in/out, 4 out, 0 unknown,
 * as DatabaseMetaData.getProcedureColumns reports it), name, SQL type, precision, scale and
 * whether it is nullable (1) and optional.
 */
public class ParamDescriptor
{
	private static String footprint = "$Revision: #1 $";

	public int direction;
	public String name;
	public int sqlType;
	public int precision;
	public int scale;
	/**
	 * Only 1 counts as nullable in RowIterator; every other value reports parameterNoNulls.
	 */
	public int nullable;
	public boolean optional;

	/**
	 * Only sqlType is written; the other fields are set directly.
	 */
	public void setSqlType(int sqlType)
	{
		this.sqlType = sqlType;
	}
}
