/*
 * Process-wide key-value holder. The singleton is created on first getInstance through a holder
 * class. get returns null both for a missing key and for a key stored with null.
 */
package be.cr.adloader;

import java.util.HashMap;

/**
 * 简单的键值数据存储单例
 */

public class DataStore {

    private HashMap<String, Object> values = new HashMap<>();

    private DataStore() {}

    private static class InstanceHolder {
        private static DataStore instance = new DataStore();
    }

    public static DataStore getInstance() {
        return InstanceHolder.instance;
    }

    public void put(String key, Object obj) {
        values.put(key, obj);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
