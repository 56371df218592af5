/*
 * Ordered list of ColumnDescriptor entries backed by an ObjectList. DescriptorColumnAccessor reads
 * the count once as its row total and then fetches entries by 0-based index.
 */
package macromedia.jdbc.oraclebase;

public class DescriptorList
{
    private static String footprint="$Revision: #1 $";
    macromedia.oracleutil.ObjectList descriptors = new macromedia.oracleutil.ObjectList();

    public void addDescriptor(ColumnDescriptor descriptor)
    {
        descriptors.add(descriptor);
    }

    public ColumnDescriptor getDescriptor(int index)
    {
        return (ColumnDescriptor)descriptors.get(index);
    }

    public int getCount()
    {
        return descriptors.size();
    }
}
