package macromedia.jdbc.informixbase;

/**
 * A result handed through StatementOwner.process and getResult; the base passes it on without reading it, so it declares no member.
 */
public interface ResultObject
{
}
