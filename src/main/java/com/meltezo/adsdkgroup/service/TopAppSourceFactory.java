package com.meltezo.adsdkgroup.service;

import android.os.Build;

import com.meltezo.adsdkgroup.download.ThrowingSupplier;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;

public class TopAppSourceFactory {
    /**
     * Below Lollipop, running tasks are read. From Lollipop, usage stats are used only with usage
     * permission, and EmptyTopAppSource otherwise.
     */
    public static ThrowingSupplier create() {
        ThrowingSupplier supplier;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            supplier = new RunningTaskSource();
        } else {
            if (UsageAccessHelper.hasUsageStats()) {
                supplier = new UsageStatsSource();
            } else {
                supplier = new EmptyTopAppSource();
            }
        }
        return supplier;
    }
}
