package macromedia.jdbc.sybasebase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Decides whether the shared license checking is still needed, using a driver-specific license
 * class, an evaluation expiry, or an applicationKey.
 */
public final class LicenseVerifier {

    private static String footprint = "$Revision: #1 $";

    protected static String moduleStatus = null;

    /**
     * 0 means not yet computed. -1 means unlimited.
     */
    private static long bulkLoadRowLimit = 0;

    /**
     * Checks whether the driver is allowed to run.
     *
     * The "applicationKey" property in connectjdbc.properties may have the form
     * sp:{key} or class:{className}.
     * @return true if the typical license checking is still needed
     */
    public static boolean isLicensed(BaseConnection con) throws SQLException {

        String dsn = con.driverName;
        boolean needTypicalChecking = true;

        /* Licensing steps...
        1. See if a BaseLicense for driver exists
        2.    if so, use that object
        3.    if not, continue with typical licensing
        */
        try {
            // The class name is built from the driver name, for example driver "Sybase" gives
            // macromedia.jdbc.sybase.SybaseLicense.
            Class driverLicense = Class.forName("macromedia.jdbc." + dsn.toLowerCase() + "." + dsn + "License");
       
            BaseLicense bl = (BaseLicense) driverLicense.newInstance();
            con.doCpuCheck = bl.doCPUCheck();      
            // Only a license class reporting version 4.2 skips the typical checking. Any other
            // version falls through to the evaluation and key checks.
            if (bl.getMajorVer() == 4 && bl.getMinorVer() == 2) {
                needTypicalChecking = false;
            }

            else {
                needTypicalChecking = resolveLicense(con, dsn, needTypicalChecking);
            }
            
        }

        catch (ClassNotFoundException cnfe) {
            needTypicalChecking = resolveLicense(con, dsn, needTypicalChecking);
        }

        catch (InstantiationException ie) {
            throw con.exceptions.translateException(ie); 
        }

        catch (IllegalAccessException iae) {
            throw con.exceptions.translateException(iae); 
        }

        return needTypicalChecking;

    }

    private static boolean resolveLicense(BaseConnection con, String dsn, boolean needTypicalChecking) throws SQLException {
        // 0 means licensed for evaluation (date present and not past), 1 means expired, 2 means no
        // date stored.
        int evalStatus = getEvalStatus(dsn);

        if (evalStatus == 0) {
            con.evalLicensed = true;
            needTypicalChecking = false;
        }
        else if (evalStatus == 1) {
            throw con.exceptions.createException(6044);
        }
        else {
            //evalStatus = 2, attempt to validate using the applicationKey property
            if (isClassKeyValid()) {
                con.keyLicensed = true;
                needTypicalChecking = false;
            }
            else {
                if (isSpKeyValid()) {
                    con.keyLicensed = true;
                    needTypicalChecking = false;
                }
            }
        }                  
        
        return needTypicalChecking;
    }
            

    /**
     * Matches the applicationKey in connectjdbc.properties with the given key.
     */
    static boolean matchesApplicationKey(String keyFromCaller) {

        ResourceProperties props = new ResourceProperties();
        // With no stored key the result is always false, including when keyFromCaller is null.
        String execKey = props.getResourceProperty("connectjdbc.properties", "applicationKey");

        if (execKey != null) {
            // a stored key with the "sp:" prefix is compared with the prefixed caller key
            if (execKey.startsWith("sp:") && keyFromCaller != null) {
                keyFromCaller = "sp:" + keyFromCaller;
            }
            if (execKey.equals(keyFromCaller)) {
                return true;
            }
        }
        return false;
    }

    // Determine whether keep-alives have been enabled in the properties file.
    static boolean isKeepAliveEnabled() {
        ResourceProperties props = new ResourceProperties();
        String value = props.getResourceProperty("connectjdbc.properties", "keepAliveSQLKey");
        return (value != null && value.equals("1"));
    }

    /**
     * Get the maximum number of rows that may be bulk-loaded.
     *
     * If the limit cannot be read from the connectjdbc.properties file,
     * the limit will default to 10,000 rows.
     *
     */
    public static long getBulkLoadRowLimit()
    {
        // Determine the bulk load row limit lazily.
        if (bulkLoadRowLimit == 0)
        {
            bulkLoadRowLimit = computeBulkLoadRowLimit();
        }
       
        return bulkLoadRowLimit;
    }

    /**
     * Is there no limit on the number of rows that may be bulk-loaded?
     *
     */
    public static boolean isBulkLoadUnlimited()
    {
        return getBulkLoadRowLimit() == -1;
    }

