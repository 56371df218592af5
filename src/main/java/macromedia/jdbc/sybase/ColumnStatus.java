package macromedia.jdbc.sybase;

import java.sql.Types;

/**
 * The format of one result column or parameter as the server describes it (ROWFMT, ROWFMT2,
 * PARAMFMT): TDS datatype, declared length, precision and scale, names and status bits.
 */
public class ColumnStatus {

  private static String footprint = "$Revision: #1 $";

  /** Status bit: the column may be null. */
  public static final int NULLABLE = 0x20;

  /** Status bit: the column is an identity column. */
  public static final int IDENTITY = 0x40;

  /** Status bit: the column can be updated. */
  public static final int UPDATABLE = 0x10;

  /** The column name (the label of ROWFMT2, the name of ROWFMT). */
  public String name = "";

  /** The base column name, table, schema and catalog (ROWFMT2 only). */
  public String columnName = "";
  public String tableName = "";
  public String schemaName = "";
  public String catalogName = "";

  /** The status bits. */
  public int status;

  /** The user type (the server's systypes.usertype). */
  public int userType;

  /** The TDS datatype byte, e.g. 0x38 INT4, 0x27 VARCHAR, 0x23 TEXT. */
  public byte dataType;

  /** For a nullable or wide type, the type it stands for (e.g. INT4 for an INTN of length 4). */
  public byte underlyingType;

  /** The declared length in bytes. */
  public int length;

  public int precision;
  public int scale;

  /** The locale information sent with the format. */
  public String locale = "";

  /** The table named with a TEXT/IMAGE/UNITEXT format. */
  public String blobTable = "";

  /**
   * Whether the value of this type is preceded by its own length in the row.
   */
  public boolean isVariableLength() {
    // The codes listed are fixed-length. Every other code, including one not known here, is taken
    // as variable-length.
    switch (dataType & 0xFF) {
      case 0x30: case 0x34: case 0x38: case 0xBF: case 0x3E: case 0x3B: case 0x32:
      case 0x3D: case 0x3A: case 0x31: case 0x33: case 0x3C: case 0x7A:
      case 0x41: case 0x42: case 0x43:
        return false;
      default:
        return true;
    }
  }

  /**
   * Size of the length prefix of a value of this type in a row: 0 for fixed types, 4 for the
   * long types and the text pointer block of TEXT/IMAGE/UNITEXT (handled separately), else 1.
   */
  public int lengthPrefixSize() {
    switch (dataType & 0xFF) {
      // 0xAF and 0xE1 carry a 4-byte length prefix. Every other variable-length type carries 1
      // byte.
      case 0xAF: case 0xE1:
        return 4;
      default:
        return isVariableLength() ? 1 : 0;
    }
  }

  public boolean isLob() {
    int t = dataType & 0xFF;
    // These are the three codes that getSqlType maps to LONGVARCHAR or LONGVARBINARY.
    return t == 0x23 || t == 0x22 || t == 0xAE;
  }

  public boolean isNullable() {
    return (status & NULLABLE) != 0;
  }

  /**
   * The JDBC type of the column.
   */
  public int getSqlType() {
    // The switch is on underlyingType, so resolveUnderlyingType must run first. Until then
    // underlyingType is 0, which falls to Types.OTHER.
    int t = underlyingType & 0xFF;
    switch (t) {
      case 0x30: return Types.TINYINT;
      case 0x34: return Types.SMALLINT;
      case 0x38: return Types.INTEGER;
      case 0xBF: return Types.BIGINT;
      case 0x41: return Types.INTEGER;
      case 0x42: return Types.BIGINT;
      case 0x43: return Types.DECIMAL;
      case 0x3E: return Types.DOUBLE;
      case 0x3B: return Types.REAL;
      case 0x32: return Types.BIT;
      case 0x2F: return Types.CHAR;
      case 0x27: return Types.VARCHAR;
      case 0xAF: return Types.VARCHAR;
      case 0x2D: return Types.BINARY;
      case 0x25: return Types.VARBINARY;
      case 0xE1: return Types.VARBINARY;
      case 0x3D: case 0x3A: return Types.TIMESTAMP;
      case 0x31: return Types.DATE;
      case 0x33: return Types.TIME;
      case 0x3C: case 0x7A: return Types.DECIMAL;
      case 0x6C: return Types.NUMERIC;
      case 0x6A: return Types.DECIMAL;
      case 0x23: return Types.LONGVARCHAR;
      case 0x22: return Types.LONGVARBINARY;
      case 0xAE: return Types.LONGVARCHAR;
      default: return Types.OTHER;
    }
  }

  /**
   * Resolves the type a nullable type stands for from its length (INTN 4 is INT4 ...).
   */
  public void resolveUnderlyingType() {
    int t = dataType & 0xFF;
    switch (t) {
      case 0x26: // INTN
        // Length 1 gives 0x30, 2 gives 0x34, 8 gives 0xBF, and any other length gives 0x38.
        underlyingType = (byte) (length == 1 ? 0x30 : length == 2 ? 0x34 : length == 8 ? 0xBF : 0x38);
        break;
      case 0x44: // UINTN
        // Each unsigned width maps to a wider JDBC type so that every value fits: 2 bytes to
        // INTEGER, 4 to BIGINT, 8 to DECIMAL.
        underlyingType = (byte) (length == 2 ? 0x41 : length == 8 ? 0x43 : 0x42);
        break;
      case 0x6D: // FLTN
        // Only length 4 is REAL. Every other length is taken as DOUBLE.
        underlyingType = (byte) (length == 4 ? 0x3B : 0x3E);
        break;
      case 0x68: // BITN
        underlyingType = (byte) 0x32;
        break;
      case 0x6F: // DATETIMN
        underlyingType = (byte) (length == 4 ? 0x3A : 0x3D);
        break;
      case 0x6E: // MONEYN
        underlyingType = (byte) (length == 4 ? 0x7A : 0x3C);
        break;
      case 0x7B: // DATEN
        underlyingType = (byte) 0x31;
        break;
      case 0x93: // TIMEN
        underlyingType = (byte) 0x33;
        break;
      default:
        // A type without a nullable form stands for itself.
        underlyingType = dataType;
        break;
    }
  }
}
