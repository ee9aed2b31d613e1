package kd.qmc.qcbd.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 分录工具类
 */
public class DynamicObjUtil {

	/**
	 * Groups the rows by the values of the keys, in row order. A value that is a DynamicObject counts
	 * by its primary key.
	 */
	public static Map<String, List<DynamicObject>> getOnlyObjMap(DynamicObjectCollection rows, String[] keys) {
		Map<String, List<DynamicObject>> groups = new LinkedHashMap<>();
		for (DynamicObject row : rows) {
			StringBuilder groupKey = new StringBuilder();
			for (String key : keys) {
				Object value = row.get(key);
				groupKey.append(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value).append('|');
			}
			groups.computeIfAbsent(groupKey.toString(), k -> new ArrayList<>()).add(row);
		}
		return groups;
	}
}
