/*
 * Binder plumbing for IdentifierService, in the same aidl shape as the device-id stub. The
 * difference is that the second and third ids carry a package-name argument. The proxy writes that
 * argument after the interface token, and onTransact reads it back in the same position before
 * calling the service's getter. The reply is a no-exception header followed by one string, for all
 * three codes. asInterface picks between the in-process stub and a proxy.
 */
package remote.identifier.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Binder side of IdentifierService, as aidl writes it: a service extends it, a client gets an
 * IdentifierService through asInterface.
 */
public abstract class IdentifierServiceStub extends Binder implements IdentifierService {

    /**
     * The same descriptor has to be used by the proxy's token, by enforceInterface and by the
     * lookup in queryLocalInterface.
     */
    private static final String DESCRIPTOR = "remote.identifier.service.aidl.IdentifierService";

    /**
     * The codes follow the order of the interface methods, and both sides must use the same
     * numbering: getDeviceId is FIRST_CALL_TRANSACTION and getSecondaryId is
     * FIRST_CALL_TRANSACTION + 1.
     */
    static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getSecondaryId = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getTertiaryId = IBinder.FIRST_CALL_TRANSACTION + 2;

    public IdentifierServiceStub() {
        // Attaching the interface lets an in-process caller get this object back from asInterface
        // rather than a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The service itself when it is in this process, otherwise a proxy that calls it; null for a
     * null binder.
     */
    public static IdentifierService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IdentifierService) {
            return (IdentifierService) local;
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
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getDeviceId:
                data.enforceInterface(DESCRIPTOR);
                result = getDeviceId();
                break;
            case TRANSACTION_getSecondaryId:
                data.enforceInterface(DESCRIPTOR);
                // enforceInterface consumes the token, so the next readString is the package name
                // the proxy wrote right after it.
                result = getSecondaryId(data.readString());
                break;
            case TRANSACTION_getTertiaryId:
                data.enforceInterface(DESCRIPTOR);
                result = getTertiaryId(data.readString());
                break;
            default:
                // Codes this interface doesn't define go to Binder's default handler.
                return super.onTransact(code, data, reply, flags);
        }
        // The header is written before the result string so that the proxy's readException and
        // readString line up with it.
        reply.writeNoException();
        reply.writeString(result);
        return true;
    }

    private static class Proxy implements IdentifierService {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Arguments go into the parcel in the order given, after the token. getDeviceId passes
         * none, so its parcel holds only the token; the getters that take a package name pass
         * exactly one string.
         */
        private String call(int code, String... arguments) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                for (String argument : arguments) {
                    data.writeString(argument);
                }
                remote.transact(code, data, reply, 0);
                // A remote exception is rethrown here, before any attempt to read a result.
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
        public String getSecondaryId(String packageName) throws RemoteException {
            return call(TRANSACTION_getSecondaryId, packageName);
        }

        @Override
        public String getTertiaryId(String packageName) throws RemoteException {
            return call(TRANSACTION_getTertiaryId, packageName);
        }
    }
}
