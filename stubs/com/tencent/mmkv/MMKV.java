/*
 * Stand-in for MMKV (com.tencent:mmkv), the key-value store: the real package loads only Android
 * native libraries, which the JVM host can't. It keeps the members this app calls and persists
 * their values in the application's SharedPreferences.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
  private static SharedPreferences defaultStore;

  private final SharedPreferences store;

  private MMKV(SharedPreferences store) {
    this.store = store;
  }

  /**
   * In this stub, initialize returns nothing, unlike MMKV, whose initialize returns the root
   * directory it uses.
   */
  public static void initialize(Context context) {
    defaultStore = context.getApplicationContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
  }

  public static MMKV defaultMMKV() {
    if (defaultStore == null) {
      throw new IllegalStateException("You should Call MMKV.initialize() first.");
    }
    return new MMKV(defaultStore);
  }

  public int decodeInt(String key, int defaultValue) {
    return store.getInt(key, defaultValue);
  }

  public boolean encode(String key, int value) {
    return store.edit().putInt(key, value).commit();
  }
}
