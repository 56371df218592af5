package macromedia.jdbc.oracle.sec;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import macromedia.oracleutil.HexCodec;

/**
 * The triple-DES variant of the password cipher, used at protocol level 10 when the server sends
 * no verifier: the key is the 16-byte form of the password hash (the two blocks that end the two
 * hash passes) and the session key is 16 bytes.
 */
public class DesCipher
{
    private static String footprint = "$Revision: #1 $";

    private static final byte[] HASH_KEY = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB,
        (byte) 0xCD, (byte) 0xEF};

    private boolean wideChars;

    public DesCipher(boolean wideChars)
    {
        this.wideChars = wideChars;
    }

    /**
     * Two-key triple DES (first 16 bytes of key) in CBC mode, zero IV, no padding.
     */
    private static byte[] tripleDes(int mode, byte[] key, byte[] data)
    {
        // The 24-byte key is key[0..15] followed by key[0..7] again, so the third DES key equals
        // the first. key must hold at least 16 bytes.
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        try
        {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(data);
        }
        catch (GeneralSecurityException e)
        {
            // NoPadding makes data that is not a multiple of 8 bytes fail in doFinal, which then
            // surfaces here as an unchecked exception.
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Decrypts the session key that the server sent (hex digits) with the 16-byte password hash.
     */
    public byte[] deriveKey(char[] username, char[] password, byte[] serverKey)
    {
        byte[] text = PasswordCipher.credentialBytes(username, password, wideChars);
        // These are the same two passes as PasswordCipher.hash, and second is that 8-byte hash.
        // The first pass is kept as well because it fills the back half of the key.
        byte[] first = PasswordCipher.lastBlock(PasswordCipher.des(Cipher.ENCRYPT_MODE, HASH_KEY, text));
        byte[] second = PasswordCipher.lastBlock(PasswordCipher.des(Cipher.ENCRYPT_MODE, first, text));
        // The order is the second pass block, then the first pass block: key = second[0..7] +
        // first[0..7].
        byte[] key = new byte[16];
        System.arraycopy(second, 0, key, 0, 8);
        System.arraycopy(first, 0, key, 8, 8);
        byte[] serverBytes = HexCodec.decode(serverKey);
        // Decrypting without padding needs whole blocks, so the decoded key is zero-padded up to
        // the next multiple of 8. For example, 20 bytes become 24.
        if (serverBytes.length % 8 != 0)
        {
            byte[] padded = new byte[((serverBytes.length + 7) / 8) * 8];
            System.arraycopy(serverBytes, 0, padded, 0, serverBytes.length);
            serverBytes = padded;
        }
        byte[] sessionKey = tripleDes(Cipher.DECRYPT_MODE, key, serverBytes);
        // A one-block result is repeated so it still forms a two-key triple-DES key. For example,
        // 8 bytes K become K K, 16 bytes in all.
        if (sessionKey.length >= 16)
            return sessionKey;
        byte[] longKey = new byte[16];
        System.arraycopy(sessionKey, 0, longKey, 0, sessionKey.length);
        System.arraycopy(sessionKey, 0, longKey, 8, 8);
        return longKey;
    }

    /**
     * Encrypts data (a multiple of 8 bytes) under the session key.
     */
    public byte[] encrypt(byte[] sessionKey, byte[] data)
    {
        return tripleDes(Cipher.ENCRYPT_MODE, sessionKey, data);
    }
}
