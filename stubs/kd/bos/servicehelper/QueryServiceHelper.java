// Stand-in for the host platform's query service (not shipped): rows held in memory per entity.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    private static final Map<String, List<Map<String, Object>>> ROWS = new ConcurrentHashMap<>();

    /** Select items are "path" or "path alias"; a path is a key of the stored row. */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : ROWS.getOrDefault(entity, new ArrayList<>())) {
            boolean match = true;
            for (QFilter filter : filters) {
                match = match && filter.test(row);
            }
            if (!match) {
                continue;
            }
            Map<String, Object> values = new HashMap<>();
            for (String item : selectFields.split(",")) {
                String[] parts = item.trim().split("\\s+");
                values.put(parts[parts.length - 1], row.get(parts[0]));
            }
            result.add(new DynamicObject(values));
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = query(entity, selectFields, filters);
        return result.isEmpty() ? null : result.get(0);
    }

    /** Puts the host's data in: stores a row of the entity. */
    public static void insert(String entity, Map<String, Object> row) {
        ROWS.computeIfAbsent(entity, key -> new CopyOnWriteArrayList<>()).add(row);
    }
}
