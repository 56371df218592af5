package macromedia.jdbcsnoopsqlserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;

//-----------------------------------------------------------------------------
//
//   Module:  TraceSocket
//
//   Description:
//      This class allows the JDBC driver to trace a data trace between the
//   client and the server.
//
//-----------------------------------------------------------------------------

public class TraceSocket extends Socket {

	// RCS Footprint
	private static String footprint = "$Revision: #1 $";

	/**
	 * Direction 0 means no block is open; traceData and endTransfer rely on that value.
	 */
	static final int DIR_OUT = 1;
	/**
	 * Marks a Receive block.
	 */
	static final int DIR_IN = 2;

	/**
	 * Package-private so the trace streams can read and write the socket directly.
	 */
	InputStream rawIn;
	OutputStream rawOut;
	private TraceInputStream tracingInput;
	private TraceOutputStream tracingOutput;
	/**
	 * The socket that carries the traffic; the overrides below forward to it.
	 */
	private Socket socket;
	private PrintStream traceFile;
	private int direction = 0;
	private boolean ebcdic = false;
	/**
	 * Non-null exactly when maxBytes is positive, which selects buffered mode.
	 */
	private StringBuffer traceBuffer;
	/**
	 * The default of 0 means unbuffered, written straight to the file.
	 */
	private int maxBytes;
	/**
	 * Hex bytes shown per dump line; also sizes lineBytes, so it must be positive.
	 */
	private int maxLine = 8;
	/**
	 * Bytes in the current dump line, from 0 up to maxLine.
	 */
	private int lineCount;
	/**
	 * Bytes dumped in the current block; skipped bytes are excluded.
	 */
	private int totalBytes;
	private byte[] lineBytes;
	/**
	 * Created on the first addPendingMark.
	 */
	private LinkedList pendingMarkers;
	private int position;
	/**
	 * Sent bytes still to be left out of the dump.
	 */
	private int skipCount;
	private boolean showTime = false;
	/**
	 * Uppercase digits, so a byte prints as e.g. "3F".
	 */
	private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
		
	SnoopScope scope;

	/**
	 * Constructor, initialize variables
	 */
	public TraceSocket(Socket socket, Properties props) throws Exception {

		this.socket = socket;

		// A path given here is used as is, so it must end with a separator itself.
		String tracePath = props.getProperty("DDTDBG.PROTOCOLTRACELOCATION");
		if (tracePath == null) {
			tracePath = getSystemProperty("java.io.tmpdir");
			if ((tracePath != null) && !tracePath.endsWith(File.separator)) {
				tracePath = tracePath + File.separator;
			}
		}

		String prefix = props.getProperty("DDTDBG.PROTOCOLTRACEPREFIX");

		String showTimeProperty = props.getProperty("DDTDBG.PROTOCOLTRACESHOWTIME");
		if (showTimeProperty != null) {
			try {
				// Any text other than "true", ignoring case, means false.
				showTime = Boolean.valueOf(showTimeProperty).booleanValue();
			} catch (Exception e) {
			}
		}

		String traceMax = props.getProperty("DDTDBG.PROTOCOLTRACEMAXBYTES");
		if (traceMax != null) {
			try {
				// A value that fails to parse leaves maxBytes at 0.
				maxBytes = Integer.parseInt(traceMax);
			} catch (Exception e) {
			}
		}

		String traceMaxLine = props.getProperty("DDTDBG.PROTOCOLTRACEMAXLINE");
		if (traceMaxLine != null) {
			try {
				maxLine = Integer.parseInt(traceMaxLine);
			} catch (Exception e) {
			}
		}

		String traceEbcdic = props.getProperty("DDTDBG.PROTOCOLTRACEEBCDIC");
		if (traceEbcdic != null) {
			try {
				if (traceEbcdic.equalsIgnoreCase("true")) {
					ebcdic = true;
				}
			} catch (Exception e) {
			}
		}

		// With a positive maxBytes the trace is held in memory, cut to the last maxBytes chars,
		// and written to the file only at closeTrace.
		if (maxBytes > 0) {
			traceBuffer = new StringBuffer();
		}

		String useScope = props.getProperty("DDTDBG.PROTOCOLTRACESCOPE");
		// Read only when the scope is turned on; if it is missing, closing the scope does not
		// exit.
		String exitOnScopeClose = props.getProperty("DDTDBG.PROTOCOLTRACESCOPEEXIT");
		if (useScope != null) {
			try {
				if (Boolean.valueOf(useScope).booleanValue()) {
					// If building the scope fails, scope stays null and tracing continues without
					// it.
					scope = SnoopScope.createScope(Boolean.valueOf(exitOnScopeClose).booleanValue());
				}
			} catch (Exception e) {
			}
		}

		String useFile = props.getProperty("DDTDBG.PROTOCOLTRACEFILE");
		if (useFile != null) {
			try {
				if (Boolean.valueOf(useFile).booleanValue()) {
					// Any value other than "true" means no file; the text then goes only to the
					// buffer or the scope.
					traceFile = openTraceFile(tracePath, prefix);
				}
			} catch (Exception e) {
			}
		} else {
			// Unlike the explicit branch above, failure to open the file here propagates and
			// aborts construction.
			traceFile = openTraceFile(tracePath, prefix);
		}

		// Must follow the maxLine parse; a later change of maxLine would overflow this array.
		lineBytes = new byte[maxLine];

		// The wrapped socket must already be connected, since its streams are taken once, here.
		rawIn = socket.getInputStream();
		rawOut = socket.getOutputStream();

		// These wrappers are what getInputStream and getOutputStream hand out.
		tracingOutput = new TraceOutputStream(this);
		tracingInput = new TraceInputStream(this);

	}

