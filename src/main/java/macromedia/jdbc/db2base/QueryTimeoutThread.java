/*
 * Cancels an overlong statement from one daemon thread started at construction. arm stores the
 * statement and seconds and wakes run, which waits that long (30 becomes wait(30000)); if the
 * timeout is still set afterward, it marks the statement timedOut and cancels it. disarm and exit
 * clear the timeout first, so no cancel follows, and exit also ends the loop.
 */
package macromedia.jdbc.db2base;

public class QueryTimeoutThread
  extends Thread
{
  private BaseStatementImpl statement;
  private int timeoutSeconds = 0;
  private boolean running = true;
  
  private volatile boolean waiting = false;
  

  QueryTimeoutThread()
  {
    setDaemon(true);
    setName("DataDirect Connect Query Timeout-Thread");
    start();
  }
  

  public synchronized void run()
  {
    while (running) {
      if (timeoutSeconds == 0) {
        try {
          wait();
        }
        catch (InterruptedException localInterruptedException1) {}
      } else {
        waiting = true;
        try {
          wait(timeoutSeconds * 1000);
        }
        catch (InterruptedException e) {}
        if (timeoutSeconds != 0) {
          try {
            statement.timedOut = true;
            statement.cancel();
          }
          catch (Exception e) {}
          timeoutSeconds = 0;
        }
        waiting = false;
      }
    }
  }
  

  final synchronized void arm(BaseStatementImpl timedStatement, int seconds)
  {
    statement = timedStatement;
    timeoutSeconds = seconds;
    notify();
  }
  

  final void disarm()
  {
    synchronized (this) {
      timeoutSeconds = 0;
      statement = null;
      notify();
    }
    // Spins until run has left its timed wait and cleared waiting.
    while (waiting) {}
  }
  

  final synchronized void exit()
  {
    running = false;
    timeoutSeconds = 0;
    notify();
  }
}
