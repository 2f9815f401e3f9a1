package app.velnera.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a fragment keeps across its view being destroyed, by fragment name and key.
 */
public class FragCache {

    private static final Map<String, Map<String, String>> CACHE = new HashMap<>();

    public static synchronized void put(String fragment, String key, String value) {
        Map<String, String> values = CACHE.get(fragment);
        if (values == null) {
            values = new HashMap<>();
            CACHE.put(fragment, values);
        }
        values.put(key, value);
    }
}
