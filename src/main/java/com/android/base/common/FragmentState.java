package com.android.base.common;

import android.support.v4.app.Fragment;

public class FragmentState {

    /**
     * True when the fragment can no longer show anything: not added, being removed, or its
     * activity finishing. Checked before acting on a delayed callback.
     */
    public static boolean isInvalid(Fragment fragment) {
        return !fragment.isAdded() || fragment.isRemoving() || fragment.getActivity().isFinishing();
    }
}
