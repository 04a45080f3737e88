/*
 * A download's name, icon and url, set once by the constructor. It is Serializable, and
 * DownloadActivity reads lists of it from Paper storage.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import java.io.Serializable;

public class MyBusinessInfo implements Serializable {
    private String name;
    private String icon;
    private String url;

    public MyBusinessInfo(String name, String icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
