/*
 * Works out where the driver's license file and data file live, then checks the processor count
 * and product version decoded from the license against this machine and the constant 420. The
 * constructor must run before checkLicense, because it sets the two file paths, the connection and
 * the single currentDate that every comparison uses. On a mismatch, checkLicense keeps a grace
 * period in the data file, keyed by driver name. recordWhine saves that period with storeDatProps
 * and warns through the connection with 6115, and once the period has ended an SQLException is
 * thrown. File access runs inside AccessController.doPrivileged, and when the diagnose_lic system
 * property is set, the steps are logged to diagLog and reported as error 6136.
 */
package macromedia.jdbc.oraclebase;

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

public class LicenseChecker
{
  private static String footprint="$Revision: #2 $";
  long cpuDivisor=270815413524L;
  /**
   * Both decodings in checkLicense reduce the stored number modulo this value and then divide by
   * cpuDivisor.
   */
  long encodingModulus=2708154135240077L;
  int cpuCount=0;
  long licensedCpus=0L;
  /**
   * 86,400,000 ms is one day; the default grace period is 15 of these, and the hourly warning
   * phase starts 5 of them before the period ends.
   */
  long whinePeriod=86400000L;
  /**
   * 3,600,000 ms is one hour, the shortest gap between two warnings in the hourly phase.
   */
  long hourlyWindow=3600000L;
  public String licFile=null;
  public String datFile=null;
  Date currentDate=null;
  BaseConnection connection=null;
  String driverName=null;
  Date whineEndDate=null;
  protected Properties licProps=null;
  protected Properties datProps=null;
  boolean diagnose=false;
  /**
   * Cleared by the constructor when ddjdbc.lic is not found as a class resource; loadLicProps then
   * reads licFile from disk instead.
   */
  boolean licFound=true;
  StringBuffer diagLog=new StringBuffer();
  
