package macromedia.sequelink.ssp;

/**
 * A context at the server (session/connection, statement) that requests are addressed to.
 * reference is the context's number at the server; type tells the kind of context (2 for a
 * connection, 3 for a statement).
 */
public abstract class SspContext {

    /**
     * The context's number at the server, used to address requests to it.
     */
    public int reference;
    /**
     * 2 for a connection, 3 for a statement.
     */
    public int type;

    /**
     * The protocol object of this context's connection. Its class fixes which SSP version the
     * codecs speak.
     */
    public abstract Ssp getSsp();

    /**
     * Called by the chain after the replies of a round trip were decoded.
     */
    public abstract void update();

    /**
     * The object to lock while a round trip on the connection's network session is in progress.
     */
    public abstract Object getNetMutex();
}
