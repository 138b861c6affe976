/*
 * Reads three identifiers from a remote AIDL service. It gives BoundServiceFetcher a bind Intent
 * that names an exact component. Once the binding callback delivers an IBinder, it wraps it as a
 * DeviceIdService proxy and registers itself with the IdResult. Each getter forwards to that proxy
 * and returns null while no proxy is set or when the remote call throws RemoteException.
 */
package cn.zenbedex.android.device.identifier.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import remote.deviceid.service.aidl.DeviceIdService;
import remote.deviceid.service.aidl.DeviceIdServiceStub;

import cn.zenbedex.android.device.identifier.BoundServiceFetcher;
import cn.zenbedex.android.device.identifier.IdResult;

public class AidlIdFetcher extends BoundServiceFetcher {
    private DeviceIdService remoteService;
    /**
     * This is the same IdResult instance that is passed to the superclass, kept here for the
     * register call after binding.
     */
    private IdResult callback;
    private static final String logTag = decodeString("",79);

    public AidlIdFetcher(Context context, IdResult callback) {
        super(context, callback);
        this.callback = callback;
    }

    @Override
    protected Intent createBindIntent() {
        // The Intent carries an action plus an explicit package and class name, so it targets
        // exactly one service component.
        Intent intent = new Intent(decodeString("",95));
        intent.setComponent(new ComponentName(decodeString("",116),
                decodeString("",31)));
        return intent;
    }

    @Override
    protected void onServiceBound(ComponentName componentName, IBinder iBinder) {
        // The proxy is stored before register, so getters reached after registration return remote
        // values rather than null.
        remoteService = DeviceIdServiceStub.asInterface(iBinder);
        callback.register(this);
    }

    @Nullable
    @Override
    public String getDeviceId() {
        // remoteService is null until onServiceBound runs, and until then this getter and the
        // other two return null without making a remote call.
        if (remoteService != null) {
            try {
                return remoteService.getDeviceId();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getSecondaryId() {
        if (remoteService != null) {
            try {
                return remoteService.getSecondaryId();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getTertiaryId() {
        if (remoteService != null) {
            try {
                return remoteService.getTertiaryId();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    private static final byte DEFAULT_KEY = 0x29;

    // Decodes a hex string whose bytes are XOR-chained with a key derived from npc.
    public static String decodeString(String str, int npc) {
        try {
            int byteLength = str.length() / 2;
            char[] chars = str.toCharArray();
            final String hex = "";
            byte[] content = new byte[byteLength];
            for(int i = 0; i < byteLength; i++) {
                content[i] = (byte)((hex.indexOf(chars[i << 1]) << 4)
                        |hex.indexOf(chars[(i << 1) + 1]));
            }

            // This uses the same chained-XOR decoding as the other fetchers, with DEFAULT_KEY 0x29
            // and npc masked by 105. For npc 1 the chain key is 1^105 = 104.
            byte key = (byte) (npc^ 105);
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
