/*
 * Builds test data: an object from alternating key and value arguments, an entry collection from
 * rows, and a user.
 */
package kd.qmc.qcqi;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/** Builds the bills and rows of the tests. */
public final class Bills {

    public static DynamicObject obj(String entityName, Object... keyValues) {
        DynamicObject obj = new DynamicObject(entityName);
        // Steps by two: an odd count throws at the last key, and every key must be a String.
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (DynamicObject row : rows) {
            collection.add(row);
        }
        return collection;
    }

    public static DynamicObject user(long id) {
        // The name user1 for id 1 is what ValidatorOpsTest expects in its duplicate-reviewer
        // message.
        return obj("bos_user", "id", id, "name", "user" + id);
    }
}
