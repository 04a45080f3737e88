/*
 * A serializable home row that pairs a category name with its list of Inner items; the list is
 * kept as passed, not copied, so the caller's later changes to it show here.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import java.io.Serializable;
import java.util.List;

/** A home row: a category and its items. */
public class Outer implements Serializable {
    private final String name;
    private final List<Inner> items;

    public Outer(String name, List<Inner> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<Inner> getItems() {
        return items;
    }
}
