package macromedia.jdbc.sybasebase;

/**
 * What a prepared statement remembers across its executions for the implementation statement:
 * whether preparing on the server is still tried (a server that refused the prepare once is not
 * asked again).
 */
public class PrepareState
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Starts true, so preparing on the server is tried until something sets it false.
     */
    public boolean prepareEnabled = true;
}
