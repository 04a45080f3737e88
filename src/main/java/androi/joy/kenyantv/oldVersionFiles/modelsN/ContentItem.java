/*
 * A value holder whose eight fields are set once and never changed, with getters for six of them.
 * It is Serializable so it can travel in an Intent extra, as ContentAdapter sends it to
 * BaseActivity.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import java.io.Serializable;

/** A catalogue item as the backend sends it; the screens' models (Inner, CatDetails, Slist, SubSecList) are ones. */
public class ContentItem implements Serializable {
    private final String name, imageUrl, status, description, subsections, view_status, cat;
    private final int id;

    /**
     * Subclasses pass all eight arguments straight through in this order, e.g. DActivity puts
     * thumbnail_url into imageUrl.
     */
    public ContentItem(String name, String imageUrl, String status, String description, String subsections, String view_status, String cat, int id) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.status = status;
        this.description = description;
        this.subsections = subsections;
        this.view_status = view_status;
        this.cat = cat;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubsections() {
        return subsections;
    }

    public String getView_status() {
        return view_status;
    }

    public String getCat() {
        return cat;
    }

    public int getId() {
        return id;
    }
}
