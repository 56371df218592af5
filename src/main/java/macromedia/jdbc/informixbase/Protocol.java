package macromedia.jdbc.informixbase;

/**
 * The protocol session a statement runs on (StatementOwner.init); the family's session class implements it. StatementOwner only keeps it, so it declares no member.
 */
public interface Protocol
{
}
