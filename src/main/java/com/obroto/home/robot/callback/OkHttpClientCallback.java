/*
 * Single-method callback carrying a type id, a current string and a max.
 */
package com.obroto.home.robot.callback;

public interface OkHttpClientCallback {
    void call(int typeId, String current, int Max);
}
