/*
 * Describes one ad download task: what it reports about itself, plus setting its package name and
 * reacting when it is installed.
 */
package com.meltezo.adsdkgroup.download;

import com.meltezo.adsdkgroup.utils.ActionCallback;

public interface AdDownloadTask {
    String packageName();

    int source();

    int interval();

    boolean hasAward();

    boolean isDownloaded();

    ActionCallback downloadedCall();

    void setPackageName(String packageName);

    void onInstalled();
}
