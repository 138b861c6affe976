package com.meltezo.adsdkgroup.model.task;

import java.util.List;

/**
 * The server's answer listing the installed apps to open again (task state 2).
 */
public class DownLoadWakeUpTask {
    public List<DownLoadTask> result;
}
