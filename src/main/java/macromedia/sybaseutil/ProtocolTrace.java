package macromedia.sybaseutil;

import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Marks points of the protocol traffic (e.g. the start of each packet) in the trace of a
 * socket. The marks go to the logger "macromedia.sybaseutil.ProtocolTrace" at level FINE.
 */
public final class ProtocolTrace
{
	private static String footprint = "$Revision: #1 $";

	private static final Logger logger = Logger.getLogger("macromedia.sybaseutil.ProtocolTrace");

	/**
	 * Whether marks are written (the logger is enabled for FINE).
	 */
	public static boolean isEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}

	/**
	 * @param socket the socket the data goes to
	 * @param position position of the mark in the data written
	 * @param text what starts there
	 * @param isTrigger whether the mark starts a unit of the trace
	 */
	public static void mark(Socket socket, int position, String text, boolean isTrigger)
	{
		// Checked first so the text is built only when FINE is on; a trigger mark shows '>' after
		// the position.
		if (logger.isLoggable(Level.FINE))
			logger.fine(socket.getRemoteSocketAddress() + " @" + position + (isTrigger ? " > " : " ") + text);
	}
}
