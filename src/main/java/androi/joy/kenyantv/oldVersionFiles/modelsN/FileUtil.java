/*
 * Formats a byte count as text in 1024-based units: bytes are shown whole and larger units with
 * two decimals in the default locale, and zero or negative sizes give "0K".
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

public class FileUtil {
    public static String formatFileSize(long fileSize) {
        if (fileSize > 0) {
            double doubleFileSize = fileSize / 1024.0;
            if (doubleFileSize < 1 && doubleFileSize > 0) {
                return fileSize + "Bytes";
            }

            // Each division by 1024 tests the next unit up: 500 gives "500Bytes", 1536 gives
            // "1.50K" and 3145728 gives "3.00M".
            doubleFileSize /= 1024.0;
            if (doubleFileSize < 1) {
                return String.format("%.2f", fileSize / 1024.0) + "K";
            }

            doubleFileSize /= 1024.0;
            if (doubleFileSize < 1) {
                return String.format("%.2f", fileSize / 1024.0 / 1024.0) + "M";
            }

            doubleFileSize /= 1024.0;
            if (doubleFileSize < 1) {
                return String.format("%.2f", fileSize / 1024.0 / 1024.0 / 1024.0) + "G";
            }

            //Transfer to the TB number. Just know file size to the TB level is enough.
            return String.format("%.2f", fileSize / 1024.0 / 1024.0 / 1024.0 / 1024.0) + "T";
        }
        return "0K";
    }
}
