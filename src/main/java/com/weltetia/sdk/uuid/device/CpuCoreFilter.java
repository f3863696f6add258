/*
 * Used as a FileFilter, for example with File.listFiles, it keeps entries whose whole name is
 * "cpu" followed by digits, such as cpu0 or cpu12, and rejects names like cpufreq.
 */
package com.weltetia.sdk.uuid.device;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: cpu0, cpu1, ...
 */
public class CpuCoreFilter implements FileFilter {
    private static final Pattern CPU_CORE = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File pathname) {
        return CPU_CORE.matcher(pathname.getName()).matches();
    }
}
