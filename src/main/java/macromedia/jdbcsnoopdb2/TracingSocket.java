/*
 * Wraps an already-built socket so that every byte read or written through it is logged as a hex
 * and character dump. Callers get TracingInputStream and TracingOutputStream from getInputStream
 * and getOutputStream; those streams do the raw I/O on rawInput and rawOutput and hand the bytes
 * to traceBytes. traceBytes groups consecutive traffic into "Send :" and "Receive :" sections,
 * emits lines of lineWidth bytes, and applies queued skip and text markers to sent bytes. Output
 * goes to a trace file or a size-capped buffer, and also to the scope dialog when one exists.
 * closeTrace must run to flush the last section and to write any buffered text to the file.
 */
package macromedia.jdbcsnoopdb2;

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

//
// TracingSocket - Wraps a real socket to add tracing support.
//

public class TracingSocket extends Socket
{

    // RCS Identifiers
    private static String  footprint = "$Revision: #1 $";

    // Raw socket streams, shared with the tracing streams
    InputStream            rawInput;
    /**
     * Package-visible so the tracing streams can read and write the wrapped socket directly,
     * without recursing back into this class's stream getters.
     */
    OutputStream           rawOutput;

    // Local private state
    private TracingInputStream    traceInput;
    private TracingOutputStream   traceOutput;
    private Socket                socket;    
    private PrintStream           traceFile;
    /**
     * 0 means no section is open; otherwise it holds Send or Receive for the section currently
     * being written.
     */
    private int                   direction = 0;
    private boolean               ebcdic    = false;
    /**
     * Allocated only when maxBytes > 0. Formatted text then goes here instead of the file, is cut
     * down to its last maxBytes characters by flushOutput, and reaches the file only in
     * closeTrace.
     */
    private StringBuffer          traceBuffer;  
    private int                   maxBytes;
    /**
     * Bytes per dump line; fixes the size of lineBytes once, at the end of the constructor.
     */
    private int                   lineWidth = 8;
    /**
     * Number of bytes waiting in lineBytes for the current partial line; writeLine resets it to 0.
     */
    private int                   lineCount;
    /**
     * Bytes shown in the current section, used for the "Bytes Sent/Received" total; skipped bytes
     * are not counted.
     */
    private int                   byteCount;
    private byte[]                lineBytes;
    /**
     * FIFO of TraceEntry markers. Only the head is compared, and only while sending, so markers
     * must be queued in ascending offset order before that offset is reached.
     */
    private LinkedList            pendingEntries;
    /**
     * Position within the current Send section, counting skipped bytes too; it is reset to 0 only
     * when a Send section begins.
     */
    private int                   offset;
    /**
     * Remaining bytes to hide from the dump, set by a kind 1 marker.
     */
    private int                   skipCount;
    private boolean               showTime = false;

    // Trace directions
    static final int              Send    = 1;
    static final int              Receive = 2;

    // Private static state
    private static char[]         hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    // Our snoop scope (if in use)
    SnoopScopeDialog scope;
    
