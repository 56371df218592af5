package macromedia.sequelink.auth;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import macromedia.sequelink.ssp.Message;

/**
 *
 * MGSSFactory loads the MGSSProvider implementations named by the properties
 * <code>auth.provider.1</code>, <code>auth.provider.2</code>, ... and creates
 * MGSSHandles for the providers that support a requested mechanism.
 *
 */
public class MGSSFactory {

    private Vector providers = new Vector();


    /**
     * Loads and instantiates the provider classes named by the properties <code>auth.provider.</code>N,
     * starting at 1, until a property is missing or its class can't be found.
     *
     * @exception SQLException If a provider class could not be loaded, does not implement MGSSProvider,
     * could not be instantiated, or if no provider was loaded at all.
     */
    public MGSSFactory(Properties props) throws SQLException {

        // Provider properties are numbered from 1 with no gaps; the first missing number ends the
        // scan.
        int j = 1;

        Class providerClass;

        while (true) {

            MGSSProvider provInstance = null;

            String clazz = props.getProperty("auth.provider." + j);

            if (clazz == null)
                break;

            try {
                providerClass = Class.forName(clazz);
            } catch (ClassNotFoundException cnfexc) {
                // An unknown class name ends the scan quietly instead of failing, so later
                // numbered providers are skipped. Other loading errors are reported as 7830 with
                // the cause chained.
                break;
            } catch (Exception exc) {
                SQLException se = Message.Gen.getSqlException(Message.AUTH_LOADING_PROVIDER);
                se.setNextException(new SQLException(exc.toString(), "08001"));
                throw se;
            }

            // The MGSSProvider class is looked up once and cached in a static field; a class that
            // doesn't implement it fails with 7831 and the class name.
            if (!(mgssProviderClass==null ? (mgssProviderClass = macromedia.sequelink.auth.MGSSFactory.classForName("macromedia.sequelink.auth.MGSSProvider")) : mgssProviderClass).isAssignableFrom(providerClass)) {
                throw Message.Gen.getSqlException(Message.AUTH_WRONG_PROVIDER_TYPE, clazz);
            } else {
                try {

                    // Needs a public no-argument constructor; any failure here becomes 7851 with
                    // the cause chained.
                    provInstance = (MGSSProvider) providerClass.newInstance();

                } catch (Exception excp) {
                    SQLException se = Message.Gen.getSqlException(Message.AUTH_PROVIDER_INSTANCE);
                    se.setNextException(new SQLException(excp.toString(), "08001"));

                    throw se;
                }

                // Order of insertion is the lookup priority used by both create methods.
                this.providers.addElement(provInstance);
            }

            ++j;
        }

        // Fails with 7832 even when properties were present, if the very first one named a class
        // that can't be found.
        if (providers.size() == 0) 
            throw Message.Gen.getSqlException(Message.AUTH_NO_PROVIDER);
    }


    /**
     * Iterates over the internal collection of MGSSProviders and for the first one that answers true to
     * <code>isMechSupported</code>, constructs a new MGSSHandle. 
     *
     * @param mech The name of a mechanism.
     *
     * @return A handle for the first provider supporting the mechanism.
     *
     * @exception MGSSException thrown if none of the attached providers support the indicated mechanism.
     */
    public synchronized MGSSHandle create(String mech) throws MGSSException {

        for (Enumeration en = providers.elements(); en.hasMoreElements();) {
            MGSSProvider scanProvider = (MGSSProvider) en.nextElement();

            // The first provider that matches wins, even if later ones also support the mechanism.
            if (scanProvider.isMechSupported(mech))
                return new MGSSHandle(scanProvider, mech);
        }

        // Unlike the array form, an unmatched name throws instead of returning null.
        throw new MGSSException(1);
    }




    /**
     * Iterates over the providers in order; for the first provider supporting any of the given mechanisms,
     * constructs a new MGSSHandle for the first mechanism in the array that the provider supports.
     *
     * @param mechs List of mechs to match.
     *
     * @return The matching handle, or null for no match.
     */
    public synchronized MGSSHandle create(String[] mechs) throws MGSSException {

        for (Enumeration en = providers.elements(); en.hasMoreElements();) {
            MGSSProvider scanProv = (MGSSProvider) en.nextElement();

            // Provider order comes first: a later provider is never tried if an earlier one
            // supports any mechanism in the list, even one lower in the caller's preference.
            if (scanProv.isMechSupported(mechs)) {
                int len = mechs.length;

                // Within the chosen provider, the caller's array order decides which mechanism is
                // used.
                for (int i = 0; i < len; ++i) {
                    if (scanProv.isMechSupported(mechs[i])) {
                        return new MGSSHandle(scanProv, mechs[i]);
                    }
                }
            }
        }

        // An empty array always ends up here and returns null.
        return null;
    }

    static Class mgssProviderClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError, with the lookup failure kept as its cause.
     */
    static Class classForName (String className) {

        try {
            return Class.forName (className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }

    }
}
