package macromedia.jdbc.oracle.sec;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import macromedia.oracleutil.HexCodec;

/**
 * The verifier-based login response. The server sends its session key encrypted (AES, CBC, zero
 * IV) under a key derived from the stored password verifier: for verifier type 2361 the 8-byte
 * DES password hash zero-padded to 16 bytes (AES-128), otherwise SHA-1 of password and salt
 * followed by four zero bytes (AES-192). The client answers with its own random key encrypted the
 * same way, and with the password, behind 16 random bytes, encrypted under a key made from the
 * two session keys.
 */
public class VerifierAuth
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The IV is zero and there is no padding, so data must be a multiple of 16 bytes. A 16-byte
     * key gives AES-128 and a 24-byte key gives AES-192.
     */
    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    /**
     * Fills clientKey with the hex digits of the encrypted client session key and password with
     * the hex digits of the encrypted password; each buffer keeps its length, unused bytes stay.
     *
     * @param verifierType the flag the server sent with AUTH_VFR_DATA
     * @param salt the verifier data (hex digits)
     * @param username upper-cased user name
     * @param passwordChars the password
     * @param passwordBytes the password in the client's encoding
     * @param serverKey the server's AUTH_SESSKEY (hex digits)
     */
    public static void computeResponse(int verifierType, byte[] salt, char[] username,
                                       char[] passwordChars, byte[] passwordBytes, byte[] serverKey,
                                       byte[] clientKey, byte[] password)
        throws GeneralSecurityException
    {
        byte[] key;
        // The key is the 8-byte DES hash in key[0..7], with key[8..15] left zero.
        if (verifierType == 2361)
        {
            key = new byte[16];
            // The user name is used as passed (the caller upper-cases it), and wideChars is false.
            byte[] hash = new PasswordCipher().hash(username, passwordChars, false);
            System.arraycopy(hash, 0, key, 0, 8);
        }
        else
        {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(passwordBytes);
            // The password bytes are hashed first, then the hex-decoded salt.
            sha.update(HexCodec.decode(salt));
            // The 20-byte SHA-1 digest plus four zero bytes gives the 24-byte AES-192 key.
            key = new byte[24];
            System.arraycopy(sha.digest(), 0, key, 0, 20);
        }

        // Its length is that of the decoded server key. For example, 96 hex digits give 48 bytes.
        byte[] serverRandom = aes(Cipher.DECRYPT_MODE, key, HexCodec.decode(serverKey));
        // The client random has the same length as the server random, so the two line up byte for
        // byte in the xor below.
        byte[] clientRandom = new byte[serverRandom.length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(clientRandom);
        byte[] clientEncrypted = aes(Cipher.ENCRYPT_MODE, key, clientRandom);
        // Encoding uses two hex digits per byte. clientKey takes as many digits as fit, and
        // anything past that is dropped.
        byte[] clientHex = new byte[clientEncrypted.length * 2];
        HexCodec.encode(clientEncrypted, clientHex);
        System.arraycopy(clientHex, 0, clientKey, 0, Math.min(clientHex.length, clientKey.length));

        // The combined key: MD5 over the xor of the two keys from byte 16 on.
        int mixed = serverRandom.length - 16;
        // For example, 48-byte randoms give 32 mixed bytes. The first 16 bytes of each random
        // never enter the combined key.
        byte[] xor = new byte[mixed];
        for (int i = 0; i < mixed; i++)
            xor[i] = (byte) (serverRandom[16 + i] ^ clientRandom[16 + i]);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] combined = new byte[key.length];
        // With a 16-byte key, one MD5 of the whole xor is the AES-128 key.
        if (key.length == 16)
        {
            System.arraycopy(md5.digest(xor), 0, combined, 0, 16);
        }
        else
        {
            // With a 24-byte key, the first 16 bytes come from MD5 of the first half. The last 8
            // come from MD5 of the 8 bytes that start at the half, because digest() resets between
            // the two. This needs at least 16 mixed bytes. For example, 32 mixed bytes use
            // xor[0..15] and then xor[16..23].
            int half = mixed / 2;
            md5.update(xor, 0, half);
            System.arraycopy(md5.digest(), 0, combined, 0, 16);
            md5.update(xor, half, 8);
            System.arraycopy(md5.digest(), 0, combined, 16, 8);
        }

        // 16 random bytes, then the password, padded to a block with the pad count.
        int length = 16 + passwordBytes.length;
        // pad ranges from 1 to 16 and is never 0, so a length that is already a whole block gets
        // one more full block. For example, an 8-byte password gives length 24, pad 8, and 32
        // bytes of plain text.
        int pad = 16 - (length % 16);
        byte[] plain = new byte[length + pad];
        byte[] prefix = new byte[16];
        // The prefix is fresh random bytes, so the same password never encrypts to the same output
        // twice.
        random.nextBytes(prefix);
        System.arraycopy(prefix, 0, plain, 0, 16);
        System.arraycopy(passwordBytes, 0, plain, 16, passwordBytes.length);
        for (int i = length; i < plain.length; i++)
            plain[i] = (byte) pad;
        byte[] encrypted = aes(Cipher.ENCRYPT_MODE, combined, plain);
        byte[] passwordHex = new byte[encrypted.length * 2];
        HexCodec.encode(encrypted, passwordHex);
        // Like clientKey, password takes as many hex digits as fit.
        System.arraycopy(passwordHex, 0, password, 0, Math.min(passwordHex.length, password.length));
    }
}
