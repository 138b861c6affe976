package remote.identifier.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A vendor's identifier service; the app-scoped ids are asked for with the caller's package name
 * (as aidl writes the interface).
 */
public interface IdentifierService extends IInterface {

    String getDeviceId() throws RemoteException;

    String getSecondaryId(String packageName) throws RemoteException;

    String getTertiaryId(String packageName) throws RemoteException;
}
