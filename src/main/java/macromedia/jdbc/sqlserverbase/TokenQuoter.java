package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Makes the token of a quoted identifier.
 */
public class TokenQuoter {
    private static String footprint = "$Revision: #1 $";

    private ErrorFactory errors;

    public void init(SqlTokenizer tokenizer, ErrorFactory errors) {
        this.errors = errors;
    }

    /**
     * The name between quote chars; a quote char inside the name is doubled.
     */
    public SqlToken quote(String name, char quote) throws SQLException {
        // A null or empty name is refused with error 6069 rather than turned into an empty quoted
        // identifier.
        if (name == null || name.length() == 0)
            throw errors.createError(6069, new String[] { "quote" });
        StringBuffer b = new StringBuffer().append(quote);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // A quote char inside the name is doubled so it stays part of the name: a"b quoted
            // with " becomes "a""b".
            if (c == quote)
                b.append(quote);
            b.append(c);
        }
        b.append(quote);
        return new SqlToken(SqlToken.TEXT, b.toString());
    }
}
