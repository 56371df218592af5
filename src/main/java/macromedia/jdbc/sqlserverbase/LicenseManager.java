package macromedia.jdbc.sqlserverbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.JavaVersion;
import macromedia.sqlserverutil.ResourceLoader;

/**
 * This class manages the details of loading the license code and verifying 
 * if we are or are not licensed to use the driver.
 */
public class LicenseManager
{
    private static String footprint ="$Revision: #2 $";

    /** 
     * License encryption Constants.  These values are used to decrypt the 
     * the license in ddjdbc.lic.
     */
	long licenseFactor = 270815413524L;
	long licenseModulus = 2708154135240077L;

    /** Detected number of CPU's */
    int cpuCount = 0;

    /** Number of CPUs whe the driver is licensed to run on */
    long licensedCpus = 0;

    /** 
     * Add in a whine every time the connection is > whineDuration milliseconds 
     * 86,400,000 milliseconds is a day;
     */
    long whineDuration =  86400000;

    /** number of milliseconds in an hour */
    long hourMillis = 1000 * 60 * 60;

    /** Driver name */
    String driverName = null;
	    
    /** Paths of the license file and the dat file */
	public String licFilePath = null;
	public String datFilePath = null;

    /** currentDate Date object for the current date */
    Date currentDate = null;
    Date whineEndDate = null;

    /** Properties of the license file and the dat file */
    protected Properties licProperties = null;
    protected Properties datProperties = null;

    /** The parent connection   */
    BaseConnection connection = null;

    /** Set the diagnose_lic property if we want to get diagnostic info */
    boolean diagnose = false;
    boolean licFileFound = true;

    //Logging
    StringBuffer diagnostics = new StringBuffer();

    public LicenseManager( BaseConnection connection)
        throws SQLException
    {
	    // Any value of the diagnose_lic system property, even an empty one, turns diagnostics on.
	    // Several paths then throw error 6136 carrying the collected text instead of returning
	    // normally.
	    if (System.getProperty("diagnose_lic") != null)
		    diagnose = true; 

	    URL location = null;
	    try	{
		    // The lookup runs privileged so it also works under a security manager. A null result
		    // only means the license is not on the classpath, and loadLicProperties then reads
		    // licFilePath from disk.
		    location = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction() { 
			    public Object run() { return getClass().getResource("ddjdbc.lic"); } });
	    }
	    catch (java.security.PrivilegedActionException e) {
		    throw connection.exceptions.getException(e.getException());
	    }
        if(location == null)
            licFileFound = false;

