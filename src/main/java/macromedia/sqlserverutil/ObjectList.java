package macromedia.sqlserverutil;

import java.util.ArrayList;

/**
 * Growable list of objects; itemAt and append are the list's get and add.
 */
public class ObjectList extends ArrayList
{
	private static String footprint = "$Revision: #1 $";

	public ObjectList()
	{
	}

	public Object itemAt(int index)
	{
		return get(index);
	}

	/**
	 * Same as itemAt. An index out of range throws IndexOutOfBoundsException, as get does.
	 */
	public Object getElement(int index)
	{
		return get(index);
	}

	public void append(Object item)
	{
		add(item);
	}
}
