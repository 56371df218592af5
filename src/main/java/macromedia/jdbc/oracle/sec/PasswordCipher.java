package macromedia.jdbc.oracle.sec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import macromedia.oracleutil.HexCodec;

/**
 * The DES password cipher of the oldest login exchange: the password hash of user and password,
 * the session key that the server sends encrypted under that hash, and the password encrypted
 * under the session key.
 */
public class PasswordCipher
{
    private static String footprint = "$Revision: #1 $";

    /** Key of the first hash pass. */
    private static final byte[] HASH_KEY = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB,
        (byte) 0xCD, (byte) 0xEF};

    /**
     * Every call uses the same zero IV, and nothing here ever writes to it.
     */
    private static final byte[] ZERO_IV = new byte[8];

    /**
     * DES in CBC mode with a zero IV, no padding; data must be a multiple of 8 bytes long.
     */
    static byte[] des(int mode, byte[] key, byte[] data)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            // Only key[0..7] is used, so a longer session key works and only its first block
            // counts. A key shorter than 8 bytes makes SecretKeySpec throw
            // IllegalArgumentException, which this catch does not wrap.
            cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(ZERO_IV));
            return cipher.doFinal(data);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Upper-cased user name followed by the upper-cased password, two bytes per character (the
     * high byte zero unless wideChars), zero-padded to a multiple of 8.
     */
    static byte[] credentialBytes(char[] username, char[] password, boolean wideChars)
    {
        // A null password counts as empty. username must not be null.
        int length = username.length + ((password == null) ? 0 : password.length);
        // There are two bytes per character, rounded up to whole DES blocks. For example, "SCOTT"
        // plus "TIGER" is 10 characters, which is 20 bytes, padded with zeros to 24.
        byte[] text = new byte[((length * 2 + 7) / 8) * 8];
        int pos = 0;
        for (int i = 0; i < length; i++)
        {
            // The characters of username come first, then those of password, with no separator
            // between them.
            char c = Character.toUpperCase((i < username.length) ? username[i] : password[i - username.length]);
            // Without wideChars, only the low 8 bits of each character reach the hash.
            text[pos++] = wideChars ? (byte) (c >> 8) : 0;
            text[pos++] = (byte) c;
        }
        return text;
    }

    /**
     * Returns the final 8 bytes. In a CBC result these depend on every block. data must be at
     * least 8 bytes long, which is not the case when both user name and password are empty.
     */
    static byte[] lastBlock(byte[] data)
    {
        byte[] block = new byte[8];
        System.arraycopy(data, data.length - 8, block, 0, 8);
        return block;
    }

    /**
     * The 8-byte password hash: the credential bytes encrypted under the fixed key, then again
     * under the last block of that result; the last block of the second pass is the hash.
     */
    public byte[] hash(char[] username, char[] password, boolean wideChars)
    {
        byte[] text = credentialBytes(username, password, wideChars);
        // The second pass is keyed by the last block of the first pass, so the two passes must run
        // in this order.
        byte[] key2 = lastBlock(des(Cipher.ENCRYPT_MODE, HASH_KEY, text));
        return lastBlock(des(Cipher.ENCRYPT_MODE, key2, text));
    }

    /**
     * Decrypts the session key that the server sent (hex digits) with the password hash.
     */
    public byte[] deriveKey(byte[] hash, byte[] serverKey)
    {
        // The hex-decoded server key must be a whole number of DES blocks, because des uses no
        // padding.
        return des(Cipher.DECRYPT_MODE, hash, HexCodec.decode(serverKey));
    }

    /**
     * Encrypts data (a multiple of 8 bytes) under the first 8 bytes of the session key.
     */
    public byte[] encrypt(byte[] sessionKey, byte[] data)
    {
        return des(Cipher.ENCRYPT_MODE, sessionKey, data);
    }
}
