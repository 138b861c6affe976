package com.meltezo.adsdkgroup.draw;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.manager.AdLoaderManager;
import com.meltezo.adsdkgroup.model.CAdData;

/**
 * Draw ads in a feed slot (type 1021), served by Pangle's draw feed.
 */
public class DrawAdLoader {
    private static final DrawAdLoader INSTANCE = new DrawAdLoader();

    public static DrawAdLoader getInstance() {
        return INSTANCE;
    }

    public void loadAd(BaseAdRequestConfig config, AdLoadCallback<CAdData> callback) {
        AdLoaderManager.getInstance().loadDrawFeed(config, callback);
    }
}
