package macromedia.jdbcx.db2;

import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * A transaction branch id in the form the DRDA XID object carries it: format id, length of the
 * global transaction id, length of the branch qualifier (4-byte big-endian integers each), then
 * the two ids. formatted holds that form, formattedLen its length.
 */
public class DB2Xid implements Xid {

    private static String footprint = "$Revision: #1 $";

    private int formatId;
    private byte[] globalTransactionId;
    private byte[] branchQualifier;

    /**
     * formattedLen equals formatted.length as built by the constructor.
     */
    public byte[] formatted;
    public int formattedLen;

    public DB2Xid(int formatId, byte[] gtrid, byte[] bqual) {
        this.formatId = formatId;
        // Null ids become empty arrays. Copies are taken so later changes to the caller's arrays
        // alter neither the ids nor formatted.
        this.globalTransactionId = (gtrid == null) ? new byte[0] : gtrid.clone();
        this.branchQualifier = (bqual == null) ? new byte[0] : bqual.clone();

        // 12 covers the three 4-byte headers. For example, an 8-byte gtrid with a 4-byte bqual
        // gives 24.
        formattedLen = 12 + globalTransactionId.length + branchQualifier.length;
        formatted = new byte[formattedLen];
        putInt(formatted, 0, formatId);
        putInt(formatted, 4, globalTransactionId.length);
        putInt(formatted, 8, branchQualifier.length);
        System.arraycopy(globalTransactionId, 0, formatted, 12, globalTransactionId.length);
        System.arraycopy(branchQualifier, 0, formatted, 12 + globalTransactionId.length,
                branchQualifier.length);
    }

    /**
     * The DRDA form of any Xid.
     */
    public DB2Xid(Xid xid) {
        this(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
    }

    private static void putInt(byte[] b, int offset, int value) {
        // Big-endian byte order: 258 is written as 00 00 01 02.
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }

    public int getFormatId() {
        return formatId;
    }

    public byte[] getGlobalTransactionId() {
        // Returns a copy, so callers cannot change the stored id.
        return globalTransactionId.clone();
    }

    public byte[] getBranchQualifier() {
        return branchQualifier.clone();
    }

    public boolean equals(Object other) {
        if (!(other instanceof Xid))
            return false;
        Xid xid = (Xid) other;
        // Equality holds against any Xid with the same format id and byte contents, not only other
        // DB2Xid objects.
        return formatId == xid.getFormatId()
                && Arrays.equals(globalTransactionId, xid.getGlobalTransactionId())
                && Arrays.equals(branchQualifier, xid.getBranchQualifier());
    }

    public int hashCode() {
        return formatId ^ Arrays.hashCode(globalTransactionId) ^ Arrays.hashCode(branchQualifier);
    }
}
