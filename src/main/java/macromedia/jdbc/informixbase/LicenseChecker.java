/*
 * Decides whether this driver is licensed for the current machine. It finds a license file and a
 * data file in the directory beside base.properties, then reads from the license properties an
 * encoded processor count for the lower-cased driver name and an encoded product version.
 * verifyLicense decodes both values and compares them with the detected processor count and the
 * fixed version 420. When they do not match, it runs a grace period whose start time and
 * last-warning time are kept in the data file. Within the period it issues warnings through the
 * connection and to stdout and stderr; once the period is over it throws an SQLException. The
 * constructor must run before verifyLicense, because it sets the file paths, the current date, the
 * connection and the two Properties objects.
 */
package macromedia.jdbc.informixbase;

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
import macromedia.informixutil.DriverException;
import macromedia.informixutil.PropertiesLoader;
import macromedia.informixutil.SecurityUtil;

public class LicenseChecker {

    private static String footprint = "$Revision: #2 $";
    /**
     * Decodes the processor count and the product version: the stored number is reduced modulo
     * licenseModulus, and the result must be an exact multiple of this divisor. The quotient is
     * the decoded value; any remainder makes the value decode to 0.
     */
    long cpuDivisor = 270815413524L;
    long licenseModulus = 2708154135240077L;
    int detectedCpus = 0;
    long licensedCpus = 0;
    /**
     * Milliseconds in a day, computed in int arithmetic: 86,400,000 fits below Integer.MAX_VALUE.
     */
    long dayMillis = 1000 * 60 * 60 * 24;
    long hourMillis = 1000 * 60 * 60;
    public String licFileLoc = null;
    public String datFileLoc = null;
    Date currentDate = null;
    BaseConnection connection = null;
    String driverName = null;
    /**
     * End of the grace period; verifyLicense sets it before calling recordWhine, which reads it.
     */
    Date whineEndDate = null;
    protected Properties licProperties = null;
    protected Properties datProperties = null;
    boolean diagnose = false;
    /**
     * False when ddjdbc.lic is not found as a resource next to this class; loadLicProperties then
     * reads the file path instead.
     */
    boolean licFileExists = true;
    /**
     * Collects trace lines while diagnose is on; they become the argument of the 6136 exceptions.
     */
    StringBuffer diagnostics = new StringBuffer();

    public LicenseChecker(BaseConnection bc) throws SQLException {

        //locate the license and data files next to the driver's base.properties
        URL location = null;
        URL basePropLoc = null;
        // Any value of the diagnose_lic system property turns on diagnostic tracing.
        if (System.getProperty("diagnose_lic") != null) {
            diagnose = true;
        }
        try {
            Object obj = null;
            // Privilege block early to get property
            obj = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                @Override
                public Object run() {
                    // getClass() here is the anonymous class, which sits in this package, so the
                    // name is resolved relative to macromedia/jdbc/informixbase.
                    return getClass().getResource("ddjdbc.lic");
                }
            });
            location = (URL) obj;

