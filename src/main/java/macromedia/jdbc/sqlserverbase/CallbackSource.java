package macromedia.jdbc.sqlserverbase;

/**
 * A statement whose parameters a ParameterMetaData (CallbackHandler) describes.
 */
public interface CallbackSource
{
    public static final String footprint = "$Revision: #1 $";

    /**
     * CallbackHandler.init reads this once and keeps the row it gets.
     */
    ParameterRow getParameterRow();

    ErrorFactory getErrorFactory();
}