    // Compute the bulk load row limit.
    private static long computeBulkLoadRowLimit()
    {
        long limit = 10000;

        BulkLimitParser parser = new BulkLimitParser();
        ResourceProperties props = new ResourceProperties();

        // Return values are discarded. Only the encoded property name below is used.
        parser.encode(Long.toString(Integer.MAX_VALUE));
        parser.encode(Long.toString(-1));
        parser.encode(Long.toString(0));

        String cdcKeyFile = parser.encode("BulkLoadRowLimit");

        // If the property name is invalid, return the default.
        if (cdcKeyFile == null)
        {
            return limit;
        }

        // Get the key from connectjdbc.properties.
        String cdcFileProp = null;
        try
        {
            cdcFileProp = props.getResourceProperty(
                "connectjdbc.properties",
                cdcKeyFile);
        }
        catch (Exception e)
        {
            return limit;
        }
        // If the property has not been defined in
        // connectjdbc.properties, return the default.
        if (cdcFileProp == null)
        {
            return limit;
        }
        String cdcFile = parser.decode(cdcFileProp);

        // If the value cannot be decoded, return the default.
        if (cdcFile == null)
        {
            return limit;
        }
        try
        {
            // If possible, set the limit to the decoded value.
            // If the value is invalid, return the default.
            limit = Long.parseLong(cdcFile);
        }
        catch (Exception e)
        {
            return limit;
        }

        return limit;
    }

    /**
     * Any stored expiry string must be epoch ms. A non-numeric value throws NumberFormatException.
     */
    private static int getEvalStatus(String driverName) {
        int evalStatus = 0;
        String expirationKey = driverName.toLowerCase() + ".eval.expiration";
        ResourceProperties props = new ResourceProperties();
        String expirationDateStr = props.getResourceProperty("connectjdbc.properties", expirationKey);
        Date currentDate = new Date();

        //Has an expiration date been stored?
        if (expirationDateStr != null) {
            if (currentDate.after(new Date((Long.parseLong(expirationDateStr))))) {
                // Date found and expired
                evalStatus = 1;
            }
        }
        else {
            // Date not found
            evalStatus = 2;
        }
        return evalStatus;
    }

    private static boolean isClassKeyValid() { 
        ResourceProperties props = new ResourceProperties();
        String actualKey = props.getResourceProperty("connectjdbc.properties", "applicationKey");
        // The prefix match ignores case, but the class name after the 6-character "class:" prefix
        // is used as written.
        if ((actualKey != null)&&(actualKey.regionMatches(true, 0, "class:", 0, 6))) {                  
            try {
                if (Class.forName(actualKey.substring(6, actualKey.length())) != null) {
                    return true;
                }
            }
            catch (ClassNotFoundException cnfe) { 
                return false;
            }
        }
        
        return false;
    }
    

    protected static boolean isSpKeyValid() {

        // Any Throwable from the privileged block leaves this false.
        Boolean isValid = new Boolean(false);  //default false

        ResourceProperties props = new ResourceProperties();
        final String actualKey = props.getResourceProperty("connectjdbc.properties", "applicationKey");
        
        if ((actualKey != null) && (actualKey.regionMatches(true, 0, "sp:", 0, 3))) {                  
        
            // system properties are read and changed with privileges

            PrivilegedAction getPrivKey = new PrivilegedAction() {
                public Object run() {
                    //return value of true or false
                    Boolean isValid = new Boolean(false);
 
                    // The first successful call caches module.core.status in moduleStatus and
                    // overwrites the system property with "running". Later calls compare against
                    // the cached value.
                    if (moduleStatus != null) {
                        String propertyValue = "sp:" + moduleStatus;
  
                        if (propertyValue.equals(actualKey)) {
                            isValid = new Boolean(true);
                        }   
                    }
                    else {
                        Properties systemProperties = System.getProperties();
                        String propertyValue = systemProperties.getProperty("module.core.status");
                    
                        if ((propertyValue != null)&&(propertyValue.length() > 0)) {
                            moduleStatus = propertyValue;
                            systemProperties.setProperty("module.core.status", "running");
                            // Recurses once. moduleStatus is now set, so the second pass takes the
                            // comparison branch.
                            isValid = new Boolean(isSpKeyValid());
                        }
                    }

                    return isValid;

                }
            };


                try {
                    isValid = (Boolean) AccessController.doPrivileged(getPrivKey);
                }
                catch (Throwable t) {}

        }
            
        return isValid;
    }



}