	/**
	 * Opens the first numbered trace file that does not exist yet.
	 */
	static PrintStream openTraceFile(String path, String prefix) throws IOException {

		// The prefix is appended directly, so the path needs its own trailing separator; e.g.
		// "/tmp/" with prefix "p" tries /tmp/p_0.txt, /tmp/p_1.txt, and so on.
		String fileName = path;
		if (prefix != null) {
			fileName = fileName + prefix + "_";
		}
		int fileCount = 0;
		File file = null;
		String trialName;
		while (true) {
			trialName = fileName + Integer.toString(fileCount) + ".txt";
			file = new File(trialName);
			if (!file.exists()) {
				break;
			}
			fileCount++;
		}

		return new PrintStream(new FileOutputStream(file));

	}

	/**
	 * Trivial helper function to provide a guarded interface to the
	 * System property data
	 */
	static String getSystemProperty(final String propertyName) {

		String value = null;

		PrivilegedAction action = new PrivilegedAction() {
			public Object run() {
				return System.getProperty(propertyName);
			}
		};

		try {
			// Any failure, including a refused permission, returns null.
			value = (String) AccessController.doPrivileged(action);
		} catch (Exception e) {
		}

		return value;

	}

	/**
	 * Closes the data trace of this socket.
	 */
	/**
	 * Queues a note for the start of the next block sent: the connection id and, when given, the
	 * temp file that holds the request. Nothing is queued unless tracing was asked for.
	 */
	public synchronized void addPendingMark(int connId, String tempFileName, boolean traceRequested) {
		if (!traceRequested) {
			return;
		}
		if (pendingMarkers == null) {
			pendingMarkers = new LinkedList();
		}
		TraceMarker marker = new TraceMarker();
		// Send headers reset position to 0, so offset 0 fires on the first byte of the next Send
		// block.
		marker.offset = 0;
		// At position 0 the size line is suppressed anyway.
		marker.flushBefore = true;
		marker.text = "Connection " + connId + ((tempFileName != null) ? (" : " + tempFileName) : "");
		pendingMarkers.addLast(marker);
	}

	/**
	 * Closes any open block with its size, then writes buffered text out once; afterwards trace
	 * text reaches only the buffer and the scope.
	 */
	public synchronized void closeTrace() {
		finishBlock(true);
		emitBuffer();
		if (traceFile != null) {
			traceFile.close();
		}
		traceFile = null;
	}

	/**
	 * Closes this socket.
	 */
	public synchronized void close() throws IOException {
		// The trace is closed first so the final block is written even if closing the socket
		// fails.
		closeTrace();
		socket.close();
	}

	/**
	 * Gets the input stream of this socket.
	 */
	public InputStream getInputStream() throws IOException {
		return tracingInput;
	}

	/**
	 * Gets the output stream of this socket.
	 */
	public OutputStream getOutputStream() throws IOException {
		return tracingOutput;
	}

