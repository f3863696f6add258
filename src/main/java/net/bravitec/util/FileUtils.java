/*
 * Static helpers for measuring and clearing cache folders, turning a uri into a file path, and
 * saving downloaded content. getFolderSizeNew measures a folder and getFormatSize prints a byte
 * count, deleteFolderFile empties a folder depth-first, and getDateFrom fetches bytes that
 * byte2File can write to disk. getRealPathFromUri, getDateFrom and byte2File log failures instead
 * of throwing, returning null or writing nothing.
 */
package net.bravitec.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件与缓存
 */
public class FileUtils {

    /**
     * Size in bytes as text, e.g. "512B", "1.50KB", "2.25MB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB, so 3,145,728 takes two
        // steps to 3 and prints "3.00MB"; a size of 1024 TB or more stays in TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Plain bytes are cut to a whole number with no decimals, so 512.0 gives "512B".
            return (long) size + units[0];
        }
        // new BigDecimal(double) keeps the exact binary value, then HALF_UP rounds to two places:
        // 1536 bytes becomes 1.5 and prints "1.50KB".
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Total size in bytes of the files under the folder (or of the file itself).
     */
    public static long getFolderSizeNew(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // listFiles returns null when the folder can't be listed, which is counted as empty
        // instead of failing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSizeNew(child);
            }
        }
        return size;
    }

    /**
     * Deletes what is under the path; with deleteThisPath the path itself (file or emptied folder)
     * goes too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Children are deleted first because File.delete removes only an empty folder; each child
        // is passed with true so it goes as well.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With deleteThisPath false a folder is emptied but kept in place.
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * File path of a file:// or media content:// uri; null when it can't be found.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Downloads the url's content (blocking: call off the main thread); null on failure.
     */
    public static byte[] getDateFrom(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 30 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, so the connection is released in both cases.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the bytes to dir/fileName, creating the folder.
     */
    public static void byte2File(byte[] bytes, String dir, String fileName) {
        FileOutputStream out = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                // mkdirs also creates missing parent folders; its result is not checked, so a
                // failure surfaces as the FileOutputStream exception logged below.
                folder.mkdirs();
            }
            out = new FileOutputStream(new File(folder, fileName));
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when write throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
