/*
 * Stores and reads back a TNC config string through MultiProcessStorage under the "tnc_config"
 * key, chosen by an int type. Saving logs the config and silently drops any exception. Loading
 * yields an empty string for types other than 1 or when an exception is thrown.
 */
package com.bytedance.sdk.multiprocess;

import android.content.Context;

import com.android.base.helper.LogHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class TncConfigStore
{
    // Only type 1 (the TNC config entry) is stored; other types save an empty map.
    public static void saveTncConfig(Context context, int type, String config)
    {
        try
        {
            Map values = new LinkedHashMap();
            if (type == 1) {
                values.put("tnc_config", config);
            }
            LogHelper.log("MultiProcessFileUtils", "saveData = " + config);
            MultiProcessStorage.getInstance().putAll(context, values);
        }
        catch (Exception e) {}
    }

    public static String loadTncConfig(Context context, int type)
    {
        String str = "";
        try
        {
            if (type == 1) {
                str = MultiProcessStorage.getInstance().getString(context, "tnc_config", "");
            }
            // This test fails only when str is null, so a null from getString becomes an empty
            // string.
            if (!(str instanceof String)) {
                str = "";
            }
            return str;
        }
        catch (Exception e) {}
        return "";
    }
}