    //----------------------------------------------------------------
    // Construct a tracing socket from a real socket and some props.
    //----------------------------------------------------------------
    public TracingSocket(Socket socket, Properties info) throws Exception
    {
	//-----------------------------
	// Call our super constructor
	//-----------------------------
	super();

	//--------------------------------------------
	// Store off the raw socket object for later.
	//--------------------------------------------
	this.socket = socket;

	//----------------------------------------------
	// Determine if a trace directory was provided.
	//----------------------------------------------
	String traceDir = info.getProperty("DDTDBG.PROTOCOLTRACELOCATION");
	// A location given in the properties is concatenated as is, so "/logs" with prefix "db" yields
	// "/logsdb_0.txt"; only the temp-dir default gets a separator appended.
	if (traceDir == null) {
	    traceDir = getSystemProperty("java.io.tmpdir");
	    if (traceDir != null && !traceDir.endsWith(File.separator)) {
		traceDir = traceDir + File.separator;
	    }
	}

	//---------------------------------------------
	// Determine if a trace prefix was provided. 
	//---------------------------------------------
	String tracePrefix = info.getProperty("DDTDBG.PROTOCOLTRACEPREFIX");

	//---------------------------------------------
	// Determine if timestamps were requested. 
	//---------------------------------------------
	String traceShowTime = info.getProperty("DDTDBG.PROTOCOLTRACESHOWTIME");
	// Boolean.valueOf gives true only for "true" in any case; any other text leaves showTime
	// false.
	if (traceShowTime != null)
	{
	    try {
		showTime = Boolean.valueOf(traceShowTime).booleanValue();
	    } catch (Exception E) {
	    }
	}

	//------------------------------------------------
	// Determine if a trace max entries was provided.
	//------------------------------------------------
	String traceMaxEntries = info.getProperty("DDTDBG.PROTOCOLTRACEMAXBYTES");
	// A value that does not parse leaves maxBytes at 0, which means no in-memory buffer is used.
	if (traceMaxEntries != null)
	{
	    try {
		maxBytes = Integer.parseInt(traceMaxEntries);
	    } catch (Exception E) {
	    }
	}

	//------------------------------------------------
	// Determine if a trace max line was provided.
	//------------------------------------------------
	String traceMaxLine = info.getProperty("DDTDBG.PROTOCOLTRACEMAXLINE");
	if (traceMaxLine != null)
	{
	    try {
		lineWidth = Integer.parseInt(traceMaxLine);
	    } catch (Exception E) {
	    }
	}

	//------------------------------------------------
	// Determine if ebcdic was requested.
	//------------------------------------------------
	String traceEbcdic = info.getProperty("DDTDBG.PROTOCOLTRACEEBCDIC");
	if (traceEbcdic != null)
	{
	    try {
		// Any text other than "true" (case ignored) keeps the EBCDIC column off.
		if (traceEbcdic.equalsIgnoreCase("true")) {
		    ebcdic = true;
		}
	    } catch (Exception E) {
	    }
	}

	//----------------------------------------
	// Allocate a small string buffer if one
	// was requested to store trace data.
	//----------------------------------------
	if (maxBytes > 0) {
	    traceBuffer = new StringBuffer();
	}

	//---------------------------------
	// Turn on the Protocol Trace Scope
	//---------------------------------
	String scopeEnabled     = info.getProperty("DDTDBG.PROTOCOLTRACESCOPE");
	String scopeAutoTermEnd = info.getProperty("DDTDBG.PROTOCOLTRACESCOPEEXIT");
	// The scope window opens only for a "true" value. A missing exit property gives false, since
	// Boolean.valueOf(null) is false.
	if (scopeEnabled != null)
	{
	    try {
		if (Boolean.valueOf(scopeEnabled).booleanValue()) {
		    scope = SnoopScopeDialog.create(Boolean.valueOf(scopeAutoTermEnd).booleanValue());
		}
	    } catch (Exception E) {
	    }
	}
	
	//----------------------------------------------------
	// If tracing to file output was requested open that
	// file and get it ready to be used.
	//----------------------------------------------------
	String traceFileEnabled = info.getProperty("DDTDBG.PROTOCOLTRACEFILE");
	// File tracing is on by default. A missing property opens a file; a present one opens it only
	// for "true". In the default branch, an open failure propagates out of the constructor instead
	// of being swallowed.
	if (traceFileEnabled != null)
	{
	    try {
		if (Boolean.valueOf(traceFileEnabled).booleanValue()) {
		    traceFile = openTraceFile(traceDir, tracePrefix);
		}
	    } catch (Exception E) {
	    }
	}
	else
	{
	    //-----------------------------------------------------
	    // Since tracing to file output was not disabled then
	    // open the trace file up so that we use it.
	    //-----------------------------------------------------
	    traceFile = openTraceFile(traceDir, tracePrefix);
	}

	//-------------------------------------
	// Allocate the bytes for a line here.
	//-------------------------------------
	lineBytes = new byte[lineWidth];

	//--------------------------------------------------
	// Set up the unmonitored streams for socket access
	// during traced reads and writes.
	//--------------------------------------------------
	rawInput   = socket.getInputStream();
	rawOutput  = socket.getOutputStream();

	//----------------------------------------
	// Create the tracing input/output streams
	//----------------------------------------
	traceOutput = new TracingOutputStream(this);
	// Both tracing streams keep a reference to this socket and call traceBytes and resetState on
	// it.
	traceInput = new TracingInputStream(this);
    }

