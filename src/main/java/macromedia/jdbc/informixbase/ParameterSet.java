package macromedia.jdbc.informixbase;

/**
 * The parameters of one execution of a statement, numbered from 1. Each parameter has two
 * slots: 1 holds the value the application set, 2 the output registration of an OUT or INOUT
 * parameter (values, which the routine's output values are read into). setDescriptor keeps
 * what the server described for each parameter.
 */
public class ParameterSet
{
	private static String footprint = "$Revision: #1 $";

	/** Slot 2 of each parameter, from index 0. */
	public ColumnValue[] values;

	private ColumnValue[] inputs;
	private ParameterDescriptor[] descriptors;

	public ParameterSet(int count)
	{
		values = new ColumnValue[count];
		inputs = new ColumnValue[count];
		descriptors = new ParameterDescriptor[count];
	}

	public int getCount()
	{
		// All three arrays are created with the same length, so any of them gives the count.
		return inputs.length;
	}

	/**
	 * The value in the given slot (1 or 2) of parameter index (from 1); null when not set.
	 */
	public ColumnValue getValue(int index, int slot)
	{
		// Any slot other than 2 means slot 1; an index outside 1 to count throws
		// ArrayIndexOutOfBoundsException.
		return (slot == 2) ? values[index - 1] : inputs[index - 1];
	}

	public void setValue(int index, int slot, ColumnValue value)
	{
		if (slot == 2)
			values[index - 1] = value;
		else
			inputs[index - 1] = value;
	}

	/** Keeps the description of the parameter at index (from 0). */
	public void setDescriptor(int index, ParameterDescriptor descriptor)
	{
		// Unlike getValue and setValue, descriptors are indexed from 0.
		descriptors[index] = descriptor;
	}

	public ParameterDescriptor getDescriptor(int index)
	{
		return descriptors[index];
	}
}
