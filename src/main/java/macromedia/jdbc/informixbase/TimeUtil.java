package macromedia.jdbc.informixbase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 *
 * TimeUtil contains the license checks and driver property lookups.
 *
 **/

public final class TimeUtil {

    private static String footprint = "$Revision: #1 $";

    /**
     * Holds the module name once it is read from the module.core.status system property.
     * isModuleApplicationKey compares against it on every later call.
     */
    protected static String checkLicense = null;

    /**
     * 0 means "not read yet". getBulkLoadRowLimit reads the properties file until a nonzero limit
     * is stored here.
     */
    private static long bulkLoadRowLimit = 0;

    /**
     * Checks for a valid CPU and the validity of the evaluation period.
     *
     * @param  con
     *              a reference to a Connection instance
     */

    public static boolean checkLicense(BaseConnection con) throws SQLException {
        BaseLicense baselicense;
        String prodName;
        boolean license_check;

        prodName = con.productName;
        license_check = true;
        try {
            // The license class name is built from the product name. For example, "Foo" loads
            // macromedia.jdbc.foo.FooLicense.
            baselicense = (BaseLicense) Class.forName("macromedia.jdbc." + prodName.toLowerCase() + "." + prodName + "License").newInstance();
            con.cpuCheck = baselicense.doCPUCheck();
            // A license reporting version 4.2 returns false at once and skips the evaluation
            // lookup.
            if (baselicense.getMajorVer() == 4 && baselicense.getMinorVer() == 2) {
                license_check = false;
                return license_check;
            }
            license_check = applyEvaluationCheck(con, prodName, license_check);
        }
        catch (ClassNotFoundException e2) {
            // When no license class exists, the evaluation and application-key checks decide
            // alone.
            license_check = applyEvaluationCheck(con, prodName, license_check);
        }
        catch (InstantiationException e3) {
            throw con.exceptions.translateException(e3);
        }
        catch (IllegalAccessException e) {
            throw con.exceptions.translateException(e);
        }

        return license_check;
    }

    /**
     * Returns false when an unexpired evaluation date or an accepted application key is found, and
     * otherwise returns license_check unchanged. An expired evaluation date throws 6044.
     */
    private static boolean applyEvaluationCheck(BaseConnection con, String prodName, boolean license_check) throws SQLException {
        int evalStatus = getEvalStatus(prodName);

        if (evalStatus == 0) {
            con.evaluationLicense = true;
            license_check = false;
        }
        else {
            if (evalStatus == 1) {
                throw con.exceptions.newSqlException(6044);
            }
            else {
                // Status 2 (no expiration property) is the only case that tries application keys.
                // The class key is tried before the module key.
                if (isClassApplicationKey()) {
                    con.applicationLicense = true;
                    license_check = false;
                }

                else if (isModuleApplicationKey()) {
                    con.applicationLicense = true;
                    license_check = false;
                }

            }
        }
        return license_check;
    }

