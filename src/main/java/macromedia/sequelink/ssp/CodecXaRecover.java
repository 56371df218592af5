package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Responsible for encoding & decoding of messages for the XA RECOVER SSP command
 */
public class CodecXaRecover extends CodecChainedPacket {
    private int     flags;
    private int     xaRetCode;
    private SlXid[] xids;
    private int     batchSize;

    CodecXaRecover(int type, SspContext context, int flags) {

        super(type, context);
        this.flags = flags;
        // This is the fixed number of XIDs requested per recover call, reported by getBatchSize.
        this.batchSize = 64; 
    }

    // Writes the stuff to the OutputStream
    void encodeBody() throws IOException {

        // Wire order: reference, batch size, a constant 0, then the caller's flags.
        sos.writeSSPRefNum(context.reference);
        sos.writeSSPInt32(batchSize);
        sos.writeSSPInt32(0);
        sos.writeSSPInt32(flags);
    }

    // Reads the stuff from the Inputstream
    void decodeBodyMinus() throws IOException, SQLException {

        // A non-negative return code is the number of XIDs that follow. A negative code leaves
        // xids at its previous value, which is null if no earlier decode set it.
        xaRetCode = sis.readSSPInt32();

        if (xaRetCode >= 0) {
            // The initial capacity is capped at the batch size, so an oversized count does not
            // preallocate a huge list. The loop still reads every XID the count announces.
            ArrayList received = new ArrayList(Math.min(xaRetCode, batchSize));

            for (int i = 0; i < xaRetCode; i++) {
                received.add(sis.readXid());
            }
            xids  = (SlXid[]) received.toArray(new SlXid[received.size()]);
        }
    }

    public int getXaRetCode() {
        return xaRetCode;
    }

    /**
     * Returns XIDs which were found by the XA RECOVER command
     * Please note that a null return value does not necessarily mean that 0 XIDs were returned
     * - a null value may also result when there was an error during recover processing.
     * Therefore, the size of the XID array should only be obtained after getting xaRetCode.
     */
    public SlXid[] getXids() {
        return xids;
    }

    /**
     * Returns the number of requested XIDs in the SSP XA Recover call.
     * @return the number of requested XIDs in the SSP XA Recover call
     */
    public int getBatchSize() {
        return batchSize;
    }

}
