package macromedia.jdbc.oracle;

//*****************************************************************************
/**
 * This class represents metadata information about a scalar attribute.
 */

public class
  ScalarType
    extends TypeInfo
{
  //--------------------------------------------------------------------------
  /**
    Column index of the attribute, passed when reading its value (-1: the whole value).
  */
  public int columnIndex = -1;
  /**
    Precision.
  */
  public short precision;
  /**
    Scale.
  */
  public short scale;
  /**
    True if NCHAR.
  */
  public boolean isNational;
  /**
    Datatype code corresponding to this ScalarType.
  */
  public int typeCode;

  /**
    Maximum length of the attribute in bytes, -1 for LOBs.
  */
  public int maxLength;

} // class ScalarType
