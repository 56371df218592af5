package macromedia.informixutil;

import java.net.Socket;

/**
 * Lets the protocol code keep secrets out of a protocol trace: the given bytes of the message
 * being built are replaced by a text in the trace of a tracing socket.
 */
public final class DebugLog
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Marks length bytes from offset (within the message being sent) as omitted; sockets that
     * do not trace are left alone.
     */
    public static void logOmitted(Socket socket, int offset, int length, String text)
    {
        // A null socket fails the instanceof test, so it is ignored like any non-tracing socket.
        if (socket instanceof macromedia.jdbcsnoopinformix.TracingSocket)
            TraceSocketFactory.configure(socket, offset, length, text);
    }
}
