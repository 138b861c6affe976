/*
 * Opens HomeDragon over Home for a fresh signed-in user and checks its list. It checks the entry
 * count and the holder type of an owned entry. For a locked entry it checks the shown number, the
 * unlock text and the decoded picture. The list is read after a short scheduler run so the
 * RecyclerView has laid out and bound its rows.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.view.RecyclerView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.homes.HomeDragon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 龙: eleven dragons from the assets, the first two owned, the others locked behind reading.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDragonTest {

    @Test
    public void listsTheDragonsWithTheirPictures() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-dragon-" + System.nanoTime());
        MainActivity activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        Home home = (Home) AppRunner.topPage(activity);

        HomeDragon dragons = HomeDragon.newInstance(home);
        home.open(dragons);
        assertTrue(AppRunner.runUntil(() -> dragons.getView() != null));
        RecyclerView list = dragons.getView().findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition only returns holders that are laid out, so this run
        // lets the list bind its rows first.
        AppRunner.run(100);

        assertEquals(11, list.getAdapter().getItemCount());
        // Position 1 is the second dragon, still among the owned ones, and uses DragonItemHolder.
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof HomeDragon.DragonItemHolder);
        // Position 2 is the first locked dragon; its shown number is 3, one more than its adapter
        // position.
        View locked = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("3", ((TextView) locked.findViewById(R.id.num)).getText().toString());
        assertEquals("阅读10篇文章解锁", ((TextView) locked.findViewById(R.id.article_needs)).getText().toString());
        ImageView avatar = locked.findViewById(R.id.dragon_avatar);
        // Both the cast to BitmapDrawable and the non-null bitmap must hold, so the picture was
        // actually decoded.
        assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }
}
