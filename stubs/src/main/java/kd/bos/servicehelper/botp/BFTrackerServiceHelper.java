package kd.bos.servicehelper.botp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Stand-in of the platform's link tracker: the links that a push writes from a source bill to its
 * target bills, in memory.
 */
public class BFTrackerServiceHelper {

    private static final Map<String, Map<String, HashSet<Long>>> LINKS = new HashMap<>();

    public static void addLink(String entityName, Long id, String targetEntityName, Long targetId) {
        LINKS.computeIfAbsent(entityName + "#" + id, k -> new HashMap<>())
                .computeIfAbsent(targetEntityName, k -> new HashSet<>()).add(targetId);
    }

    /** The target bills of the given bills by entity name; empty when there are none. */
    public static Map<String, HashSet<Long>> findTargetBills(String entityName, Long[] ids) {
        Map<String, HashSet<Long>> targets = new HashMap<>();
        for (Long id : ids) {
            for (Map.Entry<String, HashSet<Long>> link
                    : LINKS.getOrDefault(entityName + "#" + id, new HashMap<>()).entrySet()) {
                targets.computeIfAbsent(link.getKey(), k -> new HashSet<>()).addAll(link.getValue());
            }
        }
        return targets;
    }
}
