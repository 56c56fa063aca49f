/*
 * Encrypts and decrypts text with AES using one of three key sources: the String key field, a
 * customKey passed per call, or a SecretKey given to the constructor. String keys are used
 * directly as their UTF-8 bytes, so a 16, 24 or 32 byte key selects AES-128, 192 or 256. The CBC
 * methods all use the static iv in both directions, so a value decrypts only with the same key and
 * iv it was encrypted with, and String results are Base64. decryptCtr instead reads its IV from
 * the front of its input. Most methods return null for a null key or input, while cipher errors
 * are thrown to the caller.
 */
package com.jalbevex.qrcodescanner;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * For simple AES encryption and decryption
 */
public class AesHelper {
    /**
     * Shared by every instance and by every CBC method on both sides, including encryptWithKey and
     * decryptWithKey; because it is public and mutable, any change alters how all later calls
     * encrypt and decrypt.
     */
    public static byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
    private SecretKey secretKey;
    /**
     * Used only by deriveKey, where the enum constant's name becomes the SecretKeySpec algorithm
     * string.
     */
    private static KeyMode keyMode = KeyMode.DEFAULT;
    /**
     * Number of leading SHA-256 digest bytes that deriveKey keeps: 16 of the 32.
     */
    private static int keyLength = 16;
    /**
     * Raw AES key: encrypt and decrypt use its UTF-8 bytes as they are, without hashing.
     */
    public String key;

    public AesHelper() {
    }

    public AesHelper(SecretKey key) {
        secretKey = key;
    }

    public AesHelper(String key) {
        this.key = key;
    }

