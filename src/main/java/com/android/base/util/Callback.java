/*
 * Generic callback that hands back one value of type T.
 */
package com.android.base.util;

public interface Callback<T> {
    void back(T value);
}
