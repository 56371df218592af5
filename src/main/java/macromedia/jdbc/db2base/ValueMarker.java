package macromedia.jdbc.db2base;

/*
 * Marker interface.
 */
interface ValueMarker
{
}
