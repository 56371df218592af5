package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Steps through the key/value pairs of a parse tree.
 */

public class ParseTreeCursor extends EscapeNodeBase {
    private static String footprint = "$Revision: #1 $";
    private SqlNode head, current, scan;
    private int tokenType;
    private SqlNode keyNode = null, valueNode = null;
    private boolean atStart = true;
    private boolean atFirstMove = true;

    public ParseTreeCursor(SqlNode parseTree, 
	    ErrorBuilder controller) {
        super(parseTree, controller);
        //Position the head on the second sibling of the first child.
        head = parseTree.firstChild();
        head = head.next();
        head = head.next();
    }//end constructor for the ParseTreeCursor


    /**
     * Advances one key/value pair. Method getKey can then be invoked.
     *
     * @return Returns true if there is an object to be read, false if not.
     */
    public boolean advance() {
        boolean retCode = true;

        // The first call descends through complex-typed nodes, each time taking the third child,
        // until a simple node is reached.
        if (atStart) {
            // Start at tree head.
            current = head;
            // Skip past complex-typed nodes.
            while (isComplexType(current.type)) {
                current = current.firstChild();
                current = current.next();
                current = current.next();
            }
            atStart = false;
        }
        // Move to the next symbol; a '}' ends the pairs.
        current = current.next();
        if (current.text.equals("}")) {
            retCode = false;
        }

        // See if anything to be read. Positioned at the key
        if (retCode) {
            // The key is the node after the current one (the condition after ON); the walk goes on
            // from the join that holds the pair, whose type is the token type.
            keyNode = current.next();
            current = current.getParent();
            tokenType = current.type;
        } else {
            keyNode = null;
            // Marks the token type as finished when no pair remains.
            tokenType = 1016;
            retCode = false;
        }
        return (retCode);
    }//end advance() method

    /**
     * Advances one sub-element in the value of the current key.
     *
     * @return Returns true if there is an object to be read, false if not.
     */
    public boolean moveNext() {
        boolean retCode = true;

        if (atFirstMove) {
            // The first move starts at the head and takes its first child as the value, whatever
            // advance has done.
            scan = head;   // Start at node with this key/value pair
            tokenType = scan.type;
            scan = scan.firstChild();
            valueNode = scan;
            atFirstMove = false;
        } else {
            scan = scan.next();
            // Each step skips two siblings, stepping over the separator between elements.
            scan = scan.next();  // Move past
            if (scan.type == 1023) {
                valueNode = scan;
            } else if (isComplexType(scan.type)) {
                scan = scan.firstChild();
                valueNode = scan;
	    } else if (scan.type == 1038) {
                retCode = false;
                valueNode = null;
	    }
        }

        return (retCode);
    }//end moveNext() method

    /**
     * Helper method used to specify what types of sub-tree element can make up
     * a value.
     */
    private final boolean isComplexType(int type) {
        // Only these three types are treated as values that need a step into their first child.
        return (1035 == type || 
                1036 == type || 
                1037 == type);
    }//end isComplexType method.

    /**
     * Returns a string representation of the key.
     */
    public String getKey() {
        if (null == keyNode) {
            return (null);
        }
        try {
            // A conversion failure becomes null, as does a missing key.
            return (super.converter.nodeToString(keyNode, false, super.context));
        } catch (SQLException sex) {
            return (null);
        }
    }//end getKey method

    /**
     * Returns the value as a token type.
     */
    public int getTokenType() {
        return (this.tokenType);
    }//end getTokenType() method

    /**
     * Returns the first value for the current sub-element.
     */
    public String getValue() {
        // Fails with a NullPointerException if no value is set, as after moveNext returns false.
        SqlNode node = valueNode.firstChild();
        try {
            return (super.converter.nodeToString(node, false, super.context));
        } catch (SQLException sex) {
            return (null);
        }
    }//end getValue() method.

    /**
     * Returns a string representation of the second value.
     */
    public String getSecondValue() {
        // The second value is the sibling after the first child; null when there is none.
        SqlNode node = valueNode.firstChild().next();
        if (node == null) {
            return null;
        }
        try {
            return (super.converter.nodeToString(node, false, super.context));
        } catch (SQLException sex) {
            return (null);
        }
    }
    //end getSecondValue() method

}//end class ParseTreeCursor
