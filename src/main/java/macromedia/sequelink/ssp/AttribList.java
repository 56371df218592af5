package macromedia.sequelink.ssp;

import java.io.IOException;
import java.util.ArrayList;

import macromedia.slutil.UtilException;

/**
 * A list of numbered attributes with typed values, as sent at logon and in attribute queries.
 * An entry with number QUERY asks the server for the attribute whose number is the value; the
 * server answers with a list holding the attributes asked for.
 *
 * On the wire: Int32 n, then per entry Int32 number, Enum type (1 integer: Int32, 2 string:
 * String, 3 boolean: Int8, 4 password: CipherString), value.
 */
public class AttribList {

    /** Number of the entries that ask for an attribute. */
    public static final int QUERY = 1;

    private static final int INTEGER = 1;
    private static final int STRING = 2;
    private static final int BOOLEAN = 3;
    private static final int CIPHER = 4;

    /**
     * The three lists run in parallel, so index i of each is one entry. The order sent is kept and
     * duplicates are allowed.
     */
    private ArrayList ids = new ArrayList();
    private ArrayList types = new ArrayList();
    private ArrayList values = new ArrayList();

    private void add(int id, int type, Object value) {
	ids.add(Integer.valueOf(id));
	types.add(Integer.valueOf(type));
	values.add(value);
    }

    public void addInteger(int id, int value) {
	add(id, INTEGER, Integer.valueOf(value));
    }

    public void addString(int id, String value) {
	// A null string adds no entry at all, so size() counts only the values present.
	if (value != null)
	    add(id, STRING, value);
    }

    public void addBoolean(int id, boolean value) {
	add(id, BOOLEAN, Boolean.valueOf(value));
    }

    /** A password, sent scrambled. */
    public void addCipherString(int id, String value) {
	// As with addString, a null password adds no entry.
	if (value != null)
	    add(id, CIPHER, value);
    }

    public int size() {
	return ids.size();
    }

    /**
     * This returns the first entry matching both number and type; the same number under another
     * type does not match.
     */
    private Object find(int id, int type) {
	for (int i = 0; i < ids.size(); i++)
	    if (((Integer) ids.get(i)).intValue() == id && ((Integer) types.get(i)).intValue() == type)
		return values.get(i);
	return null;
    }

    public String getStringValue(int id) {
	return (String) find(id, STRING);
    }

    public Integer getIntegerValue(int id) {
	return (Integer) find(id, INTEGER);
    }

    public Boolean getBooleanValue(int id) {
	Boolean b = (Boolean) find(id, BOOLEAN);
	// With no boolean entry, an integer one is read as a boolean: 0 is false and anything else is
	// true.
	if (b == null) {
	    Integer i = getIntegerValue(id);
	    if (i != null)
		b = Boolean.valueOf(i.intValue() != 0);
	}
	return b;
    }

    public void encode(SspOutputStream sos) throws IOException, UtilException {
	sos.writeSSPInt32(ids.size());
	for (int i = 0; i < ids.size(); i++) {
	    int type = ((Integer) types.get(i)).intValue();
	    sos.writeSSPInt32(((Integer) ids.get(i)).intValue());
	    sos.writeSSPEnum(type);
	    Object v = values.get(i);
	    switch (type) {
	    case INTEGER:
		sos.writeSSPInt32(((Integer) v).intValue());
		break;
	    case STRING:
		sos.writeSSPString((String) v);
		break;
	    case BOOLEAN:
		// This is sent as Int8 1 or 0; decode reads any nonzero Int8 as true.
		sos.writeSSPInt8(((Boolean) v).booleanValue() ? 1 : 0);
		break;
	    // Only add() fills the lists, with the four types, so this branch takes CIPHER.
	    default:
		sos.writeSSPCipherString((String) v);
		break;
	    }
	}
    }

    public static AttribList decode(SspInputStream sis) throws IOException, UtilException {
	AttribList list = new AttribList();
	int n = sis.readSSPInt32();
	for (int i = 0; i < n; i++) {
	    int id = sis.readSSPInt32();
	    int type = sis.readSSPEnum();
	    switch (type) {
	    case INTEGER:
		list.addInteger(id, sis.readSSPInt32());
		break;
	    case STRING:
		// This goes through add() rather than addString(), so the entry is kept whatever
		// readSSPString returns.
		list.add(id, STRING, sis.readSSPString());
		break;
	    case BOOLEAN:
		list.addBoolean(id, sis.readSSPInt8() != 0);
		break;
	    // A password or unknown type in a reply is refused, as the size of its value is not known.
	    default:
		throw new IOException("unexpected attribute type " + type);
	    }
	}
	return list;
    }
}
