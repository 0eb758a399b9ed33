/*
 * Walks an object graph by reflection and writes entries into a flat map whose keys encode the
 * path. Separators are "$", list positions appear as "$index$", and simple class names mark each
 * level. flattenObject sends lists to flattenList, which recurses into each element with its index
 * appended. Other objects have their declared fields read: com.* class, interface and list fields
 * recurse, and any other field stores the owning object under the path plus its class name.
 */
package com.sydevia.utils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonFlattener {

    /**
     * 处理List类型
     */
    public static void flattenList(HashMap<String, Object> map, String p_key, List<?> p_list) {
        if (p_list == null) {
            return;
        }

        if (!p_list.isEmpty()) {
            int index = 0;
            for (Object obj : p_list) {
                // For a list under key "items", the second element is flattened with the prefix
                // "items$1$".
                flattenObject(map, obj.getClass(),obj, p_key + "$" + index + "$");
                index++;
            }
        }
    }

    /**
     * 递归处理每个节点
     */
    public static boolean flattenObject(HashMap<String, Object> map, Class<?> clazz,Object p_object, String key) {


        if (p_object instanceof List || p_object instanceof ArrayList){
            flattenList(map, key,(List) p_object);
        }else {
            for (Field field : clazz.getDeclaredFields()) {
                try {
                    // Only fields whose modifiers are exactly PUBLIC (public and nothing else, so
                    // not static or final) or that carry @JSONField are read; setAccessible lets
                    // annotated private fields be read.
                    if (field.getModifiers() == Modifier.PUBLIC || field.getAnnotation(JSONField.class) != null) {
                        field.setAccessible(true);
                        Object value = field.get(p_object);
                        if (value == null) {
                            continue;
                        }
                        // Dispatch depends on the text of the generic type: "class com.x.Bar"
                        // recurses, "java.util.List<com.x.Bar>" goes to flattenList, and "int" or
                        // "class java.lang.String" is stored.
                        String type_name = field.getGenericType().toString();
                        System.out.println("type:" + type_name);
                        if (type_name.startsWith("class com.") || type_name.startsWith("interface com.")) {
                            // For example, a nested field inside Outer, with key "", is flattened
                            // with the prefix "Outer$".
                            flattenObject(map,value.getClass(), value, key+clazz.getSimpleName() + "$");
                        } else if (type_name.startsWith("java.util.List<com.")) {
                            flattenList(map, key+clazz.getSimpleName(), (List) value);
                        } else {
                            if (map.containsKey(p_object)) continue;
                            map.put(key+clazz.getSimpleName(), p_object);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // A reflection failure skips the remaining fields and returns false; entries
                    // already put stay in the map.
                    return false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }


        return true;
    }
}
