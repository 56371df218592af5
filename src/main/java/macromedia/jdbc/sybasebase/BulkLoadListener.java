package macromedia.jdbc.sybasebase;

/**
 * Listener a BulkCopyLoader holds for its load (setLoadListener). No caller in the driver
 * invokes a listener method, so the type has no members.
 */
public interface BulkLoadListener
{
}
