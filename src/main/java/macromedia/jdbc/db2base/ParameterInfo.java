package macromedia.jdbc.db2base;

/**
 * What the driver knows of one statement parameter, from the server's describe or from the
 * procedure-column catalog rows of a call: its SQL type (java.sql.Types, with the server's type
 * name and the name of the Types constant), mode (1 in, 2 in/out, 4 out, 0 unknown), precision,
 * scale, display length and nullability (1 nullable, 0 not). defined is false while the
 * application has not set the parameter.
 */
public class ParameterInfo {

	private static String footprint = "$Revision: #1 $";

	public int sqlType;
	public String typeName;
	public String typeConstant;
	/**
	 * These values equal ParameterMetaData's parameterModeUnknown, In, InOut and Out, so
	 * getParameterMode returns them unchanged.
	 */
	public int mode;
	public int precision;
	public int scale;
	public int displayLength;
	/**
	 * The values 1 and 0 equal ParameterMetaData's parameterNullable and parameterNoNulls, so
	 * isNullable returns them as they are.
	 */
	public int nullable;
	/**
	 * While this is false, ParameterSource treats the whole description as absent.
	 */
	public boolean defined;
	/** The parameter's name in the procedure catalog (the named parameters of a call). */
	public String name;
}
