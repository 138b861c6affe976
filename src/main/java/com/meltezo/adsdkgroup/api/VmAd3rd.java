package com.meltezo.adsdkgroup.api;

import com.meltezo.adsdkgroup.model.AdEntity;

/**
 * One of the server's own ads, by ad id.
 */
public class VmAd3rd {
    public AdEntity.AdExt adExt;
}
