/*
 * Supplies one color resource id through getColor.
 */
package com.ch.zhuangyuan.click;

/**
 *  颜色提供
 */

public interface ColorProvider {
    int getColor();
}
