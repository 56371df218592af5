/*
 * Locates a license file and a state file next to base.properties, reads an encoded CPU count and
 * product version from the license properties, and compares them with the machine's processor
 * count and the value 420. The constructor derives licenseFilePath and datFilePath and creates the
 * empty Properties that the privileged load and store methods fill. checkLicense drives the check;
 * when it fails, the dat properties keep a grace-period start and a last-warning time, and
 * warnLicenseState records each warning there, adds it to the connection's warnings and prints it.
 * With the diagnose_lic system property set, each step appends to diagnosticLog, which is raised
 * in error 6136.
 */
package macromedia.jdbc.mysqlbase;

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
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.JvmVersion;
import macromedia.mysqlutil.ResourceProperties;

/**
 * Checks the number of CPUs and the product version against the driver
 * license, warning while the grace period runs and failing after it.
 */
public class LicenseManager {
	private static String footprint = "$Revision: #2 $";

	/**
	 * Decoding takes a stored value modulo encodingModulus, then divides by cpuDivisor; a nonzero
	 * remainder from that division marks the value invalid and yields 0.
	 */
	long cpuDivisor         = 270815413524L;
	long encodingModulus    = 2708154135240077L;
	int cpuCount = 0;
	long licensedCpus = 0;
	/**
	 * Computed in int; 86,400,000 fits in an int, so the product does not overflow before widening
	 * to long.
	 */
	long dayMillis = 1000*60*60*24;
	long hourMillis = 1000*60*60;
	public String licenseFilePath = null;
	public String datFilePath = null;
	/**
	 * Set once in the constructor; every later comparison and stored timestamp uses this instant,
	 * not the time of the call.
	 */
	Date currentDate = null;
	BaseConnection connection = null;
	String driverName = null;
	/**
	 * Set by checkLicense before it calls warnLicenseState, which reads it to count the remaining
	 * days.
	 */
	Date whineEndDate = null;
	protected Properties licenseProperties = null;
	protected Properties datProperties = null;
	boolean diagnose = false;
	/**
	 * Chooses where loadLicenseProperties reads from: the bundled resource when true, the file at
	 * licenseFilePath when false.
	 */
	boolean licenseResourceFound = true;
	StringBuffer diagnosticLog = new StringBuffer();

