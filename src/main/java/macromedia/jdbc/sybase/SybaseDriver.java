package macromedia.jdbc.sybase;

import macromedia.jdbc.sybasebase.BaseDriver;

public class SybaseDriver extends BaseDriver {
  
  private static String footprint = "$Revision: #1 $";
  
  /**
   * Registers an instance of this driver.
   */
  static {
     // Runs once when the class is loaded, so loading the class is enough to register a driver
     // instance.
     register(new SybaseDriver());
  }
  
  /**
   * Command line entry point of the driver.
   */
  public static void main (String args[]) {
    try {
      runFromCommandLine(new SybaseDriver());
    }
    catch (Exception e) {
      // Only the message is printed; the exception ends here and main returns normally.
      System.err.println(e.getMessage());
    }
  }
}