    //---------------------------------------------------------------
    // Open up a trace file with the provided prefix if applicable.
    //---------------------------------------------------------------
    static PrintStream openTraceFile(String traceDir, String tracePrefix) throws IOException
    {
	// The name is dir + optional prefix + "_" + counter + ".txt". For example, dir "/tmp/" and
	// prefix "db" tries "/tmp/db_0.txt", then "/tmp/db_1.txt", and so on. The first missing name
	// is taken, so earlier traces are never overwritten.
	String tracePrefixString  = traceDir;
	if (tracePrefix != null) {
	    tracePrefixString = tracePrefixString + tracePrefix + "_";
	}
	File outputFile;
	int traceCount = 0;
	for (;;traceCount++) {
	    outputFile = new File(tracePrefixString + Integer.toString(traceCount) + ".txt");
	    if (outputFile.exists() == false) {
		break;
	    }
	}
	return new PrintStream(new FileOutputStream(outputFile));
    }

    //----------------------------------------------------
    // Safely access one of our system properties...
    //----------------------------------------------------
    static String getSystemProperty(final String name)
    {
	// Runs the lookup in a privileged block so it can succeed when callers lack property
	// permission. Any exception yields null.
	String result = null;
	try {
	    result = (String)AccessController.doPrivileged(
	              new PrivilegedAction()     
	                  {                
		               public Object run()                                
		               {
                                   return System.getProperty(name);               
		               }     
                          }
                     );
	} catch (Exception E) {
	}
	return result;
    }

    //----------------------------------------------------
    // Finish and close the trace output.  
    //----------------------------------------------------
    public synchronized void closeTrace() 
    {
	// endSection(true) writes the last partial line and the byte total. flushBuffer then copies
	// buffered text to the file. Clearing traceFile afterwards stops further file output.
	endSection(true);
	flushBuffer();
	if (traceFile != null) {
	    traceFile.close();
	}
	traceFile = null;
    }
  
    //----------------------------------------------------
    // Close this tracing socket/stream.  
    //----------------------------------------------------
    public synchronized void close() throws IOException
    {
	closeTrace();
	// The trace is finished before the wrapped socket closes.
	socket.close();
    }
    
    // Add a skip marker for the next stream output...
    public synchronized void addSkipMarker(int offset, int tag, String text)
    {
	// Kind 1 marker: the tag is stored in the length field and becomes the number of sent bytes
	// hidden from the dump, starting at offset. A null text hides bytes without printing a label.
	if (pendingEntries == null) {
	    pendingEntries = new LinkedList();
	}
	TraceEntry te = new TraceEntry();
	te.kind    = 1;
	te.offset  = offset;
	te.length  = tag;
	te.text    = text;
	te.newline = false;
	pendingEntries.addLast(te);
    }

    // Add a string marker for the next stream output...
    public synchronized void addTextMarker(int offset, String text, boolean newline)
    {
	if (pendingEntries == null) {
	    pendingEntries = new LinkedList();
	}
	TraceEntry te = new TraceEntry();
	// Kind 2 marker only prints its text when the Send offset is reached; no bytes are skipped.
	te.kind    = 2;
	te.offset  = offset;
	te.text    = text;
	te.newline = newline;
	pendingEntries.addLast(te);
    }
    
