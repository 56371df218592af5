package macromedia.jdbc.db2base;

/**
 * A reference to a value held by a column, handed out by ColumnValue.getRefValue.
 */
public interface RefValue
{
}
