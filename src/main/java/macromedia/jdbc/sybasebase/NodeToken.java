/*
 * Wraps an escape node and its ErrorFactory as a ParsedToken, adding no behaviour.
 */
package macromedia.jdbc.sybasebase;

public class NodeToken extends ParsedToken {
    private static String footprint = "$Revision: #1 $";

    public NodeToken(EscapeNode token, ErrorFactory owner) {
        super(token, owner);
    }
    
}
