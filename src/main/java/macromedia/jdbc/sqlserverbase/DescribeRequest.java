package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The SQL of a request with what parsing finds in it: the kind the implementation statement
 * classified it as (classifySql), the ANSI mode of the connection and the parameter markers.
 * A request made from another (the copy constructor) keeps that one's kind and mode.
 */
public class DescribeRequest
{
    private static String footprint = "$Revision: #1 $";

    private String sql;
    private int kind;
    private boolean ansiMode;
    private DescribeRequest base;
    private ErrorFactory errors;
    private macromedia.sqlserverutil.ObjectList parameters;
    private boolean parsed;

    public DescribeRequest(String sql, int kind, boolean ansiMode, DescribeRequest base, ErrorFactory errors)
    {
        this.sql = sql;
        this.kind = kind;
        this.ansiMode = ansiMode;
        this.base = base;
        this.errors = errors;
    }

    public DescribeRequest(String sql, DescribeRequest base)
    {
        this(sql, base.kind, base.ansiMode, base, base.errors);
    }

    public String getSql()
    {
        return sql;
    }

    public int getKind()
    {
        return kind;
    }

    public boolean isAnsiMode()
    {
        return ansiMode;
    }

    /** The parameter markers (?) of the SQL, found outside literals and comments. */
    public int getParameterCount() throws SQLException
    {
        if (!parsed)
        {
            SqlToken tree = new SqlTokenizer().parse(sql, errors);
            parameters = new ParameterCollector().collectParameters(tree, errors);
            parsed = true;
        }
        return (parameters == null) ? 0 : parameters.size();
    }
}
