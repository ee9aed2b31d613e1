package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in of the platform's query service, on the in-memory store. A property "entry.field" is read
 * from the rows of that entry; a plain one from the bill.
 */
public class QueryServiceHelper {

    /** The selected fields, each under its own name, of the first bill or entry row that matches. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        List<String> properties = new ArrayList<>(Arrays.asList(fields));
        for (QFilter filter : filters) {
            properties.add(filter.getProperty());
        }
        String entry = null;
        for (String property : properties) {
            entry = property.contains(".") ? property.substring(0, property.indexOf('.')) : entry;
        }
        for (DynamicObject bill : MemoryStore.bills(entityName).values()) {
            List<DynamicObject> rows = entry == null ? Collections.singletonList(null)
                    : bill.getDynamicObjectCollection(entry);
            for (DynamicObject row : rows) {
                boolean matched = true;
                for (QFilter filter : filters) {
                    matched &= Objects.equals(valueOf(bill, row, filter.getProperty()), filter.getValue());
                }
                if (matched) {
                    DynamicObject result = new DynamicObject(entityName);
                    for (String field : fields) {
                        result.set(field.trim(), valueOf(bill, row, field.trim()));
                    }
                    return result;
                }
            }
        }
        return null;
    }

    private static Object valueOf(DynamicObject bill, DynamicObject row, String property) {
        int dot = property.indexOf('.');
        return dot < 0 ? bill.get(property) : row.get(property.substring(dot + 1));
    }
}
