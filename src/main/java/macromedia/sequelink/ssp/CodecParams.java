package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.Variable;
import macromedia.slutil.UtilException;

/**
 * This class encodes the 'parameters' message of SSP.
 */

public class CodecParams extends CodecChainedPacket {

    int outputAvailable;
    UnSyncVector inputParameters;
    UnSyncVector outputParameters;
    int serverVersion;

    /** This constructor for client */ 
    public CodecParams(int msgclass, SspContext context, UnSyncVector inP, UnSyncVector outP) {	
	super(msgclass, context);
	inputParameters = inP;
	outputParameters = outP;
	serverVersion = context.getSsp().getServerVersion();
    }
    
    /** Writes the stuff to the OutputStream */
    protected void writeInputParameters() throws IOException, UtilException {
	// A null list sends nothing. There is no count prefix, so the server must already know how
	// many inputs to expect.
	if (inputParameters == null)
	    return;
	int varc = inputParameters.size();
	
	for (int i=0; i<varc; i++) {
	    Variable incex = (Variable)inputParameters.elementAt(i);
	    incex.writeObjectAndIndicatorOn(sos);
	}
    }
    
    /** Reads the results from the InputStream */
    protected void readOutputParameters() throws IOException, UtilException {
	// The availability flag is always consumed, even when there are no output variables, so that
	// the stream stays aligned.
	outputAvailable = sis.readSSPFullInt32();

	if (outputParameters == null)
	    return;
	
	// Older servers always send the output parameters
	if (outputAvailable == 1 || serverVersion < 84213760) { 
	    int varc = outputParameters.size();
	    for (int i=0; i<varc; i++) {
		Variable outcex = (Variable)outputParameters.elementAt(i);
		outcex.readObjectAndIndicatorFrom(sis);
	    }
	}
    }

}