  public LicenseChecker(BaseConnection connection)
    throws SQLException
  {
    Object licUrl = null;
    Object basePropsUrl = null;
    if (System.getProperty("diagnose_lic") != null) {
      this.diagnose = true;
    }
    try
    {
      licUrl = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        
        public Object run()
        {
          // getResource resolves the name relative to this class's package, so the file must sit
          // beside the class on the classpath.
          return getClass().getResource("ddjdbc.lic");
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw connection.exceptions.convertException(e.getException());
    }
    if (licUrl == null) {
      this.licFound = false;
    }
    try
    {
      basePropsUrl = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        
        public Object run()
        {
          return getClass().getResource("base.properties");
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw connection.exceptions.convertException(e.getException());
    }
    if (this.diagnose == true)
    {
      this.diagLog.append("location URL: " + licUrl + "\n");
      this.diagLog.append("basePropLoc URL: " + basePropsUrl + "\n");
    }
    // The file paths are derived from where base.properties is, so without it the constructor
    // fails; in diagnose mode the failure is 6136 with the log collected so far.
    if (basePropsUrl == null)
    {
      if (this.diagnose == true)
      {
        String[] args = { this.diagLog.toString() };
        throw connection.exceptions.createException(6136, args);
      }
      throw connection.exceptions.fromException(new macromedia.oracleutil.CodecException(1028, "ddjdbc.lic"), "08000");
    }
    // A resource inside a jar has a path such as "file:/opt/lib/d.jar!/a/base.properties"; here
    // jarName is "d.jar" and licFile becomes "/opt/lib/ddjdbc.lic", the directory that holds the
    // jar.
    int jarSeparator = ((URL)basePropsUrl).getPath().indexOf("!");
    if (jarSeparator != -1)
    {
      String jarPath = ((URL)basePropsUrl).getPath().substring(0, jarSeparator);
      String jarName = jarPath.substring(jarPath.lastIndexOf('/') + 1);
      if (getOsName().indexOf("windows") != -1)
      {
        // Starting at 6 drops "file:/", so "file:/C:/lib/d.jar!..." gives "C:/lib/" without the
        // leading slash that Windows paths cannot use.
        this.licFile = (((URL)basePropsUrl).getPath().substring(6, ((URL)basePropsUrl).getPath().lastIndexOf(jarName)) + "ddjdbc.lic");
        this.datFile = (((URL)basePropsUrl).getPath().substring(6, ((URL)basePropsUrl).getPath().lastIndexOf(jarName)) + "ddjdbc.dat");
      }
      else
      {
        // Starting at 5 drops only "file:", which keeps the leading slash of a Unix path.
        this.licFile = (((URL)basePropsUrl).getPath().substring(5, ((URL)basePropsUrl).getPath().lastIndexOf(jarName)) + "ddjdbc.lic");
        this.datFile = (((URL)basePropsUrl).getPath().substring(5, ((URL)basePropsUrl).getPath().lastIndexOf(jarName)) + "ddjdbc.dat");
      }
    }
    else if (getOsName().indexOf("windows") != -1)
    {
      this.licFile = (((URL)basePropsUrl).getPath().substring(1, ((URL)basePropsUrl).getPath().lastIndexOf("/") + 1) + "ddjdbc.lic");
      this.datFile = (((URL)basePropsUrl).getPath().substring(1, ((URL)basePropsUrl).getPath().lastIndexOf("/") + 1) + "ddjdbc.dat");
    }
    else
    {
      this.licFile = (((URL)basePropsUrl).getPath().substring(0, ((URL)basePropsUrl).getPath().lastIndexOf("/") + 1) + "ddjdbc.lic");
      this.datFile = (((URL)basePropsUrl).getPath().substring(0, ((URL)basePropsUrl).getPath().lastIndexOf("/") + 1) + "ddjdbc.dat");
    }
    if (this.diagnose == true)
    {
      this.diagLog.append("licFileLoc: " + this.licFile + "\n");
      this.diagLog.append("datFileLoc: " + this.datFile + "\n");
    }
    // Taken once, so the start, end and last-warning comparisons in one check all use the same
    // instant.
    this.currentDate = new Date();
    this.connection = connection;
    this.licProps = new Properties();
    this.datProps = new Properties();
  }
  
  /**
   * Returns the lower-cased os.name property, read with privileges; callers only test whether it
   * contains "windows".
   */
  private final String getOsName()
    throws SQLException
  {
    String osName = "";
    try
    {
      osName = (String)AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        
        public Object run()
        {
          return System.getProperty("os.name").toLowerCase();
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw this.connection.exceptions.convertException(e.getException());
    }
    return osName;
  }
  
  /**
   * Uses the classpath copy when the constructor found one, and otherwise loads licFile into the
   * current licProps object; a missing or unreadable file is ignored, so the object may stay
   * empty.
   */
  public Properties loadLicProps()
    throws SQLException
  {
    if (this.licFound == true)
    {
      try
      {
        this.licProps = new macromedia.oracleutil.ResourceStreamOpener(getClass(),"ddjdbc.lic").loadProperties();
      }
      catch (macromedia.oracleutil.CodecException e)
      {
        throw this.connection.exceptions.convertException(e);
      }
    }
    else
    {
      try
      {
        this.licProps = ((Properties)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
          
          public Object run()
          {
            try
            {
              LicenseChecker.this.licProps.load(new FileInputStream(LicenseChecker.this.licFile));
            }
            catch (IOException ignored) {}
            return LicenseChecker.this.licProps;
          }
        }));
      }
      catch (PrivilegedActionException e)
      {
        throw this.connection.exceptions.convertException(e.getException());
      }
    }
    return this.licProps;
  }
  
  /**
   * Loads datFile into the current datProps object; read errors are ignored, so a missing file
   * leaves only the keys already there.
   */
  public Properties loadDatProps()
    throws SQLException
  {
    try
    {
      this.datProps = ((Properties)AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        
        public Object run()
        {
          try
          {
            LicenseChecker.this.datProps.load(new FileInputStream(LicenseChecker.this.datFile));
          }
          catch (IOException ignored) {}
          return LicenseChecker.this.datProps;
        }
      }));
    }
    catch (PrivilegedActionException e)
    {
      throw this.connection.exceptions.convertException(e.getException());
    }
    return this.datProps;
  }
  
  /**
   * Writes every datProps entry to datFile; write errors are ignored, so the check carries on even
   * when the timestamps cannot be saved.
   */
  public void storeDatProps()
    throws SQLException
  {
    try
    {
      this.datProps = ((Properties)AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        
        public Object run()
        {
          try
          {
            LicenseChecker.this.datProps.store(new FileOutputStream(LicenseChecker.this.datFile),null);
          }
          catch (IOException ignored) {}
          return LicenseChecker.this.datProps;
        }
      }));
    }
    catch (PrivilegedActionException e)
    {
      throw this.connection.exceptions.convertException(e.getException());
    }
  }
  
  public String getLicFile()
  {
    return this.licFile;
  }
  
  public String getDatFile()
  {
    return this.datFile;
  }
  
  /**
   * True only when the file did not exist and was created now; an existing file or any exception
   * gives false.
   */
  public boolean tryCreateFile(String path)
  {
    File file = new File(path);
    try
    {
      return file.createNewFile();
    }
    catch (Exception e) {}
    return false;
  }
  
  public void checkLicense()
    throws SQLException
  {
    // availableProcessors exists from Java 1.4 on, so older runtimes are counted as one processor.
    if (macromedia.oracleutil.JavaVersion.getSpecVersion() >= 1.4F) {
      this.cpuCount = Runtime.getRuntime().availableProcessors();
    } else {
      this.cpuCount = 1;
    }
    // The lower-cased driver name is the license property key and the prefix of every data-file
    // key.
    this.driverName = this.connection.driverName.toLowerCase();
    this.licProps = loadLicProps();
    String cpuCountString = this.licProps.getProperty(this.driverName);
    String versionString = this.licProps.getProperty("ProductVersion");
    if (this.diagnose == true)
    {
      this.diagLog.append("detectedCPUs: " + this.cpuCount + "\n");
      this.diagLog.append("driverName: " + this.driverName + "\n");
      this.diagLog.append("encryptedCPUCountString: " + cpuCountString + "\n");
      this.diagLog.append("encryptedVersionString: " + versionString + "\n");
    }
    // When an entry is missing, the CPU value is tried through PropertyLoader; if that also fails,
    // licFile is created or reused and reloaded, and otherwise warning 6116 naming the path ends
    // the check.
    if (this.licProps == null || cpuCountString == null || versionString == null)
    {
      try
      {
        cpuCountString = new PropertyLoader().loadProperty("ddjdbc.lic",this.driverName);
      }
      catch (Exception e) {}
      if (cpuCountString == null)
      {
        if ((tryCreateFile(this.licFile)) || (new File(this.licFile).exists()))
        {
          this.licProps = loadLicProps();
        }
        else
        {
          String[] args = { getLicFile() };
          this.connection.warnings.addWarning(6116, args);
          System.out.println(this.connection.warnings.getWarning().getMessage());
          System.err.println(this.connection.warnings.getWarning().getMessage());
          return;
        }
      }
    }
    this.licensedCpus = 0L;
    long cpuValue = 0L;
    // a valid encoded value is an exact multiple of cpuDivisor after reduction by encodingModulus
    if (cpuCountString != null)
    {
      long encodedCpus = new Long(cpuCountString).longValue();
      // Example: a stored value of 1083261654096, which is 4 × cpuDivisor and below
      // encodingModulus, decodes to 4 licensed CPUs.
      this.licensedCpus = (encodedCpus % this.encodingModulus / this.cpuDivisor);
      if (encodedCpus % this.encodingModulus % this.cpuDivisor != 0L) {
        this.licensedCpus = 0L;
      }
    }
    else
    {
      this.licensedCpus = 0L;
    }
    long productVersion = 0L;
    if (versionString != null)
    {
      long encodedVersion = new Long(versionString).longValue();
      // The version is decoded the same way, and 0 stands for a missing or non-conforming value.
      productVersion = encodedVersion % this.encodingModulus / this.cpuDivisor;
      if (encodedVersion % this.encodingModulus % this.cpuDivisor != 0L) {
        productVersion = 0L;
      }
    }
    if (this.diagnose == true)
    {
      this.diagLog.append("cpuCountLic: " + this.licensedCpus + "\n");
      this.diagLog.append("productVersion: " + productVersion + "\n");
      this.diagLog.append("PRODUCTVERSION: 420\n");
    }
    // The grace-period logic runs only when more processors are detected than licensed (say 8
    // against 4) or the version is not 420.
    if ((this.cpuCount > this.licensedCpus) || (productVersion != 420L))
    {
      this.datProps = loadDatProps();
      if (this.datProps == null)
      {
        if (tryCreateFile(this.datFile) == true)
        {
          this.datProps = loadLicProps();
        }
        else
        {
          String[] args = { getDatFile() };
          this.connection.warnings.addWarning(6116, args);
          System.out.println(this.connection.warnings.getWarning().getMessage());
          System.err.println(this.connection.warnings.getWarning().getMessage());
          return;
        }
      }
      // The keys hold the period start in epoch ms (.wdbgn), the last warning time in ms (.dlw)
      // and an optional period length in ms (.wdur).
      String beginKey = this.driverName.toLowerCase() + ".wdbgn";
      String lastWhineKey = this.driverName.toLowerCase() + ".dlw";
      String durationKey = this.driverName.toLowerCase() + ".wdur";
      String whineBeginString = this.datProps.getProperty(beginKey);
      String lastWhineString = this.datProps.getProperty(lastWhineKey);
      String durationString = this.datProps.getProperty(durationKey);
      // The default is 15 × 86,400,000 = 1,296,000,000 ms, which becomes "15" days below through
      // integer division.
      long whineDuration = this.whinePeriod * 15L;
      if (durationString != null) {
        whineDuration = Long.parseLong(durationString);
      }
      String durationDays = String.valueOf(whineDuration / 1000L / 60L / 60L / 24L);
      if (this.diagnose == true)
      {
        this.diagLog.append("whineDateBeginString: " + whineBeginString + "\n");
        this.diagLog.append("dateOfLastWhineString: " + lastWhineString + "\n");
        this.diagLog.append("whineDurationString: " + durationString + "\n");
        this.diagLog.append("whineDuration: " + whineDuration + "\n");
        this.diagLog.append("whineDurationDays: " + durationDays + "\n");
        this.diagLog.append("currentDate: " + this.currentDate.toString() + "\n");
      }
      if ((whineBeginString != null) && (lastWhineString != null))
      {
        this.whineEndDate = new Date(Long.parseLong(whineBeginString) + whineDuration);
        if (this.diagnose == true) {
          this.diagLog.append("endWhineDate: " + this.whineEndDate.toString() + "\n");
        }
        // Past the end, the error chosen is 6136 in diagnose mode, 6135 for a version mismatch,
        // and otherwise 6114 with licensed CPUs, detected CPUs and the period in days.
        if (this.currentDate.after(this.whineEndDate) == true)
        {
          if (this.diagnose == true)
          {
            String[] args = { this.diagLog.toString() };
            SQLException diagnoseException = this.connection.exceptions.createException(6136, args);
            throw diagnoseException;
          }
          if (productVersion != 420L)
          {
            String[] args = { String.valueOf(productVersion), "DriverVer:" + String.valueOf(420L) };
            SQLException versionException = this.connection.exceptions.createException(6135, args);
            throw versionException;
          }
          String[] args = { String.valueOf(this.licensedCpus), String.valueOf(this.cpuCount), durationDays };
          SQLException cpuException = this.connection.exceptions.createException(6114, args);
          throw cpuException;
        }
        // The last five days of the period form the hourly phase.
        Date hourlyWhineDate = new Date(this.whineEndDate.getTime() - this.whinePeriod * 5L);
        if (this.diagnose == true) {
          this.diagLog.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
        }
        // Before the hourly phase, with a nonzero licensed count, or within an hour of the last
        // warning, a new warning comes only once a full day has passed; otherwise it comes as soon
        // as an hour has passed.
        if (((this.currentDate.after(hourlyWhineDate) != true) && (this.licensedCpus != 0L)) || (this.currentDate.after(new Date(Long.parseLong(lastWhineString) + this.hourlyWindow)) != true)) {
          if (this.currentDate.after(new Date(Long.parseLong(lastWhineString) + this.whinePeriod))) {
            recordWhine();
          }
        } else {
          recordWhine();
        }
      }
      else
      {
        // Records the start so later connections continue this period instead of opening a new
        // one.
        this.datProps.setProperty(this.driverName + ".wdbgn", String.valueOf(this.currentDate.getTime()));
        this.whineEndDate = new Date(this.currentDate.getTime() + whineDuration);
        recordWhine();
      }
    }
  }
  
  /**
   * Saves the current time as the last warning before warning, so the daily and hourly spacing in
   * checkLicense counts from this call; the days left are truncated to whole days.
   */
  private final void recordWhine()
    throws SQLException
  {
    this.datProps.setProperty(this.driverName + ".dlw", String.valueOf(this.currentDate.getTime()));
    storeDatProps();
    String daysLeft = String.valueOf((this.whineEndDate.getTime() - this.currentDate.getTime()) / 1000L / 60L / 60L / 24L);
    String[] args = { String.valueOf(this.licensedCpus), String.valueOf(this.cpuCount), daysLeft };
    this.connection.warnings.addWarning(6115, args);
    System.out.println(this.connection.warnings.getWarning().getMessage());
    System.err.println(this.connection.warnings.getWarning().getMessage());
    if (this.diagnose == true)
    {
      String[] diagnoseArgs = { this.diagLog.toString() };
      // Thrown only after the timestamp has been saved, so diagnosing does not restart the
      // spacing.
      throw this.connection.exceptions.createException(6136, diagnoseArgs);
    }
  }
}
