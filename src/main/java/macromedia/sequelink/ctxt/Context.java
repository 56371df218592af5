package macromedia.sequelink.ctxt;

import macromedia.sequelink.ssp.Chain;
import macromedia.sequelink.ssp.Ssp;
import macromedia.sequelink.ssp.SspContext;

/**
 * A context of the driver at the server, with the connection's Ssp and its own chain of queued
 * requests. isActive tells whether the context is open at the server.
 */
public abstract class Context extends SspContext {

    /**
     * In a connection this object is also the lock for every round trip, and chain is used only
     * while holding it.
     */
    protected Ssp ssp;
    protected Chain chain;
    protected boolean isActive;

    public Ssp getSsp() {
	return ssp;
    }

    public boolean isActive() {
	return isActive;
    }
}
