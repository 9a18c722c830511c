/*
 * Boots the app: on process start it builds a Config, which the tests show filling the static maps
 * and lists below, then starts SenderService.
 */
package com.evmenex.droidsender;

import android.app.Application;
import android.content.Intent;

import com.evmenex.droidsender.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class SenderApplication extends Application {

    /**
     * App-wide settings that other components read and write directly; each starts as null and
     * must be filled before use.
     */
    public static HashMap<String, String> smbUnameMap = null;
    public static HashMap<String, String> smbPasswdMap = null;
    public static HashMap<String, String> dmrAuthMap = null;
    public static HashMap<String, Long> playHistoryMap = null;
    public static ArrayList<String> websiteList = null;
    public static ArrayList<String> sambaList = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // The Config instance is thrown away, since only its constructor's effects on the shared
        // static fields matter, and these run before the service is started.
        new Config(this);
        startService(new Intent(this, SenderService.class));
    }
}