    /**
     * Checks the applicationKey value with the provided value.
     *
     * @param  key
     *              an application key string
     *
     * @return  <code>true</code> if key matches application key,
     *              <code>false</code> otherwise
     */
    static boolean isApplicationKeyMatch(String key) {

        PropertyLoader loader = new PropertyLoader();
        String loadedKey = loader.loadProperty("connectjdbc.properties", "applicationKey");

        if (loadedKey != null) {
            // A stored "sp:" key prefixes the caller's key too, so "abc" matches "sp:abc". A null
            // key never matches.
            if ((loadedKey.startsWith("sp:")) && (key != null)) {
                key = "sp:" + key;
            }

            if (loadedKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if keepAliveSQL is enabled.
     *
     * @return  <code>true</code> if keepAliveSQL is enabled,
     *              <code>false otherwise
     */
    static boolean isKeepAliveSql() {

        PropertyLoader loader = new PropertyLoader();
        String loadedKey = loader.loadProperty("connectjdbc.properties", "keepAliveSQLKey");

        // Only the exact string "1" enables it.
        if (loadedKey != null && loadedKey.equals("1")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the bulkLoadRowLimit.
     *
     * @return  the bulkLoadRowLimit
     */
    public static long getBulkLoadRowLimit() {
        // A limit of 0 is never kept, so the file is read again on every call until a nonzero
        // limit is found.
        if (bulkLoadRowLimit == 0) {
            bulkLoadRowLimit = readBulkLoadRowLimit();
        }
        return bulkLoadRowLimit;
    }

    /**
     * Returns true if bulkLoadRowLimit is set to unlimited.
     *
     * @return  <code>true</code> if bulkLoadRowLimit is unlimited,
     *            <code>false otherwise
     */
    public static boolean isBulkLoadUnlimited() {
        // -1 is the marker for no limit.
        return getBulkLoadRowLimit() == -1;
    }

    /**
     * Returns the bulkLoadRowLimit based on connectjdbc.properties.
     * Return default row limit if connectjdbc.properties not installed.
     *
     * @return  the bulkLoadRowLimit
     *
     */
    private static long readBulkLoadRowLimit() {
        // 10000 is returned whenever the key, the value, its decoding or its parsing is missing or
        // fails.
        long rowLimit = 10000L;

        String key;        // obfuscated key

        String value;      // obfuscated value
        String v;  // translated value

        // Create the value decoder
        ValueDecoder vd = new ValueDecoder();

        // Add the values to the decoder
        vd.encode(Long.toString(2147483647L));
        // The decoder learns the three accepted limits before any lookup. A stored value outside
        // them decodes to null and the default applies.
        vd.encode(Long.toString(-1L));
        vd.encode(Long.toString(0L));

        // get property loader
        PropertyLoader loader = new PropertyLoader();

        // obfuscation key value
        key = vd.encode("BulkLoadRowLimit");
        if (key == null)
            // no key, return default
            return rowLimit;

        // try to load properies info
        try {
            // Any failure while loading falls back to the default.
            value = loader.loadProperty("connectjdbc.properties", key);
        }
        catch(Exception ex) {
            return rowLimit;
        }

        // load obfuscated value
        if (value == null)
            // no value, return default
            return rowLimit;

        // get decoded value
        v = vd.decode(value);
        if (v == null)
            // not in value array
            return rowLimit;

        try {
            rowLimit = Long.parseLong(v);
        }
        catch(Exception e) {
            return 10000L;
        }

        return rowLimit;
    }

    /**
     * Check if product evaluation period expired
     *
     * @param jdbcprodName The product name
     */

    private static int getEvalStatus(String jdbcprodName)

    {
        int evalStatus = 0;

        // For example, "Foo" reads the property "foo.eval.expiration", which holds epoch
        // milliseconds.
        String date_key = jdbcprodName.toLowerCase() + ".eval.expiration";

        String exp_date_milli = null;

        java.util.Date exp_date, curr_date;

        PropertyLoader loader = new PropertyLoader();

        exp_date_milli = loader.loadProperty("connectjdbc.properties", date_key);

        curr_date = new Date();

        // check for the expiration date

        if (exp_date_milli != null) {

            // A non-numeric value makes Long.parseLong throw NumberFormatException to the caller.
            exp_date = new Date(Long.parseLong(exp_date_milli));

            // Result codes: 0 means not expired, 1 means expired, 2 means no expiration property.
            if (curr_date.after(exp_date))
                evalStatus = 1;
        }

        // no expiration date configured

        else evalStatus = 2;

        return evalStatus;
    }

    /**
     * Checks the application key to see if it is a class key
     *
     * @return true if application key is a class key, otherwise false
     */
    private static boolean isClassApplicationKey() {

        PropertyLoader loader = new PropertyLoader();
        String applicationKey = loader.loadProperty("connectjdbc.properties", "applicationKey");

        // The "class:" prefix matches in any case. The rest must be loadable by Class.forName; for
        // example, "class:a.B" loads a.B.
        if ((applicationKey != null) && (applicationKey.regionMatches(true, 0, "class:", 0, 6))) {
            try {
                Class classKey = Class.forName(applicationKey.substring(6, applicationKey.length()));
                if (classKey == null) {
                    return false;
                } else {
                    return true;
                }
            }
            catch (ClassNotFoundException ex) {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Checks the application key to see if it is a module key
     *
     * @return true if application key is a module key, otherwise false
     */
    protected static boolean isModuleApplicationKey() {
        Boolean IsModuleApplicationKey;

        final PropertyLoader loader = new PropertyLoader();

        final String applicationKey = loader.loadProperty("connectjdbc.properties", "applicationKey");

        if (applicationKey == null) {

            return false;
        }

        if (applicationKey.regionMatches(true, 0, "sp:", 0, 3)) {

            // Runs privileged so the system properties can be read and written under a security
            // manager.
            PrivilegedAction action = new PrivilegedAction() {
                public Object run() {
                    // Once the module name is known, compare it with the key
                    if (checkLicense != null) {
                        String appKey = "sp:" + checkLicense;
                        if (appKey.equals(applicationKey)) {
                            return new Boolean(true);
                        } else {
                            return new Boolean(false);
                        }
                    } else {
                        Properties props = System.getProperties();
                        // On the first call, the module name is cached in checkLicense, the
                        // property is overwritten with "running", and the method recurses. The
                        // recursion then takes the checkLicense branch.
                        String coreStatus = props.getProperty("module.core.status");
                        if ((coreStatus != null) && (coreStatus.length() > 0)) {
                            checkLicense = coreStatus;

                            // explicitly reset core.status
                            props.setProperty("module.core.status", "running");

                            // Check again, now with the module name set
                            return new Boolean(isModuleApplicationKey());
                        }
                    }
                    return new Boolean(false);
                }
            };

            try {
                IsModuleApplicationKey = (Boolean) AccessController.doPrivileged(action);
            } catch (Throwable th) {
                // Any throwable, including a security exception, counts as no module key.
                IsModuleApplicationKey = new Boolean(false);
            }
            return IsModuleApplicationKey.booleanValue();
        } else {
            return false;
        }
    }
}
