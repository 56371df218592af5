package macromedia.jdbcsnoopinformix;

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

/**
 * Socket wrapper that forwards every socket call to the original socket. It hands out streams that
 * dump each sent and received byte as hex and ASCII lines to a trace file, a bounded buffer and/or
 * the scope window. Segment state is guarded by this object's lock.
 */
public class TracingSocket extends java.net.Socket
{
    /**
     * Contains CVS version information
     */
    private static String footprint="$Revision: #1 $";

    /**
     * A currentDirection of 0 means no segment is open.
     */
    static final int DIRECTION_RECEIVE=2;
    static final int DIRECTION_SEND=1;

    /**
     * Raw streams of the wrapped socket, used directly by the tracing streams.
     */
    InputStream input;
    OutputStream output;

    private TracingInputStream traceInput;
    private TracingOutputStream traceOutput;

    private Socket socket;


    private PrintStream traceStream;

    /**
     * offset counts send bytes since the last "Send :" header, and marks are matched against it.
     * Receives do not reset it.
     */
    private int currentDirection=0;
    private boolean ebcdic=false;
    private StringBuffer traceBuffer;
    /**
     * A positive maxBytes selects buffered mode. Trace text then collects in traceBuffer, trimmed
     * to its last maxBytes characters, and reaches the file only in finishTrace.
     */
    private int maxBytes;
    /**
     * Bytes per hex line; it also sizes lineBytes. It must be at least 1: with 0 every traced byte
     * overflows lineBytes, and a negative value fails the constructor.
     */
    private int maxLine=8;
    private int lineLength;
    /**
     * Counts only bytes shown, not those hidden by a mark skip, since the last summary line.
     */
    private int byteCount;

    private byte[] lineBytes;
    private LinkedList pendingMarks;

    private int offset;
    /**
     * Send bytes still to hide after a mark.
     */
    private int skipCount;
    private boolean showTime=false;
    
    private static char[] hexDigits=new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    SnoopScopeDialog scope;

    /**
     * Options come from DDTDBG.* properties. Numbers that don't parse are ignored and the defaults
     * kept.
     */
    public TracingSocket(Socket original, Properties properties) throws Exception
    {
        this.socket=original;

        String traceLocation=properties.getProperty("DDTDBG.PROTOCOLTRACELOCATION");
        // The file name is appended directly to this location, so it needs a trailing separator to
        // land inside the directory.
        if (traceLocation == null)
        {
            traceLocation = getSystemProperty("java.io.tmpdir");
            if (traceLocation != null && !traceLocation.endsWith(File.separator))
                traceLocation += File.separator;
        }

        String traceFilePrefix=properties.getProperty("DDTDBG.PROTOCOLTRACEPREFIX");

        //Now check the option of showTime
        String time=properties.getProperty("DDTDBG.PROTOCOLTRACESHOWTIME");
        if (time!=null)
        {
            try
            {
                showTime=Boolean.valueOf(time).booleanValue();
            }
            catch (Exception e){}
        }
        String pmaxBytes=properties.getProperty("DDTDBG.PROTOCOLTRACEMAXBYTES");
        if (pmaxBytes!=null)
        {
            try
            {
                maxBytes=Integer.parseInt(pmaxBytes);
            }
            catch (Exception e){}
        }
        
        String pmaxLine=properties.getProperty("DDTDBG.PROTOCOLTRACEMAXLINE");
        if (pmaxLine!=null)
        {
            try
            {
                maxLine=Integer.parseInt(pmaxLine);
            }
            catch (Exception e){}
        }

        // Reuses time. The EBCDIC column is shown only for the value "true", in any case.
        time=properties.getProperty("DDTDBG.PROTOCOLTRACEEBCDIC");
        if (time!=null)
        {
            try
            {
                if (time.equalsIgnoreCase("true"))
                    ebcdic=true;
            }
            catch (Exception e){}
        }

        // Zero, negative or unparsable maxBytes writes straight through with no buffer.
        if (maxBytes>0)
            traceBuffer=new StringBuffer();


        //Scope
        String scop=properties.getProperty("DDTDBG.PROTOCOLTRACESCOPE");
        String scopeExit=properties.getProperty("DDTDBG.PROTOCOLTRACESCOPEEXIT");
        if (scop!=null)
        {
        		try
						{
        			// Boolean.valueOf(null) is false, so the JVM exits on close only when
        			// PROTOCOLTRACESCOPEEXIT is given as true.
        			if (Boolean.valueOf(scop).booleanValue())
                scope=SnoopScopeDialog.createScope(Boolean.valueOf(scopeExit).booleanValue());
        		}
        		catch (Exception e){}
        }

        //Snoop to file
        String file=properties.getProperty("DDTDBG.PROTOCOLTRACEFILE");
        // File tracing stays on unless this property is present and not true. With the property
        // absent, a failure to open the file propagates out of the constructor; with it set to
        // true, the failure is swallowed.
        if (file!=null)
        {
        		try
						{
        			if (Boolean.valueOf(file).booleanValue())
                traceStream=openTraceFile(traceLocation, traceFilePrefix);
        		}
        		catch (Exception e){}
        }
        else
        {
        	traceStream=openTraceFile(traceLocation, traceFilePrefix);
        }
        // Sized only after maxLine is final.
        lineBytes=new byte[maxLine];

       	// The raw streams are fetched once here, so the original socket must already be connected;
       	// Socket.getInputStream throws otherwise.
       	input=socket.getInputStream();
        output=socket.getOutputStream();
        this.traceOutput=new TracingOutputStream(this);
        this.traceInput=new TracingInputStream(this);
    }

