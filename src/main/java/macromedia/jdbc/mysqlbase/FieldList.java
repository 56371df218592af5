/*
 * Keeps ColumnValues rows in an ObjectList in the order addField appends them; getField and
 * fieldCount read them back.
 */
package macromedia.jdbc.mysqlbase;

/**
 * A list of rows of column values.
 */
public class FieldList
{
	 private static String footprint = "$Revision: #1 $";

	public void addField(ColumnValues field)
	{
		fields.append(field);
	}

	public ColumnValues getField(int i)
	{
		return (ColumnValues) fields.itemAt(i);
	}

	public int fieldCount()
	{
		return fields.size();
	}

	macromedia.mysqlutil.ObjectList fields = new macromedia.mysqlutil.ObjectList();
}
