/*
 * Decides whether the driver may run by comparing the machine's processor count with a licensed
 * count and product version that are decoded from a license properties file. When that comparison
 * fails, it tracks a grace period in a second properties file. The constructor finds both files
 * beside the jar or directory holding base.properties. checkLicense then loads them, decodes the
 * values, and either passes silently, prints a warning (6115), or throws once the grace period has
 * ended. File and system-property access runs in privileged actions, and every date comparison
 * uses the single currentDate taken at construction.
 */
package macromedia.jdbc.db2base;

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
import macromedia.db2util.CodecException;
import macromedia.db2util.JavaVersion;
import macromedia.db2util.ResourceLoader;

/**
 * dayMillis is 86,400,000 and hourMillis is 3,600,000. currentDate is fixed when the object is
 * built, so a long-lived instance keeps comparing against that moment.
 */
public class LicenseChecker {
    private static String footprint = "$Revision: #2 $";
    
    /** divisor used to decode license values */
    long cpuDivisor = 270815413524L;
    /** modulus used to decode license values */
    long cpuModulus = 2708154135240077L;
    /** Number of logical processors on the
     * computer - this number is not the "licensed quantity"
     */
    int cpuCount = 0;
    /** Number of licensed processors
     */
    long licensedCpus = 0;
    /** One day in milliseconds */
    long dayMillis = 1000 * 60 * 60 * 24;
    /** Representation of one hour in milliseconds */
    long hourMillis = dayMillis / 24;
    /** Location of "ddjdbc.lic" */
    public String licPath = null;
    /** Location of "ddjdbc.dat" */
    public String datPath = null;
    /** cache value of current date to avoid repeated calculation */
    Date currentDate = null;
    /** use for logging */
    BaseConnection connection = null;
    /** driver name */
    String driverName = null;
    /** Date to end whining */
    Date whineEnd = null;

    /** handle to licensing properties */
    protected Properties licProps = null;
    /** Handle to properties */ 
    protected Properties datProps = null;
    
    /** flag to cache for a diagnostic build */
    boolean diagnose = false;
    
    /** true if license file can be found by class loader
     * 
     */
    boolean licFileFound = true;
    
    /** notepad to capture pre-logging diagnostics */
    StringBuffer diagnostics = new StringBuffer();
    
    public LicenseChecker(BaseConnection connection) throws SQLException {
        // Setting the diagnose_lic system property turns on diagnose mode. In that mode the steps
        // are collected in diagnostics, and most exit paths throw 6136 carrying that text.
        if (System.getProperty("diagnose_lic") != null) {
            this.diagnose = true;
        }

        URL location = null;

        try {
            location = (URL) AccessController.doPrivileged(new
            PrivilegedExceptionAction() {
                public Object run() {
                    return getClass().getResource("ddjdbc.lic");
                }
            });
        }
        catch (PrivilegedActionException pae) {
            throw connection.exceptions.fromException(pae.getException());
        }

        // When ddjdbc.lic is not a class resource, licFileFound is false, and loadLicenseProps
        // reads the file at licPath instead.
        if (location == null) {
            this.licFileFound = false;
        }

        URL basePropLoc = null;

        try {
            basePropLoc = (URL) AccessController.doPrivileged(new
            PrivilegedExceptionAction() {
                public Object run() {
                    return getClass().getResource("base.properties");
                }
            });
        }
        catch (PrivilegedActionException pae) {
            throw connection.exceptions.fromException(pae.getException());
        }

        if (this.diagnose) {
            this.diagnostics.append("location URL: " + location + "\n");
            this.diagnostics.append("basePropLoc URL: " + basePropLoc + "\n");
        }
        
        // base.properties is required, because both file paths are derived from its URL.
        if (basePropLoc == null) {
            if (this.diagnose) {
                String[] diagStrings = {diagnostics.toString()};
                throw connection.exceptions.createException(6136, diagStrings);
            }
            throw connection.exceptions.fromExceptionWithState((new CodecException(1028, "ddjdbc.lic")),"08000");
        }

        String jarName;
        // A '!' in the path means the resource lies inside a jar, and jarName is the text between
        // the last '/' before the '!' and the '!'. For file:/opt/lib/x.jar!/a/base.properties,
        // jarName is x.jar and licPath becomes /opt/lib/ddjdbc.lic.
        int ePIdx = basePropLoc.getPath().indexOf("!");
        if (ePIdx != -1) {
            int begIdx = basePropLoc.getPath().substring(0, ePIdx).lastIndexOf('/') + 1;
            jarName = basePropLoc.getPath().
            substring(begIdx, ePIdx);

            // The start index drops the 'file:' prefix (5 characters). On Windows it also drops
            // the following slash, so file:/C:/lib/x.jar!/... gives C:/lib/ddjdbc.lic.
            if (getOsName().indexOf("windows") != -1) {
                this.licPath = (basePropLoc.getPath().
                                substring(6, basePropLoc.getPath().
                                          lastIndexOf(jarName)) + "ddjdbc.lic");
                this.datPath = (basePropLoc.getPath().
                                substring(6, basePropLoc.getPath().
                                          lastIndexOf(jarName)) + "ddjdbc.dat");
            }
            else {
                this.licPath = (basePropLoc.getPath().
                                substring(5, basePropLoc.getPath().
                                          lastIndexOf(jarName)) + "ddjdbc.lic");
                this.datPath = (basePropLoc.getPath().
                                substring(5, basePropLoc.getPath().
                                          lastIndexOf(jarName)) + "ddjdbc.dat");
            }
            
        }
        else {
            // Outside a jar the files sit in the same directory as base.properties. On Windows the
            // leading slash before the drive letter is removed.
            if (getOsName().indexOf("windows") != -1) {
                this.licPath = (basePropLoc.getPath().
                                substring(1, basePropLoc.getPath().
                                          lastIndexOf("/") + 1) + "ddjdbc.lic");
                this.datPath = (basePropLoc.getPath().
                                substring(1, basePropLoc.getPath().
                                          lastIndexOf("/") + 1) + "ddjdbc.dat");
            }
            else {
                this.licPath = (basePropLoc.getPath().
                                substring(0, basePropLoc.getPath().
                                          lastIndexOf("/") + 1) + "ddjdbc.lic");
                this.datPath = (basePropLoc.getPath().
                                substring(0, basePropLoc.getPath().
                                          lastIndexOf("/") + 1) + "ddjdbc.dat");
            }
        }
        
        if (this.diagnose) {
            this.diagnostics.append("licFileLoc: " + this.licPath + "\n");
            this.diagnostics.append("datFileLoc: " + this.datPath + "\n");
        }
        
        this.currentDate = new Date();
        this.connection = connection;
        this.licProps = new Properties();
        this.datProps = new Properties();
    }
    
    
    private final String getOsName() throws SQLException {
        String osName = "";
        try {
            osName = (String) AccessController.doPrivileged(new
                PrivilegedExceptionAction() {
                public Object run() {
                    return System.getProperty("os.name").toLowerCase();
                }
            });
            return osName;
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.fromException(pae.getException());
        }
    }
    
