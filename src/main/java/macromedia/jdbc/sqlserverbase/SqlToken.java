package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * A node of a parsed SQL text (see SqlTokenizer): a token with its text, or a group (escape
 * sequence, argument list, clause keyword with its clause) whose children follow it. next() and
 * previous() move in text order through the whole tree.
 */
public class SqlToken {
    private static String footprint = "$Revision: #1 $";

    /** Group of the whole statement. */
    public static final int STATEMENT = 1000;
    /** Argument list of an escape: rendered in parentheses, its children are the arguments. */
    public static final int ARGUMENTS = 1014;
    /** Any other token: word, number, identifier, punctuation. */
    public static final int TEXT = 1016;
    /** Parameter marker '?'. */
    public static final int PARAMETER = 1018;
    /** Blanks and comments. */
    public static final int SPACE = 1020;
    /** Operand group of a date/time escape. */
    public static final int OPERAND = 1021;
    /** Quoted string. */
    public static final int STRING = 1022;

    public int type;
    public String text;

    SqlToken parent;
    SqlToken firstChild;
    SqlToken lastChild;
    SqlToken nextSibling;
    SqlToken previousSibling;

    public SqlToken(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public final SqlToken owner() {
        return parent;
    }

    public final SqlToken firstChild() {
        return firstChild;
    }

    public final SqlToken getChild() {
        return firstChild;
    }

    public final SqlToken nextSibling() {
        return nextSibling;
    }

    final void append(SqlToken child) {
        // The child must not be linked anywhere else: only its own links and this group's are set.
        child.parent = this;
        child.previousSibling = lastChild;
        child.nextSibling = null;
        if (lastChild == null)
            firstChild = child;
        else
            lastChild.nextSibling = child;
        lastChild = child;
    }

    /**
     * The token after this one in text order: the first child, else the next sibling of this
     * token or of the nearest group containing it.
     */
    public final SqlToken next() {
        // Depth-first order: a group's own token comes before its children.
        if (firstChild != null)
            return firstChild;
        // Climbing parents lets the walk leave a finished group; the result is null once the last
        // token of the tree is passed.
        for (SqlToken t = this; t != null; t = t.parent) {
            if (t.nextSibling != null)
                return t.nextSibling;
        }
        return null;
    }

    /**
     * The next token in text order that is not blank space.
     */
    public final SqlToken nextNonSpace() {
        SqlToken t = next();
        while (t != null && t.type == SPACE)
            t = t.next();
        return t;
    }

    /**
     * The token before this one in text order.
     */
    public final SqlToken previous() {
        // The first child's predecessor is its group; otherwise it is the deepest last descendant
        // of the previous sibling, the reverse of next().
        if (previousSibling == null)
            return parent;
        SqlToken t = previousSibling;
        while (t.lastChild != null)
            t = t.lastChild;
        return t;
    }

    /**
     * The last token of this token's group (the token itself when it has no children), so that
     * next() goes on after the group.
     */
    public final SqlToken skipBlock() {
        SqlToken t = this;
        while (t.lastChild != null)
            t = t.lastChild;
        return t;
    }

    /**
     * Puts the replacement where this token (with its children) stands.
     */
    public final void replaceWith(SqlToken replacement) {
        // The replacement should be detached beforehand, because its old neighbours are not
        // updated.
        replacement.parent = parent;
        replacement.previousSibling = previousSibling;
        replacement.nextSibling = nextSibling;
        if (previousSibling != null)
            previousSibling.nextSibling = replacement;
        else if (parent != null)
            parent.firstChild = replacement;
        if (nextSibling != null)
            nextSibling.previousSibling = replacement;
        else if (parent != null)
            parent.lastChild = replacement;
        // This token keeps its children, so it can be put back elsewhere whole.
        parent = null;
        previousSibling = null;
        nextSibling = null;
    }

    /**
     * Replaces the children first to last (siblings, first before last) by one token.
     */
    public final void replaceRange(SqlToken first, SqlToken last, SqlToken replacement, ErrorFactory errors) throws SQLException {
        if (first.parent != this || last.parent != this)
            throw errors.createError(6069, new String[] { "replaceRange" });
        SqlToken after = last.nextSibling;
        SqlToken t = first.nextSibling;
        // Running off the end of the siblings means last does not follow first, which fails with
        // 6069.
        while (t != after) {
            if (t == null)
                throw errors.createError(6069, new String[] { "replaceRange" });
            SqlToken n = t.nextSibling;
            t.parent = null;
            t = n;
        }
        // With the middle cut out, first is the only node left to swap, and replaceWith fixes the
        // group's ends. When first equals last, the loop does nothing.
        first.nextSibling = after;
        if (after != null)
            after.previousSibling = first;
        else
            lastChild = first;
        first.replaceWith(replacement);
    }
}
