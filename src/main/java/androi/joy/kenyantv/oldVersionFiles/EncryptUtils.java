/*
 * encrypt and decrypt are inverses under the same secret. decrypt takes the first 12 bytes as the
 * IV and verifies the 128-bit GCM tag, so it throws if the secret differs or the text was changed.
 */
package androi.joy.kenyantv.oldVersionFiles;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the texts exchanged with the backend: AES/GCM with a key derived (SHA-256) from the
 * shared secret; the result is base64 of the random IV followed by the cipher text.
 */
public class EncryptUtils {
    private static final int IV_LENGTH = 12;

    private static SecretKeySpec keyFor(String secret) throws Exception {
        // Only the first 16 bytes of the SHA-256 digest are kept, giving an AES-128 key from a
        // secret of any length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String text, String secret) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call makes two encryptions of the same text differ. GCM needs
        // the IV never to repeat under one key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keyFor(secret), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is 12 IV bytes, then the cipher text with its 16-byte tag. E.g. a 10-byte
        // text gives 12+10+16 = 38 bytes, which base64 turns into 52 characters.
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
    }

    public static String decrypt(String text, String secret) throws Exception {
        byte[] all = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is read from the first IV_LENGTH bytes of the buffer, and doFinal gets the rest,
        // cipher text plus tag, by offset.
        cipher.init(Cipher.DECRYPT_MODE, keyFor(secret), new GCMParameterSpec(128, all, 0, IV_LENGTH));
        return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