    public Properties loadLicenseProps () throws SQLException {
        // A resource found on the class path is loaded through ResourceLoader. Otherwise the file
        // at licPath is loaded into the existing licProps, and an IOException is ignored, so a
        // missing file leaves the properties empty rather than failing.
        if (licFileFound) {
            try {
                this.licProps = new ResourceLoader(this.getClass(), "ddjdbc.lic").loadProperties();
            }
            catch (CodecException ex) {
                throw connection.exceptions.fromException(ex);
            }
        }
        else {
            try {            
                this.licProps = (Properties) AccessController.doPrivileged(new
                    PrivilegedExceptionAction() {
                    public Object run() {
                        try {
                            licProps.load(new FileInputStream(licPath));
                        } catch (IOException ex) {}
                        return licProps;
                    }
                });
            } catch (PrivilegedActionException pae) {
                throw connection.exceptions.fromException(pae.getException());
            }
            
        }
        return this.licProps;
    }
    
    public Properties loadDatProps () throws SQLException {
        try {
            // Loads ddjdbc.dat into datProps. Read errors are ignored, so a missing file simply
            // yields no keys.
            this.datProps = (Properties) AccessController.doPrivileged(new
                PrivilegedExceptionAction() {
                public Object run() {
                    try {
                        datProps.load(new FileInputStream(datPath));
                    } catch (IOException ex) {}
                    return datProps;
                }
            });
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.fromException(pae.getException());
        }
        
        return this.datProps;
    }
    
    public void storeDatProps() throws SQLException {
        try {
            // Writes datProps back to ddjdbc.dat. Write errors are ignored, so the grace-period
            // dates may not persist.
            this.datProps = (Properties) AccessController.doPrivileged(new
                PrivilegedExceptionAction() {
                public Object run() {
                    try {
                        datProps.store(new FileOutputStream(datPath), null);
                    } catch (IOException ex) {}
                    return datProps;
                }
            });
        } catch (PrivilegedActionException pae) {
            throw connection.exceptions.fromException(pae.getException());
        }
    }

    public String getLicPath() {
        return this.licPath;
    }
    
    public String getDatPath() {
        return this.datPath;
    }
    
    /**
     * Returns true only when this call created the file. A file that already exists or cannot be
     * created gives false.
     */
    public boolean tryCreateFile(String path) {
        File licFile = new File(path);
        try {
            return licFile.createNewFile();
        } catch (Exception ex) {
            return false;
        }
    }
    
