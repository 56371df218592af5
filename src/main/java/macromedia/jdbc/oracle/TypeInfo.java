package macromedia.jdbc.oracle;

//*****************************************************************************
/**
 * This class represents metadata information about an object type.
 */

public class
  TypeInfo
{
  //--------------------------------------------------------------------------
  /**
   Attribute type code.  Includes UDT.
  */
  public int      oracleType;   // attribute type number
  /**
   * Type of this typeInfo object.
   */
  public boolean  isArray;
  /**
   * isArray and isObject pick the writing path in TypeWriter.writeParam. When neither is set, the
   * value is cast to ScalarType.
   */
  public boolean  isObject;
  public String typeName;
  public String  javaClassName;
  public String  sqlTypeName;
  protected String  baseName;
  /* Owner */
  public String ownerName;
  public byte[] data;
  
  public TypeInfo()
  {
  }

} // class TypeInfo
