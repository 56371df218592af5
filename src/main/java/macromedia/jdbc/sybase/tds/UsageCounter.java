/*
 * Counts uses of a connection, with every access synchronized on the counter. Requests lock this
 * same monitor while writing, so their updates and sends do not interleave.
 */
package macromedia.jdbc.sybase.tds;

public class UsageCounter {
  private static String footprint = "$Revision: #1 $";
  private int count;
  boolean inUse = false;

  UsageCounter() {
    count = 0;
  }

  final synchronized void increment() {
    ++count;
  }

  /**
   * Decrement stops at zero.
   */
  final synchronized void decrement() {
    if (count > 0)
      --count;
  }

  final synchronized void setCount(int count)
  {
    this.count = count;
  }

  final synchronized int getCount() {
    return count;
  }
}
