package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import macromedia.sequelink.net.NetworkException;
import macromedia.sequelink.net.Session;
import macromedia.slutil.UtilException;

/**
 * Requests queued for one context, sent together in one packet and answered by one packet.
 *
 * Request packet: FullInt32 n, then n requests (CodecChainedPacket.encode). Reply packet: the n
 * replies in the same order (CodecChainedPacket.decode); every request gets its reply, a failed
 * one included.
 *
 * Request numbers (Enum type): 1 OPEN, 2 ASSOCIATE, 3 CLOSE, 4 CLOSE CURSOR, 5 COMMIT, 6 DEFINE
 * DESCRIBE (cursor), 7 EXTENDED DEFINE, 8 DEFINE DESCRIBE (param), 9 FREE VARIABLES, 10 GET
 * DESCRIBE (cursor), 11 GET DESCRIBE (param), 12 LOGON, 13 LOGOFF, 14 EXEC, 15 EXEC DIRECT,
 * 16 FETCH, 17 NEXT RESULT, 18 SET SETTINGS, 19 GET SETTINGS, 20 ROLLBACK, 21-29 XA (OPEN, CLOSE,
 * START, PREPARE, COMMIT, ROLLBACK, END, RECOVER, FORGET), 30 EXEC RSN, 31 N IMMEDIATE,
 * 32 PARTIAL FETCH, 33 PARTIAL BIND, 34 SET-GET SETTINGS, 35 AUTHENTICATE, 36 ADMIN, 37 LOGON FOR
 * XA, 38 EXEC ARRAY, 39-41 SAVEPOINT (set, rollback to, release), 42 LOB LENGTH, 43 LOB GET DATA,
 * 44 LOB SET DATA, 45 LOB POSITION, 46 LOB TRUNCATE. Numbers 3-7, 9, 10, 12, 13, 19-29 are the
 * ones the version 7 code fixes; the others were chosen here and are used the same way by the
 * codecs and the server.
 *
 * Only one chain of a connection may wait for its reply at a time: a chain that sends while
 * another one's reply is outstanding first reads that reply for it.
 */
public class Chain {

    /**
     * This maps each Ssp to the chain whose reply it still owes. Weak keys let an Ssp go once
     * unused, and the map is synchronized because different Ssp locks guard it.
     */
    private static final Map pendingOwners = Collections.synchronizedMap(new WeakHashMap());

    private Ssp ssp;
    private int version;
    private ArrayList queue = new ArrayList();
    private ArrayList pending = new ArrayList();
    private boolean received;
    private DiagnosticList deferredList;
    private SQLException deferredException;

    public Chain(Ssp ssp, int version) {
	this.ssp = ssp;
	this.version = version;
    }

    public int getVersion() {
	return version;
    }

    public void add(CodecChainedPacket codec) {
	queue.add(codec);
    }

    public void removeAllCodecs() {
	queue.clear();
    }

    /**
     * Sends the queued requests and reads their replies. Throws the server's error when one of
     * the requests failed, after all replies were read.
     */
    public void send(DiagnosticList diagList) throws SQLException {
	// Holding the Ssp lock across send and receive keeps another chain of the connection from
	// reading this reply.
	synchronized (ssp) {
	    encodeAndSend(diagList);
	    receiveAndDecode(diagList);
	}
    }

    /**
     * Sends the queued requests; their replies are read by receiveAndDecode (or dropped by
     * discardPending).
     */
    public void encodeAndSend(DiagnosticList diagList) throws SQLException {
	synchronized (ssp) {
	    Chain owner = (Chain) pendingOwners.get(ssp);
	    // Another chain's reply is outstanding. It is read into that chain's deferred state first
	    // so it is not taken for this chain's reply.
	    if (owner != null && owner != this)
		owner.receiveDeferred();
	    else if (owner == this)
		discardPending();
	    // Any outstanding reply has been dealt with even when nothing is queued.
	    if (queue.isEmpty())
		return;
	    Session session = ssp.getNetworkSession();
	    SspOutputStream sos = ssp.getSspOutputStream();
	    sos.setOutputStream(session.getOutputStream());
	    try {
		sos.writeSSPFullInt32(queue.size());
		for (int i = 0; i < queue.size(); i++)
		    ((CodecChainedPacket) queue.get(i)).encode();
		session.send();
	    } catch (NetworkException e) {
		// Session.send has already emptied the buffer. The requests are dropped, not resent.
		queue.clear();
		throw e.toSqlException();
	    } catch (IOException e) {
		// The partly encoded packet is thrown away so it cannot lead the next one.
		session.getOutputStream().reset();
		queue.clear();
		throw Diagnostic.ClientCoreError(Message.INTERNAL_ERR);
	    } catch (UtilException e) {
		session.getOutputStream().reset();
		queue.clear();
		SQLException se = Message.Gen.getSqlException(Message.SSP_TRANSLIT_ERR);
		Message.Gen.addMessageToSQLException(se, e.getMessage());
		throw se;
	    }
	    // The sent requests wait for their replies while new ones go into a fresh queue.
	    pending = queue;
	    queue = new ArrayList();
	    received = false;
	    deferredList = null;
	    deferredException = null;
	    // The connection now owes this chain its reply.
	    pendingOwners.put(ssp, this);
	}
    }

