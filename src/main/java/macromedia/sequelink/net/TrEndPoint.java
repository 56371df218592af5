/*
 * Wraps one client network endpoint in a small state machine and exposes blocking byte-level send
 * and receive over it. connect builds endpoint options from NetAttributes, obtains the endpoint
 * from ClientEndPointGenerator, and wraps its streams in Data streams, with an optional logging
 * stream on both directions. close, recv, send, setTimeout and the address and port getters all
 * require the transfer state set by connect. Any other state gives error 7721. An I/O failure in
 * recv, send or available marks the endpoint aborted, so later checked calls fail with 7721.
 */
package macromedia.sequelink.net;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Properties;

import macromedia.sequelink.tools.LogInputOutputStream;

public class TrEndPoint {
 
    // internal states of trendpoint
    private static final int kSTA_INACTIVE = 0;
    /**
     * Only kSTA_XFER permits I/O. connect moves INACTIVE to XFER, close moves XFER to ENDED, and a
     * failed read, write or available call moves to ABORTED.
     */
    private static final int kSTA_XFER     = 1;
    private static final int kSTA_INREL    = 2;
    private static final int kSTA_ENDED    = 3; //Successful
    private static final int kSTA_ABORTED  = 4; //with failure. 

    private EndPoint endPoint;         // the network endpoint
    private InputStream eis;           // the undelying input stream
    private DataInput dis;             // chained input stream
                                                                                                         
    private OutputStream eos;          // the undelying output stream
    private DataOutput dos;            // chains
                                                                                                         
    /**
     * Public and written only by this class; callers can read it to see whether the endpoint is
     * still usable.
     */
    public int  state;                 // functioning state

    TrEndPoint() {
	state = kSTA_INACTIVE;
    }

    /**
     *__method__
     *  public final void connect(NetAttributes info)
     * throws NetworkException
     * 
     *__description__
     *  connect to a server.
     *
     *__parameters__
     *  NetAttributes info         : network and SSL info for this connection
     * 
     *__see_also__
     *  void close()
     *  void recv(byte [] buf, int pos, int len)
     *  void send(byte[] buf, int len)
     */

    public final void connect(NetAttributes info)
	throws NetworkException {

	// Only a fresh endpoint can connect, so one that was closed (ENDED) or aborted cannot be
	// reused.
	if (state != kSTA_INACTIVE) {
	    throw NetMessage.Message.getNetworkException(7721);
	}

	int portNum;
	try {
	    // A non-numeric port becomes error 7722, with the parse error text chained as the next
	    // exception.
	    portNum = info.getPortNumberAsInt();
	} catch (NumberFormatException  e) {
	    NetworkException ne = NetMessage.Message.getNetworkException(7722);
	    ne.setNextException(new NetworkException(e.toString()));
	    throw ne;
	}

	// Only attributes that are set are passed on, and the login timeout only when positive; for
	// example, 30 is stored as the string "30".
	Properties p = new Properties();
	String s;
	
	s = info.getCipherSuites();
	if( s != null )
	    p.put("ciphersuites", s);
	
	s = info.getCertificateCheck();
	if( s != null )
	    p.put("certificatecheck", s);

	s = info.getSSLDebug();
	if ( s != null)
	    p.put("ssldebug", s);

	s = info.getSSLVersions();
	if ( s != null)
	    p.put("sslversions", s);

	if (info.getLoginTimeout() > 0)
	    p.put("logintimeout", Integer.toString(info.getLoginTimeout()));
	
	
	endPoint = ClientEndPointGenerator.MakeEndPoint(
	    info.getNetworkProtocol(), info.getServerName(),
	    portNum, p);
	
	// If a stream cannot be obtained, the endpoint is closed and the error rethrown while state is
	// still INACTIVE.
	try {
	    // Get the streams from the endpoint
	    eos = endPoint.getOutputStream();
	    eis = endPoint.getInputStream();
	} catch (NetworkException ne) {
	    // If an error occurred during getting the streams,
	    // close the endpoint
	    endPoint.close();
	    // Reset the stack trace to this point
	    ne.fillInStackTrace();
	    throw ne; 
	}
	    
	// The Data wrappers supply readFully, which recv relies on to fill the whole requested range.
	dos = new DataOutputStream(eos);
	dis = new DataInputStream(eis);

	String logfile = info.getSequeLinkLogFile();

	if (logfile != null) {
	    // The casts hold because dis and dos were just created as DataInputStream and
	    // DataOutputStream; the logging stream then replaces both.
	    LogInputOutputStream lios = new LogInputOutputStream(
		logfile, (DataInputStream)dis, (DataOutputStream)dos);
	    dos = lios;
	    dis = lios;
	}
	// Set last, so a failure anywhere above leaves the endpoint INACTIVE.
	state = kSTA_XFER;
    }
    
    
    public final void close() throws NetworkException {
	if (state != kSTA_XFER) {
	    throw NetMessage.Message.getNetworkException(7721);
	}
 	endPoint.close();
	// State becomes ENDED only after endPoint.close returns.
	state = kSTA_ENDED;
    }

