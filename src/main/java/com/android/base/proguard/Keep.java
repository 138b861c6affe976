package com.android.base.proguard;

/**
 * Marks a class whose fields are read by name (Gson, the JS bridge), so a shrinker must keep them.
 */
public interface Keep {
}
