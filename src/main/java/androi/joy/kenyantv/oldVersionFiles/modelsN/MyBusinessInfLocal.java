/*
 * Adds only a final id, which DBController uses as the primary key, so two records with one id
 * share a row.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

/** A download as DBController keeps it: its id beside the name, icon and url. */
public class MyBusinessInfLocal extends MyBusinessInfo {
    private final String id;

    public MyBusinessInfLocal(String id, String name, String icon, String url) {
        super(name, icon, url);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
