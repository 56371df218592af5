package macromedia.jdbc.oraclebase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * License checking utilities for a BaseConnection, kept here so that the
 * connection class itself is not cluttered with them.
 */
public final class ConnectionLicenseChecker {

    private static String footprint = "$Revision: #1 $";
    
    /**
     * The cached key for the 'sp:' application key type.
     **/
    protected static String cachedSpKey = null;

    /**
     * The cached property value for the bulk row limit
     **/
    private static long cachedBulkRowLimit = 0;

    /**
     * Validates the license for this product and checks for eval mode, cpu
     * limit, etc.
     * 
     * @param connection
     *            the connection to validate.
     */
    public static boolean validateLicense(BaseConnection connection)
            throws SQLException {
        // Starts true and stays true only if the license class loads, is not version 4.2, and no
        // fallback check claims the connection.
        boolean isValidLicense = true;
        // Get the name of this product
        String productName = connection.productName;

        try {
            // Load the product specific license class by name.
            BaseLicense lc = (BaseLicense) Class.forName(
                    "macromedia.jdbc." + productName.toLowerCase() + "."
                            + productName + "License").newInstance();

            connection.cpuCheck = lc.doCPUCheck();

            // Version 4.2 reports an invalid license without consulting the properties fallback.
            if (lc.getMajorVer() == 4 && lc.getMinorVer() == 2) {
                isValidLicense = false;
            } else {
                isValidLicense = checkLicenseFallback(connection, productName,
                        isValidLicense);
            }
        } catch (ClassNotFoundException e) {
            // A missing license class falls back to the properties-based checks instead of failing
            // the connection.
            isValidLicense = checkLicenseFallback(connection, productName,
                    isValidLicense);
        } catch (InstantiationException e) {
            // Other reflection failures are turned into SQLExceptions through the connection's
            // error factory.
            throw connection.exceptions.fromException(e);
        } catch (IllegalAccessException e) {
            throw connection.exceptions.fromException(e);
        }
        return isValidLicense;
    }

    /**
     * Checks run in order and the first match wins: evaluation status, then a 'class:' key, then
     * an 'sp:' key. With no match the incoming isValidLicense is returned unchanged.
     */
    private static boolean checkLicenseFallback(BaseConnection connection,
            String productName,
            boolean isValidLicense) throws SQLException {
        int exval = getEvalStatus(productName);
        // Status 0 is an unexpired evaluation; it marks evaluation mode and reports the license as
        // not valid.
        if (exval == 0) {
            connection.evaluationMode = true;
            isValidLicense = false;
        } else if (exval == 1) {
            // An expired evaluation fails the connection outright with error 6044.
            throw connection.exceptions.createErrorCode(6044);

        } else if (isClassKeyValid()) {
            connection.applicationKeyLicensed = true;
            isValidLicense = false;

        } else if (isSpKeyValid()) {
            connection.applicationKeyLicensed = true;
            isValidLicense = false;
        }
        return isValidLicense;
    }


