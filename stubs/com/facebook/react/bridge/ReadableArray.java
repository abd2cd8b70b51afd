// Stand-in for React Native's ReadableArray: a JS array passed to native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  ReadableArray getArray(int index);

  ArrayList<Object> toArrayList();
}