    /**
     * Picks the first unused index counting up from 0. For example, location "/tmp/" with prefix
     * "snoop" gives /tmp/snoop_0.txt, then /tmp/snoop_1.txt if that file exists. Without a prefix
     * the name is just the index.
     */
    static PrintStream openTraceFile(String traceLocation, String traceFilePrefix) throws IOException
    {
        String traceFilePath=traceLocation;

        if (traceFilePrefix!=null)
          traceFilePath+=traceFilePrefix+"_";
        int tracefileIndex=0;
        while (true)
        {
            File traceFile=new File(traceFilePath+Integer.toString(tracefileIndex)+".txt");
            if (!traceFile.exists())
                return new PrintStream(new FileOutputStream(traceFile));
            ++tracefileIndex;
        }
    }

    /**
     * Reads the property inside a privileged block. Any failure, including a security denial,
     * yields null.
     */
    static String getSystemProperty(final String prop)
    {
        String value = null;
        
        PrivilegedAction pa = new PrivilegedAction()
        {
            public Object run()
            {
                return System.getProperty(prop);
            }
        };

        try
        {
            value = (String) AccessController.doPrivileged(pa);
        } 
	    	catch(Exception e){}
        
        return value;
    }

    /**
     * Closes the open segment with its byte count, then writes the buffered text; in buffered mode
     * the file receives nothing before this point. traceStream is nulled, so a second call closes
     * nothing.
     */
    public synchronized void finishTrace()
    {
        endSegment(true);
        flushBuffer();

        if (traceStream != null) 
	        traceStream.close();
        
        traceStream=null;
    }

    /**
     * The trace is finished before the socket closes, so the final count is written even if the
     * close throws.
     */
    public synchronized void close() throws IOException
    {
        finishTrace();
        socket.close();
    }

    /**
     * The offset is a send offset counted from the latest "Send :" header. Only the head mark is
     * ever tested, so marks must be added in increasing offset order and before that offset is
     * reached. A mark left behind blocks all later ones until a later send reaches its offset
     * again.
     */
    public synchronized void addMark(int offset, int skip, String text)
    {
        if (pendingMarks==null)
            pendingMarks=new LinkedList();

        TraceMark mark=new TraceMark();
        mark.kind=TraceMark.KIND_MARK;
        mark.offset=offset;
        mark.skip=skip;
        mark.text=text;
        mark.summarize=false;
        pendingMarks.addLast(mark);
    }

    public java.io.InputStream getInputStream() throws java.io.IOException
    {
        return traceInput;
    }

    public java.io.OutputStream getOutputStream() throws java.io.IOException
    {
        return traceOutput;
    }

