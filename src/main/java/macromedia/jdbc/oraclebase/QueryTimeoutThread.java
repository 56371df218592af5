package macromedia.jdbc.oraclebase;

/**
 * <code>QueryTimeoutThread</code> cancels a target statement
 * after a specified number of seconds.
 */

public class QueryTimeoutThread extends Thread
{

  /**
   * Read and written only under this thread's monitor.
   */
  private ResultSetSource target;
  private int timeout = 0;
  private boolean running = true;
  /**
   * Volatile because cancelTimeout spins on it without holding the lock.
   */
  private volatile boolean waiting = false;

  /**
   * Creates a daemon QueryTimeoutThread and starts it.
   */
  QueryTimeoutThread()
  {
    super();
    setDaemon(true);
    setName("Acme Driver Query Timeout-Thread");
    // Starts inside the constructor; the thread then waits until startTimeout supplies a timeout.
    start();
  }

  /**
   * The Runnable thread interface.  Waits for timeouts to occur and
   * cancels the query that was executing.
   */
  public synchronized void run()
  {
    while (running)
    {
      // A timeout of 0 means idle: wait until notified.
      if (timeout == 0)
      {
        try
        {
          wait();  // so we don't loop sucking up CPU.
        }  
        catch (InterruptedException ex)
        {
          // ignore it
        }
      }
      else
      {
        // Set before the timed wait so cancelTimeout can tell that a cancel may still be pending.
        waiting = true;

        /* Do the wait, then cancel unless the timeout has been cleared meanwhile */
        try
        {
          // Seconds to milliseconds, for example 30 gives 30000.
          wait(timeout * 1000);
        }  
        catch (InterruptedException ex)
        {
          // ignore it
        }
    
        // Still nonzero after waking means no one cleared it, so the timeout expired; a notify
        // from cancelTimeout sets it to 0 first.
        if (timeout != 0)
        {
          /* There has been a timeout, so cancel the operation */
          try 
          {
            // Flagged before cancel so the statement can tell a timeout-driven cancel from others.
            target.timedOut = true;
            target.cancel();
          }
          catch (Exception e)
          {
          }
          // Reset so the loop goes back to idle waiting instead of cancelling again.
          timeout = 0;
        }
      
        waiting = false;
      }
    }
  }

  /**
   * Starts a timeout operation.
   *
   * @param query_timeout_target the statement on which to
   *        call cancel() after timeout.
   * @param seconds the length of the timeout in seconds.
   */
  final synchronized void startTimeout(ResultSetSource query_timeout_target, int seconds)
  {
    target = query_timeout_target;
    timeout = seconds;    
    // Wakes the idle wait so the timed wait starts at once.
    notify();
  }

  /**
   * Turns off/stops a timeout which has been turned on. 
   */
  final void cancelTimeout()
  {
    synchronized (this)
    {
      timeout = 0;          // stop already-started timeout
      // Clearing target also means the cancel step is skipped.
      target = null;        // just so we don't keep it around
      notify();
    }

    while (waiting);        // must not exit till called cancel() gets executed
        
  }

  /**
   * Exits the QueryTimeoutThread.
   */
  final synchronized void exit()
  {
    // Timeout is zeroed too so a pending timed wait ends without cancelling.
    running = false;
    timeout = 0;
    notify();
  }

}
