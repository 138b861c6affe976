package com.meltezo.adsdkgroup.utils;

import android.os.Build;

public class RomUtils {

    public enum RomType {
        Flyme, Other
    }

    /**
     * Meizu's Flyme names itself in the build display id, e.g. "Flyme 8.0.5.0A".
     */
    public static RomType getRomType() {
        return Build.DISPLAY != null && Build.DISPLAY.contains("Flyme") ? RomType.Flyme : RomType.Other;
    }
}