	    URL basePropLoc = null;
	    try	{
		    basePropLoc = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction() { 
			    public Object run() { return getClass().getResource("base.properties"); } });
	    }
	    catch (java.security.PrivilegedActionException e) {
		    throw connection.exceptions.getException(e.getException());
	    }

	    if (diagnose) {
            diagnostics.append("location URL: " + location + "\n");
            diagnostics.append("basePropLoc URL: " + basePropLoc+"\n");
	    }
	    // Without base.properties no file paths can be derived, so construction fails with
	    // SQLState 08000.
	    if(basePropLoc == null) {
		    if (diagnose) {
			    String [] sa = new String[1];
			    sa[0] = diagnostics.toString();
			    throw connection.exceptions.getException(6136, sa);
		    }
		    throw connection.exceptions.createException(
                    new CodecException(1028, "ddjdbc.lic"),
                    "08000");
	    } else {
		    // Inside a jar file the path looks like file:c:\lib\some.jar!\macromedia\jdbc\base.properties,
		    // so need to check for the ! and then set the path
		    int n = (basePropLoc.getPath()).indexOf("!");
		    if(n != -1) {
			    String temp = (basePropLoc.getPath()).substring(0, n);
			    // This is the text after the last '/' before the '!'. Cutting the path at
			    // lastIndexOf(jarFileName) below leaves the jar's directory.
			    String jarFileName = temp.substring(temp.lastIndexOf('/') + 1); // we get the jar file name
			    if (getOsName().indexOf("windows") !=-1)	{
				    // Skipping 6 characters drops "file:/", so a Windows path starts at the drive
				    // letter. For example, file:/c:/lib/x.jar!/... gives c:/lib/ddjdbc.lic.
				    licFilePath = basePropLoc.getPath().substring(6, basePropLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.lic";
				    datFilePath = basePropLoc.getPath().substring(6, basePropLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.dat";
			    }
			    else  {
				    // Skipping only "file:" keeps the leading '/' of a Unix path.
				    licFilePath = basePropLoc.getPath().substring(5, basePropLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.lic";
				    datFilePath = basePropLoc.getPath().substring(5, basePropLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.dat";
			    }
		    } else { // In standalone driver
			    if (getOsName().indexOf("windows") !=-1) {
				    // On Windows the path looks like /c:/dir/base.properties, and dropping the
				    // first character leaves c:/dir/.
				    licFilePath = basePropLoc.getPath().substring(1, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.lic";
				    datFilePath = basePropLoc.getPath().substring(1, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.dat";
			    }
			    else {
				    licFilePath = basePropLoc.getPath().substring(0, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.lic";
				    datFilePath = basePropLoc.getPath().substring(0, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.dat";
			    }
		    }
	    }
	    if (diagnose) {
		    diagnostics.append("licFileLoc: " + licFilePath +"\n");
		    diagnostics.append("datFileLoc: " + datFilePath +"\n");
	    }
        // All timing in checkLicense uses this instant fixed at construction, not the time of the
        // check.
        currentDate = new Date();
	    this.connection = connection;

	    // The load methods fill these instances in place, so they must exist before either load
	    // runs.
	    licProperties = new Properties();
	    datProperties = new Properties();
	}

    private final String getOsName ()	throws SQLException {
    	String osName ="";
		try	{
		    osName = (String)AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run()	{
					return System.getProperty("os.name").toLowerCase();
				}
			});
		}
	    catch (java.security.PrivilegedActionException e) {
			throw connection.exceptions.getException(e.getException());
		}
		return osName;
    }

    /**
     * Loads ddjdbc.lic as resource if it was found as one, otherwise ddjdbc.lic
     * will be loaded from File system
     *
     * @return    - Properties ddjdbc.lic
     *
     * @exception SQLException Thrown if loading ddjdbc.lic fails.
     */
    public Properties loadLicProperties() 
        throws SQLException
    {
	    // Found on the classpath, the file is loaded as a resource, and a CodecException becomes
	    // an SQLException.
	    if (licFileFound) {
    		try {
			    licProperties = (new ResourceLoader((getClass()), "ddjdbc.lic")).loadProperties();
		    }
		    catch (CodecException e) {
		    	throw connection.exceptions.getException(e);
		    }
	    }
	    else {
       		try
       		{
          		licProperties = (Properties)AccessController.doPrivileged(new PrivilegedExceptionAction() {
       				public Object run() {
       					// A missing or unreadable file is ignored and licProperties keeps its
       					// previous contents, empty on first use. Callers then see missing entries
       					// rather than an exception.
       					try { licProperties.load(new FileInputStream(licFilePath)); }
       					catch (IOException e) { /* Might be unreadable */ }
       					return licProperties; 
       				}
       			});
       		}
       		catch (java.security.PrivilegedActionException e) {
       			throw connection.exceptions.getException(e.getException());
       		}
	    }
        return licProperties;
    }

    /**
     * Load the dat file
     *
     */
    public Properties loadDatProperties( )
        throws SQLException
    {
	    try
		{
	        datProperties = (Properties)AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					// A missing or unreadable dat file leaves datProperties unchanged, so this
					// returns the same non-null instance.
					try { datProperties.load(new FileInputStream(datFilePath)); }
					catch (IOException e) { /* Might be unreadable */ }
					return datProperties; 
				}
			});
		}
		catch (java.security.PrivilegedActionException e) {
			throw connection.exceptions.getException(e.getException());
		}
        return datProperties;
    }

    /**
     *Stores the dat file
     */
	public void storeDatProperties( )
        throws SQLException
	{
	    try
		{
	        datProperties = (Properties)AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					// A failed write is ignored, so whine dates set in memory may never reach the
					// file.
					try { datProperties.store(new FileOutputStream(datFilePath), null); }
					catch (IOException e) { /* Might be unreadable */ }
					return datProperties; 
				}
			});
		}
		catch (java.security.PrivilegedActionException e) {
			throw connection.exceptions.getException(e.getException());
		}
		return;
	}

    /**
     * Get the lic file path
     */
	public String getLicFilePath() { return licFilePath; }
	public String getDatFilePath() { return datFilePath; }
	/**
	 * Returns true only when this call created the file. An existing file or any failure gives
	 * false, which is why callers also test exists().
	 */
	public boolean createFileIfAbsent(String filePath) {
		File f1 = new File(filePath);
		boolean ret;
		try 	{ ret = f1.createNewFile(); }
		catch (Exception e) { ret = false; }
		return ret;
	}

    /**
     * Checks the license and prints a message if there is any problem.
     *
     */
    public void checkLicense()
       throws SQLException
    {
        // Detect the number of CPU
		if (JavaVersion.getVersion() >= (float)1.4)
			cpuCount = Runtime.getRuntime().availableProcessors();
		else
        	cpuCount = 1;
        
		// driverName
		driverName = connection.productName.toLowerCase();

		// The license file holds an encoded CPU count under the lower-cased product name and an
		// encoded version under ProductVersion.
		licProperties = loadLicProperties( );

		//  Get the number of cpus and version from the properties
		//  This is encrypted
		//
		String CPUString = (String)licProperties.getProperty(driverName);
		String enCPUVersionString = (String)licProperties.getProperty("ProductVersion");

		if (diagnose ) {
			diagnostics.append("detectedCPUs: " + cpuCount + "\n");
			diagnostics.append("driverName: " + driverName + "\n");
			diagnostics.append("encryptedCPUCountString: " + CPUString + "\n");
			diagnostics.append("encryptedVersionString: " + enCPUVersionString + "\n");
		}

		// Get license info from the resource file
		if (licProperties == null				|| 
                CPUString == null				||
                enCPUVersionString == null)
		{
			// If the license entries are incomplete, read the driver entry
			// of ddjdbc.lic through the property reader.
			try	{
				// Only the driver entry is re-read here, and any failure leaves CPUString null.
				// enCPUVersionString stays null, so versionLic decodes to 0 and the license test
				// below cannot pass.
				CPUString = new PropertyReader().readProperty("ddjdbc.lic", driverName );
			}
			catch(Exception e)	{}

			if (CPUString == null)	 {
				// An absent license file is created empty and loaded so the grace period can
				// start. Only if it can neither be created nor found is warning 6116 printed, and
				// the check returns without failing the connection.
				if(createFileIfAbsent(licFilePath)	|| new File(licFilePath).exists())	{
				    licProperties = loadLicProperties();
				}
				else	{
					String[] insert = new String[1];
					insert[0] = getLicFilePath();
					connection.warnings.addWarning(6116, insert);
		  			System.out.println(connection.warnings.getTailWarnings().getMessage());
					System.err.println(connection.warnings.getTailWarnings().getMessage());
				    return;
				}
			} 
        } 

			
		licensedCpus = 0;
		long versionLic = 0;

		if (CPUString != null) {
			// A non-numeric entry throws NumberFormatException here, not SQLException.
			long tmp = (new Long(CPUString)).longValue();
			// Decoding reduces by licenseModulus, and the quotient by licenseFactor is the CPU
			// count. A remainder that is not a whole multiple of licenseFactor yields 0.
			licensedCpus = (tmp % licenseModulus)/licenseFactor;
			if(tmp % licenseModulus % licenseFactor != 0) 
				licensedCpus = 0;
		}
		else 
			licensedCpus = 0;

		if (enCPUVersionString != null) {
			long tmp = (new Long(enCPUVersionString)).longValue();
			// The version uses the same decoding, and only 420 is accepted below.
			versionLic = (tmp % licenseModulus)/licenseFactor;
			if(tmp % licenseModulus % licenseFactor != 0)
				versionLic = 0;
		}

		if (diagnose) {
			diagnostics.append("cpuCountLic: " + licensedCpus + "\n");
			diagnostics.append("productVersion: " + versionLic + "\n");
			diagnostics.append("PRODUCTVERSION: 420\n");
		}

		// The license holds only when detected CPUs do not exceed licensed CPUs and the version is
		// 420. Otherwise the grace ("whine") period logic runs.
		if(cpuCount <= licensedCpus && versionLic == 420) 
			// License is ok!
			return; 

        // See where we are so far with the whine
		datProperties = loadDatProperties();

		if (datProperties == null)	{
			if (createFileIfAbsent(datFilePath))	
				datProperties = loadLicProperties();
			else	{
				String[] insert = new String[1];
				insert[0] =getDatFilePath();
				connection.warnings.addWarning(6116, insert);
		  		System.out.println(connection.warnings.getTailWarnings().getMessage());
				System.err.println(connection.warnings.getTailWarnings().getMessage());
				return;
			}
		}

        // The dat file keys are .wdbgn for period start, .dlw for last whine time and .wdur for
        // period length, all in milliseconds.
        String whineDateBeginString = driverName.toLowerCase()+".wdbgn";
		String dateOfLastWhineString = driverName.toLowerCase() + ".dlw";
		String whineDurationString = driverName.toLowerCase()+".wdur";
            
		String sWd = (String)datProperties.getProperty(whineDateBeginString);
		String sDlw = (String)datProperties.getProperty(dateOfLastWhineString);
		String sWdur = (String)datProperties.getProperty(whineDurationString);

	   // The default period is 15 days, 15 * 86,400,000 = 1,296,000,000 ms. A .wdur entry
	   // overrides it.
	   long wdi = 15 * whineDuration;
       if (null != sWdur)	{
			wdi = Long.parseLong(sWdur);
       }

       // This counts whole days, truncated, so 1,296,000,000 ms gives "15".
       String wdiDays = String.valueOf(wdi / 1000 / 60 / 60 / 24);
       if (diagnose )	{
            diagnostics.append("whineDateBeginString: " + sWd + "\n");
            diagnostics.append("dateOfLastWhineString: " +  sDlw + "\n");
            diagnostics.append("whineDurationString: " + sWdur + "\n");
            diagnostics.append("whineDuration: " + wdi + "\n");
            diagnostics.append("whineDurationDays: " + wdiDays + "\n");
            diagnostics.append("currentDate: " + currentDate.toString() + "\n");
       }
       // If either date is missing, a new period starts now.
       if (null == sWd || null == sDlw)	{
            // No whine recorded yet:
            //   set the whine begin date to today
            //   set end-of-whine-date today + whine duration
            //   record this run as a whine
            datProperties.setProperty(driverName + ".wdbgn", String.valueOf
              (currentDate.getTime()));
            whineEndDate = new Date(currentDate.getTime() + wdi);
            recordWhine();
            return; 
        } 

		// The end is counted from the recorded start, so later whines never extend it.
		whineEndDate = new Date(Long.parseLong(sWd) + wdi);
        if (diagnose )
            diagnostics.append("endWhineDate: " + whineEndDate.toString() +"\n");

        // Once the period is over every check fails: 6136 in diagnose mode, 6135 for a wrong
        // version, otherwise 6114 with licensed CPUs, detected CPUs and period days.
        if (currentDate.after(whineEndDate) ) {
		  if (diagnose ) {
					String[] sa = new String[1];
					sa[0] = diagnostics.toString();
					throw connection.exceptions.getException(6136, sa);
		  }
			if (versionLic != 420) {	// license version does not match the driver
				String[] sa = new String[2];
			    	sa[0] = String.valueOf(versionLic);
			    	sa[1] = "DriverVer:" + String.valueOf(420L);
			    	throw connection.exceptions.getException(6135, sa);
			}
		  String[] sa = new String[3];
		  sa[0] = String.valueOf(licensedCpus);
		  sa[1] = String.valueOf(cpuCount);
		  sa[2] = wdiDays;
				throw connection.exceptions.getException(6114, sa);
        }

        /*
          During the last five days before whineEndDate, or when no CPUs are
          licensed, whine every hour; otherwise whine once a day.
        */
        Date hourlyWhineDate = new Date(whineEndDate.getTime() - (whineDuration * 5));
		if (diagnose ) {
            diagnostics.append("hourlyWhineDate: " + hourlyWhineDate +"\n");
		}

		// Warnings come hourly in the last five days, or always when zero CPUs are licensed, and
		// once a day otherwise. With 15 days from day 0, hourly starts after day 10.
		if ((currentDate.after(hourlyWhineDate) || licensedCpus == 0)
				&& (currentDate.after(new Date(Long.parseLong(sDlw)+ hourMillis)))) {
            recordWhine();
		} else {
			// see if it is time to add a new whine
			if (currentDate.after(new Date(Long.parseLong(sDlw) + whineDuration))) {
				recordWhine();
			}
		}
	}

    /**
     * The last-whine time is stored before the warning is built, so the next interval counts from
     * this run.
     */
    private final void recordWhine() throws SQLException {
        datProperties.setProperty(driverName + ".dlw",
            String.valueOf(currentDate.getTime()));
        storeDatProperties();

        // Remaining whole days, truncated, so 36 hours left shows 1.
        String whineSs = String.valueOf((whineEndDate.getTime() -
                currentDate.getTime())/ 1000 /60/ 60/ 24);

        String sa[] = new String[3];

        sa[0] = String.valueOf(licensedCpus);
        sa[1] = String.valueOf(cpuCount);
        sa[2] = whineSs;
        //Print warning message
        connection.warnings.addWarning(6115, sa);
	    System.out.println(connection.warnings.getTailWarnings().getMessage());
	    System.err.println(connection.warnings.getTailWarnings().getMessage());
        if (diagnose )	{
			String an[] = new String[1];
	        an[0] = diagnostics.toString();
	        throw connection.exceptions.getException(6136, an);
        }
        return;
    }
}
