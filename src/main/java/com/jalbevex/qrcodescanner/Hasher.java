package com.jalbevex.qrcodescanner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Hasher {

    /**
     * SHA-256 of the text's UTF-8 bytes as 64 lowercase hex digits.
     */
    public String hash256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
