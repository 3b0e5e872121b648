/*
 * Maps equal strings to equal 32-character ids, since the digest depends only on the string's
 * UTF-8 bytes.
 */
package com.jaltetor.ejuicemixer.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

/**
 * Hashes strings into ids: the MD5 of the UTF-8 bytes as 32 lowercase hex digits.
 */
public final class Hasher {

    private Hasher() {}

    @NotNull
    public static String hash(@NotNull String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            // Room for two characters per byte, which is 32 for MD5's 16 bytes.
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x pads to two digits and prints a negative byte unsigned, so 0x0a gives 0a
                // and -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
