/*
 * Locates SQL text inside an escape parse tree by stepping across sibling nodes, with the step
 * count depending on getType(). buildSqlText formats the subtree from the located node through the
 * inherited helper. init sets the inherited firstNode to the first child beneath the located node.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

public class SqlTextNode extends FunctionArgs {

    private static String footprint = "$Revision: #1 $";

    public SqlTextNode(EscapeNode root, ErrorFactory msgs) {
        super(root, msgs);
    }

    /**
     * Traverse the parse tree and construct the SQL text appropriately.
     */
    public final StringBuffer buildSqlText() {
        StringBuffer stuff = null;
        EscapeNode tmp = node.child();

        // Type 8209 skips two siblings past the first child; any other type skips four.
        if (getType() == 8209) {
            tmp = tmp.next().next();
        } else {
            tmp = tmp.next().next().next().next();
        }

        try {
            stuff = new StringBuffer(helper.format(tmp, false, owner));
        } catch (SQLException e) {
        }
        return stuff;
    }

    /**
     * Get first child node and next node. (After the sql_text node)
     */
    void init() {
        firstNode = node.child();
        // Type 8210 steps five siblings before descending; any other type steps three.
        if (getType() == 8210) {
            firstNode = firstNode.next();
            firstNode = firstNode.next();
        }
        firstNode = firstNode.next();
        firstNode = firstNode.next();
        firstNode = firstNode.next();
        firstNode = firstNode.child();
    }
}
