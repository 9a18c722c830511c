package com.evmenex.droidsender.delegate;

/**
 * Flags that other parts of the app read without a Config: whether SenderService runs, and the
 * explorer and thumbnail settings that Config mirrors here.
 */
public class LogTags {

    /**
     * True only between SenderService's onCreate and onDestroy.
     */
    public static boolean serviceRunning = false;

    /**
     * Each new Config overwrites these.
     */
    public static boolean explorerFilter = true;
    public static boolean explorerMode = false;
    public static boolean netImageThumb = true;
}
