package macromedia.jdbc.mysqlbase;

/**
 * A single daemon thread that cancels at most one statement at a time once its query timeout
 * expires. Calling schedule again replaces the pending statement.
 */
public class QueryTimeoutThread extends Thread
{

	/**
	 * The statement to time out.
	 */
	private StatementImpl statement;

	/**
	 * The number of seconds from now to time out.
	 */
	private int timeoutSeconds = 0;

	/**
	 * Whether the thread is currently running.
	 */
	private boolean running = true;

	/**
	 * Whether the thread is currently waiting for a timeout.
	 */
	private volatile boolean waiting = false;

	/**
	 * Incremented by each call to schedule.
	 */
	private int scheduleCount = 0;

	QueryTimeoutThread()
	{
		super();
		setDaemon(true);
		setName("DataDirect Connect Query Timeout-Thread");
		// The thread starts from inside the constructor; run blocks on this object's monitor until
		// schedule posts a timeout.
		start();
	}

	/**
	 * Monitors pending query timeouts until the thread is stopped.
	 */
	public synchronized void run()
	{
		while (running)
                {
                    // A zero timeout means nothing is scheduled, so the thread waits until
                    // schedule, disarm or exit notifies it.
                    if (timeoutSeconds == 0)
                    {
                        try
                        {

				// If we have not yet received the timeout, wait until we
				// are notified that there is a pending timeout to monitor.

                            wait();
                        }

                        catch (InterruptedException e)
                        {
				// Do nothing.
			}
			continue;
		}

		// The timeout is monitored here.

		waiting = true;
		int count = scheduleCount;
		try
		{
			// Example: a 30-second timeout waits 30000 ms. wait releases the monitor, so disarm
			// can clear timeoutSeconds during the wait.
			wait(timeoutSeconds * 1000);
		}
		catch (InterruptedException e)
		{

			// Ignore an interruption.
		}

		// Check and see if we have exceeded the timeout.

		if (timeoutSeconds != 0 && count == scheduleCount)
		{
			// Upon exceeding the timeout, mark the statement as timed out
			// and cancel it.
			try
			{
                            // Reached only if nobody disarmed during the wait, so the statement is
                            // flagged as timed out before it is cancelled. Failures during the
                            // cancel are ignored.
                            statement.timedOut = true;
                            statement.cancel();

			}
			catch (Exception ignore) {}
			timeoutSeconds = 0;
		}
		waiting = false;
	}
	}

	/**
	 * Sets the statement to cancel.
	 * @param st				The statement to cancel when the timeout occurs.
	 * @param timeoutSeconds	The number of seconds from now to cancel
	 * 							the statement.
	 */
    final synchronized void schedule(StatementImpl st, int timeoutSeconds)
	{
		statement = st;
		this.timeoutSeconds = timeoutSeconds;
		scheduleCount++;
		notify();
	}

	/**
	 * Cancels the pending timeout.
	 * If the timeout expires and the query completes before the
	 * statement cancels, then this thread sleeps until it
	 * can disarm itself.
	 */
	final void disarm()
	{
		// Clearing the fields while holding the lock wakes run. run then sees a zero timeout and
		// skips the cancel.
		synchronized (this) {
			timeoutSeconds = 0;
			statement = null;
			notify();
		}

		// We exited the synchronized block on the previous line
		// in order to allow the run() thread to proceed.
		// The thread should immediately do a notify(), but we
		// exit this method only after waiting is false.
		// this should take no longer than a single context switch.

		while (waiting) {
			// Sleep
		}
	}

	/**
	 * Stops this thread, so it can be garbage collected.
	 */
	final synchronized void exit()
	{
		// Also clears any pending timeout, so the loop exits without cancelling anything.
		running = false;
		timeoutSeconds = 0;
		notify();
	}
}
