package com.android.base.permission;

public interface PermissionCallback {

    void onGranted();

    /**
     * rationale: the user refused, and may be asked again (Android would show a reason first).
     * cancelled: no answer came, the request was interrupted or the user came back from the
     * settings page without granting. Both false: refused for good, only the settings page can
     * grant it now.
     */
    void onDenied(boolean rationale, boolean cancelled);
}
