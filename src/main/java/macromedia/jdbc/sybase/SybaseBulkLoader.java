package macromedia.jdbc.sybase;

import macromedia.jdbc.sybasebase.BulkCopyLoader;

/**
 * The bulk loader of a Sybase connection (SybaseImplConnection.createBulkLoader): the rows
 * go to the server through the connection's batched inserts.
 */
public class SybaseBulkLoader extends BulkCopyLoader
{
    private static String footprint = "$Revision: #1 $";

    public SybaseBulkLoader(SybaseImplConnection implConnection)
    {
        // Only the base connection is handed on. This class holds no state of its own.
        super(implConnection.baseConnection);
    }
}
