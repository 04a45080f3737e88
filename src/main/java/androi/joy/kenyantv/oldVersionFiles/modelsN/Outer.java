package androi.joy.kenyantv.oldVersionFiles.modelsN;

import java.io.Serializable;
import java.util.List;

/** A home row: a category and its items. */
public class Outer implements Serializable {
    private final String name;
    private final List<Inner> games;

    public Outer(String name, List<Inner> games) {
        this.name = name;
        this.games = games;
    }

    public String getName() {
        return name;
    }

    public List<Inner> getGames() {
        return games;
    }
}
