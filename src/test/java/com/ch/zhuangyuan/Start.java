package com.ch.zhuangyuan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.AppRunner;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.splash.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (the README's start command, mvn -q test -Dtest=Start): the stand-in server, the
 * manifest's launcher activity, the main looper past the splash, the services the app starts.
 * Prints the texts on screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        DevBackend.use();
        MainActivity activity = AppRunner.launch().get();
        AppRunner.runUntil(() -> !(AppRunner.topPage(activity) instanceof Splash));
        // the first page's requests, and the service the app starts 3 s in
        AppRunner.run(3000);

        BaseFragment page = AppRunner.topPage(activity);
        System.out.println("Page: " + (page == null ? "none" : page.getClass().getSimpleName()));
        View screen = activity.getWindow().getDecorView();
        for (String text : AppRunner.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Services started: " + AppRunner.startedServices);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
