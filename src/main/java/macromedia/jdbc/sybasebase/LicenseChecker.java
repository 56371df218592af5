/*
 * Checks a driver licence. It locates ddjdbc.lic and ddjdbc.dat next to the base.properties
 * resource, decodes a CPU count and a product version for the connection's driver from the licence
 * properties, and compares them with the detected processors and version 420. On a mismatch it
 * keeps a grace period in the dat file: the start time, the time of the last warning and an
 * optional duration. While the period lasts it warns hourly or daily through recordWhine, and once
 * it ends it throws. The constructor must run first, because it fixes the file paths, the current
 * date and both Properties objects that the load and save methods fill. Setting the system
 * property diagnose_lic collects a text log that is thrown as error 6136.
 */
package macromedia.jdbc.sybasebase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import macromedia.sybaseutil.ResourceLoader;
import macromedia.sybaseutil.SystemInfo;
import macromedia.sybaseutil.UtilException;

public class LicenseChecker {

    private static String footprint = "$Revision: #2 $";
    /**
     * Decoding key for licence values: the value is reduced modulo encodingModulus and divided by
     * encodingFactor. A non-zero remainder modulo encodingFactor voids the result.
     */
    long encodingFactor      = 270815413524L;
    long encodingModulus     = 2708154135240077L;
  /**
   * Set by checkLicense from availableProcessors on Java 1.4 or later, and 1 otherwise.
   */
  int detectedCpus         = 0;
    long licensedCpus        = 0L;
    /**
     * 86,400,000 ms in a day and 3,600,000 ms in an hour, used for the grace period and the
     * warning intervals.
     */
    long dayMillis           = 1000L * 60L * 60L * 24L;
    long hourMillis          = 1000L * 60L * 60L;
    /**
     * Both paths are derived in the constructor from where base.properties was loaded.
     */
    public String licFilePath = null;
    public String datFilePath = null;
    /**
     * Captured once at construction. Every date comparison and every stored timestamp uses this
     * value, not the time checkLicense runs.
     */
    Date currentDate = null;
    BaseConnection connection = null;
    String driverName       = null;
    /**
     * Set in checkLicense before recordWhine reads it to compute the remaining days.
     */
    Date whineEndDate       = null;

    protected Properties licProps = null;
    protected Properties datProps = null ;

    boolean diagnoseMode = false;
    /**
     * False when ddjdbc.lic is not found as a class resource. loadLicProps then reads it from
     * licFilePath instead.
     */
    boolean licFound = true;
    
    /**
     * Filled only in diagnose mode and thrown as the parameter of error 6136.
     */
    StringBuffer diagLog = new StringBuffer();

