/*
 * Holds one link in a static field shared across the process. Reads return null until setUrl is
 * first called, and the value is lost when the process ends.
 */
package androi.joy.kenyantv.models;

/** The download link of the item shown last, fetched by BaseActivity.getDownloadUrl. */
public class DataHolder {
    private static String url;

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        DataHolder.url = url;
    }
}