    /**
     * Both tracing streams call this under the socket's lock, so traffic from several threads is
     * recorded as whole segments.
     */
    final synchronized void recordBytes(int currentDirection, byte[] bytes, int startOffset, int byteCount)
    {
        if (currentDirection!=this.currentDirection)
        {
            //Switch the direction. Several receives may come before each send.
            if (this.currentDirection!=0)
                endSegment(true);
            if (currentDirection==DIRECTION_SEND)
            {
                writeLine ("Send :");
                // Only a send resets offset, so mark offsets count from the start of each send
                // segment.
                offset=0;
            }
            else
                writeLine ("Receive :");

            if (showTime)
            {
                Date date = new Date(System.currentTimeMillis());
                writeLine (date.toString() + " : " + String.valueOf(date.getTime()));
            }
            this.currentDirection=currentDirection;
        }

        for (int i=0; i<byteCount; ++i)
        {
            //Check if there is any mark
            if (this.currentDirection==DIRECTION_SEND && pendingMarks!=null && !pendingMarks.isEmpty())
            {
                TraceMark nextMark=(TraceMark)pendingMarks.getFirst();
                // Exact match only; a mark whose offset was already passed is not applied.
                if (nextMark.offset==offset)
                {
                    if (nextMark.text!=null)
                    {
                        // addMark always sets summarize to false, so a labeled mark flushes the
                        // partial hex line without writing a byte count.
                        endSegment(nextMark.summarize && offset>0);
                        writeText(nextMark.text);
                        if (lineLength>0)
                            writeLine(" (at offset " + lineLength + ")");
                        else
                            writeLine("");
                        
                    }

                    // A new skip replaces any skip still in progress.
                    if (nextMark.kind==TraceMark.KIND_MARK)
                        skipCount=nextMark.skip;

                    pendingMarks.removeFirst();
                }
            }

            // Skipped bytes advance offset but are neither shown nor counted.
            if (skipCount==0)
            {
                //Write out the line once it holds maxLine bytes
                lineBytes[lineLength++]=bytes[i+startOffset];
                if (lineLength==maxLine)
                {
                    writeHexLine();
                }

                ++this.byteCount;
            }
            else 
            	--skipCount;
            ++offset;
        }

        // The file is flushed after each call. Buffer trimming happens only in flushTrace.
        if (traceStream != null) 
        	traceStream.flush();
    }

    /**
     * Writes any partial hex line, then optionally a "Bytes Sent/Received : n" summary. With no
     * open segment it only flushes. It leaves currentDirection unchanged; callers reset or replace
     * it.
     */
    private final void endSegment(boolean newline)
    {
        if (currentDirection!=0)
        {
            if (lineLength>0)
                writeHexLine();

            if (newline)
            {
                //Write the number of bytes to the next line
                writeText("Bytes ");

                if (currentDirection==DIRECTION_SEND)
                    writeText("Sent : ");
                else
                    writeText("Received : ");

                //did not write the data here since it's already written in hex format
            
                writeLine(Integer.toString(byteCount));
                // The count restarts with each segment.
                byteCount=0;
                writeLine("");
            }
        }
        // In buffered mode this is where the buffer is cut back to maxBytes.
        flushTrace();
    }

    /**
     * Consecutive reads stay in one receive segment. Resetting the direction to 0 makes the next
     * recordBytes print the "Receive :" header.
     */
    final synchronized void beginReceive()
    {
        if (currentDirection != DIRECTION_RECEIVE)
        {
            endSegment(true);
            currentDirection=0;
        }
    }

    /**
     * Layout is "XX " per byte, three spaces per missing byte, a four-space gap, then the ASCII
     * column. For example, with maxLine 8 and bytes 41 42 0A the line is "41 42 0A ", then 15
     * spaces of padding, 4 spaces of gap, then "AB.".
     */
    private final void writeHexLine()
    {
        //Print hex
        for (int i=0;i<lineLength;++i)
        {
            char[] digits=toHex(lineBytes[i]);
            writeText(Character.toString(digits[0]));
            writeText(Character.toString(digits[1]));
            writeText(" ");
        }
        //Padding
        for (int i=0; i<maxLine-lineLength; ++i)
        {
            writeText("   ");
        }
        writeText("    "); //writes the 4 space gap between the output of hex and ascii chars
        //print the chars in ascii
        for (int i=0;i<lineLength;++i)
        {
            writeText(Character.toString(toAscii(lineBytes[i])));
        }
        // The ASCII column is padded to maxLine so the EBCDIC column lines up across rows.
        if (ebcdic)
        {
            //Padding
            for (int i=0; i<maxLine-lineLength; ++i)
            {
                writeText(" ");
            }
            writeText("    "); //writes the 4 space gap between the output of ascii and ebcdic chars
            //print the ebcdic chars as ascii
            for (int i=0;i<lineLength;++i)
            {
                writeText(Character.toString(ebcdicToAscii(lineBytes[i])));
            }
        }
        writeLine(""); //Start a new line
        flushTrace(); //If it's not buffered, we immediately flush it

        lineLength=0; //Reset
    }

