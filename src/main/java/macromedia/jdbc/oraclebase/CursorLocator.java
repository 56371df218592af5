/*
 * Finds fixed positions in a parse tree by counting siblings from the context token's first child,
 * with offsets chosen by the context token's type. One method returns buffer text for a leaf; the
 * other points the inherited token cursor at a child list.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Picks the text and the column tokens out of a parse tree whose layout depends on the context
 * token's type.
 */
public class CursorLocator extends ColumnListBuilder {
    private static String footprint = "$Revision: #1 $";

    public CursorLocator(SqlToken tokens, ErrorFactory errorFactory) {
        super(tokens, errorFactory);
    }

    public final StringBuffer toText() {
        SqlToken token = this.context.firstChild();
        SqlToken leaf = null;
        // Type 8209 takes the third sibling and other types the fifth; a SQLException gives null.
        leaf = this.getContextTokenType() == 8209 ? token.next().next() : token.next().next().next().next();
        try {
            return new StringBuffer(this.buffer.getText(leaf, false, this.handler));
        }
        catch (SQLException sQLException) {
        }
        return null;
    }

    final void initialize() {
        this.tokens = this.context.firstChild();
        // Type 8210 moves five siblings before descending, other types three.
        if (this.getContextTokenType() == 8210) {
            this.tokens = this.tokens.next();
            this.tokens = this.tokens.next();
        }
        this.tokens = this.tokens.next();
        this.tokens = this.tokens.next();
        this.tokens = this.tokens.next();
        this.tokens = this.tokens.firstChild();
    }
}
