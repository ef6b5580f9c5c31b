/*
 * A table of name-value strings kept in a LinkedHashMap, so iteration follows the order in which
 * the names were first added.
 */
package ht.svbase.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * @symbol 形体属性表，按读入的顺序保存“名称-值”
 *
 */
public class SProperties {

    private Map<String, String> properties = new LinkedHashMap<String, String>();

    /** 添加一条属性，同名属性被新值替换 */
    public void AddProperty(String key, String value) {
        // Re-adding a name replaces its value but keeps its first position in the order.
        properties.put(key, value);
    }

    /** 清空属性 */
    public void clear() {
        properties.clear();
    }

    /**
     * The map itself is returned, so changes made through it change this table.
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