    /**
     * 32 random bytes as Base64 with no line breaks, which always gives 44 characters.
     */
    private static String randomSeed() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return Base64.encodeToString(seed, Base64.NO_WRAP);
    }

    /**
     * Overwrites the key field with the first 16 characters of a hash of a fresh random seed and
     * returns it; in UTF-8 that is 16 bytes, an AES-128 key, when the characters are single-byte.
     */
    public String generateKey128() throws Exception {
        String s = randomSeed();
        String generatedKey = new Hasher().hash256(s);
        this.key = generatedKey.substring(0, 16);
        return this.key;
    }

    /**
     * Keeps 24 characters instead, giving a 24-byte AES-192 key under the same condition.
     */
    public String generateKey192() throws Exception {
        String s = randomSeed();
        String generatedKey = new Hasher().hash256(s);
        this.key = generatedKey.substring(0, 24);
        return this.key;
    }

    /**
     * Keeps 32 characters, giving a 32-byte AES-256 key under the same condition.
     */
    public String generateKey256() throws Exception {
        String s = randomSeed();
        String generatedKey = new Hasher().hash256(s);
        this.key = generatedKey.substring(0, 32);
        return this.key;
    }

    /**
     * Reports only the String key; a SecretKey passed to the constructor does not count.
     */
    public boolean hasKey() {
        return this.key != null;
    }

    /**
     * Example: "hi" is 2 UTF-8 bytes, which PKCS7 pads to one 16-byte block, and Base64.DEFAULT
     * turns that block into 24 characters plus a trailing newline; a 16-byte input grows to 32
     * bytes because a full padding block is added.
     */
    public String encrypt(String plainText) throws Exception {
        if (key == null) {
            return null;
        } else {
            if (plainText == null) {
                return null;
            } else {
                byte[] clean = plainText.getBytes("UTF-8");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
                byte[] encrypted = cipher.doFinal(clean);
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
        }
    }

    /**
     * Same cipher setup as encrypt but returns the raw cipher bytes without Base64;
     * decrypt(byte[]) reverses it.
     */
    public byte[] encryptToBytes(String plainText) throws Exception {
        if (key == null) {
            return null;
        } else {
            if (plainText == null) {
                return null;
            } else {
                byte[] clean = plainText.getBytes("UTF-8");

                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

                return cipher.doFinal(clean);
            }
        }
    }

    /**
     * Ignores the key field and uses customKey's UTF-8 bytes, so it pairs with decrypt(String,
     * String) called with the same customKey.
     */
    public String encrypt(String plainText, String customKey) throws Exception {
        if (customKey == null) {
            return null;
        } else {
            if (plainText == null) {
                return null;
            } else {
                byte[] clean = plainText.getBytes("UTF-8");

                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                SecretKeySpec skeySpec = new SecretKeySpec(customKey.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

                byte[] encrypted = cipher.doFinal(clean);
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
        }
    }

    //To extract IV from Encrypted data.
    public byte[] extractIv(String encrypted) throws Exception {
        // Flag 0 is Base64.DEFAULT; the decoded data must hold at least 16 bytes, or the copy
        // below throws ArrayIndexOutOfBoundsException.
        byte[] byteArraywithIV = Base64.decode(encrypted, 0);

        //IV array
        final byte[] iv = new byte[16];

        // [16 bytes of IV] [encrypted data]
        // get first 16 bytes and copy it to iv array.
        System.arraycopy(byteArraywithIV, 0, iv, 0, iv.length);

        // The result is a new local array, so the static iv field is not touched.
        return iv;
    }

    /**
     * Expects Base64 of a 16-byte IV followed by the ciphertext and decodes it twice, here and in
     * extractIv; CTR adds no padding, so 21 decoded bytes give 5 bytes of plaintext.
     */
    public String decryptCtr(String encrypted) throws Exception {
        if (this.key == null) {
            return null;
        } else {
            if (encrypted == null) {
                return null;
            } else {
                byte[] data = Base64.decode(encrypted, Base64.DEFAULT);

                //Extract IV.
                byte[] iv = extractIv(encrypted);

                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

                // the encrypted data follows the IV
                byte[] decrypted = cipher.doFinal(data, iv.length, data.length - iv.length);
                return new String(decrypted, "UTF-8");
            }
        }
    }

    /**
     * Reverses encrypt(String) with the key field; a different key or altered data normally ends
     * in a padding exception thrown from doFinal.
     */
    public String decrypt(String encrypted) throws Exception {
        if (this.key == null) {
            return null;
        } else {
            if (encrypted == null) {
                return null;
            } else {
                byte[] data = Base64.decode(encrypted, Base64.DEFAULT);

                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

                byte[] decrypted = cipher.doFinal(data);
                return new String(decrypted, "UTF-8");
            }
        }
    }

    /**
     * Reverses encryptToBytes; unlike the String overload, it checks only the key for null.
     */
    public String decrypt(byte[] encrypted) throws Exception {
        if (this.key == null) {
            return null;
        }

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
    }

    /**
     * Reverses encrypt(String, String) and, like it, ignores the key field.
     */
    public String decrypt(String encrypted, String customKey) throws Exception {
        if (customKey == null) {
            return null;
        } else {
            if (encrypted == null) {
                return null;
            } else {
                byte[] data = Base64.decode(encrypted, Base64.DEFAULT);

                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                SecretKeySpec skeySpec = new SecretKeySpec(customKey.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

                byte[] decrypted = cipher.doFinal(data);
                return new String(decrypted, "UTF-8");
            }
        }
    }

    /**
     * Uses only the SecretKey from the constructor; text.getBytes() takes the platform default
     * charset, which is UTF-8 on Android and so matches the decoding in decryptWithKey.
     */
    public byte[] encryptWithKey(String text) throws Exception {
        if (secretKey == null) {
            return null;
        } else {
            if (text == null) {
                return null;
            } else {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // Written as AesHelper.iv because the local variable named iv hides the static
                // field here.
                IvParameterSpec iv = new IvParameterSpec(AesHelper.iv);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] textData = text.getBytes();
                return cipher.doFinal(textData);
            }
        }
    }

    /**
     * Reverses encryptWithKey with the same SecretKey and the shared iv.
     */
    public String decryptWithKey(byte[] text) throws Exception {
        if (secretKey == null) {
            return null;
        } else {
            if (text == null) {
                return null;
            } else {
                IvParameterSpec dps = new IvParameterSpec(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, dps);
                byte[] decText = cipher.doFinal(text);
                return new String(decText, "UTF-8");
            }
        }
    }

    /**
     * Does not set the key field; it returns the key bytes as Base64, so 32 bytes for 256 bits
     * become 44 characters plus a newline.
     */
    public String generateRandomKey(int keySize) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");

        try {
            SecureRandom random = new SecureRandom();

            // Sizes other than 128, 192 or 256 fall back to 256, so generateRandomKey(100) yields
            // a 256-bit key.
            if ((keySize == 128) || (keySize == 192) || (keySize == 256)) {
                keyGenerator.init(keySize, random);
            } else {
                keyGenerator.init(256, random);
            }
        } catch (Exception e) {
            // If init with an explicit SecureRandom throws, init is retried with the generator's
            // default randomness, using the same size rule.
            if ((keySize == 128) || (keySize == 192) || (keySize == 256)) {
                keyGenerator.init(keySize);
            } else {
                keyGenerator.init(256);
            }
        }

        byte[] keyData = keyGenerator.generateKey().getEncoded();
        return Base64.encodeToString(keyData, Base64.DEFAULT);
    }

    /**
     * Hashes the given string with SHA-256, using the platform default charset, and keeps the
     * first keyLength bytes; the parameter hides the key field, and the method returns null if
     * SHA-256 is unavailable.
     */
    private Key deriveKey(String key) {
        // Derive the key from the SHA-256 digest of the given string.
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance(HashAlgorithm.SHA256.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digest = sha.digest(key.getBytes());
        // With keyLength 16 this takes bytes 0 to 15 of the 32-byte digest, and keyMode.toString()
        // supplies the constant name as the algorithm.
        return new SecretKeySpec(digest, 0, keyLength, keyMode.toString());
    }

    public enum KeyMode {
        DEFAULT,
        ALTERNATE,
        ALTERNATE_OEP
    }

    public enum HashAlgorithm {
        SHA1("SHA-1"),
        SHA256("SHA-256"),
        SHA512("SHA-512"),
        EMPTY_A(""),
        EMPTY_B("");

        String algorithmName;

        HashAlgorithm(String name) {
            algorithmName = name;
        }

        /**
         * Overridden so that MessageDigest.getInstance receives the hyphenated name, such as
         * "SHA-256", rather than the constant name.
         */
        @Override
        public String toString() {
            return algorithmName;
        }
    }
}
