/*
 * Encrypts and decrypts strings with AES in CBC mode under a key derived from a password and salt,
 * storing results as Base64 text. A fixed text header is prepended before encryption and checked
 * after decryption, so output decrypted with the wrong key or from foreign data is rejected. Both
 * Cipher objects are initialized once in the constructor and reused for every call.
 */
package tiny.lib.billing.v3;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import tiny.lib.misc.codec.Base64Codec;

public class AESObfuscator {
    private static final String UTF8 = "UTF-8";

    private static final byte[] IV = new byte[]{16, 74, -71, 80, 32, 111, -47, 72, 117, -15, 0, -29, 77, 65, -12, 74};

    private static final String header = "tiny.billing.v3|";

    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String KEYGEN_ALGORITHM = "PBEWITHSHAAND256BITAES-CBC-BC";

    private Cipher mEncryptor;
    private Cipher mDecryptor;

    /**
     * Signals that input decrypted but did not carry the header, or could not be decrypted at all;
     * being an inner class, it is created only from instance methods.
     */
    public class ValidationException extends Exception {
        private static final long serialVersionUID = 1L;
        public ValidationException() {}
        public ValidationException(String s) {super(s);}
    }

    public AESObfuscator(byte[] salt, String password) {
        try {
            // Derives a 256-bit key from the password and salt with 1024 iterations, then rewraps
            // its bytes as a plain AES key for the ciphers; any provider or key failure becomes a
            // RuntimeException.
            SecretKey key = SecretKeyFactory.getInstance(KEYGEN_ALGORITHM)
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1024, 256));

            SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), "AES");
            mEncryptor = Cipher.getInstance(CIPHER_ALGORITHM);
            mEncryptor.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV));
            mDecryptor = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV);
            mDecryptor.init(Cipher.DECRYPT_MODE, keySpec, iv);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * Null yields null; otherwise the header plus the text is encrypted from UTF-8 bytes and
     * Base64-encoded, and doFinal resets the cipher for the next call.
     */
    public String obfuscate(String original) {
        if (original == null) {
            return null;
        }
        try {
            byte[] bytes = mEncryptor.doFinal((header + original).getBytes(UTF8));

            return Base64Codec.encode(bytes, false);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String unobfuscate(String obfuscated) throws ValidationException {
        if (obfuscated == null) {
            return null;
        }
        try {
            byte[] bytes = Base64Codec.decode(obfuscated);
            String result = new String(mDecryptor.doFinal(bytes), UTF8);
            // The header must start the plaintext; "tiny.billing.v3|true" passes and is cut down
            // to "true".
            if (result.indexOf(header) != 0) {
                throw new ValidationException("Header not found (invalid data or key):" + obfuscated);
            }
            result = result.substring(header.length(), result.length());
            return result;
        } catch (IllegalBlockSizeException e) {
            throw new ValidationException(e.getMessage() + ":" + obfuscated);
        } catch (BadPaddingException e) {
            throw new ValidationException(e.getMessage() + ":" + obfuscated);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        } catch (ValidationException e){
            throw e;
        } catch (Exception e) {
            // Anything else, such as a Base64 decoding error, is reported as an unchecked failure
            // instead of a ValidationException.
            throw new RuntimeException("Base64 decode failed", e);
        }
    }

}
