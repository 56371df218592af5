package macromedia.sequelink.variables;

import java.io.IOException;

import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A bound column or parameter: its definition and its value with indicator on the wire.
 */
public interface Variable {

    /**
     * Long variables move their value in pieces; see StreamVariable.
     */
    public boolean isLong();

    /**
     * Writes the column or parameter definition, not its value.
     */
    public void writeDefinitionOn(SspOutputStream sspo) throws IOException, UtilException;

    public void writeObjectAndIndicatorOn(SspOutputStream sspo) throws IOException, UtilException;

    public void readObjectAndIndicatorFrom(SspInputStream sspi) throws IOException, UtilException;
}
