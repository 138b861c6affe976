// Stand-in for MSA's OAID SDK entry (com.bun.miitmdid.core.JLibrary). The real InitEntry loads the
// SDK's native library, which does not exist here, so it does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
