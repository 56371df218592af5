package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.ObjectList;

/**
 * The statement as the cursors of its results see it: its connection, error factory, the
 * implementation connection, the kind of catalog query it runs for the metadata (0 none) and the
 * arguments of that query.
 */
public abstract class StatementContext
{
    private static String footprint = "$Revision: #1 $";

    /**
     * These three are plain public fields filled in by whoever builds the context. This class
     * neither sets nor checks them.
     */
    public BaseConnection connection;
    public ErrorFactory exceptionFactory;
    public BaseImplConnection implConnection;

    /** The catalog query the result answers (set by the metadata), 0 for other statements. */
    public int queryType;

    /** The arguments of the catalog query (catalog, schema, name ...), or null. */
    public ObjectList parameters;

    /** The cursor name of the statement's results. */
    public abstract String getName();
}