	/**
	 * Traces a block of data to the data trace file. Direction indicates
	 * whether the data came from the output stream (DIR_OUT) or the input
	 * stream (DIR_IN). The data can be translated to EBCDIC characters.
	 */
	final synchronized void traceData(int dir, byte[] data, int off, int len) {

		// If the data is being written in a different direction, finish the
		// current trace block and begin a new one.

		if (dir != direction) {
			// 0 means no block is open, so there is nothing to finish.
			if (direction != 0) {
				finishBlock(true);
			}

			if (dir == DIR_OUT) {
				writeTextLn("Send :");
				// Position counts only outgoing bytes since the last Send header; marker offsets
				// are measured against it.
				position = 0;
			} else {
				writeTextLn("Receive :");
			}

			if (showTime) {
				Date date = new Date(System.currentTimeMillis());
				writeTextLn(date.toString() + " : " + date.getTime());
			}

			direction = dir;
		}

		// Write the data to the trace file.

		for (int idx = 0; idx < len; idx++) {
			// Markers apply only to sent data and are checked in list order, one per byte
			// position; a marker whose offset is already passed stays at the head and blocks the
			// rest.
			if ((direction == DIR_OUT) && (pendingMarkers != null) && (!pendingMarkers.isEmpty())) {
				TraceMarker marker = (TraceMarker) pendingMarkers.getFirst();
				if (marker.offset == position) {
					if (marker.text != null) {
						// A marker at position 0 never prints a size line, since nothing of the
						// block has been shown yet.
						finishBlock((marker.flushBefore) && (position > 0));
						writeText(marker.text);
						// lineCount is the position within the current dump line, not within the
						// block.
						if (lineCount > 0) {
							writeTextLn(" (at offset " + lineCount + ")");
						} else {
							writeTextLn("");
						}
					}
					if (marker.type == TraceMarker.SKIP) {
						skipCount = marker.skipCount;
					}
					// A marker fires once and is then dropped.
					pendingMarkers.removeFirst();
				}
			}
			// Bytes consumed by a SKIP marker are neither dumped nor counted in totalBytes, yet
			// still advance position.
			if (skipCount == 0) {
				// A full line is written at once, which resets lineCount to 0.
				lineBytes[lineCount++] = data[off + idx];
				if (lineCount == maxLine) {
					writeLine();
				}
				totalBytes++;
			} else {
				skipCount--;
			}
			position++;
		}

		// Flushing after every call keeps the file current even if closeTrace is never reached.
		if (traceFile != null) {
			traceFile.flush();
		}

	}

	/**
	 * Finish the current block.
	 */
	private final void finishBlock(boolean showSize) {

		// Write out any data bytes in the current line and start a
		// new line.

		if (direction != 0) {
			if (lineCount > 0) {
				writeLine();
			}

			if (showSize) {
				writeText("Bytes ");
				if (direction == DIR_OUT) {
					writeText("Sent : ");
				} else {
					writeText("Received : ");
				}
				writeTextLn(Integer.toString(totalBytes));
				// totalBytes is reset only when a size line is printed; otherwise the count
				// carries into the next size line.
				totalBytes = 0;
				writeTextLn("");
			}
		}

		// Runs even with no open block, which also trims the buffer.
		flushOutput();

	}

	/**
	 * Indicates that a data transfer has finished and in so doing
	 * finishes the current trace block.
	 */
	final synchronized void endTransfer() {
		// Receive blocks stay open across reads and are closed only by the next send or
		// closeTrace; any other state closes and resets to 0.
		if (direction != DIR_IN) {
			// Every read calls this, so the first read after sends closes the Send block and
			// prints its size.
			finishBlock(true);
			direction = 0;
		}
	}

	/**
	 * Writes a completed line to the trace file.
	 */
	private final void writeLine() {

		// Print the hex values.
		for (int idx = 0; idx < lineCount; idx++) {
			char[] hex = toHexChars(lineBytes[idx]);
			writeText(Character.toString(hex[0]));
			writeText(Character.toString(hex[1]));
			writeText(" "); // Leave blank space between each ASCII hex value
		}
		
		// Add padding between hex and text fields on partial lines
		for (int idx = 0; idx < (maxLine - lineCount); idx++) {
			// Three spaces per missing byte match the "HH " width so the text column lines up;
			// e.g. maxLine 8 with 5 bytes adds 9 spaces.
			writeText("   ");
		}
		writeText("    ");

		// Print a character equivalent of the bytes (or dot if not a character).

		for (int idx = 0; idx < lineCount; idx++) {
			
			writeText(Character.toString(toPrintableChar(lineBytes[idx])));
		}
		
		if (ebcdic) {
			// One space per missing byte lines up the EBCDIC column.
			for (int idx = 0; idx < (maxLine - lineCount); idx++) {
				writeText(" ");
			}
			writeText("    ");
			for (int idx = 0; idx < lineCount; idx++) {
				writeText(Character.toString(toEbcdicChar(lineBytes[idx])));
			}
		}
		
		writeTextLn("");
		
		flushOutput();
		
		lineCount = 0;

	}

