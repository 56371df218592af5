/*
 * Builds a parameter's description from the server's format: the JDBC type, precision, scale and
 * length are copied, and a server type name and Java class name are chosen from that JDBC type.
 */
package macromedia.jdbc.sybase;

/**
 * A parameter of a prepared statement as the server describes it.
 */
public class ParamDescriptor {
  private static String footprint = "$Revision: #1 $";

  /** The JDBC type (java.sql.Types). */
  public int sqlType;

  /** The server type name and the Java class its values map to. */
  public String typeName;
  public String className;

  public int precision;
  public int scale;

  /** The length in bytes. */
  public int length;

  /**
   * The description of a parameter format sent by the server.
   */
  public ParamDescriptor(ColumnStatus format) {
    // getSqlType switches on underlyingType, so the format needs resolveUnderlyingType run first;
    // an unresolved format (underlyingType 0) maps to OTHER and ends as "unknown".
    sqlType = format.getSqlType();
    precision = format.precision;
    scale = format.scale;
    length = format.length;
    // Several server types share one JDBC type, so the name follows the JDBC type: TEXT (0x23) and
    // UNITEXT (0xAE) both give LONGVARCHAR and so "text"; an INTN of length 1 resolves to 0x30,
    // TINYINT, "tinyint" with Integer.
    switch (sqlType) {
      case java.sql.Types.TINYINT: typeName = "tinyint"; className = "java.lang.Integer"; break;
      case java.sql.Types.SMALLINT: typeName = "smallint"; className = "java.lang.Integer"; break;
      case java.sql.Types.INTEGER: typeName = "int"; className = "java.lang.Integer"; break;
      case java.sql.Types.BIGINT: typeName = "bigint"; className = "java.lang.Long"; break;
      case java.sql.Types.REAL: typeName = "real"; className = "java.lang.Float"; break;
      case java.sql.Types.DOUBLE: typeName = "float"; className = "java.lang.Double"; break;
      case java.sql.Types.BIT: typeName = "bit"; className = "java.lang.Boolean"; break;
      case java.sql.Types.CHAR: typeName = "char"; className = "java.lang.String"; break;
      case java.sql.Types.VARCHAR: typeName = "varchar"; className = "java.lang.String"; break;
      case java.sql.Types.LONGVARCHAR: typeName = "text"; className = "java.lang.String"; break;
      // "[B" is the Class.getName form of byte[].
      case java.sql.Types.BINARY: typeName = "binary"; className = "[B"; break;
      case java.sql.Types.VARBINARY: typeName = "varbinary"; className = "[B"; break;
      case java.sql.Types.LONGVARBINARY: typeName = "image"; className = "[B"; break;
      case java.sql.Types.DATE: typeName = "date"; className = "java.sql.Date"; break;
      case java.sql.Types.TIME: typeName = "time"; className = "java.sql.Time"; break;
      case java.sql.Types.TIMESTAMP: typeName = "datetime"; className = "java.sql.Timestamp"; break;
      case java.sql.Types.NUMERIC: typeName = "numeric"; className = "java.math.BigDecimal"; break;
      case java.sql.Types.DECIMAL: typeName = "decimal"; className = "java.math.BigDecimal"; break;
      default: typeName = "unknown"; className = "java.lang.Object"; break;
    }
  }
}
