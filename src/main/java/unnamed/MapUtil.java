/*
 * Builds a map from key-value pairs, keeping their order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtil {
    public static Map mapOf(ValuePair... pairs) {
        Map map = new LinkedHashMap();
        for (ValuePair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }
}
