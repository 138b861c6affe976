/*
 * Chooses once which ColorProvider the app uses, from the bundle handed to controller.
 * BundleColorProvider is chosen when the bundle is null or its "status_ui_for_bundle" flag is
 * true, and PlainColorProvider otherwise. Only the constructor writes the static field, so
 * building a holder through controller is what sets the provider.
 */
package com.ch.zhuangyuan.common;

import android.os.Bundle;

import com.android.base.controller.Controller;
import com.ch.zhuangyuan.click.ColorProvider;
import com.ch.zhuangyuan.ui.color.BundleColorProvider;
import com.ch.zhuangyuan.ui.color.PlainColorProvider;

public class ColorProviderHolder {
    public static Controller<ColorProviderHolder> controller = new Controller<ColorProviderHolder>() {
        @Override
        protected ColorProviderHolder create( Bundle bundle) {
            return new ColorProviderHolder(bundle);
        }
    };
    private ColorProviderHolder( Bundle bundle) {
        // Without a bundle the bundle UI is used as well
        boolean useBundleUi = bundle == null || bundle.getBoolean("status_ui_for_bundle");
        if (useBundleUi) {
            colorProvider = new BundleColorProvider();
        } else {
            colorProvider = new PlainColorProvider();
        }
    }

    private static ColorProvider colorProvider;

    /**
     * Calls controller.init() lazily when nothing is set; a null result means that call built no
     * holder.
     */
    public static ColorProvider getColorProvider() {
        if (colorProvider == null) {
            controller.init();
        }
        return colorProvider;
    }
}
