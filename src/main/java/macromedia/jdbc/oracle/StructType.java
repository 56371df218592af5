package macromedia.jdbc.oracle;

import java.util.ArrayList;

//*****************************************************************************
/**
 * This class represents metadata information about an object type.
 */

public class
  StructType
    extends TypeInfo
{
  //--------------------------------------------------------------------------
  /**
    ArrayList of TypeInfo objects representing the attributes.  The order
    in this ArrayList is the same as the ordinal position of the attributes.
  */
  public ArrayList attributes;
  
  /**
   * Starts with an empty attribute list. An object whose list stays empty is written by
   * writeStructFields in its single-string form.
   */
  public StructType()
  {
    this.isArray = false;
    this.isObject = true;
    this.oracleType = 2002;
    this.javaClassName = "java.sql.Struct";
    this.sqlTypeName = "OBJECT";
    this.attributes = new ArrayList();
  }

} // class StructType
