package macromedia.jdbc.sqlserverbase;

/**
 * An escape sequence {...} of a parsed SQL text (see SqlTokenizer), of the type of its group
 * (8193 t, 8194 d, 8196 ts, 8200 fn, 8208 oj, 8209 call, 8210 ?=call, 8212 escape).
 */
public class EscapeSequence {
    private static String footprint = "$Revision: #1 $";

    protected ErrorFactory context;
    protected SqlToken token;
    /**
     * Each sequence has a tokenizer of its own; none is shared.
     */
    protected SqlTokenizer tokens = new SqlTokenizer();

    public EscapeSequence(SqlToken token, ErrorFactory context) {
        this.token = token;
        this.context = context;
    }

    public EscapeSequence(EscapeContext escape, ErrorFactory context) {
        // The sequence stands for the escape token the context holds.
        this(escape.escape, context);
    }

    public int getType() {
        return token.type;
    }

    /**
     * The same code as getType, one of the group types listed above.
     */
    public int getEscapeType() {
        return getType();
    }
}