    /**
     * In buffered mode text goes only to the buffer, not to the file. The scope receives it either
     * way.
     */
    private final void writeText(final String text)
    {
        if (traceBuffer==null)
        {
					if (traceStream != null)
          	traceStream.print(text);
        }
        else
            traceBuffer.append(text);
        
        if (scope!=null)
          scope.append(text);
    }

    /**
     * Buffered mode writes CRLF explicitly; the file path uses println's line separator.
     */
    private final void writeLine(final String text)
    {
        if (traceBuffer==null)
        {
					if (traceStream != null)
          	traceStream.println(text);
        }
        else
        {
            traceBuffer.append(text);
            //insert the new line chars, since the buffer has no println
            traceBuffer.append("\r\n");
        }
        if (scope!=null)
            scope.appendLine(text);
    }

    private final void flushTrace()
    {
        if (traceBuffer==null)
        {
					if (traceStream != null)
          	traceStream.flush();
        }
        else
        {
            //See if we need to trim the contents
            int length=traceBuffer.length();
            // For example, with maxBytes 1000 and 1200 characters buffered, the first 200 are
            // dropped and only the tail survives.
            if (length>maxBytes)
            {
                String newBuffer=traceBuffer.substring(length-maxBytes, length);
                traceBuffer.setLength(0);
                traceBuffer.append(newBuffer);
            }
        }
    }

    /**
     * Only buffered text needs writing here; in direct mode everything is already in the file.
     */
    private final void flushBuffer()
    {
        if (traceBuffer!=null && traceStream!=null)
            traceStream.print(traceBuffer.toString());
    }

    private static char[] toHex(byte b)
    {
        // Masking after the shift keeps negative bytes in range. (byte)0xF0 >> 4 is -1, and & 0xf
        // turns it into 15, giving 'F'.
        return new char[] {hexDigits[(b>>4)&0xf], hexDigits[b&0xf]};
    }

    private static char toAscii(byte b)
    {
        // Bytes are signed, so 0x80 to 0xFF are negative and also show as '.'.
        if (b>0x1f && b<0x7f) //printable ascii char (inc. space)
        {
            return (char)b;
        }
        else
        {
            return '.'; //image for non printable ascii, control characters, 0x01-0x1f and 0x07f
        }
    }

    private static char ebcdicToAscii(byte b)
    {
        // Unsigned value 0 to 255, so the range tests below also hold for high bytes.
        int i = 0xff & b;

        // Letters fall in three separate runs per case and digits in one run, each mapped by
        // offset. For example, 194 gives 'A' + 1 = 'B'.
        if ((129 <= i) && (i <= 137))
       		return (char)('a' + (i - 129));
       	else if ((145 <= i) && (i <= 153))
       		return (char)('j' + (i - 145));
       	else if ((162 <= i) && (i <= 169))
       		return (char)('s' + (i - 162));
       	else if ((193 <= i) && (i <= 201))
       		return (char)('A' + (i - 193));
       	else if ((209 <= i) && (i <= 217))
       		return (char)('J' + (i - 209));
       	else if ((226 <= i) && (i <= 233))
       		return (char)('S' + (i - 226));
       	else if ((240 <= i) && (i <= 249))
       		return (char)('0' + (i - 240));

        switch (i)
        {
            case 64:
            	return ' ';
            case 76:
               return '<';
            case 77:
               return '(';
            case 78:
               return '+';
            case 79:
               return '|';
            case 80:
               return '&';
            case 90:
               return '!';
            case 91:
               return '$';
            case 92:
               return '*';
            case 93:
               return ')';
            case 94:
               return ';';
            case 96:
               return '-';
            case 97:
               return '/';
            case 107:
               return ',';
            case 108:
               return '%';
            case 109:
               return '_';
            case 110:
               return '>';
            case 111:
               return '?';
            case 122:
               return ':';
            case 123:
               return '#';
            case 124:
               return '@';
            case 125:
               return '\'';
            case 126:
               return '=';
            case 127:
               return '"';
            case 185:
               return '`';
        }

        // Any code not listed above shows as '.'.
        return '.';
    }


   //SOCKET RELATED METHODS
	
