package macromedia.jdbc.sybasebase;

/**
 * Base class for escape token objects.
 *
 */
public class ParsedToken {
    private static String footprint = "$Revision: #1 $";
    
    // Use this to generate msgs.
    ErrorFactory owner;
    
    NodeFormatter helper;
    
    // The actual escape token
    EscapeNode node;

    /**
     * Each token gets its own NodeFormatter; owner supplies messages for errors.
     */
    public ParsedToken(EscapeNode node, ErrorFactory owner) {
        this.node = node;
        this.owner = owner;
        helper = new NodeFormatter();
    }
    
    
    // Public Methods
    public final int getType() {
        return node.type;
    }
}
