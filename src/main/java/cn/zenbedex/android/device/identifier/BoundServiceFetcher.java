package cn.zenbedex.android.device.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A source read through a vendor's bound service: binds createBindIntent() at once and hands the
 * binder to onServiceBound when the service connects.
 */
public abstract class BoundServiceFetcher extends AbstractInfoProvider {

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onServiceBound(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public BoundServiceFetcher(Context context, IdResult result) {
        super(context, result);
        context.bindService(createBindIntent(), connection, Context.BIND_AUTO_CREATE);
    }

    protected abstract Intent createBindIntent();

    protected abstract void onServiceBound(ComponentName componentName, IBinder iBinder);
}
