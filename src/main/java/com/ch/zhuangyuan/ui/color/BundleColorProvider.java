/*
 * Returns R.color.colorAccent; ColorProviderHolder picks it when the bundle UI is on.
 */
package com.ch.zhuangyuan.ui.color;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.click.ColorProvider;

/**
 * bundle时使用
 */

public class BundleColorProvider implements ColorProvider {
    @Override
    public int getColor() {
        return R.color.colorAccent;
    }
}
