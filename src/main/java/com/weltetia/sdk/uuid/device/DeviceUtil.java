/*
 * Gathers device hardware and environment details as strings or booleans. Each static method reads
 * one source: a system service, a file under /sys or /proc, a shell command or a system property.
 * Most methods catch their own failures and fall back to an empty string or false, so callers get
 * a value instead of an exception; getCpuCoreNum falls back to "1" instead. File reads go through
 * FileUtil.readFirstLine and property reads through SystemPropertyUtil. The removable-storage
 * check picks a public API path or a reflection path by SDK level.
 */
package com.weltetia.sdk.uuid.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.DisplayMetrics;

import com.weltetia.sdk.uuid.Logger;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 设备信息工具类
 */
@SuppressLint("MissingPermission")
public class DeviceUtil {
    private static String TAG = "DeviceUtil";

    /**
     * 获取设备可用内存大小
     *
     * @return 设备可用内存大小
     */
    public static String getAvailMemory(Context context) {
        try {
            // 获取android当前可用内存大小
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the MemoryInfo object passed to it rather than returning a new
            // one.
            am.getMemoryInfo(mi);

            // availMem is in bytes, and shifting right by 10 divides by 1024 to give kilobytes;
            // for example, 2147483648 bytes becomes "2097152".
            return String.valueOf(mi.availMem >> 10);// 将获取的内存大小规格化
        } catch (Exception e) {
            Logger.error("getAvailMemory() Error!!!");
        }
        // Reached only when the service lookup or query throws, for example when context is null.
        return "";
    }

    /**
     * 取得CPU核心数
     *
     * @return CPU核心数
     */
    public static String getCpuCoreNum() {
        try {
            // 获取CPU核心数
            File dir = new File("/sys/devices/system/cpu/");
            // The filter decides which entries under the cpu directory count as cores, and the
            // result is the number of matches. listFiles gives null if the directory can't be
            // listed, so files.length then throws and the catch below applies.
            File[] files = dir.listFiles(new CpuCoreFilter());
            return String.valueOf(files.length);
        } catch (Exception e) {
            // Any failure, including a null listing, reports a single core.
            return "1";
        }
    }

    /**
     * 取得最大CPU频率
     */
    public static String getCpuMaxFreq() {
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        // Returns the file's first line as written, without parsing; on a read failure FileUtil
        // gives "".
        return FileUtil.readFirstLine(path);
    }

