package macromedia.jdbc.sqlserverbase;

/**
 * ExtendedStream is a tag interface.
 */
interface ExtendedStream
{
}
