package macromedia.jdbc.mysqlbase;

/**
 * The scrolling state of a statement's result (AbstractStatement.scrollState, set with the result
 * type and UpdateState by setResultState). No member is read yet: the type only marks the state.
 */
public class ScrollState
{
    /**
     * Revision text kept as a static field; nothing in the class reads it.
     */
    private static String footprint = "$Revision: #1 $";
}
