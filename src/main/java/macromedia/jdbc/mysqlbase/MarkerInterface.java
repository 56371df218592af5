package macromedia.jdbc.mysqlbase;

/**
 * <p>
 * <b> MarkerInterface</b> is a package-private marker interface.
 * </p>
 */
interface MarkerInterface
{
}
