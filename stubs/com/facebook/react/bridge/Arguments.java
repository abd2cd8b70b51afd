// Stand-in for React Native's Arguments: builds the maps and arrays that cross between JS and native code.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new NativeMap(new HashMap<>());
  }

  /** What JS passes as an object: nested lists become arrays. */
  public static WritableMap makeNativeMap(Map<String, Object> values) {
    NativeMap map = new NativeMap(new HashMap<>());
    values.forEach((k, v) -> map.values.put(k, v instanceof List ? makeNativeArray((List<?>) v) : v));
    return map;
  }

  /** A broadcast's extras as JS receives them: nested bundles become maps. */
  public static WritableMap fromBundle(android.os.Bundle bundle) {
    NativeMap map = new NativeMap(new HashMap<>());
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      map.values.put(key, value instanceof android.os.Bundle ? fromBundle((android.os.Bundle) value) : value);
    }
    return map;
  }

  public static ReadableArray makeNativeArray(List<?> values) {
    ArrayList<Object> list = new ArrayList<>();
    for (Object v : values) list.add(v instanceof List ? makeNativeArray((List<?>) v) : v);
    return new NativeArray(list);
  }

  static class NativeMap implements WritableMap {
    final Map<String, Object> values;

    NativeMap(Map<String, Object> values) { this.values = values; }

    @Override public boolean hasKey(String name) { return values.containsKey(name); }

    @Override public int getInt(String name) { return ((Number) values.get(name)).intValue(); }

    @Override public String getString(String name) { return (String) values.get(name); }

    @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }

    @Override public void putString(String key, String value) { values.put(key, value); }

    @Override public String toString() { return values.toString(); }
  }

  static class NativeArray implements ReadableArray {
    final ArrayList<Object> values;

    NativeArray(ArrayList<Object> values) { this.values = values; }

    @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }

    @Override public ArrayList<Object> toArrayList() { return new ArrayList<>(values); }

    @Override public String toString() { return values.toString(); }
  }
}
