package com.meltezo.adsdkgroup.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.meltezo.adsdkgroup.AdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the media volume when it changes. It is registered while it has listeners.
 */
public class VolumeChangeReceiver extends BroadcastReceiver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final List<VolumeChangeListener> LISTENERS = new ArrayList<>();
    private static VolumeChangeReceiver receiver;

    public static void addListener(VolumeChangeListener listener) {
        LISTENERS.add(listener);
        if (receiver == null) {
            receiver = new VolumeChangeReceiver();
            AdSdk.getInstance().getContext().registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        }
    }

    public static void removeListener(VolumeChangeListener listener) {
        LISTENERS.remove(listener);
        if (LISTENERS.isEmpty() && receiver != null) {
            AdSdk.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        for (VolumeChangeListener listener : new ArrayList<>(LISTENERS)) {
            listener.onVolumeChanged(volume);
        }
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int mediaVolume);
    }
}
