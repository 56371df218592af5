package macromedia.jdbc.db2base;

/**
 * Receives the value behind a RefValue when it is resolved.
 */
public interface RefCallback
{
}
