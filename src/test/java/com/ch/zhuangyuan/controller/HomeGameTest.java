/*
 * Checks the game tab that Home shows first. It covers the URL the tab's WebView loads and the
 * loading cover, which stays until the page sends pageLoaded through the JS bridge. It also covers
 * the scripts the tab runs in the page when EventBus events switch Home's tabs. AppRunner.lastJs
 * returns the last script evaluated in that WebView.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.homes.HomeGame;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game tab: the game page of the environment, the loading cover until the page reports
 * "pageLoaded" through the JS bridge, and the leave/reload messages to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGameTest {

    @Test
    public void gameTabLoadsTheGameAndTalksToItThroughTheBridge() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-game-" + System.nanoTime());
        MainActivity activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        Home home = (Home) AppRunner.topPage(activity);
        HomeGame game = AppRunner.shownChild(home, HomeGame.class);
        WebView web = game.getView().findViewById(R.id.browser_js_web);

        // The URL is the dev host's game page followed by a query, and that query must include a
        // time parameter.
        assertTrue(web.getUrl(), web.getUrl().startsWith("http://127.0.0.1:8765/h5/piggame/index.html?"));
        assertTrue(web.getUrl(), web.getUrl().contains("time="));
        assertNotNull(game.getView().findViewById(R.id.loading));
        AppRunner.jsSend(web, "{\"func\":\"pageLoaded\"}");
        // The cover is removed from the view tree rather than hidden, so findViewById now returns
        // null.
        assertNull(game.getView().findViewById(R.id.loading));

        // Switching to the me tab sends webLeave to the page, and switching to the walk tab sends
        // webReload. Each post needs a 200 ms run for the tab switch to happen.
        EventBus.getDefault().post("openMe");
        AppRunner.run(200);
        assertTrue(AppRunner.lastJs(web), AppRunner.lastJs(web).contains("webLeave"));
        EventBus.getDefault().post("openWalk");
        AppRunner.run(200);
        assertTrue(AppRunner.lastJs(web), AppRunner.lastJs(web).contains("webReload"));
    }
}
