package macromedia.jdbc.informixbase;

/**
 * The optional listener a bulk load keeps for its error events (BaseBulkLoad.setListener); the
 * load only holds it.
 */
public interface BulkLoadListener
{
}