    public LicenseChecker(BaseConnection connection)
	throws SQLException
    {

        // Any value of the property, even an empty one, turns on diagnose mode.
        if ( System.getProperty("diagnose_lic") != null ) {
            diagnoseMode = true;
        }

        URL location = null;
        try {
            // getClass() here is the anonymous class, which lives in this package, so the relative
            // name resolves inside the macromedia/jdbc/sybasebase resource directory.
            location = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() {
                    return getClass().getResource("ddjdbc.lic");
                }
            });
        }
        catch (PrivilegedActionException pae) {
            // The constructor parameter is used because the connection field is not assigned until
            // the end of the constructor.
            throw connection.exceptions.translateException(pae.getException());
        }

        if ( location == null ) {
            licFound = false;
        }

        URL basePropLoc = null;
        try {
            basePropLoc = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() {
                    return getClass().getResource("base.properties");
                }
            });
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }

        if ( diagnoseMode ) {
            diagLog.append("location URL: " + location + "\n");
            diagLog.append("basePropLoc URL: " + basePropLoc + "\n");
        }

            // Without basePropLoc the location of the license file cannot be determined.
            if ((basePropLoc == null  )) {
                // In diagnose mode the collected log is thrown as error 6136. Otherwise
                // UtilException 1028 for ddjdbc.lic is translated with SQLState 08000.
                if  ( diagnoseMode ) {
                    String[] msgParams = {diagLog.toString()};
 		            throw connection.exceptions.createException(6136, msgParams);
                } else {
    		            throw connection.exceptions.translateException(new UtilException(1028, "ddjdbc.lic"),
                            "08000");
		
                }   

            } else {
                // A '!' marks a path inside a jar. For
                // "file:/opt/lib/x.jar!/macromedia/jdbc/sybasebase/base.properties", location2 is
                // "file:/opt/lib/x.jar" and fileName2 is "x.jar". substring(5, start of "x.jar")
                // gives "/opt/lib/", so licFilePath is "/opt/lib/ddjdbc.lic". On Windows, offset 6
                // also drops the slash before the drive letter.
                int index = basePropLoc.getPath().indexOf("!");
                if (index != -1 ){
                    String location2 = basePropLoc.getPath().substring(0,index);
                    String fileName2 = location2.substring(location2.lastIndexOf('/')+1);
                    if ( (this.getOsName().indexOf("windows")) != -1) {
                             licFilePath = basePropLoc.getPath().substring(6, basePropLoc.getPath().lastIndexOf(fileName2)) + "ddjdbc.lic";
                                datFilePath = basePropLoc.getPath().substring(6, basePropLoc.getPath().lastIndexOf(fileName2)) + "ddjdbc.dat";
                    } else {
                                licFilePath = basePropLoc.getPath().substring(5, basePropLoc.getPath().lastIndexOf(fileName2)) + "ddjdbc.lic";
                                datFilePath = basePropLoc.getPath().substring(5, basePropLoc.getPath().lastIndexOf(fileName2)) + "ddjdbc.dat";
                    }
                } else {
                    // Outside a jar, the files sit in the same directory as base.properties. On
                    // Windows the leading '/' in front of the drive letter (as in "/C:/...") is
                    // dropped.
                    if ( (this.getOsName().indexOf("windows")) != -1) {
                                licFilePath = basePropLoc.getPath().substring(1, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.lic";
                                datFilePath = basePropLoc.getPath().substring(1, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.dat";
                    } else {
                                licFilePath = basePropLoc.getPath().substring(0, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.lic";
                                datFilePath = basePropLoc.getPath().substring(0, basePropLoc.getPath().lastIndexOf("/") + 1) + "ddjdbc.dat";

                    }
                }
            }

                if (diagnoseMode) {
                diagLog.append("licFileLoc: " + licFilePath + "\n");
                diagLog.append("datFileLoc: " + datFilePath + "\n");
            }

        currentDate = new Date();
        this.connection = connection;
        licProps = new Properties();
        datProps = new Properties();
    
    }

    /**
     * Lower-cased so that the "windows" search in the constructor matches names such as "Windows
     * 10".
     */
    private final String getOsName()
	throws SQLException
    {
	    String osName = "";
        try {
            osName = (String) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() {
                    return System.getProperty("os.name").toLowerCase();
                }
            });
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }
        return osName;
    }

    /**
     * With the resource present, ResourceLoader replaces licProps with a fresh object. Otherwise
     * the file at licFilePath is merged into the existing licProps. A read failure is ignored
     * there, leaving the properties as they were, for example empty.
     */
    public Properties loadLicProps()
	throws SQLException
    {
	if (licFound) {
	    try {
		licProps = new ResourceLoader(getClass(), "ddjdbc.lic").loadProperties();
	    } catch (UtilException e) {
	    	throw connection.exceptions.translateException(e);
	    }
	} else {
            try {
                licProps = (Properties) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() {
                        try {
				licProps.load(new FileInputStream(licFilePath));
                        } catch (IOException e) {
                        }

                        return licProps;
                    }
                });
            } catch (PrivilegedActionException pae) {
        	throw connection.exceptions.translateException(pae.getException());
            }
        }
        return licProps;
    }

    /**
     * Merges ddjdbc.dat into the same datProps object created in the constructor. A missing or
     * unreadable file is ignored, so the result keeps whatever it already held.
     */
    public Properties loadDatProps()
	throws SQLException
    {
        try {
            datProps = (Properties) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() {
                    try {
		    	datProps.load(new FileInputStream(datFilePath));
                        
                    } catch (IOException e) {}
                    return datProps;
                }
            });
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }
        return datProps;
    }

    /**
     * Writes every entry in datProps to datFilePath with no comment text. Write failures are
     * ignored, so a warning time may go unrecorded without any error.
     */
    public void saveDatProps()
	throws SQLException
    {
        try {
            datProps = (Properties) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() {
                    try {
		    	datProps.store(new FileOutputStream(datFilePath), null);
                    } catch (IOException e) {
                    }
                    return datProps;
                }
            });
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }
    }
    
    public String getLicFilePath()
    {
	return licFilePath;
    }
    
    public String getDatFilePath()
    {
	return datFilePath;
    }

    /**
     * True only if this call created the file. An existing file or any exception gives false.
     */
    public boolean createFile(String fileName) {
        File file = new File(fileName);
        boolean isCreated = false;
        try {
            isCreated = file.createNewFile();
        } catch (Exception ignore) { }
        return isCreated;
    }
  
    public void checkLicense()
	throws SQLException
    {
        // availableProcessors is used only from Java 1.4 on. Earlier runtimes count as one CPU.
        if ( SystemInfo.getJavaVersion() >= 1.4F ) {
            detectedCpus = Runtime.getRuntime().availableProcessors();
        }
        else {
            detectedCpus = 1;
        }

        // The lower-cased driver name is the licence property key and the prefix of every dat key.
        driverName = connection.driverName.toLowerCase();
        
        licProps = loadLicProps();
        
        String encryptedCPUCountString = licProps.getProperty(driverName);
	String encryptedVersionString = licProps.getProperty("ProductVersion");


        if ( diagnoseMode ) {
            diagLog.append("detectedCPUs: " + detectedCpus + "\n");
            diagLog.append("driverName: " + driverName + "\n");
            diagLog.append("encryptedCPUCountString: " + encryptedCPUCountString + "\n");
	    diagLog.append("encryptedVersionString: " + encryptedVersionString + "\n");
        }
        
        // As a fallback, the driver key is read from ddjdbc.lic through ResourceProperties. If
        // that also fails and the licence file cannot be created or found, warning 6116 is printed
        // to both stdout and stderr and the method returns without any further check.
        if ((licProps == null) || (encryptedCPUCountString == null) || (encryptedVersionString == null)) {
			ResourceProperties props = new ResourceProperties();
            try {
                encryptedCPUCountString = props.getResourceProperty("ddjdbc.lic", driverName);
            }
            catch (Exception ignore) {}
            
            if (encryptedCPUCountString == null) {
                // license file could not be found
                // check to see that ddjdbc.lic exists and if not create it
                if (createFile(licFilePath) || new File(licFilePath).exists()){
                    licProps = loadLicProps();
                } else {
                    String[] msgParams = {getLicFilePath()};
                    connection.warnings.addWarningWithParams(6116, msgParams);
                    System.out.println(connection.warnings.getLastWarnings().getMessage());
                    System.err.println(connection.warnings.getLastWarnings().getMessage());
                    return; // This gets us out of checkLicense() without throwing an exception
                }
            }
    }

        licensedCpus = 0;
        long cpuCountLic = 0;
        long productVersion = 0L;
        // For example, a remainder that is not a multiple of encodingFactor sets licensedCpus to
        // 0. Non-numeric text makes the Long constructor throw NumberFormatException.
        if (encryptedCPUCountString != null) {
            cpuCountLic = (new Long(encryptedCPUCountString)).longValue();
            licensedCpus = (cpuCountLic % encodingModulus) / encodingFactor;
            long finallyCheck = cpuCountLic % encodingModulus % encodingFactor;
            if ( finallyCheck != 0 ) {
                licensedCpus = 0;
            }
        }
        else {
            licensedCpus = 0;
        }

	// Decoded the same way as the CPU count. A missing or invalid version stays 0 and so fails the
	// comparison with 420.
	if ( encryptedVersionString != null ) {
	    long encryptedVersionLong = (new Long(encryptedVersionString)).longValue();
            productVersion = (encryptedVersionLong % encodingModulus) / encodingFactor;
            long versionFinallyCheck = encryptedVersionLong % encodingModulus % encodingFactor;
            if ( versionFinallyCheck != 0 ) {
                productVersion = 0;
            }
        }

        if ( diagnoseMode ) {
            diagLog.append("cpuCountLic: " + licensedCpus + "\n");
	    diagLog.append("productVersion: " + productVersion + "\n");
	    diagLog.append("PRODUCTVERSION: 420\n");
        }

        // The grace-period path starts only when more CPUs are detected than licensed, or when the
        // version is not 420.
        if ((detectedCpus > licensedCpus) || (productVersion != 420L )) {
            datProps = loadDatProps();
            if (datProps == null) {
                // check to see that ddjdbc.dat exists and if not create it
                if (createFile(datFilePath)) {
                    datProps = loadLicProps();
                } else {
                    String[] msgParams = {getDatFilePath()};
                    connection.warnings.addWarningWithParams(6116, msgParams);
                    System.out.println(connection.warnings.getLastWarnings().getMessage());
                    System.err.println(connection.warnings.getLastWarnings().getMessage());
                    return; // This gets us out of checkLicense() without throwing an exception
                }
 	    }

            // The stored values are milliseconds: the start of the period (.wdbgn), the last
            // warning (.dlw) and an optional duration (.wdur). The default duration is 15 ×
            // 86,400,000 = 1,296,000,000 ms.
            String whineDateBeginString  = datProps.getProperty(driverName.toLowerCase() + ".wdbgn");
            String dateOfLastWhineString = datProps.getProperty(driverName.toLowerCase() + ".dlw");
            String whineDurationString   = datProps.getProperty(driverName.toLowerCase() + ".wdur");
            long whineDuration = 15L * dayMillis;

            if (whineDurationString != null) {
                whineDuration = Long.parseLong(whineDurationString);
            }

	    // Whole days by integer division, so the default gives "15".
	    String whineDurationDays = String.valueOf((whineDuration / 1000L / 60L / 60L / 24L));

            if ( diagnoseMode ) {
                diagLog.append("whineDateBeginString: " + whineDateBeginString + "\n");
                diagLog.append("dateOfLastWhineString: " + dateOfLastWhineString + "\n");
                diagLog.append("whineDurationString: " + whineDurationString + "\n");
                diagLog.append("whineDuration: " + whineDuration + "\n");
		diagLog.append("whineDurationDays: " + whineDurationDays + "\n");
                diagLog.append("currentDate: " + currentDate.toString() + "\n");
            }

            // The end of the period is computed only when both the start and the last-warning
            // times are stored.
            if ((whineDateBeginString != null) && (dateOfLastWhineString != null)) {
                whineEndDate = new Date((Long.parseLong(whineDateBeginString) + whineDuration));

                if ( diagnoseMode ) {
                    diagLog.append("endWhineDate: " + whineEndDate.toString() + "\n");
                }

                // Past the end, the connection fails. Diagnose mode throws 6136 with the log, a
                // version mismatch throws 6135, and otherwise a CPU shortfall throws 6114 with
                // licensed CPUs, detected CPUs and period length.
                if (currentDate.after(whineEndDate)) {
                    if ( diagnoseMode ) {
                        String[] msgParams = {diagLog.toString()};
                        throw connection.exceptions.createException(6136, msgParams);
                    } else if (productVersion != 420L) {
			String[] msgParams = {String.valueOf(productVersion), "DriverVer:"+String.valueOf(420L)};
			throw connection.exceptions.createException(6135, msgParams);
                    } else {
                        String[] msgParams = {String.valueOf(licensedCpus),String.valueOf(detectedCpus),whineDurationDays};
                        throw connection.exceptions.createException(6114, msgParams);
                    }
                } else {
                    // Warnings become hourly during the last five days. With a 15-day period
                    // starting on day 0, that is from day 10 on. With licensedCpus at 0 they are
                    // hourly throughout; otherwise at most one warning is issued per day.
                    Date hourlyWhineDate = new Date((whineEndDate.getTime()-(dayMillis * 5L)));

                    if ( diagnoseMode ) {
                        diagLog.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
                    }

                    if ((currentDate.after(hourlyWhineDate) || (licensedCpus == 0)) && (currentDate.after(new Date(Long.parseLong(dateOfLastWhineString) + hourMillis)))) {
			
                        recordWhine();
                    } else if (currentDate.after(new Date(Long.parseLong(dateOfLastWhineString) + dayMillis ))) {
                        recordWhine();
                    }
                }
            }
            else {
                // The first time, or whenever either stored key is missing, the start is reset to
                // now and the period runs from now, with a warning issued at once.
                datProps.setProperty(driverName + ".wdbgn", String.valueOf(currentDate.getTime()));
                whineEndDate = new Date(currentDate.getTime() + whineDuration);
                recordWhine();
            }
        }
    }

    /**
     * Records now as the last warning and saves the dat file before building warning 6115. So in
     * diagnose mode the time is already saved when 6136 is thrown.
     */
    private final void recordWhine() throws SQLException {
        datProps.setProperty(driverName + ".dlw", String.valueOf(currentDate.getTime()));
        saveDatProps();
		// Remaining whole days, truncated. An end 4.5 days away shows as "4".
		String whineDurationDays = String.valueOf((whineEndDate.getTime() - currentDate.getTime()) / 1000L / 60L / 60L / 24L);
        String[] msgParams= {String.valueOf(licensedCpus),String.valueOf(detectedCpus),whineDurationDays};
        connection.warnings.addWarningWithParams(6115, msgParams);

        System.out.println(connection.warnings.getLastWarnings().getMessage());
        System.err.println(connection.warnings.getLastWarnings().getMessage());

        if ( diagnoseMode ) {
            String[] msgParams2 =  {diagLog.toString()};
            throw connection.exceptions.createException(6136, msgParams2);
        }
    }
}
