/*
 * Saves a Rememberable to the app's preferences, reads it back field by field, and removes it
 * again.
 */
package com.android.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Rememberable goes into the app's preferences as a whole and comes back under its class name,
 * as User does.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    static class Profile implements Pref.Rememberable {
        String name;
        int gold;

        /**
         * The key is the class name, which matches the lookup that restore(Profile.class)
         * performs.
         */
        @Override
        public String key() {
            return getClass().getName();
        }
    }

    @Test
    public void savedIsRestoredUntilRemoved() {
        // Robolectric gives each test a fresh application, so nothing is stored yet and restore
        // returns null.
        assertNull(Pref.restore(Profile.class));

        Profile profile = new Profile();
        profile.name = "小猪";
        profile.gold = 120;
        // save returns the same object it was given.
        assertSame(profile, Pref.save(profile));

        Profile restored = Pref.restore(Profile.class);
        assertEquals("小猪", restored.name);
        assertEquals(120, restored.gold);

        Pref.remove(profile);
        assertNull(Pref.restore(Profile.class));
    }
}
