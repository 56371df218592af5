package macromedia.jdbc.informixbase;

/**
 * A single daemon thread that cancels the scheduled statement once its timeout in seconds has
 * passed; a timeout of 0 means nothing is scheduled.
 */
public class QueryTimeoutThread extends java.lang.Thread {
	private LoadStatement statement;
	private int timeout = 0;
	private boolean running = true;
	private volatile boolean waiting = false;
	private long deadline = 0;
	
	QueryTimeoutThread(){
		setDaemon(true);
		setName("DataDirect Connect Query Timeout-Thread");
		start();
	}
    
	/**
	 * The timed wait gives up the monitor, so schedule and cancelTimeout can change timeout while
	 * it waits; a nonzero timeout after the wait means nobody cancelled and the statement has
	 * expired.
	 */
	public synchronized void run(){
        while (running) {
            if (timeout == 0) {
                try {
                    wait();
                } catch (InterruptedException e) {/*ok*/
                }
                // Re-checks running and timeout after each wakeup, which also covers spurious
                // wakeups.
                continue;	
            }
            // marks a timed wait in progress; cancelTimeout spins until it ends
            waiting = true;
            long remaining;
            while (timeout != 0 && (remaining = deadline - System.currentTimeMillis()) > 0) {
                try {
                    wait(remaining);
                } catch (InterruptedException e) {
                }
            }
            if (timeout != 0) {
				try{
					// timedOut is set before cancel so the statement can report a timeout rather
					// than an ordinary cancel.
					statement.timedOut = true;
					statement.cancel();
				}catch(Exception e){/*eat this*/}
                // Reset to 0 so the loop goes back to the untimed wait until the next schedule.
                timeout = 0;
            }
            waiting = false;
        }
	}
	/**
	 * Wakes the thread so it starts the timed wait; a second call before expiry replaces the
	 * statement and restarts the timeout.
	 */
	synchronized final void schedule(LoadStatement statement,int timeout){
		this.statement = statement;
		this.timeout = timeout;
		this.deadline = System.currentTimeMillis() + timeout * 1000L;
		notify();
	}
	
	/**
	 * Busy-waits after leaving the monitor until any timed wait ends, so no cancel can land on the
	 * statement once this returns.
	 */
	final void cancelTimeout(){
            synchronized(this){
                    timeout = 0;
                    statement = null;
                    notify();
            }
            while(waiting);
	}
	
	/**
	 * Clears the timeout as well, so a thread in the timed wait leaves the loop without cancelling
	 * anything.
	 */
	synchronized final void exit(){
		running = false;
		timeout = 0;
		notify();
	}

}
