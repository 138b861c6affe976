// Stand-in for TopOn's (AnyThink ad SDK) CustomNativeAd (obfuscated nativead.b.a.a_2):
// the fields of a native ad, here a placeholder's.
package com.anythink.nativead.b.a;

import adstub.AdPlaceholder;

import java.util.Collections;
import java.util.List;

public class a_2 {

    public String getTitle() {
        return "TopOn广告";
    }

    public String getDescriptionText() {
        return "TopOn原生广告（占位）";
    }

    public String getAdFrom() {
        return "TopOn";
    }

    public List<String> getImageUrlList() {
        return Collections.singletonList(getMainImageUrl());
    }

    public String getMainImageUrl() {
        return AdPlaceholder.imageUrl(AdPlaceholder.TOPON);
    }
}
