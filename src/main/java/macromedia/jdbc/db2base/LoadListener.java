package macromedia.jdbc.db2base;

/**
 * A listener of a bulk load (BulkLoader.setListener); the loader only keeps it, no member is
 * called.
 */
public interface LoadListener
{
}
