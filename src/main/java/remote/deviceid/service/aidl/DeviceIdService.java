package remote.deviceid.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A vendor's device-id service, read with no arguments (as aidl writes the interface).
 */
public interface DeviceIdService extends IInterface {

    String getDeviceId() throws RemoteException;

    String getSecondaryId() throws RemoteException;

    String getTertiaryId() throws RemoteException;
}
