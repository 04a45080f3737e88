/*
 * Scrambles a file in place by reversing the order of its first bytes, at most REVERSE_BYTE_COUNT
 * of them, and leaves the rest untouched. A reversal undoes itself, so encrypt and decrypt run the
 * same steps and either one restores what the other changed. Both return false for a null path or
 * any exception, and true otherwise.
 */
package androi.joy.kenyantv.oldVersionFiles;

import java.io.File;
import java.io.RandomAccessFile;

public class VideoCrypt {

    public static final int REVERSE_BYTE_COUNT = 1024;

    public static boolean decrypt(final String filePath) {

        if (filePath == null)
            return false;
        try {
            final File file = new File(filePath);
            // A 300-byte file has all 300 bytes reversed; a 5000-byte file has only bytes 0 to
            // 1023 reversed.
            int numberOfBytesToReverse = (file.length() < REVERSE_BYTE_COUNT) ? (int) file.length() : REVERSE_BYTE_COUNT;
            final RandomAccessFile f = new RandomAccessFile(file, "rw");
            f.seek(0);
            final byte[] buf = new byte[numberOfBytesToReverse];
            f.read(buf);
            // Seeking back to 0 makes the reversed buffer overwrite the very bytes it was read
            // from, not the ones after them.
            f.seek(0);
            reverseBytes(buf);
            f.write(buf);
            f.seek(0);
            byte firstBytes[] = new byte[numberOfBytesToReverse];
            f.read(firstBytes);
            f.close();
            return true;
        } catch (Exception e) {
        }
        return false;
   }

    public static boolean encrypt(final String filePath) {
        if (filePath == null)
            return false;
        try {
            final File origin = new File(filePath);
            final RandomAccessFile f = new RandomAccessFile(origin, "rw");
            f.seek(0);
            int numberOfBytesToReverse = (origin.length() < REVERSE_BYTE_COUNT) ? (int) origin.length() : REVERSE_BYTE_COUNT;
            byte[] buffer = new byte[numberOfBytesToReverse];
            f.read(buffer);
            f.seek(0);
            reverseBytes(buffer);
            f.write(buffer);
            f.seek(0);
            byte firstBytes[] = new byte[numberOfBytesToReverse];
            f.read(firstBytes);
            f.close();
            return true;
        }catch (Exception oEx){
        }
        return false;
    }

    /**
     * Swaps pairs from both ends toward the middle, so [1,2,3,4] becomes [4,3,2,1] after two
     * swaps. An odd length keeps its middle byte, and empty or one-byte arrays stay as they are.
     */
    private static void reverseBytes(byte[] array) {
        if (array == null) {
            return;
        }
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
    }
}
