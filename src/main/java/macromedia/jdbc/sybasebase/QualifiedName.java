package macromedia.jdbc.sybasebase;

/**
 * Represents a quoted, qualified name in a parse tree.
 */
public class QualifiedName extends ParsedToken
{
    private static String footprint = "$Revision: #1 $";       

    /*
     * The name, with its enclosing quotes removed.
     */
    private String name = "";
    
    public QualifiedName(EscapeNode node, ErrorFactory iface) 
    {
        super(node, iface);

        // Takes the name text from a fixed depth of the node tree.
        name = node.child().child().child().text;
        stripQuotes();
    }

    public final void stripQuotes()
    { 
        // Drops the first and last characters; the name must be at least two characters long.
        name = name.substring(1, name.length() - 1); 
    }
    
    /**
     * Returns the part of the name from its first dot on (the dot
     * included), or null if there is no dot after the first character.
     */
    public final String getQualifierSuffix()
    {
        String suffix = null;
        
        int dot = name.indexOf('.');
        // A dot at position 0 is not treated as a qualifier.
        if (dot > 0)
        {   
            suffix = name.substring(dot, name.length());
        }                   
        return suffix;
    }
    
    
    public final String getRawName()
    {
        return name;
    }
    
    public final String getObjectName()
    {
        return name;
    }
    
    public final String getIdentifier()
    {
        return name;
    }
    

}
