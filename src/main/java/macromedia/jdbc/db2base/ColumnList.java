/*
 * Reads a parsed token tree through two independent cursors. nextEntry walks the entries with
 * current and exposes each entry's value and type. nextName walks the names with scan and exposes
 * them through getName and getSecondaryName. Both cursors write the shared tokenType, so
 * getEntryType reports whichever of them advanced last. Token text comes from the inherited
 * tokenState, and any SQLException from it is turned into null.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;

/** Walks a token list that holds column names and values.
*/
public class ColumnList extends SqlTokenBase {
    
    private static String footprint = "$Revision: #1 $";
    
    private SqlNode first;
    private SqlNode current;
    private SqlNode scan;
    private int tokenType;
    private SqlNode valueToken = null;
    private SqlNode nameToken = null;
    private boolean atFirst = true;
    private boolean atStart = true;
    
    public ColumnList(SqlNode leftBrace, ErrorFactory ef) {
        super(leftBrace, ef);
        // Skips the first child and its next sibling, so both cursors start from the third child
        // of the given node.
        this.first = leftBrace.firstChild();
        this.first = this.first.next();
        this.first = this.first.next();
    }
    
    /** Steps through the list of columns
     * @return true if avaliable
     */
    public boolean nextEntry() {
        boolean result = true;
        if (this.atFirst) {
            this.current = this.first;
            // On the first call only, this descends while the node has a value type, each time to
            // its third child (first child, then two siblings), so iteration begins inside the
            // innermost nested list.
            while (this.isValueType(this.current.type)) {
                this.current = this.current.firstChild();
                this.current = this.current.next();
                this.current = this.current.next();
            }
            this.atFirst = false;
        }
        this.current = this.current.next();
        // A closing brace token ends the list: tokenType becomes 1016, and getValue returns null
        // from then on.
        if (this.current.text.equals("}")) {
            result = false;
        }
        if (result) {
            this.valueToken = this.current.next();
            // The value is the sibling after the matched token, but the entry type comes from that
            // token's parent.
            this.current = this.current.getParent();
            this.tokenType = this.current.type;
        }
        else {
            this.valueToken = null;
            this.tokenType = 1016;
            result = false;
        }
        
        return result;
    }
    /**
     * iterate over the meta-data names
     */
    public boolean nextName() {
        boolean result = true;
        
        // The first name is the first child of the start node, and tokenType takes the start
        // node's type.
        if (this.atStart) {
            this.scan = this.first;
            this.tokenType = this.scan.type;
            this.scan = this.scan.firstChild();
            this.nameToken = this.scan;
            this.atStart = false;
        }
        else {
            // Later names sit two siblings further on. A value-type node is entered to reach its
            // first child, a 1023 node is used as it is, and a 1038 node ends the names. Any other
            // type leaves nameToken unchanged but still returns true.
            this.scan = this.scan.next();
            this.scan = this.scan.next();
            if (this.scan.type == 1023) {
                // no data, nameToken points at the name token itself
                this.nameToken = this.scan;
            }
            
            // Data exists
            else if (isValueType(this.scan.type)) {
                this.scan = this.scan.firstChild();
                this.nameToken = this.scan;
            }
            else if (this.scan.type == 1038) {
                result = false;
                this.nameToken = null;
            }
        }
        
        return result;
    }
    
    private final boolean isValueType(int type) {
        return ((1035 == type) ||
        (1036 == type) ||
        (1037 == type));
    }
    
    public String getValue() {
        
        if (this.valueToken == null) {
            return null;
        }
        try {
            return super.tokenState.getText(this.valueToken, false, super.context);
        }
        catch (SQLException ex) {
            return null;
        }
    }
    
    public int getEntryType() {
        return this.tokenType;
    }
    
    public String getName() {
        // Requires nextName to have returned true first, because nameToken is read without a null
        // check; the name is the text of its first child.
        SqlNode value = nameToken.firstChild();
        try {
            return super.tokenState.getText(value, false, super.context);
        }
        catch (SQLException ex) {
            return null;
        }
    }
    
    /**
     * @return String the text of the token after the current name,
     *         null if there is none
     */
    public String getSecondaryName() {
        SqlNode value = nameToken.firstChild().next();
        
        if (value == null) {
            return null;
        }
        try {
            return super.tokenState.getText(value, false, super.context);
        }
        catch (SQLException ex) {
            return null;
        }
    }
    
}