    // Provide a tracing input stream for the tracing socket...
    public InputStream getInputStream() throws IOException { return traceInput; }
    
    // Provide a tracing output stream for the tracing socket...
    public OutputStream getOutputStream() throws IOException { return traceOutput; }
    
    // Trace a set of bytes with the tracing file...
    final synchronized void traceBytes(int direction, byte[] b, int offset, int len)
    {
	// A direction change closes the previous section with its byte total, then writes the new
	// header. Repeated calls in the same direction keep appending to one section.
	if (direction != this.direction) {
	    if (this.direction != 0) {
		endSection(true);
	    }
	    if (direction == Send) {
		writeTextLine("Send :");
		// Marker offsets are relative to the start of each Send section, so the counter restarts
		// here but not for Receive.
		this.offset = 0;
	    }
	    else {
		writeTextLine("Receive :");
	    }
	    if (showTime == true) {
		Date tod = new Date(System.currentTimeMillis());
		writeTextLine(tod.toString() + " : " + tod.getTime());
	    }
	    this.direction = direction;
	}
	for (int i = 0; i < len; i++)
	{
	    if (this.direction == Send && pendingEntries != null && pendingEntries.isEmpty() == false) {
		TraceEntry te = (TraceEntry)pendingEntries.getFirst();
		if (te.offset == this.offset) {
		    if (te.text != null) {
			// If the marker asks for a newline after some bytes were sent, endSection(true) emits
			// and resets the running byte total before the label. Otherwise only the partial line
			// is flushed, so the label starts on its own line.
			endSection(te.newline && this.offset > 0);
			writeText(te.text);
			if (lineCount > 0) {
			    writeTextLine(" (at offset " + lineCount + ")");
			}
			else {
			    writeTextLine("");
			}
		    }
		    // The byte at the marker's offset is the first one skipped. For example, offset 4 and
		    // length 3 hide bytes 4, 5 and 6.
		    if (te.kind == 1) {
			skipCount = te.length;
		    }
		    pendingEntries.removeFirst();
		}
	    }
	    // Hidden bytes still advance this.offset below, so later markers keep counting raw stream
	    // positions.
	    if (skipCount == 0) {
		lineBytes[lineCount++] = b[offset + i];
		if (lineCount == lineWidth)
		{
		    writeLine();
		}
		byteCount++;
	    }
	    else {
		skipCount--;
	    }
	    this.offset++;
	}
	// Flushed after every call so the file stays current even if the process ends without
	// closeTrace.
	if (traceFile != null) {
	    traceFile.flush();
	}
    }

    // End the current trace section.
    private final void endSection(boolean output)
    {
	// With no open section there is nothing to close, but output is still flushed or trimmed.
	if (direction != 0) {
	    if (lineCount > 0) {
		writeLine();
	    }
	    if (output == true) {
		writeText("Bytes ");
		if (direction == Send) {
		    writeText("Sent : ");
		}
		else {
		    writeText("Received : ");
		}
		writeTextLine(Integer.toString(byteCount));
		byteCount = 0;
		writeTextLine("");
	    }
	}
	flushOutput();
    }

    // Reset the trace section state.
    final synchronized void resetState()
    {
	// Called by TracingInputStream before every read. A pending Send section is closed, and
	// direction is set to 0 so the next traceBytes(Receive) writes a fresh header. Consecutive
	// reads leave an open Receive section alone.
	if (direction != Receive) {
	    endSection(true);
	    direction = 0;
	}
    }

