/*
 * Returns the same colorAccent resource id; ColorProviderHolder picks it when the bundle UI is
 * off.
 */
package com.ch.zhuangyuan.ui.color;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.click.ColorProvider;

/**
 * 非Bundle模式使用
 */

public class PlainColorProvider implements ColorProvider {

    @Override
    public int getColor() {
        return R.color.colorAccent;
    }
}
