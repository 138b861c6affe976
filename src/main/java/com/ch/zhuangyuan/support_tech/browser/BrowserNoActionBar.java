/*
 * Uses a layout without an action bar and returns null from createActionBar, so the parent skips
 * page titles and the close button.
 */
package com.ch.zhuangyuan.support_tech.browser;

import com.android.base.helper.ActionBarHelper;
import com.ch.zhuangyuan.R;

public class BrowserNoActionBar extends BrowserManor {
    @Override
    public int layoutId() {
        return R.layout.browser_no_actionbar;
    }

    public static BrowserNoActionBar newInstanceNoBar(String url) {
        BrowserNoActionBar f = new BrowserNoActionBar();
        f.url = url;
        f.prepareArguments();
        return f;
    }

    @Override
    protected ActionBarHelper.ActionBar createActionBar() {
        return null;
    }
}
