/*
 * Single-method callback that hands one value of type T to its listener.
 */
package com.android.base.listener;

public interface ValueListener<T> {
    void back(T value);
}
