/*
 * Gathers device, telephony and app identifiers once at construction, combines them with values
 * supplied through Builder, and serves them to event tracking. The field initializers read build
 * info, display metrics and the secure Android ID from AdSdk's context, so that context must be
 * set before build() is called. All telephony reads share one try, so an exception stops the reads
 * after it and leaves those fields at their defaults. One second after construction, on the
 * constructing thread's looper, it starts the IP lookup and the download-task config init. User
 * agent, MAC address and IP are fetched on demand and kept in fields for later calls.
 */
package com.meltezo.adsdkgroup.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebView;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.VmIp;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.utils.DeviceUtils;
import com.android.base.util.StringUtils;

import io.reactivex.Observable;

import java.net.NetworkInterface;

public class DeviceInfo {
    private String os = "android";
    private String androidId;
    private String imei;
    private String appVersion;
    private String networkOperator;
    private String osVersion = String.valueOf(Build.VERSION.SDK_INT);
    private int screenHeight = AdSdk.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    private int screenWidth = AdSdk.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    private String model = Build.MODEL;
    private String channel;
    private int appId;
    private boolean anonymous;
    private boolean filterRegion;
    private long userId;
    private String vestPackage;
    private String product;
    /**
     * Read in a field initializer, outside the constructor's try, so it does not depend on any
     * telephony call succeeding.
     */
    private String secureAndroidId = Settings.Secure.getString(AdSdk.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    private String subscriberId;
    /**
     * lac and cid stay 0 when the cell location is null, is neither GSM nor CDMA, or the read
     * throws.
     */
    private int lac;
    private int cid;
    private String ip;
    private String cachedUserAgent;
    private String cachedMacAddress;

    private Double latitude;
    private Double longitude;
    private String extraInfo;

    /**
     * The telephony calls need runtime permissions; without them they can throw SecurityException,
     * which the catch below absorbs.
     */
    @SuppressLint("MissingPermission")
    public DeviceInfo(Builder builder) {
        try {
            TelephonyManager tm = (TelephonyManager) AdSdk.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            androidId = Settings.Secure.getString(AdSdk.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Above API 28 the device ID call is skipped and imei holds the Android ID, so imei
            // and androidId carry the same value there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                imei = Settings.Secure.getString(AdSdk.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                imei = tm.getDeviceId();
            }
            subscriberId = tm.getSubscriberId();
            appVersion = DeviceUtils.getVersionName(AdSdk.getInstance().getContext());
            networkOperator = tm.getNetworkOperatorName();
            CellLocation location = tm.getCellLocation();
            // GSM cells give LAC and CID directly; for CDMA the network ID is stored as lac and
            // the base station ID as cid.
            if (location instanceof GsmCellLocation) {
                this.lac = ((GsmCellLocation) location).getLac();
                this.cid = ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                this.cid = cdmaLocation.getBaseStationId();
                this.lac = cdmaLocation.getNetworkId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only androidId gets a fallback to an empty string; imei, subscriberId, appVersion
            // and networkOperator stay null if the exception came before their reads.
            androidId = androidId == null ? "" : androidId;
        }
        // The builder values are copied after the try, so they are set even when a device read
        // failed.
        channel = builder.channel;
        appId = builder.appId;
        anonymous = builder.anonymous;
        filterRegion = builder.filterRegion;
        userId = builder.userId;
        vestPackage = builder.vestPackage;
        product = builder.product;
        latitude = builder.latitude;
        longitude = builder.longitude;
        extraInfo = builder.extraInfo;
        // The no-argument Handler binds to the current thread's Looper, so the constructor must
        // run on a thread that has one; the task then runs on that same thread 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchIp();
                AdDownLoadTaskData.getInstance().initConfig();
            }
        },1000L);
    }

    public String getProduct() {
        return product;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOs() {
        return os;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * Returned as 1 or 0 because EventBuilder sends this flag as an integer property;
     * getFilterRegion below works the same way.
     */
    public int getAnonymous() {
        return anonymous ? 1 : 0;
    }

    public int getFilterRegion() {
        return filterRegion ? 1 : 0;
    }

    /**
     * When StringUtils reports the operator name empty, the string "wifi" is returned in its
     * place; otherwise the operator name itself is returned.
     */
    public String getNetworkType() {
        if (StringUtils.isEmpty(networkOperator))
            return "wifi";
        return networkOperator;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getChannel() {
        return channel;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getVestPackage() {
        return vestPackage;
    }

    public String getImei() {
        return imei;
    }

    public String getUserAgent() {
        return loadUserAgent();
    }

    public String getMacAddress() {
        return loadMacAddress();
    }

    public int getCid() {
        return cid;
    }

    public int getLac() {
        return lac;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * On the main thread the user agent is read at once from a new WebView. From any other thread
     * the WebView work is posted to the main thread and the method returns the cache as it is now,
     * so the first such call returns the old empty value and later calls see the result once the
     * post has run.
     */
    public String loadUserAgent() {
        if (StringUtils.isEmpty(cachedUserAgent)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                cachedUserAgent = new WebView(AdSdk.getInstance().getContext()).getSettings().getUserAgentString();
            } else {
                // WebView must be created on the main thread
                Observable.just(1)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                WebView webView = new WebView(AdSdk.getInstance().getContext());
                                cachedUserAgent = webView.getSettings().getUserAgentString();

                            }
                        });
            }
        }
        return cachedUserAgent;
    }

    /**
     * Tries eth1 before wlan0; if neither interface exists, a fixed placeholder address is
     * returned and not cached, so the lookup repeats on the next call.
     */
    public String loadMacAddress() {
        if (StringUtils.isNotEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }

        try {
            StringBuffer macAddress = new StringBuffer();
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) return "02:00:00:00:00:02";
            // A null hardware address makes the loop below throw; the empty catch swallows it and
            // the method returns an empty string.
            byte[] addrBytes = networkInterface.getHardwareAddress();
            for (byte b : addrBytes) {
                // Each byte becomes two uppercase hex digits and a colon; a negative byte still
                // gives two digits, so {0x0A, (byte) 0xFF} builds "0A:FF:" before the trailing
                // colon is removed, giving "0A:FF".
                macAddress.append(String.format("%02X:", b));
            }
            // Guards the zero-length array, where there is no trailing colon to remove.
            if (macAddress.length() > 0) {
                macAddress.deleteCharAt(macAddress.length() - 1);
            }
            // An empty result is stored but never served from the cache, since the check above
            // needs a non-empty value.
            cachedMacAddress = macAddress.toString();
            return cachedMacAddress;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The app's own package, told apart from the app a download task watches.
     */
    public String getOwnPackageName() {
        return AdSdk.getInstance().getContext().getPackageName();
    }

    public String getSecureAndroidId() {
        return secureAndroidId;
    }

    /**
     * Starts a lookup only while ip is empty, and returns the field as it stands when subscribe
     * returns, so the new address shows up here only if ip() emitted synchronously.
     */
    public String fetchIp() {
        if (StringUtils.isEmpty(ip)) {
            SdkLoaderAd.getInstance().ip().subscribe(new io.reactivex.functions.Consumer<VmIp>() {
                @Override
                public void accept(VmIp ipEntity) throws Exception {
                    // Only a response code of 0 updates ip; other codes and errors leave it
                    // unchanged, so a later call starts another lookup.
                    if (ipEntity.code == 0) {
                        ip = ipEntity.ip;
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
        return ip;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public static class Builder {
        private String channel;
        private int appId;
        private boolean anonymous;
        private boolean filterRegion;
        private long userId;
        private String vestPackage;
        private String product;
        private Double latitude;
        private Double longitude;
        private String extraInfo;

        public Builder setProduct(String product) {
            this.product = product;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder setFilterRegion(boolean filterRegion) {
            this.filterRegion = filterRegion;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setVestPackage(String vestPackage) {
            this.vestPackage = vestPackage;
            return this;
        }

        /**
         * Null arrays or arrays shorter than two leave the location unset; index 0 is latitude and
         * index 1 longitude, so {31.2, 121.5} sets latitude 31.2 and longitude 121.5, and any
         * further elements are ignored.
         */
        public Builder setLocation(Double[] value) {
            if (value == null || value.length < 2)
                return this;
            latitude = value[0];
            longitude = value[1];
            return this;
        }

        /**
         * Each call constructs a new DeviceInfo, repeating the device reads and scheduling another
         * delayed IP fetch and config init.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

    }
}
