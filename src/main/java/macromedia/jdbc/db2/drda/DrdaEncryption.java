package macromedia.jdbc.db2.drda;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.sql.SQLException;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles the key exchange and the DES/AES encryption and decryption of data exchanged with the server.
 */
public class DrdaEncryption {
    // helper for tagging the class source changes
    private static String footprint = "$Revision: #2 $";
    
    // Diffie-Hellman parameters for the key exchange
    private static final byte[] modulusBytes = {};
    private BigInteger modulus = new BigInteger(1, modulusBytes);
    private static final byte[] baseBytes = {};
    private BigInteger base = new BigInteger(1, baseBytes);

    private static final byte[] primeBytes = {};
    private static final BigInteger prime = new BigInteger(1, primeBytes);
    private static final byte[] generatorBytes = {};
    private static final BigInteger generator = new BigInteger(1, generatorBytes);

    public int protocolVersion;

    public BigInteger peerPublicValue;
    private BigInteger localPublicValue;
    private BigInteger privateExponent;
    private BigInteger sharedSecretValue;

    private byte[] desKey;
    private byte[] aesKey;
    private byte[] iv;

    public byte[] peerPublicBytes;

    private DHParameterSpec dhParams;
    KeyAgreement keyAgreement;

    public Cipher encryptCipher;
    public Cipher decryptCipher;
    IvParameterSpec ivSpec;
    SecretKeySpec secretKey;

    /**
     * This is true while a decryptUpdate stream is open. decryptFinal and any decrypt failure
     * clear it, so the next stream starts with a fresh init and the IV.
     */
    private boolean decryptInitialized = false;

    private DrdaConnection context; // the connection whose error factory is used

    /**
     * protocolVersion 2 selects AES and fails with error 7130 when isAesSupported is false. Any
     * other value selects DES. Both ciphers are only created here. Each operation initialises them
     * later with the key from deriveSessionKeys and the IV from initIv.
     */
    public DrdaEncryption(DrdaConnection connection, int protocolVersion) throws SQLException{
        try{
        this.context = connection;
        this.protocolVersion = protocolVersion;
        
        if( protocolVersion == 2){
            if(!isAesSupported())
                throw  connection.exceptions.createErrorWithState(7130,"");
             encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }else{
         encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

         decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
    }

        }
 catch( SecurityException exc ){
            throw  this.context.exceptions.fromException( exc );
        }catch(Exception exc ){
            throw this.context.exceptions.fromException(exc);
        }

    }

    /**
     * This is true only when the runtime allows AES keys of at least 256 bits, the size
     * deriveSessionKeys builds. On Java 1.4 or earlier, or if AES is unknown, maxLen stays 0 and
     * the result is false.
     */
    public static boolean isAesSupported ()
    { 
      int maxLen = 0; 
      
      // this call only defined in Java5
      if (macromedia.db2util.JavaVersion.getVersion() > 1.4f) {
        try {
          maxLen = Cipher.getMaxAllowedKeyLength ("AES/CBC/PKCS5Padding"); 
        }
        catch (NoSuchAlgorithmException x) {
          ;   //ignore
        }
      }

      if (maxLen >= 256) { 
        return true; 
      } else { 
        return false; 
      } 
    }

    public void setIvSpec(IvParameterSpec ivspec){
        this.ivSpec = ivspec;
    }


    public void setSecretKey(SecretKeySpec key) {
        this.secretKey = key;
    }




    /**
     * Returns the local public value: 64 bytes for protocol version 2 and 32 bytes otherwise. It
     * must run before computeSharedSecret, which needs the key agreement or private exponent set
     * here. Any failure on the version 2 path becomes error 7107.
     */
    public byte[] generateKeyExchangeValue() throws SQLException{
        if(protocolVersion == 2){
            dhParams = new DHParameterSpec(prime,generator,512);

           byte[] bytes;
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("");
                keyPairGenerator.initialize(dhParams);
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                this.keyAgreement = KeyAgreement.getInstance("");

                this.keyAgreement.init(keyPair.getPrivate());

                    this.localPublicValue = ((DHPublicKey)keyPair.getPublic()).getY();
                    bytes = this.localPublicValue.toByteArray();
            } catch (Exception e) {
                throw context.exceptions.createErrorWithState(7107, "");
            }

            					// toByteArray is signed, so a value with its top bit set gains a
            					// leading zero byte (65 bytes), and that byte is dropped. A
            					// shorter value is right-aligned after leading zeros, so 62 bytes
            					// go to positions 2..63. Any other length is returned unchanged.
            					byte[] value = new byte[64];
    			    int len = bytes.length;
                    if(len > 64 && bytes[0] == (byte)0 )
                    {
    					System.arraycopy(bytes, 1, value, 0, 64);
    				// Reformat the client's public value if the value is too short
    				}else if (len < 64)
                    {
    					System.arraycopy(bytes, 0, value, 64-len, len);
    				}
    				else
    					value = bytes;
            return value;
        }
        BigInteger bi;

