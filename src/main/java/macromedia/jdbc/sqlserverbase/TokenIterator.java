/*
 * Walks the tokens of an escape sequence in two independent passes over the same token list.
 * nextParameter steps through values until a closing brace and exposes each value's text and a
 * token type. nextItem steps through items until a token of type 1038 and exposes the texts at and
 * after each one. Both passes start from first, the second token after the block that opens the
 * escape, and skip separator tokens of types 1035 to 1037 by their blocks.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class TokenIterator extends EscapeSequence {
    private static String footprint = "$Revision: #1 $";
    private SqlToken current;
    private SqlToken cursor;
    private SqlToken first;
    private int tokenType;
    private SqlToken value = null;
    private SqlToken next = null;
    private boolean atStart = true;
    private boolean atNextStart = true;

    public TokenIterator(SqlToken iter, ErrorFactory context) {
        super(iter, context);
        // First becomes the second token after the one that skipBlock returns for iter.
        this.first = iter.skipBlock();
        this.first = this.first.next();
        this.first = this.first.next();
    }

    public boolean nextParameter() {
        boolean haveNext = true;
        if (this.atStart) {
            this.current = this.first;
            // Separator tokens at the start are stepped over the same way, block then two tokens,
            // before the first value is read.
            while (isSeparatorType(this.current.type)) {
                this.current = this.current.skipBlock();
                this.current = this.current.next();
                this.current = this.current.next();
            }
            this.atStart = false;
        }
        this.current = this.current.next();
        // A } ends the parameters: value becomes null and tokenType 1016, so getValue then returns
        // null.
        if (this.current.text.equals("}")) {
            haveNext = false;
        }
        if (haveNext) {
            // The token after the current one is taken as the value, the type is read from the
            // name token before it, then current moves onto the value.
            this.value = this.current.next();
            this.tokenType = this.current.previous().type;
            this.current = this.value;
        } else {
            this.value = null;
            this.tokenType = 1016;
        }
        return haveNext;
    }

    public boolean nextItem() {
        boolean haveNext = true;
        // Only this first call sets tokenType, from first's own type; later nextItem calls leave
        // it as it was.
        if (this.atNextStart) {
            this.cursor = this.first;
            this.tokenType = this.cursor.type;
            this.cursor = this.cursor.skipBlock();
            this.next = this.cursor;
            this.atNextStart = false;
        } else {
            // Later calls move two tokens on: type 1023 becomes next as it is, a separator is
            // skipped by its block, 1038 ends the items, and any other type keeps the old next
            // while still returning true.
            this.cursor = this.cursor.next();
            this.cursor = this.cursor.next();
            if (this.cursor.type == 1023) {
                this.next = this.cursor;
            } else if (isSeparatorType(this.cursor.type)) {
                this.cursor = this.cursor.skipBlock();
                this.next = this.cursor;
            } else if (this.cursor.type == 1038) {
                haveNext = false;
                this.next = null;
            }
        }
        return haveNext;
    }

    private final boolean isSeparatorType(int type) {
        return 1035 == type || 1036 == type || 1037 == type;
    }

    public String getValue() {
        if (this.value == null) {
            return null;
        }
        // A failure to look up the text is returned as null rather than thrown; the two text
        // getters below do the same.
        try {
            return this.tokens.getText(this.value, false, this.context);
        } catch (SQLException e) {
            return null;
        }
    }

    public int getTokenType() {
        return this.tokenType;
    }

    public String getNextText() {
        SqlToken token = this.next.skipBlock();
        try {
            return this.tokens.getText(token, false, this.context);
        } catch (SQLException e) {
            return null;
        }
    }

    public String getNextFollowingText() {
        // Returns null when no token follows the block at next.
        SqlToken token = this.next.skipBlock().next();
        if (token == null) {
            return null;
        }
        try {
            return this.tokens.getText(token, false, this.context);
        } catch (SQLException e) {
            return null;
        }
    }
}
