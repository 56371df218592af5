package macromedia.jdbcx.informixbase;

import java.sql.DatabaseMetaData;

/**
 * The metadata wrapper the finalizing class creators hand out; metadata holds nothing that
 * needs closing, so it is the plain wrapper.
 */
public class FinalizingMetaDataWrapper extends MetaDataWrapper {

    private static String footprint = "$Revision: #1 $";

    /**
     * This leaves the metadata and connection null until init is called on the inherited wrapper.
     */
    public FinalizingMetaDataWrapper() {
    }

    public FinalizingMetaDataWrapper(DatabaseMetaData metaData, ConnectionContext connection) {
        super(metaData, connection);
    }
}
