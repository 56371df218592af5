package macromedia.jdbc.db2base;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Values stored in a mapped form. map gives the mapped form of a value and registers the value;
 * unmap gives back a registered value from its mapped form, or null for any other text.
 */
public class ValueSet {

    private static String footprint = "$Revision: #1 $";

    /** mapped form -> value */
    private HashMap values = new HashMap();

    /**
     * The mapped form of a value (hex digest of its UTF-8 bytes); null when it cannot be built.
     */
    public String map(String value) {
        try {
            // SHA-256 gives 32 bytes, so the mapped form is 64 lowercase hex digits.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
            StringBuffer mapped = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                mapped.append(Character.forDigit((digest[i] >> 4) & 0x0F, 16));
                mapped.append(Character.forDigit(digest[i] & 0x0F, 16));
            }
            String key = mapped.toString();
            // The same value always maps to the same key, so registering it again stores an equal
            // value.
            values.put(key, value);
            return key;
        } catch (Exception e) {
            // Any failure registers nothing.
            return null;
        }
    }

    /**
     * The registered value whose mapped form is the given text, or null.
     */
    public String unmap(String mapped) {
        if (mapped == null)
            return null;
        // Trimmed and lowercased to match the lowercase digits forDigit produces, so "AB12 " finds
        // the key "ab12".
        return (String) values.get(mapped.trim().toLowerCase());
    }
}
