package macromedia.jdbc.sqlserverbase;

/**
 * One parameter of one execution: the value an application set (or null for SQL NULL), its
 * java.sql.Types code, whether it is sent, returned or both, and what the server reports for it.
 */
public class ParameterValue
{
    private static String footprint = "$Revision: #1 $";

    /** Modes: 1 input, 2 output, 3 input and output. */
    public static final int IN = 1, OUT = 2, INOUT = 3;

    /** java.sql.Types code the value was set (or registered) with. */
    public int sqlType;
    /** TDS type byte the value is sent as; 0 until the statement decides it. */
    public byte tdsType;
    /** Parameter name (@name) when known, e.g. from the procedure's description. */
    public String name;
    /** Length of a stream value, -1 when unknown. */
    public long length = -1;
    /** Scale asked for with setObject or registerOutParameter, -1 when none. */
    public int scale = -1;
    public int mode;
    /** Whether the application gave the parameter a value (a null too). */
    public boolean isSet;
    public Object value;

    public void set(int sqlType, Object value, long length)
    {
        this.sqlType = sqlType;
        this.value = value;
        this.length = length;
        this.isSet = true;
        this.mode |= IN;
    }

    public void registerOutput(int sqlType, int scale)
    {
        this.sqlType = isSet ? this.sqlType : sqlType;
        this.scale = scale;
        this.mode |= OUT;
    }

    public boolean isOutput()
    {
        return (mode & OUT) != 0;
    }

    public ParameterValue copy()
    {
        ParameterValue p = new ParameterValue();
        p.sqlType = sqlType;
        p.tdsType = tdsType;
        p.name = name;
        p.length = length;
        p.scale = scale;
        p.mode = mode;
        p.isSet = isSet;
        p.value = value;
        return p;
    }
}
