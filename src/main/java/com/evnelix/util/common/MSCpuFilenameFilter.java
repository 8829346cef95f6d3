/*
 * Accepts names made of cpu followed by exactly one digit, cpu0 to cpu9, so cpu10 or cpufreq are
 * rejected.
 */
package com.evnelix.util.common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * CPU文件过滤类
 */
public class MSCpuFilenameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return Pattern.matches("cpu[0-9]", filename);
    }
}
