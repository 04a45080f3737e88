/*
 * A ContentItem built by DActivity from one element of a category listing, adding nothing to its
 * parent.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

public class CatDetails extends ContentItem {

    public CatDetails(String name, String imageUrl, String status, String description, String subsections, String view_status, String cat, int id) {
        super(name, imageUrl, status, description, subsections, view_status, cat, id);
    }
}
