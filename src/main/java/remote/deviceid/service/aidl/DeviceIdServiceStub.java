/*
 * Binder plumbing for DeviceIdService, built the way aidl builds it. A service process subclasses
 * the stub, and onTransact turns each transaction code into a call on one of the three getters. A
 * client passes its IBinder to asInterface. Inside the same process it gets the stub object
 * itself; across processes it gets a Proxy, whose call method writes the interface token, runs a
 * transaction and reads the reply. Stub and proxy must agree on the descriptor, the codes, and the
 * order in which the reply is written and read.
 */
package remote.deviceid.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Binder side of DeviceIdService, as aidl writes it: a service extends it, a client gets a
 * DeviceIdService through asInterface.
 */
public abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {

    /**
     * The descriptor is used in three places: the proxy writes it as the interface token,
     * onTransact checks it with enforceInterface, and queryLocalInterface looks it up. A mismatch
     * fails the call.
     */
    private static final String DESCRIPTOR = "remote.deviceid.service.aidl.DeviceIdService";

    /**
     * The codes follow the order of the interface methods starting at FIRST_CALL_TRANSACTION, so
     * getTertiaryId is FIRST_CALL_TRANSACTION + 2. A service built from the same aidl must use the
     * same numbering.
     */
    static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getSecondaryId = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getTertiaryId = IBinder.FIRST_CALL_TRANSACTION + 2;

    public DeviceIdServiceStub() {
        // Registering this object under the descriptor is what lets queryLocalInterface find it
        // in-process, so asInterface can skip the proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The service itself when it is in this process, otherwise a proxy that calls it; null for a
     * null binder.
     */
    public static DeviceIdService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof DeviceIdService) {
            return (DeviceIdService) local;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String result;
        switch (code) {
            // INTERFACE_TRANSACTION asks for the descriptor, so it is answered directly without a
            // token check or an exception header.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getDeviceId:
                data.enforceInterface(DESCRIPTOR);
                result = getDeviceId();
                break;
            case TRANSACTION_getSecondaryId:
                data.enforceInterface(DESCRIPTOR);
                result = getSecondaryId();
                break;
            case TRANSACTION_getTertiaryId:
                data.enforceInterface(DESCRIPTOR);
                result = getTertiaryId();
                break;
            default:
                // Unknown codes fall back to Binder's default handling, which covers the system
                // transactions.
                return super.onTransact(code, data, reply, flags);
        }
        // The no-exception header has to come before the string, because the proxy reads them in
        // that order: readException first, then readString.
        reply.writeNoException();
        reply.writeString(result);
        return true;
    }

    private static class Proxy implements DeviceIdService {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Flags of 0 make this a two-way call that waits for the reply. readException rethrows an
         * exception the service wrote, and only a successful reply reaches readString.
         */
        private String call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String getDeviceId() throws RemoteException {
            return call(TRANSACTION_getDeviceId);
        }

        @Override
        public String getSecondaryId() throws RemoteException {
            return call(TRANSACTION_getSecondaryId);
        }

        @Override
        public String getTertiaryId() throws RemoteException {
            return call(TRANSACTION_getTertiaryId);
        }
    }
}
