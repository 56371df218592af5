package macromedia.jdbc.mysqlbase;

public class DriverUtils {

  private static String footprint = "$Revision: #2 $";
  /**
   * Set once by the static initializer below; every factory call in the driver goes through this
   * instance.
   */
  public static BaseClassCreator classCreator = null;
  
  // Chooses the class creator from the Java version and the ELLEFEN.includeFinalizers property.
  static {
    // Below 1.6 the direct creators are used; from 1.6 on the reflective ones are. Finalizing
    // variants are the default, and only a property value of "false", in any case, turns them off.
    float version = macromedia.mysqlutil.JvmVersion.getJavaVersion();
    boolean finalizingFlag = true;
    String finalizerProperty = System.getProperty("ELLEFEN.includeFinalizers");
    if (finalizerProperty != null) {
      if (finalizerProperty.equalsIgnoreCase("FALSE")) {
        finalizingFlag = false;
      }
    }
    if (version < 1.6) {
      if (finalizingFlag) {
        classCreator = new LegacyDirectClassCreator();
      } else {
        classCreator = new DirectClassCreator();
      }
    } else {
      if (finalizingFlag) {
        classCreator = new FinalizingReflectiveClassCreator();
      } else {
        classCreator = new ReflectiveClassCreator();
      }
    }
  }
  
  /**
   * Returns the name of the driver, taken from the driver's string form up to "Driver".
   */
  protected static String extractDriverName(BaseDriver currentDriver)
  {
    String currentDriverName = currentDriver.toString();
    // For example "a.b.MySQLDriver@1f" gives "MySQL". The call throws if the string form has no
    // "Driver" after its last '.'.
    return extractNameSegment(currentDriverName, "Driver");
  }
    
  /**
   * This method returns the connection object for this driver
   * @param currentDriver the calling driver
   * @return a new connection for the driver
   */
  protected static BaseConnection createConnectionForDriver(BaseDriver currentDriver) {  
    String currentDriverName = extractDriverName(currentDriver);
    return(createConnectionNamed(currentDriverName));
  }
  
  public static BaseConnection createConnectionNamed(String currentDriverName) {
    BaseConnection firstConnection = classCreator.createConnection();
    // If the Impl class cannot be loaded, implConnection is left null without any error.
    AbstractConnection conImpl = loadConnectionImpl(currentDriverName);
    firstConnection.implConnection = conImpl;
    firstConnection.driverName = currentDriverName;
    return firstConnection;
  }
  
  public static AbstractConnection loadConnectionImpl(String currentDriverName) {
    AbstractConnection retVal = null;
    try {
      // For example "MySQL" loads macromedia.jdbc.mysql.MySQLImplConnection, so the package part
      // is lower-case and the class part keeps the given case.
      String connectionClassName = "macromedia.jdbc." + currentDriverName.toLowerCase()
          + "." + currentDriverName + "ImplConnection";
      retVal = (AbstractConnection)
          Class.forName(connectionClassName).newInstance();
    } catch (Exception ignore) {
    }
    return retVal;
  }
  
  /**
   * This method retrieve the URLParser from implementation classes for each driver.
   * @param currentDriverName the calling driver name
   * @return the driver's URL parser, or null if it cannot be instantiated
   */
  public static BaseURLParser loadUrlParser(String currentDriverName) {
    BaseURLParser retVal = null;
    try {
      String parserClassName = "macromedia.jdbc." + currentDriverName.toLowerCase()
          + "." + currentDriverName + "URLParser";
      retVal = (BaseURLParser)
          Class.forName(parserClassName).newInstance();
    }
    catch (ClassNotFoundException ex)
    {
      // Only a missing class falls back to the generic parser; instantiation or access errors
      // return null.
      retVal = new BaseURLParserConnectDrivers();
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    }
    return retVal;
  }

  /**
   *  This method determines the substring in name that is bounded by the last '.' and suffix.
   * @param name the name to extract from
   * @param suffix the substring of name that is the suffix; searched for after the last '.'
   * @return String the name of this driver
   */
  public static String extractNameSegment(String name, String suffix) {
    
    int driverLoc = -1;
    int lastLoc = 0;
    int prevLoc = 0;
    String retString = null;
    // Walks to the last '.'. With no '.', prevLoc stays 0 and the search starts at index 1, so the
    // first character is dropped.
    while (lastLoc != -1) {
      prevLoc = lastLoc;
      lastLoc = name.indexOf(".", prevLoc + 1);
    }
    lastLoc = prevLoc + 1;
    // indexOf returns -1 when the suffix is absent, which makes substring throw
    // StringIndexOutOfBoundsException.
    retString = name.substring(lastLoc, name.indexOf(suffix, lastLoc));
    return retString;
  }  
    
  /**
   *  Returns true unless the package prefix contains "sun.sql".
   */
  public static boolean isStandardDriver() {
    return("macromedia".indexOf("sun.sql") == -1);
  }


}
