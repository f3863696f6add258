/*
 * Reads the first line of a text file for the device probes, returning "" if opening or reading
 * throws. Both readers are closed afterwards in every case.
 */
package com.weltetia.sdk.uuid.device;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 文件工具类
 */
public class FileUtil {
    /**
     * 读取文本文件的第一行
     *
     * @param path 文件路径
     * @return 文件的第一行
     */
    public static String readFirstLine(String path) {
        String text = "";
        FileReader reader = null;
        BufferedReader breader = null;
        try {
            reader = new FileReader(path);
            breader = new BufferedReader(reader);
            // readLine returns null for an empty file, so callers can receive null as well as "".
            text = breader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure on one still lets the other run.
            if (breader != null) {
                try {
                    breader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return text;
    }
}