    // Write out the current line of bytes.
    private final void writeLine()
    {
	// Each byte is printed as two hex digits and a space, and each missing byte as three spaces,
	// so the character column lines up. With width 8 and bytes 0x41 0x0A this gives "41 0A ", 18
	// spaces, 4 spaces, then "A.".
	for (int i = 0; i < lineCount; i++)
	{
	    char[] msb = toHexChars(lineBytes[i]);
	    writeText(Character.toString(msb[0]));
	    writeText(Character.toString(msb[1]));
	    writeText(" ");
	}
	for (int i = 0; i < (lineWidth - lineCount); i++) {
	    writeText("   ");	    
	}
	writeText("    ");
	for (int i = 0; i < lineCount; i++) {
	    writeText(Character.toString(toAscii(lineBytes[i])));
	}
	// Pads with one space per missing byte so the EBCDIC column aligns under full lines.
	if (ebcdic == true) {
	    for (int i = 0; i < lineWidth - lineCount; i++) {
		writeText(" ");	    
	    }
	    writeText("    ");
	    for (int i = 0; i < lineCount; i++) {
		writeText(Character.toString(toEbcdic(lineBytes[i])));
	    }
	}
	writeTextLine("");
	flushOutput();
	// Reset only after the line is fully written, so callers see lineCount 0 after any writeLine.
	lineCount = 0;
    }

    // Write out a string of non-line oriented text.
    private final void writeText(String str)
    {
	// The buffer takes precedence over the file. The scope receives every piece of text in either
	// mode.
	if (traceBuffer == null) {
	    if (traceFile != null) {
		traceFile.print(str);
	    }
	}
	else {
	    traceBuffer.append(str);
	}
	if (scope != null) {
	    scope.appendText(str);
	}	
    }

    // Write out a line of text.
    private final void writeTextLine(String str)
    {
	if (traceBuffer == null) {
	    if (traceFile != null) {
		traceFile.println(str);
	    }
	}
	else {
	    traceBuffer.append(str);
	    traceBuffer.append("\r\n");
	}
	if (scope != null) {
	    scope.appendLine(str);
	}
    }

    // Flush output, if possible or applicable.
    private final void flushOutput()
    {
	// In buffer mode this trims to the newest maxBytes characters. For example, maxBytes 100 and
	// length 130 keeps characters 30 to 129.
	if (traceBuffer == null) {
	    if (traceFile != null) {
		traceFile.flush();
	    }
	}
	else {
	    int len = traceBuffer.length();
	    if (len > maxBytes) {	      
		String temp = traceBuffer.substring(len - maxBytes, len);
		traceBuffer.setLength(0);
		traceBuffer.append(temp);
	    }
	}
    }

    // Write the buffered trace data to the trace file if one was in use...
    private final void flushBuffer()
    {
	// Buffered text is written only here; in file mode the text was already printed as it came.
	if (traceBuffer != null && traceFile != null) {
	    traceFile.print(traceBuffer.toString());
	}
    }


    // Convert a byte to a hex string.
    private static char[] toHexChars(byte t)
    {      
	// Masking after the shift handles negative bytes: (byte)0xFF is -1, and -1 >> 4 & 0x0F is 15,
	// giving "FF".
	return new char[] { hexDigits[(t >> 4) & 0x0F], hexDigits[(t & 0x0F)] };    
    }

    // Attempt to convert a byte to an AsciiString character.
    private static char toAscii(byte t)
    {
	// Only 32 to 126 print as themselves. Bytes 0x80 and above are negative in Java and so also
	// become '.'.
	if (t > 31 && t < 127) {
	    return (char)t;
	}
	else {
	    return '.';
	}
    }

