package macromedia.jdbc.oraclebase;

/**
 * Holds the error factory, buffer and context used by a connection.
 */

public class SqlTokenContext {


    private static String footprint = "$Revision: #1 $";

    /**
     * Used to create the exceptions needed for this connection.
     */
    ErrorFactory handler;

    /**
     * Buffer created together with this object.
     */
    SqlBuffer buffer;

    /**
     * This is the context that works with this connection.
     */
    SqlToken context;


    /**
     * Constructs a new <code>SqlTokenContext</code> object.
     */
    public SqlTokenContext(SqlToken ctx, ErrorFactory eHandler) {
        // Neither argument is checked here; both are stored as given.
        context = ctx;

        handler = eHandler;

        // Every context gets its own new SqlBuffer, so buffers are never shared between contexts.
        buffer = new SqlBuffer();

    }


    /**
     * Returns the type of the context token.
     *
     * @return the context token's type
     */
    public final int getContextTokenType() {
        // The context given to the constructor must not be null, or this access throws
        // NullPointerException.
        return context.type;
    }


}
