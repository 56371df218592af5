package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.SystemInfo;

public class DriverSupport {
	
	private static String footprint = "$Revision: #2 $";
	
	 public static BaseClassCreator  classCreator = null;
	 
	// Picks the class creator from the Java version and the ELLEFEN.includeFinalizers property;
	// finalizing creators are used unless the property is FALSE.
	static {
		float version = SystemInfo.getJavaVersion();
		String includeFinalizers = System.getProperty("ELLEFEN.includeFinalizers");
		boolean b=true;
		if(includeFinalizers!=null && includeFinalizers.equalsIgnoreCase("FALSE"))   b=false;
		if(version < 1.6) {  
			if(b) classCreator = new ClassCreatorLegacyFinalizing();
			else          classCreator = new ClassCreatorLegacy();
		}
		else {
			if(b) classCreator  = new ClassCreatorFinalizing();
			else	classCreator = new ClassCreatorPlain();
		}
   }
	 
    /**
     * Returns the PackagePath of the concrete JDBC driver that
     * this object is part of based on toString() 
     * of this  Driver object. 
     */
    protected static String driverPackageName(BaseDriver driver)    {
    	
        // The package path is taken from toString, so a driver whose toString does not end in a
        // name holding "Driver" breaks this.
        final String driverStr = driver.toString();
        return extractSegment(driverStr, "Driver");
    }
    
    protected static BaseConnection createDriverConnection(BaseDriver driver) {
   		return createConnection(driverPackageName(driver));
    }

    /**
     * Create a new BaseConnection. The package-specific
     * BaseImplConnection class is loaded using reflection.
     */
    public static BaseConnection createConnection(String packagePath){
        // Throws NullPointerException if the reflective creator failed to load the connection
        // class.
        BaseConnection conn = classCreator.createConnection();
        conn.implConnection = createImplConnection(packagePath);
        conn.packagePath = packagePath;
        return conn;
    }


    /*
     * create BaseImplConnection class
     */
    public static BaseImplConnection createImplConnection(String packagePath){
        BaseImplConnection implConn = null;
        try {
            // Example: packagePath "Demo" loads macromedia.jdbc.demo.DemoImplConnection; any
            // failure yields null.
            implConn = (BaseImplConnection)Class.forName("macromedia.jdbc." + packagePath.toLowerCase() +
                                                "." + packagePath + "ImplConnection").newInstance();
       } catch (Exception npe) {}
        return implConn;
    }


    public static BaseURLParser createUrlParser(String packagePath){
        BaseURLParser urlParser = null;

		try{ urlParser =  (BaseURLParser)Class.forName("macromedia.jdbc." + packagePath.toLowerCase() +
                                                       "." +packagePath + "URLParser").newInstance(); }catch(ClassNotFoundException cnfe){
			                                                   urlParser =  new BaseURLParserConnectDrivers();  // no package-specific parser: use the generic one
		}catch(InstantiationException e) {}
        catch(IllegalAccessException e) {}
	 return urlParser;
    }




    //	 extractSegment("macromedia.jdbc.demo.DemoDriver", "Driver") returns "Demo"
    public static String extractSegment(String input, String key) {

       
        // Finds the last dot; with no dot lastdot stays 0 and the search starts at index 1.
        int lastdot = 0, thisdot = 0, searchAt = 0;
        while ((searchAt = input.indexOf(".", lastdot+1)) != -1)        {
            lastdot = searchAt; 
        }       
        thisdot       = lastdot + 1;
                
        // If key is missing, driverpos is -1 and substring throws StringIndexOutOfBoundsException.
        int driverpos = input.indexOf(key, thisdot);
        return input.substring(thisdot, driverpos);
                
    }

    
    
    public static boolean isSunSqlDriver() {
    	
    	// Compares two constant strings, so this is always false and isNotSunSqlDriver always
    	// true.
    	return "macromedia".indexOf("sun.sql") != -1;
    	
    }
    
    
    public static boolean isNotSunSqlDriver() {
       	
      	return "macromedia".indexOf("sun.sql") == -1;
      	
      }
    
}