    /**
     * 取得CPU序列号
     *
     * @return CPU序列号
     */
    public static String getCpuSerial() {
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            // The command runs through sh -c so the pipe into grep is handled by a shell; exec
            // with an argument array does not interpret shell syntax itself.
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", "cat /proc/cpuinfo | grep Serial"});
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);
            // i steps by 2 from 0 to 98, so at most 50 lines are read.
            for (int i = 0; i < 100; i += 2) {
                try {
                    // After the end of the stream readLine returns null, so the remaining
                    // iterations do nothing.
                    String info = input.readLine();
                    if (info != null && info.indexOf("Serial") >= 0) {
                        // Keeps the text after the first colon, trimmed; for example, "Serial\t:
                        // 12345" gives "12345".
                        return info.substring(info.indexOf(":") + 1).trim();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure closing one does not skip the
            // other.
            if (ir != null) {
                try {
                    ir.close();
                } catch (Exception e) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {

                }
            }
        }

        // Reached when no line contains "Serial" or the command fails.
        return "";
    }

    /**
     * 获取屏幕像素密度（Density）
     *
     * @return 屏幕像素密度（Density）
     */
    public static String getDensityDpi(Context context) {
        String value = "";
        try {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // densityDpi is an int, for example 480, and concatenating it with "" turns it into
            // the string "480".
            value = dm.densityDpi + "";
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 获取屏幕信息（分辨率）
     *
     * @return 屏幕信息（分辨率）
     */
    public static String getDisplayMetrics(Context context) {
        String value = "";
        try {
            // 获取屏幕信息
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Formats as width*height in pixels, for example "1080*2340".
            value += "" + dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 取得外存的大小
     *
     * @return 外存大小
     */
    public static String getExternalStorageSize() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // This is total capacity (block count times block size), not free space. Both factors
            // are cast to long before multiplying so the product can't overflow int; for example,
            // 1000000 blocks of 4096 bytes is 4096000000, above the int maximum.
            long sdCacheSize =
                    ((long) stat.getBlockCount()
                            * (long) stat.getBlockSize());
            return String.valueOf(sdCacheSize);
        } catch (Throwable t) {
            Logger.error("getAvailMemory() Error!!!");
        }
        return "";
    }

    /**
     * 取得内存信息
     *
     * @return 内存信息
     */
    public static String getMemoryTotalSize() {
        try {
            String memInfo = FileUtil.readFirstLine("/proc/meminfo");
            if (memInfo != null) {
                String tmp[] = memInfo.split("\\s+");
                // A typical first line, "MemTotal:  3882468 kB", splits on whitespace into
                // ["MemTotal:", "3882468", "kB"], and index 1 is the number in kB. If FileUtil
                // returns "", the split has one element, so tmp[1] throws and the catch gives "".
                return tmp[1];
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 取得SDCard Cid
     *
     * @return SDCard Cid
     */
    public static String getSDCardCid() {
        String cid = "";
        try {
            String path = "/sys/block/mmcblk0/device/cid";
            // readFirstLine catches its own exceptions, so this gets either the first line or "".
            cid = FileUtil.readFirstLine(path);
        } catch (Exception e) {

        }
        return cid;
    }

    /**
     * 读取SerialNum
     */
    public static String getSerialNum() {
        // The empty default means an unset property also yields "".
        return SystemPropertyUtil.getSystemProperty("ro.serialno", "");
    }

    /**
     * 判断设备是否存在指纹传感器
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isFingerPrintAvailable(Context context) {
        // FingerprintManager exists only from API 23 (M), so older devices report false without
        // touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            try {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // isHardwareDetected reports whether a sensor is present, not whether any
                // fingerprint is enrolled.
                if (fingerprintManager.isHardwareDetected()) {
                    return true;
                }
            } catch (Throwable t) {
                // A null manager from getSystemService ends up here as a NullPointerException, and
                // the method returns false.
                Logger.error("isFingerPrintAvailable() ERROR!!!");
            }

            return false;
        }
    }

    /**
     * 判断设备是否有GPS
     */
    public static boolean isGPSAvailable(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager == null) {
            return false;
        }
        List<String> allProviders = locationManager.getAllProviders();
        if (allProviders == null) {
            return false;
        }
        // getAllProviders lists providers whether or not they are enabled, so this checks that GPS
        // hardware exists, not that it is switched on.
        if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;

    }

    /***
     * 判断设备是否存在指定Sensor
     */
    public static boolean isSensorAvailable(Context context, int sensorType) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(sensorType);
        // True only when at least one sensor of the given type constant is listed.
        return !(sensorList == null || sensorList.size() <= 0);
    }

    /**
     * 检查是否有外置SD卡
     */
    public static boolean isStorageRemovable(Context context) {
        try {
            // getStorageVolumes is public from API 24 (N); below that, volumes are fetched through
            // reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return storageIsRemovableAPI24(context);
            } else {
                return storageIsRemovable(context);
            }
        } catch (Exception e) {
        }

        // Reached only if the chosen branch throws.
        return false;
    }

    private static boolean storageIsRemovable(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList is looked up by name because it is not part of the public SDK below
            // API 24. Its results are handled as plain Objects, with isRemovable and getState also
            // invoked reflectively.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] results = (Object[]) getVolumeList.invoke(storageManager);
            if (results != null) {
                for (Object result : results) {
                    Boolean isRemovable = (Boolean) result.getClass().getMethod("isRemovable").invoke(result);
                    // A volume counts only if it is both removable and in the MEDIA_MOUNTED state;
                    // a removable card in any other state is skipped.
                    if (isRemovable) {
                        String state = (String) result.getClass().getMethod("getState").invoke(result);
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            // Any reflection failure, such as a missing method, is reported as no removable
            // storage.
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean storageIsRemovableAPI24(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        if (storageVolumes != null) {
            for (StorageVolume storageVolume : storageVolumes) {
                // Same rule as the reflection path: the volume must be removable and currently
                // mounted.
                if (storageVolume.isRemovable() && storageVolume.getState().equals(Environment.MEDIA_MOUNTED)) {
                    return true;
                }
            }
        }

        return false;
    }
}