            // A missing license resource only sets a flag, whereas a missing base.properties below
            // is fatal.
            if (location == null) {
                licFileExists = false;
            }
        } //end try
        catch (PrivilegedActionException pae) {
            throw bc.exceptions.translateException(pae.getException());
        }//end catch exception

        try {
            Object obj = null;
            // Privilege block early to get property
            obj = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                @Override
                public Object run() {
                    return getClass().getResource("base.properties");
                }
            });

            basePropLoc = (URL) obj;
            if (diagnose) {
                diagnostics.append("location URL: " + location + "\n");
                diagnostics.append("basePropLoc URL: " + basePropLoc + "\n");
            }
            // Without base.properties no directory can be derived, so construction fails: with the
            // diagnostic trace (6136) when diagnosing, otherwise with DriverException 1028 and
            // SQLState 08000.
            if (basePropLoc == null) {
                if (diagnose) {
                    String[] msgArgs = {diagnostics.toString()};
                    throw bc.exceptions.newSqlException(
                            6136, msgArgs);
                }
                throw bc.exceptions.translateException(
                        new DriverException(1028,
                        "ddjdbc.lic"), "08000");
            }
        } //end try
        catch (PrivilegedActionException pae) {
            throw bc.exceptions.translateException(pae.getException());
        }//end catch exception


        //the path contains '!' when the driver is loaded from a .jar
        int propIndex = basePropLoc.getPath().indexOf("!");
        if (propIndex != -1) {
            String jarLocation = basePropLoc.getPath().substring(0, propIndex);
            String jarName =
                    jarLocation.substring(jarLocation.lastIndexOf('/') + 1);
            //skip the URL scheme prefix of the jar path
            if (getOsName().indexOf("windows") != -1) {
                // Cutting 6 characters removes "file:/" on Windows, so
                // file:/C:/lib/driver.jar!/... gives C:/lib/. Elsewhere cutting 5 removes "file:",
                // so file:/opt/lib/driver.jar!/... gives /opt/lib/. The files therefore sit beside
                // the jar.
                licFileLoc = basePropLoc.getPath().substring(6,
                        basePropLoc.getPath().lastIndexOf(jarName)) +
                        "ddjdbc.lic";
                datFileLoc = basePropLoc.getPath().substring(6,
                        basePropLoc.getPath().lastIndexOf(jarName)) +
                        "ddjdbc.dat";
            } else {
                licFileLoc = basePropLoc.getPath().substring(5,
                        basePropLoc.getPath().lastIndexOf(jarName)) +
                        "ddjdbc.lic";
                datFileLoc = basePropLoc.getPath().substring(5,
                        basePropLoc.getPath().lastIndexOf(jarName)) +
                        "ddjdbc.dat";
            }
        } else {
            //loaded from a class directory: use the directory of base.properties
            if (getOsName().indexOf("windows") != -1) {
                // From a class directory, a Windows path reads /C:/classes/.../base.properties,
                // and dropping the leading '/' gives a usable drive path; other systems keep the
                // path up to and including the last '/'.
                licFileLoc = basePropLoc.getPath().substring(1,
                        basePropLoc.getPath().lastIndexOf("/") + 1) +
                        "ddjdbc.lic";
                datFileLoc = basePropLoc.getPath().substring(1,
                        basePropLoc.getPath().lastIndexOf("/") + 1) +
                        "ddjdbc.dat";
            } else {
                licFileLoc = basePropLoc.getPath().substring(0,
                        basePropLoc.getPath().lastIndexOf("/") + 1) +
                        "ddjdbc.lic";
                datFileLoc = basePropLoc.getPath().substring(0,
                        basePropLoc.getPath().lastIndexOf("/") + 1) +
                        "ddjdbc.dat";
            }
        }
        if (diagnose) {
            diagnostics.append("licFileLoc: " + licFileLoc + "\n");
            diagnostics.append("datFileLoc: " + datFileLoc + "\n");
        }
        // The time is captured once, so every comparison in verifyLicense and the values written
        // by recordWhine use this same instant.
        currentDate = new Date();
        connection = bc;
        licProperties = new Properties();
        datProperties = new Properties();

    }

    //returns the lower-cased os.name system property
    private final String getOsName() throws SQLException {
        String os = "";
        try {
            Object obj = null;
            // Privilege block early to get property
            obj = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                @Override
                public Object run() {

                    // Lower-casing lets the constructor's test for "windows" match values such as
                    // "Windows 10".
                    return System.getProperty("os.name").toLowerCase();
                }
            });

            os = (String) obj;
        } //end try
        catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }//end catch exception
        return os;
    }


    /**
     * When the license is a classpath resource, PropertiesLoader replaces licProperties. Otherwise
     * the file at licFileLoc is loaded into the existing object, which is never set to null on
     * this path.
     */
    public Properties loadLicProperties() throws SQLException {
        if (licFileExists) {
            try {
                licProperties =
                        new PropertiesLoader(this.getClass(), "ddjdbc.lic").loadProperties();
            } catch (DriverException dex) {
                throw connection.exceptions.translateException(dex);
            }
        } else {
            try {
                Object obj = null;
                // Privilege block early to get property
                obj = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    @Override
                    public Object run() {
                        try {
                            // An IOException is ignored here, so a missing or unreadable file
                            // leaves the properties empty rather than failing.
                            licProperties.load(new FileInputStream(licFileLoc));
                        } catch (IOException iox) {
                        }
                        return licProperties;
                    }
                });
                licProperties = (Properties) obj;
            } //end try
            catch (PrivilegedActionException pae) {
                throw connection.exceptions.translateException(pae.getException());
            }//end catch exception
        }
        return licProperties;
    }
    /**
     * Loads the data file into the existing datProperties created by the constructor and returns
     * that same object; a read failure is ignored and leaves it empty.
     */
    public Properties loadDatProperties() throws SQLException {
        try {
            Object obj = null;
            // Privilege block early to get property
            obj = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                @Override
                public Object run() {
                    try {
                        datProperties.load(new FileInputStream(datFileLoc));
                    } catch (IOException iox) {
                    }
                    return datProperties;
                }
            });
            datProperties = (Properties) obj;
        } //end try
        catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }//end catch exception

        return datProperties;
    }

    /**
     * Writes every data property to datFileLoc with no header comment. A write failure is ignored,
     * so the recorded times are then not kept for the next check.
     */
    public void storeDatProperties() throws SQLException {
        try {
            Object obj = null;
            // Privilege block early to write the data file
            obj = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                @Override
                public Object run() {

                    try {
                        datProperties.store(new FileOutputStream(datFileLoc),
                                null);
                    } catch (IOException iox) {
                    }

                    return datProperties;
                }
            });
            datProperties = (Properties) obj;
        } //end try
        catch (PrivilegedActionException pae) {
            throw connection.exceptions.translateException(pae.getException());
        }//end catch exception

    }

    public String getLicFileLoc() {
        return licFileLoc;
    }
    public String getDatFileLoc() {
        return datFileLoc;
    }
    /**
     * createNewFile returns false when the file already exists, and any exception is also reported
     * as false.
     */
    public boolean tryCreateFile(String file) {
        File filespec = new File(file);
        try {
            return filespec.createNewFile();
        } catch (Exception x) {
            return false;
        }
    }

    public void verifyLicense()
            throws SQLException {
        // availableProcessors exists from Java 1.4 onward; older runtimes are counted as one
        // processor.
        if (SecurityUtil.getJavaVersion() >= 1.4F) {
            detectedCpus = Runtime.getRuntime().availableProcessors();
        } else {
            detectedCpus = 1;
        }
        // The lower-cased driver name is both the license key and the prefix of every data-file
        // key.
        driverName = connection.driverName.toLowerCase();

        licProperties = loadLicProperties();
        String encryptedCPUCountString =
                licProperties.getProperty(driverName);
        String encryptedVersionString =
                licProperties.getProperty("ProductVersion");
        if (diagnose) {
            diagnostics.append("detectedCPUs: " + detectedCpus + "\n");
            diagnostics.append("driverName: " + driverName + "\n");
            diagnostics.append("encryptedCPUCountString: " +
                    encryptedCPUCountString + "\n");
            diagnostics.append("encryptedVersionString: " +
                    encryptedVersionString + "\n");
        }
        // If the license entry or the version entry is missing, the processor entry is looked up
        // again through PropertyLoader, and any failure of that lookup is ignored.
        if (licProperties == null || //licfile is missing
                encryptedCPUCountString == null ||
                //licfile is present but driver
                //property is missing for some reason
                encryptedVersionString == null) { //ditto for incorrect version
            try {
                encryptedCPUCountString = new PropertyLoader().loadProperty("ddjdbc.lic", driverName);
            } catch (Exception x) {
            }

            if (encryptedCPUCountString == null) {
                // If the license file can be created, or already exists, the license properties
                // are loaded again; otherwise warning 6116 reports the path and verifyLicense
                // returns.
                boolean licFileCreated = tryCreateFile(licFileLoc);
                // if create call says there is something there now
                //then a previous call created the file or the drivers
                // privilege has been enough to create the file
                if (licFileCreated || new File(licFileLoc).exists()) {
                    licProperties = loadLicProperties();
                } else {
                    //the license file can neither be found nor created
                    String[] msgArgs = {getLicFileLoc()};
                    connection.warnings.addWarningParams(
                            6116, msgArgs);
                    System.out.println(connection.warnings.getLastWarnings().getMessage());
                    System.err.println(connection.warnings.getLastWarnings().getMessage());
                    return;
                }
            }
        }
        licensedCpus = 0;
        long productVersion = 0;
        //decode the value
        if (encryptedCPUCountString != null) {
            // The property must be a decimal number: new Long throws NumberFormatException, which
            // is unchecked and propagates, for any other text.
            Long cpuCount = new Long(encryptedCPUCountString);
            licensedCpus =
                    (cpuCount.longValue() % licenseModulus) / cpuDivisor;
            //failure of these cases suggests bogus license
            if (((cpuCount.longValue() % licenseModulus) % cpuDivisor) != 0) {
                licensedCpus = 0;
            }
        } else {
            licensedCpus = 0;
        }
        if (encryptedVersionString != null) {
            Long versionCount = new Long(encryptedVersionString);
            productVersion =
                    (versionCount.longValue() % licenseModulus) / cpuDivisor;
            //failure of these cases suggests bogus license
            if (((versionCount.longValue() % licenseModulus) % cpuDivisor) != 0) {
                productVersion = 0;
            }
        } else {
            productVersion = 0;
        }

        // The expected product version; the decoded license version must equal it exactly.
        long productVerInt = 420;
        if (diagnose) {
            diagnostics.append("cpuCountLic: " + licensedCpus + "\n");
            diagnostics.append("productVersion: " + productVersion + "\n");
            diagnostics.append("PRODUCTVERSION: " + 420 + "\n");
        }
        // Out of compliance when more processors are detected than licensed, or the version
        // differs. A missing or badly encoded count decodes to 0, so any machine with one or more
        // processors enters this branch.
        if (detectedCpus > licensedCpus ||
                productVersion != productVerInt) {
            datProperties = loadDatProperties();
            //unable to load data file
            if (datProperties == null) {
                boolean datFileCreated = tryCreateFile(datFileLoc);
                if (datFileCreated) {
                    datProperties = loadLicProperties();
                } else {
                    //the data file can not be created
                    String[] msgArgs = {getDatFileLoc()};
                    connection.warnings.addWarningParams(
                            6116, msgArgs);
                    System.out.println(connection.warnings.getLastWarnings().getMessage());
                    System.err.println(connection.warnings.getLastWarnings().getMessage());
                    return;
                }
            }
            // Per-driver data keys: ".wdbgn" holds the period start and ".dlw" the last warning,
            // both as epoch milliseconds, and ".wdur" holds an optional duration in milliseconds.
            String whineBeginProp =
                    new StringBuffer(driverName.toLowerCase()).append(".wdbgn").
                    toString();
            String dateOfLastWhineProp =
                    new StringBuffer(driverName.toLowerCase()).append(".dlw").
                    toString();
            String whineDurationProp =
                    new StringBuffer(driverName.toLowerCase()).append(".wdur").
                    toString();

            String whineDateBeginString =
                    datProperties.getProperty(whineBeginProp);
            String dateOfLastWhineString =
                    datProperties.getProperty(dateOfLastWhineProp);
            String whineDurationString =
                    datProperties.getProperty(whineDurationProp);
            //default duration is 15 days, unless overridden in the data file.
            long whineDuration = (15 * dayMillis);
            if (whineDurationString != null) {
                // Read as milliseconds; non-numeric text throws NumberFormatException out of
                // verifyLicense.
                whineDuration = Long.parseLong(whineDurationString);
            }
            // Whole days, rounded down: the default 1,296,000,000 ms gives "15".
            String whineDurationDays =
                    String.valueOf(whineDuration / 1000 / 60 / 60 / 24);
            if (diagnose) {
                diagnostics.append("whineDateBeginString: " +
                        whineDateBeginString + "\n");
                diagnostics.append("dateOfLastWhineString: " +
                        dateOfLastWhineString + "\n");
                diagnostics.append("whineDurationString: " +
                        whineDurationString + "\n");
                diagnostics.append("whineDuration: " + whineDuration + "\n");
                diagnostics.append("whineDurationDays: " + whineDurationDays +
                        "\n");
                diagnostics.append("currentDate: " + currentDate.toString() +
                        "\n");
            }
            //first time: record the beginning of the whine period
            if (whineDateBeginString == null ||
                    dateOfLastWhineString == null) {
                datProperties.setProperty(
                        new StringBuffer(driverName).append(".wdbgn").toString(),
                        String.valueOf(currentDate.getTime()));
                whineEndDate =
                        new Date(currentDate.getTime() + whineDuration);
                recordWhine();
            } else {
                // On later checks the end is fixed by the stored start, so with the default 15
                // days a period begun at day 0 ends at day 15, whatever the current date is.
                whineEndDate =
                        new Date(Long.parseLong(whineDateBeginString) +
                        whineDuration);
                if (diagnose) {
                    diagnostics.append("endWhineDate: " +
                            whineEndDate.toString() + "\n");
                }
                //expired or incompatible: this throws an exception
                if (currentDate.after(whineEndDate)) {
                    if (diagnose) {
                        String[] msgArgs = {diagnostics.toString()};
                        throw connection.exceptions.newSqlException(
                                6136, msgArgs);
                    }
                    if (productVersion != productVerInt) {
                        String[] msgArgs = {String.valueOf(productVersion),
                                "DriverVer:" +
                                        String.valueOf(productVerInt)};
                        throw connection.exceptions.newSqlException(
                                6135, msgArgs);
                    }
                    String[] msgArgs = {String.valueOf(licensedCpus),
                            String.valueOf(detectedCpus),
                            whineDurationDays};
                    throw connection.exceptions.newSqlException(
                            6114, msgArgs);

                } //whine period expired
                //whine hourly during the last five days
                Date beginHourlyWhineDate =
                        new Date(whineEndDate.getTime() - (5 * dayMillis));
                if (diagnose) {
                    diagnostics.append("hourlyWhineDate: " +
                            beginHourlyWhineDate + "\n");
                }
                // An hourly warning needs more than an hour since the last one, and either the
                // final five days or a licensed count of 0. A count of 0 therefore makes warnings
                // hourly for the whole period.
                if ((currentDate.after(beginHourlyWhineDate) ||
                        licensedCpus == 0) &&
                        (currentDate.after(new Date(Long.parseLong(
                                        dateOfLastWhineString) +
                                        hourMillis)))) {
                    recordWhine();
                }
                //otherwise whine once a day
                else if (currentDate.after(new Date(Long.parseLong(
                                dateOfLastWhineString) +
                                dayMillis))) {
                    recordWhine();
                } //don't whine unless one day later has elapsed since last whine
            } //not first time

        } //the whine cases
    } //verify license method

    /**
     * The warning time is stored before the warning is raised, so the interval checks in
     * verifyLicense measure from this call. In diagnose mode it then throws 6136, so verifyLicense
     * fails after the data file has been written.
     */
    private final void recordWhine() throws SQLException {
        //record the time of this whine and write the data file
        datProperties.setProperty(new StringBuffer(driverName).
                append(".dlw").toString(), String.valueOf(currentDate.getTime()));
        storeDatProperties();
        // Days left, rounded down by integer division: 14.5 days before whineEndDate shows 14.
        // This relies on whineEndDate having been set by verifyLicense.
        long daysLeftInWhine =
                (((whineEndDate.getTime() - currentDate.getTime()) / 1000 / 60 / 60 / 24));
        String daysLeftWhine = String.valueOf(daysLeftInWhine);
        String[] msgArgs = {String.valueOf(licensedCpus), //0
                String.valueOf(detectedCpus), //1
                daysLeftWhine}; //2
        connection.warnings.addWarningParams(
                6115, msgArgs);
        System.out.println(connection.warnings.getLastWarnings().getMessage());
        System.err.println(connection.warnings.getLastWarnings().getMessage());
        if (diagnose) {
            String[] params = {diagnostics.toString()};
            throw connection.exceptions.newSqlException
                    (6136,
                    params);
        }
    } //record whine method
}
