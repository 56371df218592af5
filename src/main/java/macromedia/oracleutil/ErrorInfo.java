package macromedia.oracleutil;

/**
 * An error as the server reports it: its number, SQL state and text. A statement can be asked
 * whether it handles one itself (StatementBase.canHandle).
 */
public class ErrorInfo
{
    private static String footprint = "$Revision: #1 $";

    /**
     * All fields are final, so an ErrorInfo never changes after construction.
     */
    public final int code;
    public final String sqlState;
    public final String message;

    public ErrorInfo(int code, String sqlState, String message)
    {
        this.code = code;
        this.sqlState = sqlState;
        this.message = message;
    }
}
