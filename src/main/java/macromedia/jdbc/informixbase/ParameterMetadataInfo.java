package macromedia.jdbc.informixbase;

/**
 * The parameter metadata a statement owner is given with setParameters; StatementOwner only keeps it, so it declares no member.
 */
public interface ParameterMetadataInfo
{
}
