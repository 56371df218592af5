/*
 * Holds one fixed-size byte page, the index of the page it stores, and an in-use flag; reset frees
 * it without clearing the bytes.
 */
package macromedia.mysqlutil;

class TempBufferPage
{
    private static String footprint =
        "Contained By: UtilPagedTempBuffer";

    public byte[] data;
    public long pageIndex;
    public boolean inUse;

    TempBufferPage(int pageSize)
    {
        // this data buffer will remain constant size
        data = new byte[pageSize];
        // A pageIndex of -1 marks that no page is assigned yet.
        pageIndex = -1;
        inUse = false;
    }

    final void reset() {
        pageIndex = -1;
        inUse = false;
    }
}
