/*
 * Hashes strings with MessageDigest over their UTF-8 bytes and renders the digest as lowercase
 * hex. hashStringToBytes produces the raw digest and hashString hex-encodes it. The three Sum
 * wrappers each pick an algorithm and turn any exception into an empty string, including the
 * NullPointerException from a null input.
 */
package fennevio.apps.ditalix.b.data.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StrUtils {

    public static String SHA256Sum(String s) {
        try {
            return hashString("SHA-256", s);
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String SHA512Sum(String s) {
        try {
            return hashString("SHA-512", s);
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String MD5Sum(String s) {
        try {
            return hashString("MD5", s);
        } catch (Exception ignored) {
        }
        return "";
    }

    public static byte[] hashStringToBytes(String algorithm, String inputString) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.reset();
        byte[] buffer = inputString.getBytes("UTF-8");
        return md.digest(buffer);
    }

    public static String hashString(String algorithm, String inputString) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] data = hashStringToBytes(algorithm, inputString);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 lifts each byte into 256..511, which always prints as three hex digits;
            // substring(1) drops the leading 1 and leaves a zero-padded pair, e.g. byte 0x0a gives
            // "10a", then "0a".
            sb.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