	/**
	 * Writes a string to the data trace.
	 */
	private final void writeText(String text) {
		if (traceBuffer == null) {
			if (traceFile != null) {
				traceFile.print(text);
			}
		} else {
			traceBuffer.append(text);
		}
		// The scope gets every piece of text, whatever the file and buffer modes.
		if (scope != null) {
			scope.appendText(text);
		}
	}

	/**
	 * Writes a string with a line break to the data trace.
	 */
	private final void writeTextLn(String text) {
		// In buffered mode the line ends with CRLF; the file path uses the platform separator
		// instead.
		if (traceBuffer == null) {
			if (traceFile != null) {
				traceFile.println(text);
			}
		} else {
			traceBuffer.append(text);
			traceBuffer.append("\r\n");
		}
		if (scope != null) {
			scope.appendLine(text);
		}
	}

	/**
	 * Flushes any output from the trace to the file.
	 */
	private final void flushOutput() {
		if (traceBuffer == null) {
			if (traceFile != null) {
				traceFile.flush();
			}
		} else {
			// Trimming happens only at flush points, so the buffer can exceed maxBytes between
			// them.
			int currentSize = traceBuffer.length();
			// Keeps the newest maxBytes chars, e.g. maxBytes 100 with 130 buffered keeps chars 30
			// to 129.
			if (currentSize > maxBytes) {
				String partial = traceBuffer.substring(currentSize - maxBytes, currentSize);
				traceBuffer.setLength(0);
				traceBuffer.append(partial);
			}
		}
	}

	/**
	 * Emits buffered output to the trace file.
	 */
	private final void emitBuffer() {
		if (traceBuffer != null) {
			if (traceFile != null) {
				// Runs only from closeTrace; a buffered trace reaches the file only then.
				traceFile.print(traceBuffer.toString());
			}
		}
	}

	/**
	 * Converts a byte to a 2-character hex string.
	 */
	private static char[] toHexChars(byte b) {

		// Masking after the shift removes sign extension, so a negative byte still indexes 0 to
		// 15.
		return new char[]{
			hexDigits[(b >> 4) & 0x0F],
			hexDigits[(b >> 0) & 0x0F]
		};

	}

	/**
	 * Converts a byte to an ASCII character.
	 */
	private static char toPrintableChar(byte b) {

		// Signed byte compare: values 0x80 to 0xFF are negative and so print as a dot as well.
		if ((b <= 0x1F) || (b >= 0x7F)) {
			// Bytes 0x20 to 0x7E print as themselves.
			return '.';
		} else {
			return (char) b;
		}

	}

