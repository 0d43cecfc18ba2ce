package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * A copy to iterate over, so the caller may change the collection meanwhile.
     */
    public static List snapshot(Collection collection) {
        return new ArrayList(collection);
    }
}
