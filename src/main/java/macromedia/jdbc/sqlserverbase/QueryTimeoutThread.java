package macromedia.jdbc.sqlserverbase;

// Daemon thread that cancels the scheduled statement once its query
// timeout has elapsed, unless the timeout is cleared first.

public class QueryTimeoutThread extends Thread {
    private DriverStatement connection;
    private int timeoutSeconds;
    private boolean running;
    private volatile boolean waiting;
    private long deadline;

    QueryTimeoutThread() {
        timeoutSeconds = 0;
        running = true;
        waiting = false;
        setDaemon(true);
        setName("DataDirect Connect Query Timeout-Thread");
        start();
    }

    /**
     * Runs while holding this monitor. Only wait releases it, so schedule, cancelTimeout and exit
     * can act only while this thread is waiting.
     */
    public synchronized void run() {
        while (running) {
            if (timeoutSeconds != 0) {
                waiting = true;
                long remaining;
                // For example, a timeout of 30 gives a wait of 30000 ms from schedule. A notify
                // or spurious wakeup before the deadline waits again for the rest, and the recheck
                // below tells a cancelled timeout from an expired one.
                while (timeoutSeconds != 0 && (remaining = deadline - System.currentTimeMillis()) > 0) {
                    try {
                        wait(remaining);
                    }
                    catch (InterruptedException int_exception) {}
                }
                // Still non-zero means no cancelTimeout or exit cleared it during the wait, so the
                // timeout expired.
                if (timeoutSeconds != 0) {
                    // Mark the cancel as caused by a timeout.
                    try {
                        connection.timedOut = true;
                        connection.cancel();
                    }
                    catch (Exception e) {
                                            }
                    // Resets to zero so the same statement is cancelled only once.
                    timeoutSeconds = 0;
                }
                // Lets cancelTimeout stop spinning.
                waiting = false;
            }
            else {
                // Block until a timeout is scheduled or this thread is
                // told to exit.
                try {
                    wait();
                }
                catch (InterruptedException int_exception) {}
            }
        }
    }

    final synchronized void schedule(DriverStatement connection, int queryTimeout) {
        this.connection = connection;
        timeoutSeconds = queryTimeout;
        deadline = System.currentTimeMillis() + queryTimeout * 1000L;
        notify();
    }

    /**
     * Spins until the running pass finishes, so on return no cancel from that pass is still in
     * progress.
     */
    final void cancelTimeout() {
        synchronized (this) {
            timeoutSeconds = 0;
            connection = null;
            notify();
        }
        while (waiting) {
        }
    }

    /**
     * Ends the loop at its next check and wakes the thread if it is waiting.
     */
    final synchronized void exit() {
        running = false;
        timeoutSeconds = 0;
        notify();
    }
}
