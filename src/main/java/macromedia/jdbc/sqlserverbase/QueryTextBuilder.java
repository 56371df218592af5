/*
 * Pulls query text out of an escape-sequence token tree by skipping a fixed number of leading
 * child tokens, a number that depends on the token type.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class QueryTextBuilder extends TokenTextBuilder {
    private static String footprint = "$Revision: #1 $";

    public QueryTextBuilder(SqlToken token, ErrorFactory context) {
        super(token, context);
    }

    @Override
    public final StringBuffer buildText() {
        SqlToken lb = token.firstChild();
        try {
            // Type 8209 skips two tokens after the first child, and other types skip four. A
            // tokenizer failure yields null instead of an exception.
            return new StringBuffer(tokenizer.toText(getType() == 8209 ? lb.next().next() : lb.next().next().next().next(), false, ((EscapeSequence) this).context));
        } catch (SQLException e) {
            return null;
        }
    }

    @Override
    final void init() {
        // For type 8210, head goes two tokens further, then steps three more and descends into
        // that token's children.
        head = token.firstChild();
        if (getType() == 8210) {
            head = head.next();
            head = head.next();
        }
        head = head.next();
        head = head.next();
        head = head.next();
        head = head.firstChild();
    }
}
