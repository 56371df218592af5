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
    private SqlToken tree;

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

    private SqlToken tree() throws SQLException
    {
        if (tree == null)
            tree = new SqlTokenizer().parse(sql, errors);
        return tree;
    }

    /** The parameter markers (?) of the SQL, found outside literals and comments. */
    public int getParameterCount() throws SQLException
    {
        if (!parsed)
        {
            parameters = new ParameterCollector().collectParameters(tree(), errors);
            parsed = true;
        }
        return (parameters == null) ? 0 : parameters.size();
    }

    /** The first word of the SQL (outside comments), "" when there is none. */
    public String getFirstKeyword() throws SQLException
    {
        SqlToken first = firstText(tree());
        return (first == null) ? "" : first.text;
    }

    private static SqlToken firstText(SqlToken node)
    {
        for (SqlToken t = node; t != null; t = t.nextSibling())
        {
            if (t.type == SqlToken.TEXT && t.text != null)
                return t;
            SqlToken inner = firstText(t.firstChild());
            if (inner != null)
                return inner;
        }
        return null;
    }

    /**
     * The number of statements in the SQL: a top-level semicolon followed by more text starts
     * another one.
     */
    public int getStatementCount() throws SQLException
    {
        int count = 0;
        boolean inStatement = false;
        for (SqlToken t = tree().firstChild(); t != null; t = t.nextSibling())
        {
            if (t.type == SqlToken.SPACE)
                continue;
            if (t.type == SqlToken.TEXT && ";".equals(t.text))
            {
                inStatement = false;
                continue;
            }
            if (!inStatement)
            {
                count++;
                inStatement = true;
            }
        }
        return count;
    }
}
