/*
 * Reads identifiers from a remote identifier service that BoundServiceFetcher binds by explicit
 * class name. The binding callback wraps the IBinder as an IdentifierService proxy and registers
 * this fetcher with the inherited IdResult. The getters forward to the proxy, passing the app's
 * package name for the secondary and tertiary ids. A RemoteException becomes a message and a null
 * result.
 */
package cn.zenbedex.android.device.identifier.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import remote.identifier.service.aidl.IdentifierService;
import remote.identifier.service.aidl.IdentifierServiceStub;

import cn.zenbedex.android.device.identifier.BoundServiceFetcher;
import cn.zenbedex.android.device.identifier.IdResult;

public class IntentIdFetcher extends BoundServiceFetcher {
    /**
     * This is set only in onServiceBound. The getters call it without a null check, so they must
     * not run before binding completes.
     */
    private IdentifierService remoteService;

    public IntentIdFetcher(Context context, IdResult result) {
        super(context, result);
    }

    @Override
    protected Intent createBindIntent() {
        // setClassName fixes both the package and the class, which makes this an explicit Intent.
        Intent intent = new Intent();
        intent.setClassName(decodeString("",68),
                decodeString("",2));
        return intent;
    }

    @Override
    protected void onServiceBound(ComponentName componentName, IBinder iBinder) {
        remoteService = IdentifierServiceStub.asInterface(iBinder);
        // Registration follows the assignment, so a registered fetcher already has its proxy.
        result.register(this);

    }

    @Nullable
    @Override
    public String getDeviceId() {
        try {
            return remoteService.getDeviceId();
        } catch (RemoteException e) {
            // Only RemoteException is caught; other runtime exceptions reach the caller.
            addMessage(decodeString("",64));
            return null;
        }
    }

    @Nullable
    @Override
    public String getSecondaryId() {
        // The calling app's package name is the argument to both per-app queries.
        String name = context.getPackageName();
        try {
            return remoteService.getSecondaryId(name);
        } catch (RemoteException e) {
            addMessage(decodeString("",22));
            return null;
        }
    }

    @Nullable
    @Override
    public String getTertiaryId() {
        String name = context.getPackageName();
        try {
            return remoteService.getTertiaryId(name);
        } catch (RemoteException e) {
            addMessage(decodeString("",19));
            return null;
        }
    }

    private static final byte DEFAULT_KEY = 0x72;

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

            // This uses the same chained-XOR decoding, with DEFAULT_KEY 0x72 and npc masked by 36.
            byte key = (byte) (npc^ 36);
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
