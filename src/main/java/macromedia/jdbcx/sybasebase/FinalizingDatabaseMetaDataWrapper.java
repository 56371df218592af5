package macromedia.jdbcx.sybasebase;

import java.sql.DatabaseMetaData;

/**
 * The metadata wrapper the finalizing class creators hand out; metadata holds nothing that
 * needs closing, so it is the plain wrapper.
 */
public class FinalizingDatabaseMetaDataWrapper extends DatabaseMetaDataWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizingDatabaseMetaDataWrapper()
    {
    }

    /**
     * Adds no finalize, so collecting an unclosed metadata wrapper releases nothing.
     */
    public FinalizingDatabaseMetaDataWrapper(DatabaseMetaData metaData, LogicalConnection connection)
    {
        super(metaData, connection);
    }
}
