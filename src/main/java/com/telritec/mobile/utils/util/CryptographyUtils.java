package com.telritec.mobile.utils.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for the cryptography thing
 */
public class CryptographyUtils {

    /**
     * Only the plain SHA methods use this; the HMAC methods encode key and value with the platform
     * default charset.
     */
    private static final String ENCODING = "UTF-8";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    /**
     * Creates a bytes representation of the SHA1 hash for the string passed
     * @param value the string on which the hash is computed
     * @return the bytes representation of the String hash
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] sha1(String value) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.reset();
        // SHA-1 yields 20 bytes, shown as 40 hex characters by sha1ToString.
        return messageDigest.digest(value.getBytes(ENCODING));
    }

    /**
     * Creates a string representation of the SHA1 hash for the string passed
     * @param value the string on which the hash is computed
     * @return the String hash
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static String sha1ToString(String value) throws IOException, NoSuchAlgorithmException {
        return bytesToString(sha1(value));
    }

    /**
     * Creates a bytes representation of the SHA256 hash for the string passed
     * @param value the string on which the hash is computed
     * @return the bytes representation of the String hash
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] sha256(String value) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.reset();
        // SHA-256 yields 32 bytes, shown as 64 hex characters by sha256ToString.
        return messageDigest.digest(value.getBytes(ENCODING));
    }

    /**
     * Creates a string representation of the SHA256 hash for the string passed
     * @param value the string on which the hash is computed
     * @return the String hash
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static String sha256ToString(String value) throws IOException, NoSuchAlgorithmException {
        return bytesToString(sha256(value));
    }

    /**
     * Creates a String representation of the HMAC-SHA1 hash for the string passed with the specified key
     * @param value the string on which the hash is computed
     * @param key the key to be used to calculate the hash
     * @return the String hash
     * @throws SignatureException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String hmacSha1(String value, String key) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {

        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        // Mac.getInstance returns a new object per call, so no state carries between calls.
        mac.init(signingKey);
        // Output is 20 bytes, 40 hex characters.
        return bytesToString(mac.doFinal(value.getBytes()));
    }

    /**
     * Creates a String representation of the HMAC-SHA256 hash for the string passed with the specified key
     * @param value the string on which the hash is computed
     * @param key the key to be used to calculate the hash
     * @return the String hash
     * @throws SignatureException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String hmacSha256(String value, String key) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {

        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        mac.init(signingKey);
        // Output is 32 bytes, 64 hex characters.
        return bytesToString(mac.doFinal(value.getBytes()));
    }

    /**
     * Convert a byte array into a String with formatter
     * @param bytes the byte array
     * @return the String representation of the byte array
     */
    private static String bytesToString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte oneByte : bytes) {
            // Each byte becomes two lowercase hex digits; a negative byte prints unsigned, so
            // (byte) -85 gives "ab" and 10 gives "0a".
            formatter.format("%02x", oneByte);
        }

        return formatter.toString();
    }
}
