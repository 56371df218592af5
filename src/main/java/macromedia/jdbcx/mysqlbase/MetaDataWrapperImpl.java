package macromedia.jdbcx.mysqlbase;

/**
 * The metadata wrapper handed out by the finalizing class creators. Metadata holds no server
 * resource of its own, so nothing is released when it is collected.
 */
public class MetaDataWrapperImpl extends MetaDataWrapperJdbcx {

    private static String footprint = "$Revision: #1 $";

    /**
     * Leaves metadata and session null; init must run before any other call.
     */
    public MetaDataWrapperImpl() {
    }

    public MetaDataWrapperImpl(java.sql.DatabaseMetaData metaData, SessionHandle session) {
        super(metaData, session);
    }
}
