package macromedia.jdbc.sybasebase;

/**
 * The type BaseImplStatement keeps for a server cursor (initCursor/setContext); no member of it
 * is used by the driver's code.
 */
public interface CursorInfo
{
}