    // Attempt to convert a byte to an EbcdicString character.
    private static char toEbcdic(byte t) {

	char result = '.';
	int  ordinal = 0;
	// The mask turns the signed byte into 0 to 255. Any value without a case keeps the default
	// '.'.
	switch (ordinal = ((int)t) & 0x000000FF) {

	    //==================================================================
	    // a-i
	    //==================================================================
	    case 129:
		result = 'a';
		break;
	    case 130:
		result = 'b';
		break;	 
	    case 131:
		result = 'c';
		break;
	    case 132:
		result = 'd';
		break;
	    case 133:
		result = 'e';
		break;
	    case 134:
		result = 'f';
		break;
	    case 135:
		result = 'g';
		break;
	    case 136:
		result = 'h';
		break;
	    case 137:
		result = 'i';
		break;
	    //==================================================================
	    // j-r
	    //==================================================================
	    case 145:
		result = 'j';
		break;
	    case 146:
		result = 'k';
		break;	 
	    case 147:
		result = 'l';
		break;
	    case 148:
		result = 'm';
		break;
	    case 149:
		result = 'n';
		break;
	    case 150:
		result = 'o';
		break;
	    case 151:
		result = 'p';
		break;
	    case 152:
		result = 'q';
		break;
	    case 153:
		result = 'r';
		break;

	    //==================================================================
	    // s-z
	    //==================================================================
	    case 162:
		result = 's';
		break;
	    case 163:
		result = 't';
		break;	 
	    case 164:
		result = 'u';
		break;
	    case 165:
		result = 'v';
		break;
	    case 166:
		result = 'w';
		break;
	    case 167:
		result = 'x';
		break;
	    case 168:
		result = 'y';
		break;
	    case 169:
		result = 'z';
		break;

	    //==================================================================
	    // A-I
	    //==================================================================
	    case 193:
		result = 'A';
		break;
	    case 194:
		result = 'B';
		break;	 
	    case 195:
		result = 'C';
		break;
	    case 196:
		result = 'D';
		break;
	    case 197:
		result = 'E';
		break;
	    case 198:
		result = 'F';
		break;
	    case 199:
		result = 'G';
		break;
	    case 200:
		result = 'H';
		break;
	    case 201:
		result = 'I';
		break;
	    //==================================================================
	    // J-R
	    //==================================================================
	    case 209:
		result = 'J';
		break;
	    case 210:
		result = 'K';
		break;	 
	    case 211:
		result = 'L';
		break;
	    case 212:
		result = 'M';
		break;
	    case 213:
		result = 'N';
		break;
	    case 214:
		result = 'O';
		break;
	    case 215:
		result = 'P';
		break;
	    case 216:
		result = 'Q';
		break;
	    case 217:
		result = 'R';
		break;

	    //==================================================================
	    // S-Z
	    //==================================================================
	    case 226:
		result = 'S';
		break;
	    case 227:
		result = 'T';
		break;	 
	    case 228:
		result = 'U';
		break;
	    case 229:
		result = 'V';
		break;
	    case 230:
		result = 'W';
		break;
	    case 231:
		result = 'X';
		break;
	    case 232:
		result = 'Y';
		break;
	    case 233:
		result = 'Z';
		break;

	    //==================================================================
	    // 0-9
	    //==================================================================
	    case 240:
		result = '0';
		break;
	    case 241:
		result = '1';
		break;	 
	    case 242:
		result = '2';
		break;
	    case 243:
		result = '3';
		break;
	    case 244:
		result = '4';
		break;
	    case 245:
		result = '5';
		break;
	    case 246:
		result = '6';
		break;
	    case 247:
		result = '7';
		break;
	    case 248:
		result = '8';
		break;
	    case 249:
		result = '9';
		break;
	    //==================================================================
	    // Other
	    //==================================================================
	    case 64:
		result = ' ';
		break;
	    case 76:
		result = '<';
		break;
	    case 77:
		result = '(';
		break;
	    case 78:
		result = '+';
		break;
	    case 79:
		result = '|';
		break;
	    case 80:
		result = '&';
		break;
	    case 90:
		result = '!';
		break;
	    case 91:
		result = '$';
		break;
	    case 92:
		result = '*';
		break;
	    case 93:
		result = ')';
		break;
	    case 94:
		result = ';';
		break;
	    case 96:
		result = '-';
		break;
	    case 97:
		result = '/';
		break;
	    case 107:
		result = ',';
		break;
	    case 108:
		result = '%';
		break;
	    case 109:
		result = '_';
		break;
	    case 110:
		result = '>';
		break;
	    case 111:
		result = '?';
		break;
	    case 122:
		result = ':';
		break;
	    case 123:
		result = '#';
		break;
	    case 124:
		result = '@';
		break;
	    case 125:
		result = '\'';
		break;
	    case 126:
		result = '=';
		break;
	    case 127:
		result = '\"';
		break;
	    case 185:
		result = '`';
		break;
	} 
	return result;
    }

