package macromedia.jdbcx.slbase;

import macromedia.jdbc.slbase.BaseClassUtility;
import macromedia.jdbc.slbase.BaseConnection;

/**
 * Common code for utility functions
*/
class BaseClassUtilityX extends BaseClassUtility {
    
    /**
     * Obtain the Root name of this object
     */
    protected static String getRootName(BaseDataSource bds) {
        // Delegates to the inherited two-argument overload, using the data source's toString()
        // text and the fixed tag "DataSource".
        return getRootName(bds.toString(), "DataSource");
    }

    /**
     * Find the connection object corresponding to a Datasource
     */
    protected static BaseConnection getConnection(BaseDataSource bds) {
        // Lookup goes through the root name, so a data source maps to whatever connection is
        // registered under that derived name.
        return getConnection(getRootName(bds));
    }
}
