package macromedia.jdbc.sybasebase;

/**
 * A single daemon thread that cancels the statement it was scheduled for when that statement's
 * timeout expires.
 */
public class QueryTimeoutThread extends Thread {
    // statement for which we are timing out
    private ConnectionStatement statement;
    // Query timeout in seconds; JDBC spec says query timeout is in seconds.
    private int timeout = 0;

    /**
     * Cleared only by exit(), which ends the loop.
     */
    private boolean running = true;
    /**
     * Set while a timed wait or cancel is in progress; volatile so that disarm() can spin on it
     * without holding the lock.
     */
    private volatile boolean timedOut = false;
    /**
     * When the scheduled timeout expires, in milliseconds.
     */
    private long deadline = 0;

    /**
     * The thread starts itself, so it is running before the constructor returns.
     */
    QueryTimeoutThread() {
        setDaemon(true);
        setName("DataDirect Connect Query Timeout-Thread");
        start();
    }

    public synchronized void run() {

        while (running) {
            // A timeout of 0 means idle: wait until schedule() or exit() notifies.
            if (timeout == 0) {
                try { wait();
                } 
                catch (InterruptedException clear) {}
                continue;
            }

            timedOut = true;
            // wait() releases the monitor, so disarm() can clear the timeout during the wait; a
            // timeout still nonzero afterwards means it expired. An early wakeup (a new schedule or
            // a spurious one) waits on until the deadline.
            long remaining;
            while (timeout != 0 && (remaining = deadline - System.currentTimeMillis()) > 0) {
                try { wait(remaining); } catch (InterruptedException clear) {}
            }
            
            if (timeout != 0) {
                try {
                    // Mark the cancel as caused by the query timeout.
                    statement.cancelledByTimeout = true;
                    statement.cancel();
                } 
                // Catch an exception if something goes wrong instead of
                // letting it go all the way to the top of the thread 
                // call stack.
                catch (Exception foo) { 
                }
                timeout = 0;
            }
            timedOut = false;
        }
    }

    /**
     * Setting the timeout to nonzero wakes an idle wait, which starts the countdown. A value of 0
     * leaves the thread idle.
     */
    final synchronized void schedule(ConnectionStatement s, int seconds) {
        this.statement = s;
        this.timeout = seconds;
        this.deadline = System.currentTimeMillis() + seconds * 1000L;
        this.notify();
    }

    /**
     * Once this returns, no cancel for the disarmed statement is pending or running.
     */
    final void disarm() {
        synchronized (this) {
            this.timeout = 0;
            this.statement = null;
            this.notify();
        }
        // Spin until a pending timed wait or cancel has finished.
        // This check must be done outside the synchronized block or we get deadlock situation.
        while (timedOut);
    }

    /**
     * Clearing the timeout stops any countdown in progress from issuing a cancel, and the loop
     * then exits.
     */
    final synchronized void exit() {
        running = false;
        this.timeout = 0;
        this.notify();
    }
}
