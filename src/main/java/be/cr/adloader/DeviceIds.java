package be.cr.adloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Device identifiers used by the analytics SDK: Android id, Wi-Fi MAC address, the Google
 * advertising id and a short MD5 of any of them.
 */
public class DeviceIds {
    /** What Android returns for the MAC address when the real one is hidden (Android 6+). */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The wlan0 hardware address, else the one WifiManager reports, else the hidden-MAC value.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Throwable ignored) {
        }
        return HIDDEN_MAC;
    }

    /**
     * The middle 16 hex digits of the MD5 of value (the usual "16-digit MD5"); null counts as "".
     */
    public static String md5Short(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((value == null ? "" : value).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(8, 24);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Asks the Google Play services advertising id service, as its client library does. Blocking,
     * so never call it on the main thread (it returns null there). Returns null when the service is
     * absent, does not answer within 10 s or the user limited ad tracking.
     */
    public static String getAdvertisingId(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    queue.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        boolean bound;
        try {
            // No installed service answers the intent: no Play services on this device.
            if (context.getPackageManager().resolveService(intent, 0) == null) {
                return null;
            }
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            return null;
        }
        if (!bound) {
            return null;
        }
        try {
            IBinder binder = queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            String descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
            String id = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                binder.transact(1, data, reply, 0); // getId
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                data.writeInt(1);
                binder.transact(2, data, reply, 0); // isLimitAdTrackingEnabled
                reply.readException();
                if (reply.readInt() != 0) {
                    return null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
    }
}
