package macromedia.jdbc.sybasebase;

/**
 * What the server tells of one parameter of a prepared statement (ParameterMetaData).
 */
public class ParamInfo
{
    private static String footprint = "$Revision: #1 $";

    public String typeName;
    public String className;
    /** ParameterMetaData.parameterModeIn (1), InOut (2), Out (4). */
    public int mode;
    /** ParameterMetaData.parameterNoNulls (0), Nullable (1), NullableUnknown (2). */
    public int nullable;
    public int precision;
    public int scale;
    public int sqlType;

    /**
     * Sets only sqlType; typeName and className keep their values.
     */
    public void setType(int sqlType)
    {
        this.sqlType = sqlType;
    }
}