   public void bind(SocketAddress bindpoint) throws IOException 
	{
		socket.bind(bindpoint);
	}

   public void connect(SocketAddress endpoint) throws IOException 
   {
   	socket.connect(endpoint);
	}

   public void connect(SocketAddress endpoint, int timeout) throws IOException 
   {
   	socket.connect(endpoint,timeout);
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

   /**
    *
    * Returns setting for SO_LINGER. -1 returns implies that the
    * option is disabled.
    * @exception SocketException if there is an error
    * in the underlying protocol, such as a TCP error.
    * @see #setSoLinger(boolean, int)
    */
   public int getSoLinger() throws SocketException
   {
        return socket.getSoLinger();
   }

   /**
    * Send one byte of urgent data on the socket. The byte to be sent is the lowest eight
    * bits of the data parameter. The urgent byte is sent after any preceding writes to the socket OutputStream
    * and before any future writes to the OutputStream.
    * @exception IOException if there is an error
    * sending the data.
    */
   public void sendUrgentData (int data) throws IOException
   {
        socket.sendUrgentData(data);    
   }

   /**
    * Enable/disable OOBINLINE (receipt of TCP urgent data)
    *
    * By default, this option is disabled and TCP urgent data received on a
    * socket is silently discarded. If the user wishes to receive urgent data, then
    * this option must be enabled. When enabled, urgent data is received inline with
    * normal data.
    * <p>
    * Note, only limited support is provided for handling incoming urgent data. In particular,
    * no notification of incoming urgent data is provided and there is no capability to distingush
    * between normal data and urgent data unless provided by a higher level protocol.
    *
    * @param on `true` to enable OOBINLINE, `false` to disable.
    *
    * @exception SocketException if there is an error
    * in the underlying protocol, such as a TCP error.
    *
    * @see #getOOBInline()
    */
   public void setOOBInline(boolean on) throws SocketException
   {
        socket.setOOBInline(on);
   }

   /**
    * Tests if OOBINLINE is enabled.
    *
    * @see #setOOBInline(boolean)
    */
   public boolean getOOBInline() throws SocketException
   {
        return socket.getOOBInline();
   }

   /** Enable/disable SO_TIMEOUT with the specified timeout, in milliseconds. With this option set
    * to a non-zero timeout, a read() call on the InputStream associated with
    * this Socket will block for only this amount of time.  If the timeout expires,
    * a <B>java.net.SocketTimeoutException</B> is raised, though the Socket is still
    * valid. The option <B>must</B> be enabled prior to entering the blocking
    * operation to have effect. The timeout must be <B>> 0</B>.
    * A timeout of zero is interpreted as an infinite timeout.
    * @param timeout the specified timeout, in milliseconds.
    * @exception SocketException if there is an error
    * in the underlying protocol, such as a TCP error.
    * @see #getSoTimeout()
    */
   public void setSoTimeout(int timeout) throws SocketException
   {
        socket.setSoTimeout(timeout);
   }


   /**
    * Returns setting for SO_TIMEOUT. 0 returns implies
    * that the option is disabled (i.e., timeout of infinity).
    * @return the setting for SO_TIMEOUT
    * @exception SocketException if there is an error
    * in the underlying protocol, such as a TCP error.
    * @see #setSoTimeout(int)
    */

   public int getSoTimeout() throws SocketException
   {
        return socket.getSoTimeout();
   }



   public void setKeepAlive(boolean on) throws SocketException
   {
        socket.setKeepAlive(on);        
   }

   /**
    * Tests if SO_KEEPALIVE is enabled.
    * @see #setKeepAlive(boolean)
    */
   public boolean getKeepAlive() throws SocketException
   {
        return socket.getKeepAlive();
   }

   /**
    *Sets traffic class or type-of-service octet in the IP
    * header for packets sent from this Socket.
    * As the underlying network implementation may ignore this
    * value applications should consider it a hint.
	  *
	  * The tc <B>must</B> be in the range <code> 0 <= tc <= 255</code> or an
	  * IllegalArgumentException will be thrown.
	  * <p>Notes:
    * For Internet Protocol v4 the value consists of an octet
    * with precedence and TOS fields as detailed in RFC 1349. The TOS field is
    * bitset created by bitwise-or'ing values such the following :-
	  * <p>
	  * <B>IPTOS_LOWCOST (0x02)</B><BR>
	  * <B>IPTOS_RELIABILITY (0x04)</B><BR>
	  * <B>IPTOS_THROUGHPUT (0x08)</B><BR>
	  * <B>IPTOS_LOWDELAY (0x10)</B><BR>
    * </p>
    * The last low order bit is always ignored as this
	  * corresponds to the MBZ (Must Be Zero) bit.
	  *<p>
	  * Setting bits in the precedence field may result in a
	  * SocketException indicating that the operation is not
	  * permitted.
	  * </p>
	  * for Internet Protocol v6 <B>tc</B> is the value that
	  * would be placed into the sin6_flowinfo field of the IP header.
	  *
    * @param tc an <code>int</code> value for the bitset.
    * @throws SocketException if there is an error setting the
    * traffic class or type-of-service
    * @see #getTrafficClass
    *
    */
   public void setTrafficClass(int tc) throws SocketException
   {
        socket.setTrafficClass(tc);
   }

   /**
    * Gets traffic class or type-of-service in the IP header
    * for packets sent from this Socket
	 * <p>
	 * As the underlying network implementation may ignore the
	 * traffic class or type-of-service set using {@link #setTrafficClass(int)}
	 * this method may return a different value than was previously
	 * set using the {@link #setTrafficClass(int)} method on this Socket.
	 *
    * @return the traffic class or type-of-service already set
    * @throws SocketException if there is an error obtaining the
    * traffic class or type-of-service value.
    * @see #setTrafficClass(int)
    *
    */
   public int getTrafficClass() throws SocketException
   {
        return socket.getTrafficClass();
   }

   public void setReuseAddress(boolean on) throws SocketException
   {
        socket.setReuseAddress(on);
   }

   /**
    * Tests if SO_REUSEADDR is enabled.
    *
    * @exception SocketException if there is an error
    * in the underlying protocol, such as a TCP error.
    * @see #setReuseAddress(boolean)
    */
   public boolean getReuseAddress() throws SocketException
   {
        return socket.getReuseAddress();
   }

   /**
    * Places the input stream for this socket at "end of stream".
    * Any data sent to this socket is acknowledged and then
    * silently discardeed.
    *
    * If you read from a socket input stream after invoking
    * shutdownInput() on the socket, the stream will return EOF.
    *
    * @exception IOException if there is an I/O error shutting down the
    * input stream.
    * @see java.net.Socket#shutdownOutput()
    * @see java.net.Socket#close()
    * @see java.net.Socket#setSoLinger(boolean, int)
	  */
   public void shutdownInput() throws IOException
   {
        socket.shutdownInput();
   }

   /**

    * Disables the output stream for this socket.
    * For a TCP socket, any previously written data will be sent
    * followed by TCP's normal connection termination sequence.
    *
    * If you write to a socket output stream after invoking
    * shutdownOutput() on the socket, the stream will throw
    * an IOException.
    * @exception IOException if there is an I/O error shutting down the output stream.
    * @see java.net.Socket#shutdownInput()
    * @see java.net.Socket#close()
    * @see java.net.Socket#setSoLinger(boolean, int)
    */
   public void shutdownOutput() throws IOException
   {
        socket.shutdownOutput();
   }

   /**Converts this socket to a String.
    * @return the String representation of this socket.
    */
   public String toString()
   {
   	return socket.toString();
	}

    /**
     * Returns connection state of the socket.
     * @return true if the socket successfuly connected to a server
     */
   public boolean isConnected()
   {
   	return socket.isConnected();
	}

    /**
     * Returns binding state of the socket.
     *
     * @return true if the socket succesfuly bound to an address
     */
   public boolean isBound()
   {
   	return socket.isBound();
   }

    /**
     * Returns closed state of the socket.
     *
     * @return true if the socket has been closed
     */
   public boolean isClosed()
   {
   	return socket.isClosed();
	}

    /**
     * Tests the status of the socket's input stream. Returns true if and only if the socket's
     * input stream has been shutdown using shutdownInput().
     *
     * @return true iff the socket's input stream is shut down
     */
    public boolean isInputShutdown()
    {
    	return socket.isInputShutdown();
	}

    /**Tests the status of the socket's output stream. Returns true iff the socket's output stream
     * has been shutdown using shutdownOutput().
     *
     * @return true if the socket's output stream is shut down.
     */
    public boolean isOutputShutdown()
    {
    	return socket.isOutputShutdown();
	}

}