    /** Marks the endpoint as aborted. */
    private final void abort() {
	// Only changes state; the underlying endpoint is not closed here.
	state = kSTA_ABORTED;
    }

    public final void recv(byte[] buffer, int offset, int length)
	throws NetworkException {
	if (state != kSTA_XFER) {
	    throw NetMessage.Message.getNetworkException(7721);
	}
	// Arguments are checked in order. For example, with a 10-byte buffer, offset 8 and length 4
	// give 12 > 10, which is error 7725.
	if (offset < 0) {
	    throw NetMessage.Message.getNetworkException(7723);
	}
	if (length <= 0) {
	    throw NetMessage.Message.getNetworkException(7724);
	}
	if (offset + length > buffer.length) {
	    throw NetMessage.Message.getNetworkException(7725);
	}
	try {
	    // Blocks until exactly length bytes arrive; an early end of stream or a read error aborts
	    // the endpoint with error 7726.
	    dis.readFully(buffer,offset,length);
	} catch (IOException ioe) {
	    abort();
	    NetworkException newOne = NetMessage.Message.getNetworkException(7726);
	    newOne.setNextException(new NetworkException(ioe.toString()));
	    throw newOne;
	}
    }
    
    public final void recv(byte [] buffer)
        throws NetworkException {
	recv(buffer,0,buffer.length);
    }

    public final void send(byte[] buffer, int length)
	throws NetworkException {
	if (state != kSTA_XFER) {
	       throw NetMessage.Message.getNetworkException(7721);
	}
	try {
	    // Writes the first length bytes of buffer, always starting at index 0.
	    dos.write(buffer, 0, length);
	} catch (IOException ioe) {
	    abort();
	    NetworkException newOne = NetMessage.Message.getNetworkException(7727);
	    newOne.setNextException(new NetworkException(ioe.toString()));
	    throw newOne;
	}
    }

    /** Read timeout of the connection in milliseconds; 0 waits for ever. */
    public void setTimeout(int milliseconds) throws NetworkException {
	if (state != kSTA_XFER) {
	    throw NetMessage.Message.getNetworkException(7721);
	}
	endPoint.setTimeout(milliseconds);
    }

    public InetAddress getLocalAddress() throws NetworkException {
        if (state != kSTA_XFER) {
               throw NetMessage.Message.getNetworkException(7721);
        }
	return endPoint.getLocalAddress();
    }

    public int getLocalPort() throws NetworkException {
        if (state != kSTA_XFER) {
               throw NetMessage.Message.getNetworkException(7721);
        }
	return endPoint.getLocalPort();
    }
 
    public InetAddress getRemoteAddress() throws NetworkException {
        if (state != kSTA_XFER) {
               throw NetMessage.Message.getNetworkException(7721);
        }
	return endPoint.getInetAddress();
    }

    public int getRemotePort() throws NetworkException {
        if (state != kSTA_XFER) {
               throw NetMessage.Message.getNetworkException(7721);
        }
	return endPoint.getPort();
    }
    
    public int available() throws NetworkException {
	// Wraps the current input, which may be the logging stream, in a new DataInputStream only to
	// call available. This call has no state check.
	DataInputStream dis = new DataInputStream((InputStream)this.dis);
	try {
	    return dis.available();
	} catch (IOException ioe) {
	    abort();
	    NetworkException newOne = NetMessage.Message.getNetworkException(7728);
	    newOne.setNextException(new NetworkException(ioe.toString()));
	    throw newOne;
	}
    }
}