    //===================================================================
    // Socket methods delegated to the wrapped socket.
    //===================================================================
    public void bind(SocketAddress bindpoint) throws IOException
    {
	// These methods forward to the wrapped socket, because the superclass instance made by super()
	// is never connected. Socket methods not overridden here act on that unconnected base object.
	socket.bind(bindpoint);
    }

    public void connect(SocketAddress endpoint) throws IOException
    {
	socket.connect(endpoint);
    }

    public void connect(SocketAddress endpoint, int timeout) throws IOException
    {
	socket.connect(endpoint, timeout);
    }

    public InetAddress getInetAddress()
    {
	return socket.getInetAddress();
    }

    public InetAddress getLocalAddress()
    {
	return socket.getLocalAddress();
    }

    public int getPort()
    {
	return socket.getPort();
    }

    public int getLocalPort()
    {
	return socket.getLocalPort();
    }

    public SocketAddress getRemoteSocketAddress()
    {
	return socket.getRemoteSocketAddress();
    }

    public SocketAddress getLocalSocketAddress()
    {
	return socket.getLocalSocketAddress();
    }

    public SocketChannel getChannel()
    {
	return socket.getChannel();
    }

    public void setTcpNoDelay(boolean on) throws SocketException
    {
	socket.setTcpNoDelay(on);
    }

    public boolean getTcpNoDelay() throws SocketException
    {
	return socket.getTcpNoDelay();
    }

    public void setSoLinger(boolean on, int linger) throws SocketException
    {
	socket.setSoLinger(on, linger);
    }

    public int getSoLinger() throws SocketException
    {
	return socket.getSoLinger();
    }

    public void sendUrgentData(int data) throws IOException
    {
	socket.sendUrgentData(data);
    }


    public void setOOBInline(boolean on) throws SocketException
    {
	socket.setOOBInline(on);
    }

    public boolean getOOBInline() throws SocketException
    {
	return socket.getOOBInline();
    }

    public void setSoTimeout(int timeout) throws SocketException
    {
	socket.setSoTimeout(timeout);
    }

    public int getSoTimeout() throws SocketException
    {
	return socket.getSoTimeout();
    }

    public void setKeepAlive(boolean on) throws SocketException
    {
	socket.setKeepAlive(on);
    }

    public boolean getKeepAlive() throws SocketException
    {
	return socket.getKeepAlive();
    }

    public void setTrafficClass(int tc) throws SocketException
    {
	socket.setTrafficClass(tc);
    }

    public int getTrafficClass() throws SocketException
    {
	return socket.getTrafficClass();
    }

    public void setReuseAddress(boolean on) throws SocketException
    {
	socket.setReuseAddress(on);
    }

    public boolean getReuseAddress() throws SocketException
    {
	return socket.getReuseAddress();
    }

    public void shutdownInput() throws IOException
    {
	socket.shutdownInput();
    }

    public void shutdownOutput() throws IOException
    {
	socket.shutdownOutput();
    }

    public String toString()
    {
	// Reports the wrapped socket, so log output shows the real connection endpoints.
	return socket.toString();
    }

    public boolean isConnected()
    {
	return socket.isConnected();
    }

    public boolean isBound()
    {
	return socket.isBound();
    }

    public boolean isClosed()
    {
	return socket.isClosed();
    }

    public boolean isInputShutdown()
    {
	return socket.isInputShutdown();
    }

    public boolean isOutputShutdown()
    {
	return socket.isOutputShutdown();
    }

}