    public void checkLicense() throws SQLException {
        // Runtime.availableProcessors is used only from Java 1.4 on; older runtimes count as one
        // processor.
        if(JavaVersion.getVersion() >= 1.4F) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }
        else {
            cpuCount = 1;
        }
        this.driverName = (this.connection.driverName).toLowerCase();
        
        this.licProps = loadLicenseProps();
        
        // The licensed count is stored under the lowercased driver name, and the version under
        // ProductVersion.
        String encryptedCPUCountString = this.licProps.getProperty(this.driverName);
        String encryptedVersionString = this.licProps.getProperty("ProductVersion");
        
        if(this.diagnose) {
            this.diagnostics.append("detectedCPUs: " + cpuCount + "\n");
            this.diagnostics.append("driverName: " + this.driverName + "\n");
            this.diagnostics.append("encryptedCPUCountString: " + encryptedCPUCountString + "\n");
            this.diagnostics.append("encryptedVersionString: " + encryptedVersionString + "\n");
        }
        // If either value is missing, only the CPU value is looked up again, through
        // PropertyLoader. Any exception there leaves it null.
        if((this.licProps == null) || (encryptedCPUCountString == null) || (encryptedVersionString == null)) {            
            try {
                PropertyLoader propLoader = new PropertyLoader();
                encryptedCPUCountString = propLoader.getProperty2("ddjdbc.lic", this.driverName);
            }
            catch(Exception e) {
                //no op
            }
            
            if(encryptedCPUCountString == null) {
                // If the license file can neither be created nor found, warning 6116 is recorded
                // and printed to both stdout and stderr. The method then returns without any
                // further check.
                if(!tryCreateFile(this.licPath)) {
                    if(!new File(this.licPath).exists()) {
                        String[] args = {this.getLicPath()};
                        connection.warnings.addWarningWithArgs(6116, args);
                        System.out.println(this.connection.warnings.getLastWarnings().getMessage());
                        System.err.println(connection.warnings.getLastWarnings().getMessage());
                        return;
                    } 
                }
                this.licProps = loadLicenseProps();
            }
        }         
        
        this.licensedCpus = 0;
        long longVal = 0;
        // Decoding takes the stored number modulo cpuModulus and divides by cpuDivisor. A nonzero
        // remainder from that division makes the value 0. A non-numeric string throws
        // NumberFormatException from the Long constructor.
        if (encryptedCPUCountString != null) {
            longVal = new Long(encryptedCPUCountString).longValue();
            this.licensedCpus = ( (longVal % (this.cpuModulus)) / this.cpuDivisor);
            if (((longVal % this.cpuModulus) % this.cpuDivisor) != 0) {
                this.licensedCpus = 0;
            }
        }
        else {
            this.licensedCpus = 0;
        }
        
