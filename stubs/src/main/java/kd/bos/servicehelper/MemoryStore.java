package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in of the platform's database: the saved bills in memory, by entity name, then by id.
 */
public class MemoryStore {

    private static final Map<String, Map<Object, DynamicObject>> BILLS = new HashMap<>();

    public static Map<Object, DynamicObject> bills(String entityName) {
        return BILLS.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }
}
