/*
 * Picks, once when the class is loaded, the BaseClassCreator that driver objects are built
 * through. It assembles a BaseConnection from the creator's connection and an ImplConnection
 * loaded by name. That name is the driver's short name, taken from the text of driver.toString(),
 * and the same name also selects the URL parser class.
 */
package macromedia.jdbc.sqlserverbase;

import macromedia.sqlserverutil.JavaVersion;

public class DriverFactory
{
    private static String footprint = "$Revision: #2 $";
    /**
     * This field is public and not final, so replacing it changes the creator used by every later
     * createConnection call.
     */
    public static BaseClassCreator classCreator = null;

    static {
        // A version below 1.6 (for example 1.5) picks the direct pair of creators, and 1.8 picks
        // the reflective pair.
        float javaVersion = JavaVersion.getVersion();

        String finalizeProp = System.getProperty("ELLEFEN.includeFinalizers");
        // Finalizing creators are the default. Only the value FALSE, in any letter case, turns
        // them off.
        boolean includeFinalizers = true;
        if (finalizeProp != null) {
            if (finalizeProp.equalsIgnoreCase("FALSE")) {
                //means we should turn off finalizers
                includeFinalizers = false;
            }
        }

	// VMs before 1.6 construct objects directly; later VMs load the classes by name
	if(javaVersion < 1.6)
	{
            if (includeFinalizers) {
                classCreator = new FinalizingDirectClassCreator();
            } else {
                classCreator = new DirectClassCreator();
            }
	}
	else {
            if (includeFinalizers) {
                classCreator = new FinalizingReflectiveClassCreator();
            } else {
                classCreator = new ReflectiveClassCreator();
            }
        }
    }
    
    protected static String driverShortName(BaseDriver driver)
    {
        String className = driver.toString();
        return extractName(className, "Driver");
    }
    
    protected static BaseConnection connectionForDriver(BaseDriver driver)
    {
        return createConnection(driverShortName(driver));
    }
    
    public static BaseConnection createConnection(String appName)
    {
	BaseConnection conn = classCreator.createConnection();

	// If the ImplConnection fails to load, this is null, and it is stored as it is.
	ConnectionBase impl = createImplConnection(appName);

	conn.implConnection = impl;
	conn.driverName = appName;
	return conn;
    }
    
    public static ConnectionBase createImplConnection(String appName)
    {
        ConnectionBase conn = null;
        try
        {
            // For appName "SQLServer" this loads
            // macromedia.jdbc.sqlserver.SQLServerImplConnection. Every exception, including a
            // NullPointerException from a null appName, is swallowed and null is returned.
            conn = (ConnectionBase)(Class.forName("macromedia.jdbc."+appName.toLowerCase()+
		    	"."+appName+"ImplConnection").newInstance());
        }
        catch (Exception ex)
        {
            //do nothing
        }
        return conn;
    }
    
    public static BaseURLParser createUrlParser(String appName)
    {
        BaseURLParser parser = null;
        try
        {
            // Only a missing class falls back to BaseURLParserConnectDrivers; an instantiation or
            // access failure gives null. A loaded class of the wrong type throws
            // ClassCastException out of this method.
            parser = (BaseURLParser)(Class.forName("macromedia.jdbc."+appName.toLowerCase()+
                "."+appName+"URLParser").newInstance());
        }
        catch (ClassNotFoundException cnfe)
        {
            //the class we're looking for isn't there
            parser = new BaseURLParserConnectDrivers();
        }
        catch (InstantiationException ie) 
        {
            //do nothing
        }
        catch (IllegalAccessException iae) 
        {
            //do nothing
        }
        return parser;
    }

    public static String extractName(String className, String type)
    {
        int pos = 0;
	int startPos = 0;
	int endPos = 0;
        // Finds the last dot. For "a.b.SQLServerDriver" and type "Driver", startPos becomes 4 and
        // endPos 13, giving "SQLServer". type must occur after that dot, or substring gets -1 and
        // throws StringIndexOutOfBoundsException.
        while((pos = className.indexOf(".", pos + 1)) != -1)
        {
            startPos = pos;
        }
        startPos = startPos + 1;
        endPos = className.indexOf(type, startPos);
        return className.substring(startPos, endPos);
    }

    public static boolean isNotSunSql()
    {
        // The literal does not contain "sun.sql", so this always returns true.
        return ("macromedia".indexOf("sun.sql") == -1);
    }
}
