/*
 * Streams a file through AES in counter mode into a second file and reports whether it finished
 * without an exception. CTR needs no padding, so the output has exactly the source's length.
 */
package androi.joy.kenyantv.oldVersionFiles;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts a downloaded file with the AES/CTR cipher that PlayerActivity.getCipher undoes. */
public class BatchCrypter {

    public static boolean encrypt(String srcPath, String dstPath) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("1234567890123456".getBytes(), "AES"), new IvParameterSpec(new byte[16]));
            try (InputStream in = new FileInputStream(srcPath);
                 OutputStream out = new CipherOutputStream(new FileOutputStream(dstPath), cipher)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks, and CipherOutputStream encrypts each chunk as it is
                // written. Closing it at the end of the try block flushes the final bytes.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("BatchCrypter", "encrypt: " + e);
            // Any failure, such as a missing source file, yields false instead of throwing.
            return false;
        }
    }
}
