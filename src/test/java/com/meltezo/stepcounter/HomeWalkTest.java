/*
 * Runs the HomeWalk page inside a minimal BaseActivity with TodayStepService bound through
 * Robolectric. It checks the step count, ladder text, distance, time and calorie fields the page
 * shows. Each test registers the binder for bindService before openPage, since the page binds
 * while being pushed, and accelerometer samples reach the service's listener through the shadow
 * SensorManager. Other tests cover the day change through a time-change broadcast, the receiver
 * removal on service destroy, the back-twice exit, and RoundProgressBar's animation on its own.
 */
package com.meltezo.stepcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.android.base.controller.BaseActivity;
import com.meltezo.stepcounter.controller.HomeWalk;
import com.meltezo.stepcounter.controller.RoundProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Walk page on a real activity, with TodayStepService bound the way Android binds it in the
 * app's process and accelerometer samples fed to its sensor listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWalkTest {

    /**
     * BaseActivity host whose theme is set before super.onCreate, so the pushed page's views
     * inflate with the base library's theme.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.android.base.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private Application app;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ActivityController<Host> host;
    private HomeWalk page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered with the shadow SensorManager so the service can find
        // one and attach its listener.
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        // Destroying the page unbinds the service and drops the shared StepServiceManager.
        if (host != null) host.destroy();
    }

    private void bindService(IBinder binder) {
        // Any bindService for TodayStepService then connects with the given binder, whether the
        // service's own or a foreign one.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TodayStepService.class), binder);
    }

    private IBinder startService() {
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // The real service's binder, so the page and the sensor listener share one service
        // instance.
        return service.onBind(null);
    }

    private void openPage() {
        host = Robolectric.buildActivity(Host.class).setup();
        page = HomeWalk.newInstance();
        host.get().push(page);
        // Runs the posted connection callback and first display update.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) page.findView(id)).getText().toString();
    }

    private void sample(float magnitude) {
        // Only the z value carries the magnitude; x and y stay 0.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, magnitude}).build());
    }

    /**
     * One stride: a rise over two samples, then a fall, at least 400 ms after the last one.
     */
    private void stride() throws InterruptedException {
        // A real 410 ms sleep keeps each stride past the 400 ms gap, since the gap is taken from
        // the system clock and not the looper.
        Thread.sleep(410);
        // 11 then 12.5 rise from the 9.8 baseline, and 9.8 falls back, completing one step.
        sample(11f);
        sample(12.5f);
        sample(9.8f);
    }

    @Test
    public void walkingShowsTheStepsTheServiceCounts() throws Exception {
        bindService(startService());
        openPage();
        assertEquals("0步", text(R.id.home_Walk_num));

        // A baseline sample at 9.8 before the first stride.
        sample(9.8f);
        // The first nine quick steps are held back and the tenth adds all ten.
        for (int i = 0; i < 9; i++) stride();
        assertEquals("0步", text(R.id.home_Walk_num));
        stride();
        assertEquals("10步", text(R.id.home_Walk_num));
        assertEquals("继续加油", text(R.id.home_walk_ladder_desc));
        // Ten steps round to zero hours and zero minutes.
        assertEquals("00时00分", text(R.id.home_walk_time));
    }

    @Test
    public void stepsSavedOnAnotherDayStartAgainFromZero() {
        StepPreferences.saveTodaySteps(app, 7000);
        // A saved date that is not today, so the 7000 steps are dropped on open and the stored
        // count is reset to 0.
        StepPreferences.saveTodayDate(app, "2000-01-01");
        bindService(startService());
        openPage();

        assertEquals("0步", text(R.id.home_Walk_num));
        assertEquals(0, StepPreferences.getTodaySteps(app));
    }

    @Test
    public void todaysSavedStepsShowWhenThePageOpens() {
        StepPreferences.saveTodaySteps(app, 6500);
        // Today's date in the same format the saved date uses.
        StepPreferences.saveTodayDate(app, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        bindService(startService());
        openPage();

        assertEquals("6500步", text(R.id.home_Walk_num));
        // With 6500 steps the ladder reports today's goal as reached.
        assertEquals("今日已达标", text(R.id.home_walk_ladder_desc));
        assertEquals("0.32公里", text(R.id.home_walk_distance));
        assertEquals("01时05分", text(R.id.home_walk_time));
        assertEquals("21.67千卡", text(R.id.home_walk_calorie));
    }

    @Test
    public void aServiceOutsideTheAppsProcessIsNotSupported() {
        // A binder that is not the local StepServiceBinder, as from a service in another process.
        bindService(new Binder());
        openPage();

        // The foreign binder is not accepted, so the page shows its unsupported toast.
        assertEquals("当前设备不支持此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinASecondExits() {
        bindService(startService());
        openPage();

        host.get().onBackPressed();
        // The first back only shows a toast and leaves the host open.
        assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(host.get().isFinishing());

        host.get().onBackPressed();
        // The second back comes well within the second, so the host finishes.
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void aNewDayShowsZeroOnTheOpenPage() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The saved date is formatted in GMT-12; the later switch to GMT+14 is 26 hours ahead,
            // always more than a day, so the date then differs whatever the real time is.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            StepPreferences.saveTodaySteps(app, 6500);
            StepPreferences.saveTodayDate(app, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            bindService(startService());
            openPage();
            assertEquals("6500步", text(R.id.home_Walk_num));

            // 26 hours on, the clock is on a later day.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // The time-change broadcast prompts the date check, and idle delivers it.
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            idle();
            assertEquals("0步", text(R.id.home_Walk_num));
        } finally {
            // Restores the default zone for later tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aStoppedServiceNoLongerWatchesTheDate() {
        // Created and destroyed without binding; after destroy no receiver remains for
        // ACTION_DATE_CHANGED.
        Robolectric.buildService(TodayStepService.class).create().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_DATE_CHANGED)));
    }

    @Test
    public void aDropCancelsTheRiseQueuedBehindARunningAnimation() {
        RoundProgressBar bar = new RoundProgressBar(app);
        bar.setProgress(100);
        bar.setProgress(101);
        bar.setProgress(102);
        // Three rises and then a drop while the first animation runs; after 3 seconds the bar must
        // show 50, not 102.
        bar.setProgress(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Layout gives the bar a size before it is drawn.
        bar.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas();
        bar.draw(canvas);
        // The second arc is the progress, 50 of 360 over 260 degrees.
        assertEquals(50f / 360 * 260, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0.01f);
    }
}
