/*
 * Loads the "me" page's feed slot into the Page's ad container and checks the drawn views. The
 * success callback picks a renderer from the ad type through AdHelper.createAdProvider and draws
 * into the same container.
 */
package com.ch.zhuangyuan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.load.FeedAdLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;

import org.junit.Test;

public class FeedAdTest extends AdTestBase {

    /**
     * A page's feed ad (as the "me" page loads it): the slot's native ad is drawn into the page's
     * ad views by the renderer for its type.
     */
    @Test
    public void feedAdIsDrawnIntoThePageContainer() throws Exception {
        Page page = open(new Page());
        ViewGroup container = page.findView(R.id.gdt_ad_container);
        // Hiding the container first means a later VISIBLE shows that the renderer ran.
        container.setVisibility(View.GONE);
        FeedAdLoader.create(page, "我的页静态图", 0, container, AdSlotType.FEED, 332, 270)
                .setSuccessCallback(data -> AdHelper.createAdProvider(data.getAdType()).render(data, page, container))
                .load(false);

        waitFor("the feed ad", () -> container.getVisibility() == View.VISIBLE);
        assertEquals("穿山甲广告", ((TextView) container.findViewById(R.id.ad_title)).getText().toString());
        assertNotNull(((ImageView) container.findViewById(R.id.ad_icon)).getDrawable());
        assertEquals(View.VISIBLE, container.findViewById(R.id.look).getVisibility());
        // The image is awaited on its own rather than asserted at once, since it may still be
        // unset when the container first shows.
        waitFor("the ad image", () -> ((ImageView) container.findViewById(R.id.ad_image)).getDrawable() != null);
    }
}
