/*
 * Base for storage types, holding a timestamp, a key-value map and an item list. Value access goes
 * straight to the map, and run does nothing unless a subclass overrides it.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class StorageBase {
    public long timestamp = 0;
    public HashMap values = new HashMap();
    public ArrayList items = new ArrayList();

    public void run() {
    }

    public boolean hasValue(String key) {
        return values.containsKey(key);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }
}