    /**
     * Reads and decodes the replies of the requests sent last.
     */
    public void receiveAndDecode(DiagnosticList diagList) throws SQLException {
	synchronized (ssp) {
	    if (!received) {
		SQLException e = readReplies(diagList);
		// finish() runs even on error, so contexts get updated and ownership is released before
		// throwing.
		finish();
		if (e != null)
		    throw e;
		return;
	    }
	    // The reply was already read for us while another chain needed the session.
	    DiagnosticList dl = deferredList;
	    SQLException e = deferredException;
	    finish();
	    if (dl != null) {
		for (java.sql.SQLWarning w = dl.getSQLWarning(); w != null; w = w.getNextWarning())
		    diagList.add(new Diagnostic(Diagnostic.WARNING, w.getErrorCode(), w.getSQLState(), w.getMessage()));
	    }
	    if (e != null)
		throw e;
	}
    }

    /**
     * Reads the outstanding reply and drops it.
     */
    public void discardPending() {
	synchronized (ssp) {
	    if (!pending.isEmpty() && !received) {
		try {
		    // The reply bytes are read but not decoded, so the dropped requests' codecs never see
		    // them.
		    ssp.getNetworkSession().receive();
		} catch (NetworkException e) {
		}
	    }
	    finish();
	}
    }

    /**
     * This is called, under the Ssp lock, by another chain that needs the session.
     */
    private void receiveDeferred() {
	deferredList = new DiagnosticList();
	deferredException = readReplies(deferredList);
	received = true;
	if (pendingOwners.get(ssp) == this)
	    pendingOwners.remove(ssp);
    }

    private void finish() {
	ArrayList done = pending;
	pending = new ArrayList();
	received = false;
	deferredList = null;
	deferredException = null;
	if (pendingOwners.get(ssp) == this)
	    pendingOwners.remove(ssp);
	// Every sent request's context is updated, whether its reply was decoded, failed or dropped.
	for (int i = 0; i < done.size(); i++)
	    ((CodecChainedPacket) done.get(i)).getContext().update();
    }

    /**
     * Decodes every pending reply; returns the error to throw, or null.
     */
    private SQLException readReplies(DiagnosticList diagList) {
	// received is set first so a reply that failed to read is not read again later.
	received = true;
	if (pending.isEmpty())
	    return null;
	SspInputStream sis = ssp.getSspInputStream();
	boolean failed = false;
	try {
	    // One packet holds the replies of all pending requests.
	    sis.setInputStream(ssp.getNetworkSession().receive());
	    for (int i = 0; i < pending.size(); i++) {
		// Decoding goes on after a failed reply so the later replies are still read in order.
		if (!((CodecChainedPacket) pending.get(i)).decode(diagList))
		    failed = true;
	    }
	} catch (NetworkException e) {
	    return e.toSqlException();
	} catch (IOException e) {
	    SQLException se = Diagnostic.ClientCoreError(Message.INTERNAL_ERR);
	    Message.Gen.addMessageToSQLException(se, e.toString());
	    return se;
	} catch (UtilException e) {
	    SQLException se = Message.Gen.getSqlException(Message.SSP_TRANSLIT_ERR);
	    Message.Gen.addMessageToSQLException(se, e.getMessage());
	    return se;
	} catch (SQLException e) {
	    return e;
	}
	if (!failed)
	    return null;
	SQLException se = diagList.getSQLException();
	// The errors are cleared so the next use of the list does not report them again. A failure
	// with no diagnostic becomes an internal error.
	diagList.clearErrors();
	return (se != null) ? se : Diagnostic.ClientCoreError(Message.INTERNAL_ERR);
    }
}