    /**
     * Does the applicationKey in connectjdbc.properties match the one we're
     * passing in to this method?
     * 
     * @param appKeyURLString
     *            the application key to compare
     * @return true if the configured applicationKey matches the given key
     */
    static boolean isApplicationKeyMatch(String appKeyURLString) {
        // Read the applicationKey property
        String appKeyString = new PropertyLoader().loadProperty(
                "connectjdbc.properties",
                "applicationKey");

        // If the key matches return true.
        if (appKeyString != null) {
            // prepend the sp key type to the given key
            if (appKeyString.startsWith("sp:")
                    && appKeyURLString != null) {
                // The configured key keeps its "sp:" prefix, so the given key gets the same prefix
                // before comparing; "abc" becomes "sp:abc".
                appKeyURLString = "sp:"
                        + appKeyURLString;
            }

            // bail out if they match
            if (appKeyString.equals(appKeyURLString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Is the keepAliveSQLKey set to 1 in connectjdbc.properties
     * 
     * @return true if keepAliveSQLKey is 1 false otherwise
     */
    static boolean isKeepAliveSqlEnabled() {
        // Read the keepAliveSQLKey property
        String prop = new PropertyLoader().loadProperty(
                "connectjdbc.properties",
                "keepAliveSQLKey");

        // If the key equals 1 then return true
        if ((prop != null) && prop.equals("1")) {
            return true;
        }

        // the entry wasn't found or wasn't set == 1
        return false;
    }

    /**
     * @return the bulk load row limit, or -1 for unlimited
     */
    public static long getBulkLoadRowLimit() {
        // 0 marks "not yet read". A configured limit of 0 is never cached and is re-read on every
        // call.
        if (cachedBulkRowLimit == 0) {
            cachedBulkRowLimit = readBulkLoadRowLimit();
        }
        return cachedBulkRowLimit;
    }

    /**
     * @return true if the bulk load row limit is -1, else false
     */
    public static boolean isRowLimitUnlimited() {
        return getBulkLoadRowLimit() == -1;
    }

    /**
     * loads the bulk row limit from connectjdbc.properties
     * 
     * @return the bulk load row limit, or -1 for unlimited; 10000 if no valid
     *         value is configured.
     */
    private static long readBulkLoadRowLimit() {

        // default value
        long retval = 10000L;
        String proptoken;
        String retstr = null;

        String defaultToken = "BulkLoadRowLimit";

        BulkRowLimitParser helper = new BulkRowLimitParser();
        PropertyLoader loader = new PropertyLoader();

        // The results of these three encode calls are discarded; only the helper's side effects,
        // if any, remain.
        helper.encode(Long.toString(Integer.MAX_VALUE));
        helper.encode(Long.toString(-1));
        helper.encode(Long.toString(0));

        // The property name is looked up in encoded form; a null encoding keeps the default of
        // 10000.
        proptoken = helper.encode(defaultToken);
        if (proptoken == null) {
            return retval;
        }

        try {
            retstr = loader.loadProperty("connectjdbc.properties",
                    proptoken);
        } catch (Exception e) {
            // Any failure reading the file keeps the default limit rather than failing the caller.
            return retval;
        }

        if (retstr == null) {
            return retval;
        }

        // The stored value is decoded before parsing; a null decode or an unparsable number keeps
        // 10000.
        String adjustedValue = helper.decode(retstr);
        if (adjustedValue == null) {
            return retval;
        }

        try {
            retval = Long.parseLong(adjustedValue);
        } catch (Exception e) {
            return retval;
        }

        return retval;
    }

    /**
     * Are we running in evaluation mode?
     *
     * @return {0 - not expired} {1 - expired} {2 - no expiration set}
     */
    private static int getEvalStatus(String productName) {
        int retval = 0;

        // The property name is derived from the product, e.g. "oracle.eval.expiration" for
        // "Oracle".
        String exprop = productName.toLowerCase() + ".eval.expiration";
        String extime = new PropertyLoader().loadProperty(
                "connectjdbc.properties", exprop);

        Date date1 = new Date(); // the current date and time.
        if (extime != null) {
            // The value is milliseconds since the epoch. A non-numeric value throws
            // NumberFormatException out of this method.
            if (date1.after(new Date(Long.parseLong(extime)))) {
                retval = 1;
            }
        } else {
            retval = 2;
        }

        return retval;
    }

    /**
     * Checks whether the 'class:' application key names a loadable class.
     *
     * @return true if and only if the named class can be loaded.
     */
    private static boolean isClassKeyValid() {
        Class check;
        String appkey = new PropertyLoader().loadProperty(
                "connectjdbc.properties",
                "applicationKey");

        // The "class:" prefix match ignores case, and the rest of the key is the class name to
        // load.
        if ((appkey != null)
                && (appkey.regionMatches(true, 0, "class:", 0, 6))) {
            try {
                check = Class.forName(appkey.substring(6, (appkey.length())));
                if (check == null) {
                    return false;
                }
            } catch (ClassNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the 'sp:' application key matches the key published in
     * the module.core.status system property. The first call that finds the
     * property caches its value and sets the property to "running".
     *
     * @return true if and only if this is a good 'sp' key.
     */
    protected static boolean isSpKeyValid() {
        // Stays false when the key is absent, lacks the "sp:" prefix, or the privileged action
        // throws.
        Boolean retval = new Boolean(false);

        final String spkey = new PropertyLoader().loadProperty(
                "connectjdbc.properties",
                "applicationKey");

        // The "sp:" prefix match ignores case here, while the cached comparison below is exact.
        if ((spkey != null)
                && (spkey.regionMatches(true, 0, "sp:", 0, 3))) {

            // Runs privileged because it reads and writes system properties.
            PrivilegedAction pvalidate = new PrivilegedAction() {
                public Object run() {
                    if (cachedSpKey != null) {
                        // compare against the cached value
                        if (("sp:" + cachedSpKey).equals(spkey)) {
                            return new Boolean(true);
                        }
                        // else fallthrough
                    } else {
                        // get the system properties
                        Properties lprop = System.getProperties();

                        String tmpSpKey = lprop.getProperty("module.core.status");
                        if (tmpSpKey != null && tmpSpKey.length() > 0) {
                            // The first non-empty value is cached and the property is overwritten,
                            // so later calls can only match the cached value.
                            cachedSpKey = tmpSpKey;

                            lprop.setProperty("module.core.status", "running");

                            // Recurses once; cachedSpKey is now set, so the nested call takes the
                            // comparison branch.
                            return new Boolean(isSpKeyValid());
                        }
                        // fallthrough
                    }
                    return new Boolean(false);
                }
            };

            try {
                // Any Throwable, including a SecurityException, leaves the result false.
                retval = (Boolean) AccessController.doPrivileged(pvalidate);
            } catch (Throwable t) {
            }
        }

        return retval;
    }

}
