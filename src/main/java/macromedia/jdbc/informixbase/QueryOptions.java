package macromedia.jdbc.informixbase;

/**
 * The options a statement hands to its protocol requests (StatementOwner.setOptions, afterExecute); the base passes them on without reading them, so it declares no member.
 */
public interface QueryOptions
{
}
