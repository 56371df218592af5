package macromedia.mysqlutil;

import java.net.Socket;
import java.util.Properties;

//! <summary>
//!      Wraps a socket in a protocol tracing socket.
//! </summary>

public final class TraceSockets
{
    private static String footprint =
        "$Revision: #1 $";

    /**
     * Any failure to build the trace socket, including a missing tracing class, is reported as
     * error 1031 carrying the cause's message.
     */
    public static Socket traceSocket(final Socket socket,
                                     final Properties props) throws ErrorCodeException {
	
        try {
            return new macromedia.jdbcsnoopmysql.TraceSocket(socket, props);
        }
        catch (Throwable ncfe) {
            // report any trace socket instantiation errors
            throw new ErrorCodeException(1031,
                                     ncfe.getMessage());
        }
    }
}
