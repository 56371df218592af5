package macromedia.jdbc.sequelink.utilities;

/**
 * ObjectArray for strings that keeps one instance for a value equal to the one added before it,
 * so repeated column values share their storage.
 */
public class RepeatedStringArray extends ObjectArray
{
	public void add(Object value)
	{
		// A value equal to the previous row's is replaced by that earlier instance. Nulls and the
		// first value are stored as given.
		if (count > 0 && value != null && value.equals(values[count - 1]))
			value = values[count - 1];
		super.add(value);
	}
}
