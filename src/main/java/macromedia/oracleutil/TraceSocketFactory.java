/*
 * Wraps a connected socket in a tracing socket; any failure while building the wrapper is rethrown
 * as a CodecException with code 1031.
 */
package macromedia.oracleutil;

import java.net.Socket;
import java.util.Properties;

/**
 * Factory for trace wrapped sockets, used for protocol tracing.
 */
public final class TraceSocketFactory
{
    private static String footprint = "$Revision: #1 $";

	public static Socket wrapWithTrace(Socket aSocket, Properties ddsParameters) throws CodecException
	{
		try
		{
			return new macromedia.jdbcsnooporacle.TraceSocket(aSocket, ddsParameters);
		}
		catch (Throwable le)
		{						
			// Catching Throwable also turns linkage errors, not only exceptions, into this
			// CodecException.
			throw new CodecException(1031, le.getMessage());
		}
	}	
}