	/**
	* Constructs a license manager that uses the specified connection.
	*/
	public LicenseManager (BaseConnection connection) throws SQLException {

		// Any value of diagnose_lic turns on diagnostic logging.
		if (System.getProperty("diagnose_lic") != null)
			this.diagnose = true;
		URL location = null;

		try {
			// Looked up inside a privileged action so a security manager's limits on the calling
			// code do not block it; the anonymous class is in this package, so the relative name
			// resolves against this package's directory.
			location = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					return (getClass().getResource("ddjdbc.lic"));
					}
				});
		} catch (PrivilegedActionException e) {
			throw connection.errorFactory.translateException(e.getException());
		}

		// A missing ddjdbc.lic resource is not an error; it only switches license loading to the
		// file path.
		if ( location == null ) {
			licenseResourceFound = false;
		}

		URL basePropLoc = null;

		try {
			basePropLoc = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					return (getClass().getResource("base.properties"));
					}
				});
		} catch (PrivilegedActionException e) {
			throw connection.errorFactory.translateException(e.getException());
		}

		if (diagnose){
			diagnosticLog.append("location URL: " + location  + "\n");
			diagnosticLog.append( "basePropLoc URL: " + basePropLoc  + "\n");
		}

		// Without base.properties no paths can be derived, so construction fails: 6136 carrying
		// the log when diagnosing, otherwise error 1028 naming ddjdbc.lic, translated with SQL
		// state 08000.
		if (basePropLoc == null) {
			if (diagnose){
				String[] args = {diagnosticLog.toString()};
				throw connection.errorFactory.createException(
					6136,
					args);
			}
			else
				throw connection.errorFactory.translateException(new ErrorCodeException(1028,"ddjdbc.lic"),
							"08000");
		}
		else {
			// derive the license and dat file paths from the location of base.properties

			String jarPath = null;
			String jarName = null;
			// Inside a jar the URL path has the form file:/dir/x.jar!/entry, so the "!" separates
			// the jar location from the entry.
			int bangIndex = basePropLoc.getPath().indexOf("!");
			if( bangIndex != -1 ){
				jarPath = basePropLoc.getPath().substring(0,bangIndex);
				// jar file name, stripped from the path
				jarName = jarPath.substring(jarPath.lastIndexOf('/') + 1);
				if (getOsName().indexOf("windows") != -1){
					licenseFilePath = basePropLoc.getPath().substring(6,
									  basePropLoc.getPath().lastIndexOf(jarName)) +
									  "ddjdbc.lic";
					datFilePath = basePropLoc.getPath().substring(6,
									  basePropLoc.getPath().lastIndexOf(jarName)) +
									  "ddjdbc.dat";
				}
				else{
					// Example: "file:/opt/lib/x.jar!/p/base.properties" gives jarName "x.jar";
					// substring(5, start of "x.jar") is "/opt/lib/", so the license path is
					// "/opt/lib/ddjdbc.lic". On Windows, substring(6) also drops the slash before
					// the drive letter.
					licenseFilePath = basePropLoc.getPath().substring(5,
									  basePropLoc.getPath().lastIndexOf(jarName)) +
									  "ddjdbc.lic";
					datFilePath = basePropLoc.getPath().substring(5,
									  basePropLoc.getPath().lastIndexOf(jarName)) +
									  "ddjdbc.dat";
				}
			}
			else if (getOsName().indexOf("windows") != -1){
					// For an unpacked directory the Windows URL path starts "/C:/...", so the
					// leading slash is dropped; the text up to and including the last "/" is kept.
					licenseFilePath = basePropLoc.getPath().substring(1,
									  basePropLoc.getPath().lastIndexOf("/") + 1) +
									  "ddjdbc.lic";
					datFilePath = basePropLoc.getPath().substring(1,
									  basePropLoc.getPath().lastIndexOf("/") + 1) +
									  "ddjdbc.dat";
			}
			else {
					licenseFilePath = basePropLoc.getPath().substring(0,
									  basePropLoc.getPath().lastIndexOf("/") + 1) +
									  "ddjdbc.lic";
					datFilePath = basePropLoc.getPath().substring(0,
									  basePropLoc.getPath().lastIndexOf("/") + 1) +
									  "ddjdbc.dat";
			}

			if (diagnose) {
				diagnosticLog.append("licFileLoc: " + licenseFilePath + "\n");
				diagnosticLog.append("datFileLoc: " + datFilePath + "\n");
			}

		}

		currentDate = new Date();
		this.connection = connection;

        // Both objects exist before any load, because the file loaders call load on these same
        // instances.
        licenseProperties = new Properties();
		datProperties = new Properties();

   	}

   /**
	* This method returns the lower-case os.name system property
	*
	*@return String representing OS
	**/
	private final String getOsName() throws SQLException {
		String osName = "";
        try{
			// Lower-cased so callers can test for "windows" regardless of how the platform
			// capitalises it.
			osName = (String)AccessController.doPrivileged(new PrivilegedExceptionAction() {
        		public Object run() {
	                return System.getProperty("os.name").toLowerCase();
		        }
        	});
		}
		catch(PrivilegedActionException e) {
			throw connection.errorFactory.translateException(e.getException());
		}
       return osName;
   	}

	/**
	 * From the resource, the result of ResourceProperties replaces licenseProperties; from the
	 * file, keys are loaded into the existing object, so repeated calls merge, and a missing or
	 * unreadable file leaves it unchanged without an error.
	 */
	public Properties loadLicenseProperties()
		throws SQLException {

		// license file bundled as a resource:
		if ( licenseResourceFound ) {

			try{

				ResourceProperties rp = new ResourceProperties(this.getClass(),"ddjdbc.lic");
				licenseProperties = rp.loadProperties();

			}catch(ErrorCodeException ex){
				throw connection.errorFactory.translateException(ex);
			}
		} else {

			try{

				licenseProperties = (Properties)AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() {

						try {
							licenseProperties.load( new FileInputStream( licenseFilePath ) );
						} catch (IOException e) {
							// ignore, properties aren't in this file
						}
					 	return licenseProperties;
					}
				});

			}catch(PrivilegedActionException e) {
				throw connection.errorFactory.translateException(e.getException());
			}

		}
		return licenseProperties;
	}


   /**
     * Loads the dat file for the driver
		*
		* @return Properties containing key-value pairs.
    */
	public Properties loadDatProperties()
		throws SQLException
		{

		try{
			// Loads into the existing datProperties; an I/O failure is ignored, so a missing dat
			// file yields the current, possibly empty, properties.
			datProperties = (Properties)AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {

					try {
						datProperties.load( new FileInputStream( datFilePath ) );
						} catch (IOException e) {
					// ignore, properties aren't in this file
					}
				 	return datProperties;
				}
			});
		}catch(PrivilegedActionException e) {
			throw connection.errorFactory.translateException(e.getException());
		}

		return datProperties;

	}

	/**
	 * Writes every dat property to datFilePath with no header; write failures are dropped, so the
	 * warning times may not persist and a later check may warn again.
	 */
	public void storeDatProperties()
		throws SQLException {
			try {
				datProperties = (Properties)AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() {

						try {
							datProperties.store( new FileOutputStream( datFilePath ), null );

							} catch (IOException e) {
						// ignore, properties aren't in this file
						}

				 	return datProperties;
					}
				});
			} catch(PrivilegedActionException e) {
				throw connection.errorFactory.translateException(e.getException());
			}

	}

	public String getLicFilePath(){ return licenseFilePath;}
	public String getDatFilePath(){ return datFilePath;}

	/**
	 * True only when this call created the file; an existing file or any exception yields false.
	 */
	public boolean tryCreateFile( String path ){
			boolean created = false;
			File f = new File(path);
			try {
				created = f.createNewFile();
			}
			catch (Exception e) {
			}
			return created;
		}


	// Checks the number of CPUs and the product version against the license.
	// While the grace period runs a warning is issued; once it is over an
	// exception is thrown.
	public void checkLicense()
		throws SQLException
		{
		// availableProcessors exists from Java 1.4; older runtimes count as one CPU.
		if (JvmVersion.getVersion() >= 1.4f)
				cpuCount = Runtime.getRuntime().availableProcessors();
			else
				cpuCount = 1;
		// The lower-cased driver name is the license key for the encoded CPU count and the prefix
		// of the dat keys.
		driverName = connection.driverName.toLowerCase();

		licenseProperties = loadLicenseProperties();
		String encryptedCPUCountString = licenseProperties.getProperty( driverName );
		String encryptedVersionString = licenseProperties.getProperty("ProductVersion");

		if (diagnose){
			diagnosticLog.append( "detectedCPUs: " + cpuCount + "\n");
			diagnosticLog.append("driverName: " + driverName + "\n");
			diagnosticLog.append("encryptedCPUCountString: " + encryptedCPUCountString + "\n");
			diagnosticLog.append("encryptedVersionString: " + encryptedVersionString + "\n");
		}

		// When either value is missing, the CPU count is retried through PropertyReader with
		// errors ignored; if it is still missing, the license file is found or created empty and
		// reloaded, and if neither works, warning 6116 naming the path is printed and the check
		// stops there.
		if ( licenseProperties == null ||
             encryptedCPUCountString == null ||
             encryptedVersionString == null )
		{
			try{
				encryptedCPUCountString =
				new PropertyReader().readProperty("ddjdbc.lic",
                                                  driverName);
			}catch(Exception e){}
			if ( encryptedCPUCountString == null ){

				if ( tryCreateFile( licenseFilePath ) ||
                       new File(licenseFilePath).exists()){
					licenseProperties = loadLicenseProperties();
					}
				else{
					String[] args = {this.getLicFilePath()};
					connection.warnings.addWarningWithParams(6116, args);

					System.out.println(connection.warnings.getLastWarnings().getMessage());
					System.err.println(connection.warnings.getLastWarnings().getMessage());
					return;
				}//end else
			}//end if
		}

        licensedCpus = 0;
		long encryptedVersionNo = 0;

		// decrypt import values, if available:
		if ( encryptedCPUCountString != null )
			{
			// A missing string leaves 0 licensed CPUs, so every machine fails the CPU test; a
			// non-numeric string makes the Long constructor throw NumberFormatException, which is
			// not caught here.
			long encCpuInt = (new Long(encryptedCPUCountString)).longValue();
			licensedCpus = (encCpuInt % encodingModulus) / cpuDivisor;
			if ( ((encCpuInt % encodingModulus) % cpuDivisor) != 0 ) licensedCpus = 0;
			}
		else licensedCpus = 0;

		if (encryptedVersionString != null)
		   {
		   // Decoded the same way; a missing or invalid version stays 0, which never equals 420.
		   long encVersionInt = (new Long(encryptedVersionString)).longValue();
		   encryptedVersionNo =  (encVersionInt % encodingModulus) / cpuDivisor;
		   if (((encVersionInt % encodingModulus) % cpuDivisor) != 0) encryptedVersionNo = 0;
		   }

		if (diagnose)
			{
			diagnosticLog.append("cpuCountLic: " + licensedCpus + "\n");
			diagnosticLog.append("productVersion: " + encryptedVersionNo + "\n");
			diagnosticLog.append("PRODUCTVERSION: 420\n");
			}
		// Only a CPU count above the licensed one or a version other than 420 enters the
		// grace-period handling; otherwise the method returns with no warning.
		if ((cpuCount > licensedCpus) ||
			(encryptedVersionNo != 420L))
			{
			// obtain date of last warning
			datProperties = loadDatProperties();
			// Only when the loader yields null: the dat file is created, or warning 6116 is
			// printed and the check stops.
			if ( datProperties == null ) {
				if ( !tryCreateFile( datFilePath ) ) {
						
						String[] args = {this.getDatFilePath()};
					connection.warnings.addWarningWithParams(6116, args);
						System.out.println(connection.warnings.getLastWarnings().getMessage());
						System.err.println(connection.warnings.getLastWarnings().getMessage());
						
						return;
		       		}else {
					// new properties
					datProperties = loadLicenseProperties();
				}
			}

			// check whether we have to put up the screen at all:
			String whineDateKey = driverName.toLowerCase() + ".wdbgn";
			// The dat file keeps three values per driver: grace start (.wdbgn), time of the last
			// warning (.dlw) and grace length in milliseconds (.wdur).
			String dateOfLastWhineKey = driverName.toLowerCase() + ".dlw";
			String whineDurationKey = driverName.toLowerCase() + ".wdur";

			String whineDateBeginString = datProperties.getProperty( whineDateKey );
			String dateOfLastWhineString = datProperties.getProperty( dateOfLastWhineKey );
			String whineDurationString = datProperties.getProperty( whineDurationKey );

			// Grace period defaults to 15 days in milliseconds; a stored .wdur replaces it, and a
			// non-numeric one throws NumberFormatException.
			long whineDuration = dayMillis * 15;

			if (whineDurationString != null){
				whineDuration = Long.parseLong(whineDurationString);
			}

			// Whole days by integer division: the default 1,296,000,000 ms / 86,400,000 gives
			// "15".
			String whineDurationDays = String.valueOf(whineDuration/1000/60/60/24);

			if(diagnose){
				diagnosticLog.append("whineDateBeginString: " + whineDateBeginString + "\n");
				diagnosticLog.append("dateOfLastWhineString: " + dateOfLastWhineString + "\n");
				diagnosticLog.append("whineDurationString: " + whineDurationString + "\n");
                diagnosticLog.append("whineDuration: " + whineDuration + "\n");
				diagnosticLog.append("whineDurationDays: " + whineDurationDays + "\n");
				diagnosticLog.append("currentDate: " + currentDate.toString() + "\n");
			}



			// On the first failing check the start is stamped now and a warning is issued at once;
			// warnLicenseState writes .dlw, so both keys exist afterwards and this branch is not
			// taken again.
			if ( (whineDateBeginString == null) || (dateOfLastWhineString == null))
			{
				datProperties.setProperty( driverName + ".wdbgn", String.valueOf( currentDate.getTime() ) );
				whineEndDate = new Date( currentDate.getTime() + whineDuration );
				warnLicenseState();
				return;
			}

			// The end is measured from the stored start, so the grace period runs from the first
			// failing check rather than from this one.
			whineEndDate = new Date(Long.parseLong(whineDateBeginString) + whineDuration);
			if (diagnose) diagnosticLog.append("endWhineDate: " + whineEndDate.toString() + "\n");
			// Past the end the connection fails: 6136 with the log when diagnosing, else 6135 for
			// a version mismatch (decoded version and "DriverVer:420"), else 6114 with licensed
			// CPUs, detected CPUs and grace days.
			if (currentDate.after( whineEndDate ) ) {
				if (diagnose) {
					String[] args = {(this.diagnosticLog.toString())};
					throw connection.errorFactory.createException(
						6136,
						args);
				}
				else if(encryptedVersionNo != 420L){
				String driverVer = "DriverVer:" + String.valueOf(420L) ;
				String[] args = { String.valueOf(encryptedVersionNo),driverVer };
					throw connection.errorFactory.createException(
						6135,
						args);
				}
				else {
				String[] args = { String.valueOf(licensedCpus), String.valueOf(cpuCount), whineDurationDays };
				throw connection.errorFactory.createException(
						6114,
						args);
				}
			} else {

				// in the last five days before the end date, warn hourly
				Date hourlyWhineDate = new Date(whineEndDate.getTime() - (dayMillis * 5));
				if (diagnose) diagnosticLog.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
				// Hourly warnings apply in the last five days or when no CPUs were licensed.
				// Example: end on day 15 and now day 11 is past the day-10 mark; a last warning 90
				// minutes ago is over an hour old, so it warns.
				if (( currentDate.after ( hourlyWhineDate ) || licensedCpus == 0) &&
						currentDate.after( new Date(Long.parseLong( dateOfLastWhineString ) + hourMillis) ) ) {
					warnLicenseState();
					return;
				}

				// Otherwise it warns at most once a day; if neither interval has passed, it
				// returns without a warning.
				if ( currentDate.after( new Date(Long.parseLong( dateOfLastWhineString ) + dayMillis )) ) {
					// daily warnings
					warnLicenseState();
					return;
				}

			}


		}

		} // end, checkLicense

	/**
	 * The last-warning time is written and stored before the warning is built, so the hourly and
	 * daily intervals count from this warning even if diagnosis then throws.
	 */
	private final void warnLicenseState() throws SQLException 
	{
		// store warning state
		datProperties.setProperty( driverName + ".dlw", String.valueOf( currentDate.getTime() ) );
		storeDatProperties();

		// Truncates to whole days: 36 hours remaining gives "1".
		String days = String.valueOf( ( whineEndDate.getTime() - currentDate.getTime() ) / 1000 / 60 / 60 / 24 );

		String[] args = { String.valueOf(licensedCpus), String.valueOf(cpuCount), days };
		connection.warnings.addWarningWithParams(
						6115,
						args);

		System.out.println(connection.warnings.getLastWarnings().getMessage());
		System.err.println(connection.warnings.getLastWarnings().getMessage());
		// When diagnosing, the warning is also raised as error 6136 carrying the whole log, which
		// ends checkLicense with an exception.
		if (diagnose) {
			String[] nargs = {(this.diagnosticLog.toString())};
				throw connection.errorFactory.createException(
					6136,
					nargs);
		}
		return;


	}

}
