package macromedia.jdbc.oraclebase;

/**
 * What a result set is to be like when it differs from its statement's settings: its type,
 * concurrency and holdability (JDBC constants; 0 keeps the statement's).
 */
public class ResultOptions
{
    private static String footprint = "$Revision: #1 $";

    public int resultSetType;
    public int resultSetConcurrency;
    public int holdability;

    /**
     * The values are taken as given, not checked; 0 in a field keeps the statement's own setting.
     */
    public ResultOptions(int resultSetType, int resultSetConcurrency, int holdability)
    {
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.holdability = holdability;
    }
}
