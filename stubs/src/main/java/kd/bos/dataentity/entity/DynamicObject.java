/*
 * Holds a bill's fields in an insertion-ordered map under its entity name; the primary key is the
 * id value, and getLong, getString and getBoolean read a missing value as 0, null and false.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the platform's data object: a map of values under its entity name.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.type = new DynamicObjectType(entityName);
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) get(key);
    }

    /** A copy as the store keeps and loads it: entry rows are copied, referenced objects shared. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type.getName());
        for (Map.Entry<String, Object> value : values.entrySet()) {
            Object item = value.getValue();
            if (item instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (DynamicObject row : (DynamicObjectCollection) item) {
                    rows.add(row.copy());
                }
                item = rows;
            }
            copy.set(value.getKey(), item);
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
