/*
 * Marks a TypeInfo as an array rather than an object, with a fixed type code and SQL and Java
 * names; elementType holds the type of its members.
 */
package macromedia.jdbc.oracle;

//*****************************************************************************
/**
 * This class represents array types.
 */

public class
  ArrayType
    extends TypeInfo
{
  //--------------------------------------------------------------------------
  /**
    The element type.
  */
  public TypeInfo elementType;
  
  public ArrayType()
  {
    super();
    this.isArray = true;
    this.isObject = false;
    this.oracleType = 2003;
    this.sqlTypeName = "ARRAY";
    this.javaClassName = "java.sql.Array";
  }

} // class ArrayType
