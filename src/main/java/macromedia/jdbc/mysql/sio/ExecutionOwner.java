package macromedia.jdbc.mysql.sio;

/**
 * A statement that can own the connection's packet stream while its results are on the wire.
 * Before another statement uses the stream, the connection asks the owner to finish.
 */
public interface ExecutionOwner {

    /**
     * Finishes (reads or drains) the results still pending for this owner. context is the owner
     * that wants the stream (this owner itself when it gives the stream back); lastStatus is the
     * state of the last result handed out. Returns false when results remain unread.
     */
    public boolean handleResult(ExecutionOwner context, int lastStatus) throws Exception;
}
