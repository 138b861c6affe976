// Stand-in for Pangle's (Toutiao ad SDK) com.bytedance.sdk.openadsdk.activity.TTDelegateActivity, the
// SDK's own activity that the app only names (ActivityTimeTracker leaves its time out).
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTDelegateActivity extends Activity {
}
