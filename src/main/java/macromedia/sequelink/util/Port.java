package macromedia.sequelink.util;

/**
 * A one-slot mailbox between threads: send puts a value (null included), receive waits for it.
 */
public class Port {

    private Object value;
    private boolean full;

    public synchronized void send(Object o) {
	// Overwrites a value not yet received.
	value = o;
	full = true;
	notifyAll();
    }

    public synchronized Object receive() {
	while (!full) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		// Restores the interrupt flag. The null returned can't be told apart from a sent null.
		Thread.currentThread().interrupt();
		return null;
	    }
	}
	// Clears the slot so the next receive waits again and the value isn't held.
	full = false;
	Object o = value;
	value = null;
	return o;
    }
}
