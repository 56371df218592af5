package oracle.standin;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's object types. CREATE [OR REPLACE] TYPE name AS OBJECT (attribute type, ...) and
 * CREATE [OR REPLACE] TYPE name AS VARRAY(n) OF type (or AS TABLE OF type) are kept in
 * SYS.ALL_TYPES (with a type OID made here), SYS.ALL_TYPE_ATTRS and SYS.ALL_COLL_TYPES, the
 * dictionary the driver describes types from (0 stands for the lengths, precisions and scales
 * Oracle leaves NULL), and each type becomes an H2 domain over VARBINARY: a column of the type
 * holds a value's image as the driver sends it in a bind of type 109, and gives it back as it is
 * (this server doesn't read images). Such a column is described as type 109 with the type's owner
 * and name, and its values go with the type OID.
 */
final class ObjectTypes {

    static final Pattern CREATE = Pattern.compile("(?is)^CREATE\\s+(?:OR\\s+REPLACE\\s+)?TYPE\\s+(\\S+)\\s+(?:AS|IS)\\s+"
            + "(?:OBJECT\\s*\\((.*)\\)|(?:TABLE|VARRAY\\s*\\(\\s*\\d+\\s*\\))\\s+OF\\s+(.+?))\\s*;?$");
    static final Pattern TYPE = Pattern.compile("(?is)^([^\\s(]+(?:\\s+PRECISION)?)\\s*(?:\\(\\s*(\\d+)\\s*(?:,\\s*(-?\\d+)\\s*)?\\))?$");

    private ObjectTypes() {
    }

    /** The dictionary tables, in schema SYS and under the same names for everyone. */
    static void catalog(Statement s) throws SQLException {
        String attribute = " VARCHAR(128), LENGTH INT, PRECISION INT, SCALE INT, CHARACTER_SET_NAME VARCHAR(44)";
        String[][] tables = {
            { "ALL_TYPES", "OWNER VARCHAR(128), TYPE_NAME VARCHAR(128), TYPECODE VARCHAR(128), TYPE_OID VARBINARY(16)" },
            { "ALL_TYPE_ATTRS", "OWNER VARCHAR(128), TYPE_NAME VARCHAR(128), ATTR_NAME VARCHAR(128), ATTR_NO INT,"
                + " ATTR_TYPE_OWNER VARCHAR(128), ATTR_TYPE_NAME" + attribute },
            { "ALL_COLL_TYPES", "OWNER VARCHAR(128), TYPE_NAME VARCHAR(128), ELEM_TYPE_OWNER VARCHAR(128), ELEM_TYPE_NAME" + attribute },
        };
        for (String[] t : tables) {
            s.execute("CREATE TABLE SYS." + t[0] + " (" + t[1] + ")");
            s.execute("CREATE VIEW PUBLIC." + t[0] + " AS SELECT * FROM SYS." + t[0]);
        }
    }

    /** Runs sql when it creates a type; false for any other statement. */
    static boolean create(Connection db, String owner, String sql) throws SQLException {
        Matcher m = CREATE.matcher(sql.trim());
        if (!m.matches())
            return false;
        String name = m.group(1).toUpperCase(Locale.ROOT);
        List<String[]> attributes = new ArrayList<>();
        if (m.group(2) != null) {
            int depth = 0;
            int from = 0;
            String list = m.group(2) + ",";
            for (int i = 0; i < list.length(); i++) {
                char c = list.charAt(i);
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    attributes.add(list.substring(from, i).trim().split("\\s+", 2));
                    from = i + 1;
                }
            }
        } else {
            attributes.add(new String[] { null, m.group(3) });
        }
        // Without OR REPLACE, an existing type of the same name is still replaced here, where
        // Oracle refuses with ORA-00955.
        try (Statement s = db.createStatement()) {
            for (String table : new String[] { "ALL_TYPES", "ALL_TYPE_ATTRS", "ALL_COLL_TYPES" })
                s.execute("DELETE FROM SYS." + table + " WHERE OWNER = '" + owner + "' AND TYPE_NAME = '" + name + "'");
            s.execute("CREATE DOMAIN IF NOT EXISTS " + owner + "." + name + " AS VARBINARY");
        }
        byte[] oid = new byte[16];
        new SecureRandom().nextBytes(oid);
        // VARRAY(n) and TABLE OF both go in as COLLECTION, and the bound n is dropped. Oracle's
        // ALL_COLL_TYPES tells them apart by COLL_TYPE and UPPER_BOUND.
        insert(db, "INSERT INTO SYS.ALL_TYPES VALUES (?, ?, ?, ?)", owner, name, m.group(2) != null ? "OBJECT" : "COLLECTION", oid);
        for (int i = 0; i < attributes.size(); i++) {
            Matcher t = TYPE.matcher(attributes.get(i)[1].trim());
            if (!t.matches())
                throw new SQLException("Syntax error in the type of " + attributes.get(i)[0], "42000", 42000);
            String type = t.group(1).toUpperCase(Locale.ROOT);
            int size = t.group(2) == null ? 0 : Integer.parseInt(t.group(2));
            boolean number = type.equals("NUMBER") || type.equals("FLOAT");
            boolean text = type.endsWith("CHAR") || type.endsWith("CHAR2") || type.equals("CLOB");
            String typeOwner = null;
            if (type.contains(".")) {
                typeOwner = type.substring(0, type.indexOf('.'));
                type = type.substring(type.indexOf('.') + 1);
            } else if (exists(db, owner, type)) {
                typeOwner = owner;
            }
            Object[] row = { owner, name, type, number ? 22 : type.equals("DATE") ? 7 : size, number ? size : 0,
                t.group(3) == null ? 0 : Integer.parseInt(t.group(3)), text ? (type.startsWith("N") ? "NCHAR_CS" : "CHAR_CS") : null };
            if (m.group(2) != null)
                insert(db, "INSERT INTO SYS.ALL_TYPE_ATTRS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", owner, name,
                        attributes.get(i)[0].toUpperCase(Locale.ROOT), i + 1, typeOwner, type, row[3], row[4], row[5], row[6]);
            else
                insert(db, "INSERT INTO SYS.ALL_COLL_TYPES VALUES (?, ?, ?, ?, ?, ?, ?, ?)", owner, name, typeOwner, type,
                        row[3], row[4], row[5], row[6]);
        }
        db.commit();
        return true;
    }

    private static boolean exists(Connection db, String owner, String name) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("SELECT 1 FROM SYS.ALL_TYPES WHERE OWNER = ? AND TYPE_NAME = ?")) {
            ps.setString(1, owner);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private static void insert(Connection db, String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    /**
     * The object type of result column <i>i</i> (its H2 domain): owner, name and type OID, or
     * null for a column of another type.
     */
    static Object[] typeOf(Connection db, ResultSetMetaData md, int i) throws SQLException {
        if (md.getColumnType(i) != java.sql.Types.VARBINARY || md.getTableName(i).isEmpty())
            return null;
        try (PreparedStatement ps = db.prepareStatement("SELECT t.OWNER, t.TYPE_NAME, t.TYPE_OID FROM INFORMATION_SCHEMA.COLUMNS c"
                + " JOIN SYS.ALL_TYPES t ON t.OWNER = c.DOMAIN_SCHEMA AND t.TYPE_NAME = c.DOMAIN_NAME"
                + " WHERE c.TABLE_SCHEMA = ? AND c.TABLE_NAME = ? AND c.COLUMN_NAME = ?")) {
            ps.setString(1, md.getSchemaName(i));
            ps.setString(2, md.getTableName(i));
            ps.setString(3, md.getColumnName(i));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new Object[] { rs.getString(1), rs.getString(2), rs.getBytes(3) } : null;
            }
        }
    }

    /**
     * A bind of type 109 in the bind row: zero bytes up to a 4-byte boundary of the packet, the
     * image length (a 0 byte for null), 1, 1 and the image.
     */
    static byte[] image(OracleStandIn.In m) {
        while (m.pos < m.b.length && (10 + m.pos % (OracleStandIn.SDU - 10)) % 4 != 0)
            m.ub1();
        int length = m.i();
        m.skip(2);
        return length == 0 ? null : m.clr();
    }

    /** A value of an object type column in a row: the type OID, the image length and the image (0 for null). */
    static void value(OracleStandIn.Out r, byte[] oid, byte[] image) {
        r.num(oid.length).raw(oid).zeros(4);
        r.num(image.length).zeros(2);
        if (image.length > 0)
            r.clr(image);
    }
}
