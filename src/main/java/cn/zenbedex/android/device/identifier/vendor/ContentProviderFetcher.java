/*
 * Reads identifiers from a content provider through ContentResolver.call. When the object is
 * built, a field initializer probes the provider once and caches whether it is available. The
 * constructor then registers with the IdResult. Each getter returns null with a message when the
 * probe failed; otherwise it calls a provider method through callProvider, passing the app's
 * package name for the secondary and tertiary ids. Failures are kept as messages rather than
 * thrown.
 */
package cn.zenbedex.android.device.identifier.vendor;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.zenbedex.android.device.identifier.AbstractInfoProvider;
import cn.zenbedex.android.device.identifier.IdResult;

public class ContentProviderFetcher extends AbstractInfoProvider {
    /**
     * The URI is parsed once when the class loads and is shared by every call.
     */
    private static final Uri providerUri = Uri.parse(decodeString2("",56));
    /**
     * Instance initializers run after the superclass constructor, so context and the message list
     * are already set when the probe runs, and the probe finishes before register is called.
     */
    private boolean available = queryAvailability();

    public ContentProviderFetcher(Context context, IdResult result) {
        super(context, result);
        result.register(this);
    }


    /**
     * Returns the Bundle string under key only when the Bundle's return-code entry equals 0. A
     * missing code reads as -1 and gives null, and so does any exception, which is recorded
     * instead of thrown.
     */
    private String callProvider(String method, String key, String extra) {
        try {
            Bundle bundle;
            // From API 17 an unstable client is acquired, so a crashing provider process does not
            // take this process down with it. Below that level ContentResolver.call is used
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentProviderClient providerClient = contentResolver
                        .acquireUnstableContentProviderClient(providerUri);
                try {
                    bundle = providerClient.call(method, extra, null);
                } finally {
                    // The client is freed in finally even when call throws. From API 24, close is
                    // used in place of release.
                    if (providerClient != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            providerClient.close();
                        } else {
                            providerClient.release();
                        }
                    }
                }
            } else {
                ContentResolver contentResolver = context.getContentResolver();
                bundle = contentResolver.call(providerUri, method, extra, null);
            }

            final String returnCodeKey = decodeString2("",115);
            // A null Bundle throws here and ends in the catch, which gives null.
            if(bundle.getInt(returnCodeKey, -1) == 0){
                return bundle.getString(key);
            }
        } catch (Exception e) {
            recordException(e);
        }
        return null;
    }

    private boolean queryAvailability() {
        final String methodAvailability = decodeString2("",75);
        final String availabilityKey = decodeString2("",6);
        try {
            Bundle bundle;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentProviderClient providerClient = contentResolver
                        .acquireUnstableContentProviderClient(providerUri);
                try {
                    bundle = providerClient.call(methodAvailability, null, null);
                } finally {
                    if (providerClient != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            providerClient.close();
                        } else {
                            providerClient.release();
                        }
                    }
                }
            } else {
                ContentResolver contentResolver = context.getContentResolver();
                bundle = contentResolver.call(providerUri, methodAvailability, null, null);
            }
            final String returnCodeKey = decodeString2("",124);
            if (bundle.getInt(returnCodeKey, -1) == 0) {
                // On return code 0, a missing availability flag counts as available. Any other
                // code, a null Bundle or an exception gives false.
                return bundle.getBoolean(availabilityKey, true);
            }
        } catch (Exception e) {
            recordException(e);
        }
        return false;
    }

    /**
     * Prefers the package name from ApplicationInfo and falls back to Context.getPackageName when
     * that name is null or empty.
     */
    private String resolvePackageName() {
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null && !TextUtils.isEmpty(info.packageName)) {
            return info.packageName;
        }
        return context.getPackageName();
    }

    @Nullable
    @Override
    public String getDeviceId() {
        // available is fixed at construction, so a failed probe makes every later call return null
        // without contacting the provider.
        if (!available) {
            addMessage(decodeString2("",62));
            return null;
        }
        final String methodDeviceId = decodeString2("",65);
        final String deviceIdKey =decodeString2("",74);
        return callProvider(methodDeviceId, deviceIdKey, null);
    }

    @Nullable
    @Override
    public String getSecondaryId() {
        if (!available) {
            addMessage(decodeString2("",28));
            return null;
        }
        final String methodOaid = decodeString2("",126);
        final String oaidKey = decodeString2("",116);
        return callProvider(methodOaid, oaidKey, resolvePackageName());
    }

    @Nullable
    @Override
    public String getTertiaryId() {
        if (!available) {
            addMessage(decodeString2("",8));
            return null;
        }
        final String methodAppId = decodeString2("",117);
        final String appIdKey = decodeString2("",66);
        return callProvider(methodAppId, appIdKey, resolvePackageName());
    }

    private static final byte DEFAULT_KEY = 0x5f;

    // Decodes a hex string whose bytes are XOR-chained with a key derived from npc.
    public static String decodeString2(String str, int npc) {
        try {
            int byteLength = str.length() / 2;
            char[] chars = str.toCharArray();
            final String hex = "";
            byte[] content = new byte[byteLength];
            for(int i = 0; i < byteLength; i++) {
                content[i] = (byte)((hex.indexOf(chars[i << 1]) << 4)
                        |hex.indexOf(chars[(i << 1) + 1]));
            }

            // This uses the same chained-XOR decoding as the other fetchers, here with DEFAULT_KEY
            // 0x5f and npc masked by 42.
            byte key = (byte) (npc^ 42);
            int len = content.length;

            content[0] ^= DEFAULT_KEY;
            byte temp = content[0];
            for(int i = 1; i < len; i++){
                byte current = content[i];
                content[i] = (byte) (temp^ content[i]^key);
                temp = current;
            }
            return new String(content, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
