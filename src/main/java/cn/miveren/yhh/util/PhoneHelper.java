package cn.miveren.yhh.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device sent with payment requests as risk information. getInstance(context)
 * must run first: the static getters read the context it keeps. Values the system withholds
 * (no permission, no SIM) come back as "".
 */
public class PhoneHelper {

    private static PhoneHelper instance;
    private static Context appContext;

    private PhoneHelper() {
    }

    public static synchronized PhoneHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneHelper();
        }
        appContext = context.getApplicationContext();
        return instance;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The device id (IMEI), or "" when the system withholds it. */
    public String getImei() {
        try {
            String imei = telephony(appContext).getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's subscriber id, or "" when the system withholds it. */
    public String getSubscriberId() {
        return getIMSI(appContext);
    }

    /** The SIM's subscriber id (IMSI), or "" when the system withholds it. */
    public static String getIMSI(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi != null ? imsi : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 1 when a SIM card is ready, else 0. */
    public static int getAvailableSimCardCount(Context context) {
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    /** The language of the device's locale, e.g. "zh". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale.getLanguage() : Locale.getDefault().getLanguage();
    }

    /** A UUID derived from the device's Android id, the same on every call. */
    public static String getUUID() {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId != null ? androidId : "").getBytes()).toString();
    }

    /** Maker, model and Android release, e.g. "Xiaomi MI 8 Android 9". */
    public static String getMobileInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** The device's model name. */
    public static String getServiceName() {
        return Build.MODEL;
    }

    /** The hardware serial number as the system reports it. */
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** MAC address of the interface holding the first non-loopback address, or "". */
    public static String getLocalMacAddressFromIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        byte[] mac = nif.getHardwareAddress();
                        if (mac == null) {
                            break;
                        }
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            if (sb.length() > 0) {
                                sb.append(':');
                            }
                            sb.append(String.format("%02x", b));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
