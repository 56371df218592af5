/*
 * Holds one boolean value for a column or parameter, with null tracked apart from it. populate
 * copies the value from another BaseData, and fromParameters binds the first pending parameter
 * through setObject. setValue and setObject both clear the pending parameters and reset type to 9.
 * The numeric getters all build on getBoolean as 1 or 0, so a null reads as 0 everywhere except
 * getObject, getBigDecimal and getString, which return null.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Holds one bit/boolean column or parameter value (data code 9). Null is tracked by isNull, and
 * the getters then return false, zero or null.
 */
public class BooleanData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    private boolean value;

    public BooleanData() {
        this.type = 9;
    }

    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        // The value is copied only when the state after super.populate is not null. A BooleanData
        // source is copied field to field, and any other source is converted through its own
        // getBoolean.
        if (!this.isNull) {
            if (source instanceof BooleanData) {
                this.value = ((BooleanData)source).value;
            }
            else {
                this.value = source.getBoolean(super.connection.errorFactory);
            }
        }
        // Set again after copying so the object stays a boolean whatever super.populate left in
        // type.
        this.type = 9;
    }

    protected void fromParameters() throws SQLException {
        // Binding goes through setObject, so the first stored parameter is converted by the same
        // rules, and the parameter array is cleared there.
        setObject(9, super.parameters[0]);
    }

    public void setValue(final boolean value) throws SQLException {
        this.value = value;
        this.type = 9;
        this.isNull = false;
        this.hasParameters = false;
        super.parameters = null;
    }

    /**
     * Takes a Boolean, a Number (non-zero is true) or a String ("true"/"false" in any case, or a
     * number).
     */
    public void setObject(final int n, final Object o) throws SQLException {
        this.type = 9;
        this.hasParameters = false;
        super.parameters = null;
        if (o == null) {
            this.isNull = true;
            return;
        }
        if (o instanceof Boolean) {
            this.value = (Boolean)o;
        }
        else if (o instanceof Number) {
            // Compares the double form with zero: 0 and 0.0 give false, while 0.5 and -3 give
            // true.
            this.value = ((Number)o).doubleValue() != 0;
        }
        else {
            String s = o.toString().trim();
            if (s.equalsIgnoreCase("true")) {
                this.value = true;
            }
            else if (s.equalsIgnoreCase("false")) {
                this.value = false;
            }
            else {
                try {
                    // A numeric string counts by its sign after trimming: " 2.0 " gives true and
                    // "0.00" gives false. Text such as "yes" fails BigDecimal parsing and raises
                    // SQLState 22018.
                    this.value = new BigDecimal(s).signum() != 0;
                }
                catch (NumberFormatException ex) {
                    throw new SQLException("The value " + s + " is not a boolean.", "22018");
                }
            }
        }
        this.isNull = false;
    }

    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        return Boolean.valueOf(this.value);
    }

    public boolean getBoolean(final ErrorFactory errorFactory) throws SQLException {
        return this.isNull ? false : this.value;
    }

    public byte getByte(final ErrorFactory errorFactory) throws SQLException {
        // The int is only ever 0 or 1, so the byte and short casts lose nothing.
        return (byte)getInt(errorFactory);
    }

    public short getShort(final ErrorFactory errorFactory) throws SQLException {
        return (short)getInt(errorFactory);
    }

    public int getInt(final ErrorFactory errorFactory) throws SQLException {
        return getBoolean(errorFactory) ? 1 : 0;
    }

    public long getLong(final ErrorFactory errorFactory) throws SQLException {
        return getInt(errorFactory);
    }

    public float getFloat(final ErrorFactory errorFactory) throws SQLException {
        return getInt(errorFactory);
    }

    public double getDouble(final ErrorFactory errorFactory) throws SQLException {
        return getInt(errorFactory);
    }

    public BigDecimal getBigDecimal(final ErrorFactory errorFactory) throws SQLException {
        // Needed because getInt turns a null into 0, and a null must stay null here.
        if (this.isNull) {
            return null;
        }
        return BigDecimal.valueOf(getInt(errorFactory));
    }

    /** "1" or "0", as the server shows a bit. */
    public String getString(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        return this.value ? "1" : "0";
    }
}