        longVal = 0;
        long productVersion = 0;
        // The version is decoded the same way and must equal the constant 420 for the check to
        // pass.
        if (encryptedVersionString != null) {
            longVal = new Long(encryptedVersionString).longValue();
            productVersion = ( (longVal % (this.cpuModulus)) / this.cpuDivisor);
            if (((longVal % this.cpuModulus) % this.cpuDivisor) != 0) {
                productVersion = 0;
            }
        }
        else {
            productVersion = 0;
        }
        if(this.diagnose) {
            this.diagnostics.append("cpuCountLic: " + this.licensedCpus + "\n");
            this.diagnostics.append("productVersion: " + productVersion + "\n");
            this.diagnostics.append("PRODUCTVERSION: 420\n");
        }
        // The check passes when the detected processors do not exceed the licensed count and the
        // version matches; in that case nothing else happens.
        if((cpuCount <= licensedCpus)//license is ok 
            && (productVersion == 420L)) {//and the version matches
            
        }
        else {
            
            this.datProps = loadDatProps();
            if(this.datProps == null) {
                if(!tryCreateFile(this.datPath)) {
                   
                    String[] args = {this.getDatPath()};
                    connection.warnings.addWarningWithArgs(6116, args);
                    System.out.println(this.connection.warnings.getLastWarnings().getMessage());
                    System.err.println(connection.warnings.getLastWarnings().getMessage());
                    return;                    
                }
                this.datProps = loadLicenseProps();
            }
            
            // Grace-period state lives in ddjdbc.dat under three keys: driverName.wdbgn (start
            // time), driverName.dlw (last warning time) and driverName.wdur (length). All three
            // hold epoch milliseconds.
            String whineDateBeginKey = (this.driverName.toLowerCase()) + ".wdbgn";
            String dateOfLastWhineKey = (this.driverName.toLowerCase()) + ".dlw";
            String whineDurationKey = (this.driverName.toLowerCase())+ ".wdur";
            String whineDateBeginString = this.datProps.getProperty(whineDateBeginKey);
            String dateOfLastWhineString = this.datProps.getProperty(dateOfLastWhineKey);
            String whineDurationString = this.datProps.getProperty(whineDurationKey);
             
            // With no stored duration the period is 15 days. whineDurationDays then truncates it
            // to whole days, so 15 × 86,400,000 ms gives 15.
            long whineDuration = 15 * this.dayMillis;//15 days is default
            if(whineDurationString != null) {
                whineDuration = Long.parseLong(whineDurationString);
            }
            String whineDurationDays = String.valueOf(whineDuration/1000/60/60/24);
            
            if(this.diagnose) {
                this.diagnostics.append("whineDateBeginString: " + whineDateBeginString + "\n");
                this.diagnostics.append("dateOfLastWhineString: " + dateOfLastWhineString + "\n");
                this.diagnostics.append("whineDurationString: " + whineDurationString + "\n");
                this.diagnostics.append("whineDuration: " + whineDuration + "\n");
                this.diagnostics.append("whineDurationDays: " + whineDurationDays + "\n");
                this.diagnostics.append("currentDate: " + this.currentDate.toString() + "\n");
            }
            
            
            // With no start or no last-warning time, this is the first failed check. The period
            // starts now and the first warning is recorded at once.
            if((whineDateBeginString == null) || (dateOfLastWhineString == null)) {
                // first time whining
                this.datProps.setProperty(this.driverName + ".wdbgn", String.valueOf(this.currentDate.getTime()));
                this.whineEnd = new Date((this.currentDate.getTime()) + whineDuration);
                recordWhine();
            } 
            else {
                // been whining before
                
                this.whineEnd = new Date((Long.parseLong(whineDateBeginString)) + whineDuration);
                
                if(this.diagnose) {
                    this.diagnostics.append("endWhineDate: " + this.whineEnd.toString() + "\n");
                }
                // Once the period is over, the connection fails. Diagnose mode throws 6136. A
                // version mismatch throws 6135 with both versions. Otherwise 6114 is thrown with
                // the licensed and detected counts and the period in days.
                if(this.currentDate.after(this.whineEnd)) {
                    if(this.diagnose) {                        
                        String[] args = {diagnostics.toString()};
                        throw connection.exceptions.createException(6136,args);
                    }
                    
                    if(productVersion != 420L) {
                        String[] args = {String.valueOf(productVersion),"DriverVer:" + String.valueOf(420L)};
                        throw connection.exceptions.createException(6135,args);
                    }
                    else {                       
                        String[] args = {String.valueOf(this.licensedCpus), String.valueOf(this.cpuCount), whineDurationDays};
                        throw connection.exceptions.createException(6114,args);
                    }
                }
                else {
                    // Hourly warnings begin 5 days before the end. For a 15-day period started on
                    // day 0, whineEnd is day 15 and hourly warnings start after day 10.
                    Date hourlyWhineDate = new Date((whineEnd.getTime()) - (dayMillis * 5));
                    if(this.diagnose) {
                        this.diagnostics.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
                    }
                    
                    // whine hourly during the last 5 days of the whine period, or always
                    // when no CPUs are licensed; otherwise whine once a day
                    if((this.currentDate.after(hourlyWhineDate) || (this.licensedCpus == 0)) && 
                        this.currentDate.after(new Date(Long.parseLong(dateOfLastWhineString) + this.hourMillis))) {
                        // This runs in the last 5 days, or whenever no processors are licensed,
                        // once more than an hour has passed since the last warning.
                        recordWhine();
                    }
                    else if(this.currentDate.after(new Date(Long.parseLong(dateOfLastWhineString) + dayMillis))) {
                        // Otherwise the warning repeats only once more than a day has passed since
                        // the last one.
                        recordWhine();
                    } 
                }
            }
        }
    }
    
    /**
     * Records the warning time before printing, so the hour and day intervals count from this
     * call.
     */
    private final void recordWhine () throws SQLException {
        this.datProps.setProperty (this.driverName + ".dlw", String.valueOf(this.currentDate.getTime()));
        storeDatProps();
        
        // Days left are truncated: 3.5 days before whineEnd gives 3.
        String daysLeft = String.valueOf(((whineEnd.getTime() - this.currentDate.getTime())/1000/60/60/24));
        String[] args = {String.valueOf(this.licensedCpus), String.valueOf(this.cpuCount), daysLeft};
        connection.warnings.addWarningWithArgs(6115, args);
                        
        System.out.println(this.connection.warnings.getLastWarnings().getMessage());              
        System.err.println(connection.warnings.getLastWarnings().getMessage());
        // In diagnose mode every recorded warning is followed by a 6136 exception, so connecting
        // stops there.
        if(this.diagnose) {
            String[] diagStrings = {diagnostics.toString()};
            throw connection.exceptions.createException(6136, diagStrings);
        }
    }
}
