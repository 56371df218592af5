/*
 * Holds an XA transaction branch id as its three parts and compares it with any Xid by content, so
 * an SlXid built from another Xid equals that Xid.
 */
package macromedia.sequelink.ssp;

import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * A transaction branch id as it goes over the wire.
 */
public class SlXid implements Xid
{
    private int formatId;
    private byte[] globalTransactionId;
    private byte[] branchQualifier;

    public SlXid(int formatId, byte[] globalTransactionId, byte[] branchQualifier)
    {
        this.formatId = formatId;
        this.globalTransactionId = globalTransactionId;
        this.branchQualifier = branchQualifier;
    }

    /**
     * Stores whatever arrays the given Xid's getters return, as they are.
     */
    public SlXid(Xid xid)
    {
        this(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
    }

    public int getFormatId()
    {
        return formatId;
    }

    public byte[] getGlobalTransactionId()
    {
        return globalTransactionId;
    }

    public byte[] getBranchQualifier()
    {
        return branchQualifier;
    }

    /**
     * Equal to any Xid, of any class, with the same format id and the same array contents; under
     * Arrays.equals a null array equals only null.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof Xid))
            return false;
        Xid x = (Xid) o;
        return formatId == x.getFormatId()
            && Arrays.equals(globalTransactionId, x.getGlobalTransactionId())
            && Arrays.equals(branchQualifier, x.getBranchQualifier());
    }

    public int hashCode()
    {
        // Built from the same three values as equals, with arrays hashed by content, so equal ids
        // hash alike.
        return formatId ^ Arrays.hashCode(globalTransactionId) ^ Arrays.hashCode(branchQualifier);
    }
}
