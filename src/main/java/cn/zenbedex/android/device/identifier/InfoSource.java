package cn.zenbedex.android.device.identifier;

import android.support.annotation.Nullable;

/**
 * A source of the device's identifiers: the device id, the secondary (OAID-like) id and the
 * app-scoped tertiary id; null when the source cannot give one.
 */
public interface InfoSource {

    @Nullable
    String getDeviceId();

    @Nullable
    String getSecondaryId();

    @Nullable
    String getTertiaryId();

    /**
     * What went wrong while reading, one line each.
     */
    @Nullable
    String getMessages();

    void logDebugInfo();
}
