/*
 * The first call writes a random UUID string to the file, and every call returns the file's
 * content, so the id stays the same until the app's files are deleted. synchronized keeps two
 * first calls from both writing the file.
 */
package androi.joy.kenyantv.oldVersionFiles;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/** One random id per install, kept in a file of the app. */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    public synchronized static String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                out.write(UUID.randomUUID().toString().getBytes());
                out.close();
            }
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The whole file is read back, and a UUID string is 36 ASCII bytes.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        } catch (Exception e) {
            // I/O failures become unchecked. PayActivity.pay, for one, sees them inside its
            // general catch.
            throw new RuntimeException(e);
        }
    }
}
