/*
 * Drives the device-id fetchers against Robolectric's bindService. A stub service is registered as
 * the binder returned for the bound component. The main looper is then idled so that the service
 * connection is delivered. Each test checks which fetchers reported to the shared IdResult, and
 * the ids they then return. The provider-based fetchers run with nothing registered behind them.
 */
package cn.zenbedex.android.device.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import cn.zenbedex.android.device.identifier.vendor.AidlIdFetcher;
import cn.zenbedex.android.device.identifier.vendor.ContentProviderFetcher;
import cn.zenbedex.android.device.identifier.vendor.CursorIdFetcher;
import cn.zenbedex.android.device.identifier.vendor.IntentIdFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import remote.deviceid.service.aidl.DeviceIdServiceStub;
import remote.identifier.service.aidl.IdentifierServiceStub;

/**
 * The identifier sources against vendor services bound the way Android binds them. The vendors'
 * package, class and authority names decode to "" in this tree, so the services are registered
 * under those names.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<InfoSource> ready = new ArrayList<>();
    /**
     * Each call a fetcher makes on result appends its argument to ready, so the tests can count
     * reports and check which object reported.
     */
    private final IdResult result = ready::add;

    private void vendorService(android.os.IBinder binder) {
        // Robolectric hands this binder to any connection bound to the given component, so the
        // fetcher gets the stub as its service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), binder);
    }

    private static void idle() {
        // Robolectric posts onServiceConnected to the main looper, so nothing from the service is
        // seen until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idsAreReadFromTheVendorsDeviceIdService() {
        vendorService(new DeviceIdServiceStub() {
            @Override
            public String getDeviceId() {
                return "device-1";
            }

            @Override
            public String getSecondaryId() {
                return "oaid-1";
            }

            @Override
            public String getTertiaryId() {
                return "vaid-1";
            }
        });

        AidlIdFetcher fetcher = new AidlIdFetcher(app, result);
        // The fetcher is expected to report itself exactly once, only after the connection is
        // delivered, and then answer with the stub's three strings.
        idle();

        assertEquals(1, ready.size());
        assertSame(fetcher, ready.get(0));
        assertEquals("device-1", fetcher.getDeviceId());
        assertEquals("oaid-1", fetcher.getSecondaryId());
        assertEquals("vaid-1", fetcher.getTertiaryId());
    }

    @Test
    public void appScopedIdsAreAskedForWithTheAppsPackage() {
        vendorService(new IdentifierServiceStub() {
            @Override
            public String getDeviceId() {
                return "device-2";
            }

            @Override
            public String getSecondaryId(String packageName) {
                return "oaid-" + packageName;
            }

            @Override
            public String getTertiaryId(String packageName) {
                return "vaid-" + packageName;
            }
        });

        IntentIdFetcher fetcher = new IntentIdFetcher(app, result);
        idle();

        assertSame(fetcher, ready.get(0));
        assertEquals("device-2", fetcher.getDeviceId());
        // The stub echoes its argument, so "oaid-" + "com.tjkuhua.pigpig" shows that the fetcher
        // passed the application's own package name.
        assertEquals("oaid-com.tjkuhua.pigpig", fetcher.getSecondaryId());
        assertEquals("vaid-com.tjkuhua.pigpig", fetcher.getTertiaryId());
    }

    @Test
    public void withoutTheVendorsProviderNoIdIsGivenAndTheFailureIsKept() {
        ContentProviderFetcher provider = new ContentProviderFetcher(app, result);
        CursorIdFetcher cursor = new CursorIdFetcher(app, result);

        // Both fetchers report without any idle, so on failure they call result synchronously
        // during construction.
        assertEquals(2, ready.size());
        assertNull(provider.getSecondaryId());
        assertNull(cursor.getSecondaryId());
        // The failure text is kept on the fetcher rather than thrown, and it names the exception
        // type.
        assertTrue(provider.getMessages().contains("NullPointerException"));
    }
}
