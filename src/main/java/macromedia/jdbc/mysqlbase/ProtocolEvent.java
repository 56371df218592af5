package macromedia.jdbc.mysqlbase;

/**
 * An event of the protocol handed to a statement (AbstractStatement.handleEvent/onEvent); the
 * statements only flush their pending work on it, so no member is read.
 */
public class ProtocolEvent
{
    /**
     * No other state exists, so all instances are interchangeable.
     */
    private static String footprint = "$Revision: #1 $";
}
