package macromedia.jdbc.informixbase;

/**
 * What the server describes of one statement parameter: the column description and the
 * parameter's mode (java.sql.ParameterMetaData.parameterModeIn = 1, InOut = 2, Out = 4).
 */
public class ParameterDescriptor extends ColumnInfo
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Holds one of the three mode values listed above; nothing here checks which.
	 */
	public int mode;
}
