package macromedia.jdbcx.db2base;

import java.sql.DatabaseMetaData;

/**
 * The metadata wrapper the finalizing class creators hand out; metadata holds nothing that
 * needs closing, so it is the plain wrapper.
 */
public class FinalizingMetaDataWrapper extends MetaDataWrapper {

    private static String footprint = "$Revision: #1 $";

    /**
     * Both fields stay null until initialize is called, and any delegated call before that throws
     * NullPointerException.
     */
    public FinalizingMetaDataWrapper() {
    }

    public FinalizingMetaDataWrapper(DatabaseMetaData metaData, ConnectionWrapper connection) {
        super(metaData, connection);
    }
}
