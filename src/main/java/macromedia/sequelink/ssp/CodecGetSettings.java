package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * This class encodes the 'get settings' message of SSP.
 */

public class CodecGetSettings extends CodecChainedPacket {

    GetSetting[] settings;
    int nrProvides;
    
    // Main constructor for client
    CodecGetSettings(GetSetting[] settings, SspContext context) {
	super(19, context);
	this.settings = settings;
    }
    
    // Writes the stuff to the OutputStream
    void encodeBody() throws IOException {
	int	i, nr;

	sos.writeSSPRefNum(context.reference);
        // Wire order: reference, context type, the fixed value 2, the count, then each setting.
        sos.writeSSPEnum(context.type);
	// Fixed protocol value
        sos.writeSSPEnum(2);
	nr = settings.length;
	sos.writeSSPInt32(nr);
	for(i=0; i<nr; i++) {
	    settings[i].writeObjectOn(sos);
	}
    }

    // Reads the results from the InputStream
    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	int i;
	GetSetting gs;

	nrProvides = sis.readSSPFullInt32();
	
	// The reply must supply exactly one answer per requested setting, matched by position, or
	// error 7366 is thrown.
	if(nrProvides != settings.length) {
	    //Ups, server sent too many or too few settings
	    throw Diagnostic.ClientCoreError(7366);
	}
	
	for(i=0; i<nrProvides; i++) {
	    gs = settings[i];
	    gs.info = gs.readObjectFrom(sis);
	}
    }

}