        bi = new BigInteger(80,new SecureRandom());
        byte[] bytes = new byte[32];
        // This repeats until the 80-bit random value has at least 72 significant bits, so
        // toByteArray yields at least 10 bytes and the copy below stays in bounds.
        while(bi.toByteArray().length < 10)
        {
            // Regenerate privateExponent if the length of the byte
            // array is less than 10 bytes
            bi = new BigInteger(80, new SecureRandom());
        }

        // The 10 bytes fill positions 22..31 of a zeroed 32-byte buffer. Signum 1 makes the
        // exponent positive.
        System.arraycopy(bi.toByteArray(), 0, bytes, 22, 10);
        privateExponent = new BigInteger(1, bytes);

        localPublicValue = base.modPow(privateExponent,modulus);

        return toFixedLengthBytes(localPublicValue);

    }

    /**
     * This follows the same rule as the version 2 public value. One leading zero byte is dropped
     * from a longer array, a shorter one is left-padded with zeros, and anything else is returned
     * as it is.
     */
    private final byte[] normalizeTo64( byte[] v )
  throws SQLException
    {
        if ((v.length > 64) && (v[ 0 ] == 0 ))
        {
            byte[] val = new byte[ 64 ];
            for (int i = 0; i < val.length; i++)
            {
                val[ i ] = v[ i + 1 ];
            }

            v = val;

        }
        else if (v.length < 64)
        {
            byte[] val = new byte[ 64 ];

            for (int i = 0; i < 64 - v.length; i++)
            {
                val[ i ] = 0;
            }

            for (int i = 64 - v.length; i < 64; i++)
            {
                val[ i ] = v[ i - (64 - v.length) ];
            }

            v = val;
        }
        return v;
    }

    public byte[] computeSharedSecret() throws SQLException{
        // Signum 1 reads the peer bytes as unsigned, so a first byte of 0x80 or more still gives a
        // positive value. peerPublicBytes must be set before this call.
        peerPublicValue = new BigInteger(1, peerPublicBytes);
        if(protocolVersion == 2){
            try {
                DHPublicKeySpec dhps = new DHPublicKeySpec(peerPublicValue, prime, generator);
                    KeyFactory keyFactory = KeyFactory.getInstance("");
                    PublicKey targetPublicKey = keyFactory.generatePublic(dhps);
                keyAgreement.doPhase(targetPublicKey, true);

                byte[] value = keyAgreement.generateSecret(  );


  // Check for negative or positive value difference when generating the shared secret.
                return normalizeTo64(value);
            } catch (Exception e) {
                throw context.exceptions.createErrorWithState(7107, "");
            }
            

        }
        sharedSecretValue = peerPublicValue.modPow(privateExponent,modulus);

        return  toFixedLengthBytes(sharedSecretValue);


    }


    /**
     * Computes the secret key for encryption and decryption.
     *
     * The seed is the result of combining the client and
     * server public values.
     *
     * AES :
     * To generate the key, the
     * SHA-1 hash is computed from the first half of the seed
     * {byte[0..31]}, and it is called hash1. The first 12 bytes
     * of hash1 is copied as the initial 12 bytes of the key,
     * and we call the last 8 bytes the temp1 value.
     * Then SHA-1 hash is computed from the second half of the
     * seed {byte[32..63]}, and it is called hash2. The last 12
     * bytes of hash2 is copied as the last 12 bytes of the key.
     * The first 8 bytes of the hash2 value is copied and it
     * is called temp2. The secret key is then set to the concatenation
     * of the computed values shown below:
     *
     *  key = hash1.body [0..11] + temp1 XOR temp2 + hash2.body [8..19]
     *
     * DES :
     * Bytes 12..19 of the seed form the key, with the low bit of
     * each byte set to give it odd parity.
     *
     */
    public void deriveSessionKeys(byte[] seed) throws SQLException{


        // AES reads seed[0..63] and DES reads seed[12..19]. A shorter seed fails as error 7107 on
        // the AES path, but as an unchecked index exception on the DES path, which has no catch.
        byte[] key = null;

        // AES
        if(protocolVersion == 2){
            key = new byte[32];

            try{
                MessageDigest md = MessageDigest.getInstance("SHA-1");


                byte[] buffer =  new byte[32];

                // Process bytes[0..31] to get 12 bytes for the key
                System.arraycopy(seed, 0, buffer, 0, 32);
                
                md.update(buffer);
                byte [] bbuff = md.digest();

                System.arraycopy(bbuff, 0, key, 0, 12);

                // Save the 8 bytes temp value.
                byte[] temp = new byte[8];
                System.arraycopy(bbuff, 12, temp, 0, 8);

                ///// Process bytes[32..63] to get 12 bytes for the key

                md.reset();
                System.arraycopy(seed, 32, buffer, 0, 32);
                md.update(buffer);

                byte[] tempb = md.digest();

                System.arraycopy(tempb, 8, key, 20, 12);

                // Save the 8 bytes temp2 value.
                byte[] temp2 = new byte[8];
                System.arraycopy(tempb, 0, temp2, 0, 8);

                // XOR the temp and temp2 results to get the
                // middle 8 bytes of the key.
				byte[] tempx = new byte[8];
				for (int i = 0; i < 8; i++){
					tempx[i] = (byte)(temp[i] ^ temp2[i]);
                }
				System.arraycopy(tempx, 0, key, 12, 8);
            }catch(Exception e){
                throw  context.exceptions.createErrorWithState(7107, "");
            }
            aesKey = key;
            secretKey = new SecretKeySpec(this.aesKey, "AES");
        } else{
            // DES
           
           /*
            * Set the low bit of each key byte so that
            * the byte has odd parity.
            */
             key  = new byte [8];

            for (int i = 0; i < 8; i++)
            {

                byte b = seed[ i + 12 ];

                int count = 0;

                // This counts the set bits among the top seven bits of the byte, because the 0x80
                // test runs seven times with a left shift after each test.
                for (int j = 0; j < 7; j++)
                {
                    if ((byte) (b & (byte) 0x80) == (byte) 0x80)
                    {
                        count++;
                    }

                    b = (byte) (b << 1);
                }


                // The low bit becomes 1 when that count is even, so the byte ends with an odd
                // number of set bits. For example, 0x30 (two) becomes 0x31, and 0x10 (one) stays
                // 0x10.
                if ((count & 1) == 1)
                    count = 0;
                else
                    count = 1;



                b = seed[ 12 + i ];

                b = (byte) (b & 0xFE);

                b = (byte) (b | count);

                key[ i ] = b;

            }
            desKey = key;
            secretKey = new SecretKeySpec(this.desKey, "DES");


        }



    }

    /**
     * For AES, the IV is bytes 24..39 of peerPublicBytes and bbuff is ignored. For DES, a buffer
     * under 8 bytes is zero-padded on the right. A buffer of 8 or more bytes gives its middle 8
     * bytes, so 32 bytes give bytes 12..19.
     */
    public void initIv(byte[] bbuff) {
        byte[] iv;
        if (this.protocolVersion == 2) {
            iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = this.peerPublicBytes[24 + i];
            }
        } else {
            iv = new byte[8];
		int len = bbuff.length;
		int idx;
             if(len < 8)
             {
				for (int i = 0; i < 8; i++)
				{
					if (i <= len -1)
						iv[i] = bbuff[i];
					else
						iv[i] = 0;
				}
			}else
             {
                idx= len/2 - 4;
                for(int i= 0;i<8;i++)
                {
                                                                    iv[i]=bbuff[i+idx];
                }
            }
        }
        this.iv = iv;
        this.ivSpec = new IvParameterSpec(this.iv);
    }


    public byte[] encryptString( String s ,macromedia.db2util.AbstractCodec converter ) throws  SQLException{
        byte[] enc;
        try
        {
            byte[] byteArray = converter.encode(s);
            // Each call re-initialises the cipher with the same key and IV, so every message is
            // encrypted on its own with no CBC state carried over.
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ivSpec);

            enc = encryptCipher.doFinal(byteArray);
            return enc;
        }
        catch (Exception e)
        {
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();

            throw context.exceptions.createException(7107, errarg);
        }
    }

    public byte[] encryptChars( char[] chars ,macromedia.db2util.AbstractCodec converter) throws SQLException{
        byte[] enc;
        try
        {
            byte[] byteArray = converter.encode(chars, 0 , chars.length);

            this.encryptCipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ivSpec);

            enc = encryptCipher.doFinal(byteArray);
            return enc;
        }
        catch (Exception e)
        {
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();

            throw context.exceptions.createException(7107, errarg);
        }
    }

    public int encryptInto(byte[] srcBytes,int offset,int noOfBytes,byte[]destBytes,int destOffset)throws SQLException
    {
        int len =  -1;

    	try
    	{
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            len = encryptCipher.doFinal(srcBytes,offset,noOfBytes, destBytes,destOffset);

    		return len;
    	}
    	catch (Exception e)
    	{
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();
            throw context.exceptions.createException(7107, errarg);
    	}
	}

    public int getOutputSize(int noOfBytes)throws SQLException
    {
        try
        {
            // Cipher.getOutputSize needs an initialised cipher, so init runs first even though
            // nothing is encrypted here.
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ivSpec);
        } catch (Exception e)
        {
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();
            throw context.exceptions.createException(7107, errarg);
        }
        return this.encryptCipher.getOutputSize(noOfBytes);
    }

    public int decryptInto(byte[] srcBytes,int offset,int noOfBytes,byte[]destBytes,int destOffset)throws SQLException
    {
        int len = -1;
        try
        {
            // This is one-shot decryption. It re-initialises every time and neither reads nor
            // changes decryptInitialized.
            this.decryptCipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ivSpec);
            len = this.decryptCipher.doFinal(srcBytes, offset, noOfBytes, destBytes, destOffset);
            return len;
        } catch (Exception e)
        {
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();
            throw context.exceptions.createException(7107, errarg);
        }
    }

    public int decryptUpdate(byte[] srcBytes, int offset, int noOfBytes, byte[] destBytes, int destOffset) throws SQLException{
        int len = -1;
        try
        {
            if( this.decryptInitialized == false )
            { 
                this.decryptCipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ivSpec);
                this.decryptInitialized = true; 
            } 
            // With PKCS5 padding, update can return fewer bytes than it is given, because the last
            // block is held back until decryptFinal.
            len = this.decryptCipher.update(srcBytes, offset, noOfBytes, destBytes, destOffset);
            return len;
        }catch(Exception e)
        {
            this.decryptInitialized = false; 
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();
            throw context.exceptions.createException(7107, errarg);
        }
    }

    public int decryptFinal(byte[] srcBytes,int offset,int noOfBytes,byte[]destBytes,int destOffset)throws SQLException
    {
        int len = -1;
        try
        {
            len = this.decryptCipher.doFinal(srcBytes, offset, noOfBytes, destBytes, destOffset);
            // Clearing the flag on success and on failure makes the next decryptUpdate start a new
            // stream with a fresh init.
            this.decryptInitialized = false; 
            return len;
        }catch(Exception e)
        {
            this.decryptInitialized = false; 
            String[] errarg = new String[ 1 ];
            errarg[ 0 ] = e.getMessage();
            throw context.exceptions.createException(7107, errarg);
        }
    }




private final byte[] toFixedLengthBytes( BigInteger Value )
  {
    final int DHXVECTORLEN = 32;

    byte[] tmp = new byte[ DHXVECTORLEN ];
    byte[] strBY = Value.toByteArray();

    // For example, a 33-byte array with a leading zero keeps its last 32 bytes, and a 30-byte one
    // gets two zero bytes in front. Any other length, such as 33 bytes with a nonzero first byte,
    // is returned as it is.
    int len = strBY.length;

    // Strip off sign bit byte if the byte array is larger than 32 bytes.
    if ((len > DHXVECTORLEN) && (strBY[ 0 ] == (byte) 0))
    {
      System.arraycopy(strBY, 1, tmp, 0, DHXVECTORLEN);
    }
    // Increase array size and prepend '0' bytes to have a consistent length of 32 bytes.
    else if (len < DHXVECTORLEN)
    {
      System.arraycopy( strBY, 0, tmp, DHXVECTORLEN - len, len);
    }
    else 
      tmp = strBY;

    return tmp;
  }


    }
