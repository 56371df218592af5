package macromedia.jdbc.oraclebase;

public class DescriptorList
{
    private static String footprint="$Revision: #1 $";
    macromedia.oracleutil.ObjectVector descriptors = new macromedia.oracleutil.ObjectVector();

    public void addDescriptor(ColumnDescriptor descriptor)
    {
        descriptors.addObject(descriptor);
    }

    /**
     * The index is 0-based, in the order the descriptors were added.
     */
    public ColumnDescriptor getDescriptor(int index)
    {
        return (ColumnDescriptor)descriptors.getObject(index);
    }

    public int getCount()
    {
        return descriptors.size();
    }
}