	/**
	 * Converts a byte to an EBCDIC character.               
	 *
	 */
	private static char toEbcdicChar(byte b) {

		// Widened to 0 to 255 so the ranges below compare against unsigned values.
		int intVal = 0xFF & (int) b;

		// Letters and digits lie in separate runs, each mapped by offset from its first code.
		if ((intVal >= 0x81) && (intVal <= 0x89)) {
			return (char) ('a' + (intVal - 0x81));
		} else if ((intVal >= 0x91) && (intVal <= 0x99)) {
			return (char) ('j' + (intVal - 0x91));
		} else if ((intVal >= 0xa2) && (intVal <= 0xa9)) {
			return (char) ('s' + (intVal - 0xa2));
		} else if ((intVal >= 0xc1) && (intVal <= 0xc9)) {
			return (char) ('A' + (intVal - 0xc1));
		} else if ((intVal >= 0xd1) && (intVal <= 0xd9)) {
			return (char) ('J' + (intVal - 0xd1));
		} else if ((intVal >= 0xe2) && (intVal <= 0xe9)) {
			return (char) ('S' + (intVal - 0xe2));
		} else if ((intVal >= 0xf0) && (intVal <= 0xf9)) {
			return (char) ('0' + (intVal - 0xf0));
		} else {
			// Any code outside the runs above and this table prints as a dot.
			switch (intVal) {
				case 0x40:
					return (char) 0x20;
				case 0x4c:
					return (char) 0x3c;
				case 0x4d:
					return (char) 0x28;
				case 0x4e:
					return (char) 0x2b;
				case 0x4f:
					return (char) 0x7c;
				case 0x50:
					return (char) 0x26;
				case 0x5a:
					return (char) 0x21;
				case 0x5b:
					return (char) 0x24;
				case 0x5c:
					return (char) 0x2a;
				case 0x5d:
					return (char) 0x29;
				case 0x5e:
					return (char) 0x3b;
				case 0x60:
					return (char) 0x2d;
				case 0x61:
					return (char) 0x2f;
				case 0x6b:
					return (char) 0x2c;
				case 0x6c:
					return (char) 0x25;
				case 0x6d:
					return (char) 0x5f;
				case 0x6e:
					return (char) 0x3e;
				case 0x6f:
					return (char) 0x3f;
				case 0x7a:
					return (char) 0x3a;
				case 0x7b:
					return (char) 0x23;
				case 0x7c:
					return (char) 0x40;
				case 0x7d:
					return (char) 0x27;
				case 0x7e:
					return (char) 0x3d;
				case 0x7f:
					return (char) 0x22;
				case 0xb9:
					return (char) 0x60;
				default:
					return '.';
			}
		}

	}

	//-----------------------------------------------------
	// Methods where we just back up to a normal Socket
	//-----------------------------------------------------

	public void bind(SocketAddress bindpoint) throws IOException {
		socket.bind(bindpoint);
	}

	public void connect(SocketAddress endpoint) throws IOException {
		socket.connect(endpoint);
	}

	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		socket.connect(endpoint, timeout);
	}

	public InetAddress getInetAddress() {
		return socket.getInetAddress();
	}

	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	public int getPort() {
		return socket.getPort();
	}

	public int getLocalPort() {
		return socket.getLocalPort();
	}

	public SocketAddress getRemoteSocketAddress() {
		return socket.getRemoteSocketAddress();
	}

	public SocketAddress getLocalSocketAddress() {
		return socket.getLocalSocketAddress();
	}

	public SocketChannel getChannel() {
		return socket.getChannel();
	}

	public void setTcpNoDelay(boolean on) throws SocketException {
		socket.setTcpNoDelay(on);
	}

	public boolean getTcpNoDelay() throws SocketException {
		return socket.getTcpNoDelay();
	}

	public void setSoLinger(boolean on, int timeout) throws SocketException {
		socket.setSoLinger(on, timeout);
	}

	public int getSoLinger() throws SocketException {
		return socket.getSoLinger();
	}

	public void sendUrgentData(int data) throws IOException {
		socket.sendUrgentData(data);
	}

	public void setOOBInline(boolean on) throws SocketException {
		socket.setOOBInline(on);
	}

	public boolean getOOBInline() throws SocketException {
		return socket.getOOBInline();
	}

	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public int getSoTimeout() throws SocketException {
		return socket.getSoTimeout();
	}

	public void setKeepAlive(boolean on) throws SocketException {
		socket.setKeepAlive(on);
	}

	public boolean getKeepAlive() throws SocketException {
		return socket.getKeepAlive();
	}

	public void setTrafficClass(int tc) throws SocketException {
		socket.setTrafficClass(tc);
	}

	public int getTrafficClass() throws SocketException {
		return socket.getTrafficClass();
	}

	public void setReuseAddress(boolean on) throws SocketException {
		socket.setReuseAddress(on);
	}

	public boolean getReuseAddress() throws SocketException {
		return socket.getReuseAddress();
	}

	public void shutdownInput() throws IOException {
		socket.shutdownInput();
	}

	public void shutdownOutput() throws IOException {
		socket.shutdownOutput();
	}

	public String toString() {
		return socket.toString();
	}

	public boolean isConnected() {
		return socket.isConnected();
	}

	public boolean isBound() {
		return socket.isBound();
	}

	public boolean isClosed() {
		return socket.isClosed();
	}

	public boolean isInputShutdown() {
		return socket.isInputShutdown();
	}

	public boolean isOutputShutdown() {
		return socket.isOutputShutdown();
	}

}
