/*
 * Generates RSA key pairs and performs RSA encryption, decryption, signing and verification, with
 * Base64 string wrappers around the byte-array forms. The instance holds a key pair created by
 * initKeyPair or lazily by the first Base64 key getter. Signing and verifying use that pair when
 * it exists; otherwise they parse privateKeyBase64 or publicKeyBase64. Encryption and decryption
 * take their key bytes as arguments and never touch the stored pair. Public keys are X.509
 * encodings and private keys PKCS#8, matching what getEncoded returns for RSA keys.
 */
package com.jalbevex.qrcodescanner;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    private KeyPair keyPair;

    public String keyType;
    public int keySize;
    public String encodedKey;
    public String publicKeyBase64;
    public String privateKeyBase64;

    private KeyPair generateKeyPair(int keySize) throws NoSuchAlgorithmException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        // Any size other than 1024, 2048, 3072 or 4096 falls back to 1024.
        if(keySize != 1024 && keySize != 2048 && keySize != 3072 && keySize != 4096) {
            keySize = 1024;
        }
        // The SecureRandom form is tried first; if initialize throws, it is retried with the
        // provider's default randomness.
        try {

            SecureRandom secure = new SecureRandom();
            keyGen.initialize(keySize, secure);
        } catch(Exception e) {
            keyGen.initialize(keySize);
        }
        return keyGen.generateKeyPair();
    }

    /**
     * Replaces any existing pair, so keys handed out earlier no longer match this instance.
     */
    void initKeyPair(int keySize) throws Exception {
        keyPair = generateKeyPair(keySize);
    }

    /**
     * keySize only matters when no pair exists yet; after that the existing pair is encoded
     * whatever the argument. The result is not stored in publicKeyBase64, and Base64.DEFAULT
     * output contains line breaks.
     */
    String getPublicKeyBase64(int keySize) throws Exception {
        if(keyPair == null) {
            keyPair = generateKeyPair(keySize);
        }
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
    }

    /**
     * As with the public key, this generates a pair only if none exists, and it leaves
     * privateKeyBase64 unchanged.
     */
    String getPrivateKeyBase64(int keySize) throws Exception {
        if(keyPair == null) {
            keyPair = generateKeyPair(keySize);
        }
        return Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
    }

    /**
     * PKCS#1 v1.5 padding limits data to the key length in bytes minus 11. With a 2048-bit key
     * that is 256 - 11 = 245 bytes, and longer input makes doFinal throw. The result is always
     * exactly the key length in bytes.
     */
    public byte[] encryptWithPublicKey(byte[] data, byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, Exception {

        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey pubKey = kf.generatePublic(pubKeySpec);

        Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        instance.init(Cipher.ENCRYPT_MODE, pubKey);
        return instance.doFinal(data);
    }

    public String encryptWithPublicKey(String data, String base64PublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, Exception {

        byte[] publicKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
        // Text becomes bytes in the platform default charset; decryptWithPrivateKey rebuilds the
        // string with the same default, so both sides must share it.
        byte[] encryptedData = encryptWithPublicKey(data.getBytes(), publicKey);
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    public byte[] decryptWithPrivateKey(byte[] data, byte[] privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException, Exception {

        // Expects PKCS#8 bytes, such as the decoded output of getPrivateKeyBase64.
        PKCS8EncodedKeySpec pvtKeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey pvtKey = kf.generatePrivate(pvtKeySpec);

        Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        instance.init(Cipher.DECRYPT_MODE, pvtKey);
        return instance.doFinal(data);
    }

    public String decryptWithPrivateKey(String base64EncryptedData, String base64PrivateKey) throws NoSuchAlgorithmException, InvalidKeySpecException, Exception {

        byte[] encryptedData = Base64.decode(base64EncryptedData, Base64.DEFAULT);
        byte[] privateKey = Base64.decode(base64PrivateKey, Base64.DEFAULT);
        byte[] decryptedData = decryptWithPrivateKey(encryptedData, privateKey);
        return new String(decryptedData);
    }

    private PrivateKey parsePrivateKey(byte[] bytesPrivateKey) throws Exception {
        PKCS8EncodedKeySpec pvtKeySpec = new PKCS8EncodedKeySpec(bytesPrivateKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(pvtKeySpec);
    }

    private PublicKey parsePublicKey(byte[] bytesPublicKey) throws Exception {
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(bytesPublicKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(pubKeySpec);
    }

    /**
     * Uses the in-memory pair when one exists; only without it does it parse privateKeyBase64,
     * throwing when that is empty. SHA256withRSA hashes the data with SHA-256 and signs the
     * digest, so the signature is as long as the key, e.g. 256 bytes for 2048 bits.
     */
    public byte[] signData(byte[] data) throws Exception {
        PrivateKey privateKey;
        if(keyPair == null) {
            if(ScannerUtils.isEmpty(privateKeyBase64)) {
                throw new Exception("not exist decryption key");
            }
            privateKey = parsePrivateKey(Base64.decode(privateKeyBase64, Base64.DEFAULT));
        } else {
            privateKey = keyPair.getPrivate();
        }

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey);
        signer.update(data);
        return signer.sign();
    }

    public byte[] signData(String data) throws Exception {
        return signData(data.getBytes());
    }

    /**
     * Uses the same lookup order as signData, falling back to publicKeyBase64 when no pair is
     * held. A signature that does not match returns false.
     */
    public boolean verifySignature(byte[] data, byte[] signature) throws Exception {
        PublicKey publicKey;
        if(keyPair == null) {
            if(ScannerUtils.isEmpty(publicKeyBase64)) {
                throw new Exception("not exist encryption key");
            }
            publicKey = parsePublicKey(Base64.decode(publicKeyBase64, Base64.DEFAULT));
        } else {
            publicKey = keyPair.getPublic();
        }

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }

    public boolean verifySignature(String data, byte[] signature) throws Exception {
        return verifySignature(data.getBytes(), signature);
    }
}
