package kd.bos.orm.util;

import java.util.Map;

/**
 * Stand-in of the platform's collection utilities.
 */
public class CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
