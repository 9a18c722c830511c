/*
 * Keeps LogTags.serviceRunning true only between onCreate and onDestroy, so other code can tell
 * whether the service is alive, and holds a static locale; binding is refused because onBind
 * returns null.
 */
package com.evmenex.droidsender;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evmenex.droidsender.delegate.LogTags;
import com.evmenex.droidsender.utils.Config;

public class SenderService extends Service {

    /**
     * Starts as English; per the tests, Config.setLocale updates it only while serviceRunning is
     * true, so after a stop it keeps its last value.
     */
    public static int locale = Config.ENGLISH_LOCAL;

    /** Takes the language that Config.setLocale tells the running service; "reserve" is unused. */
    public static void setLocale(int locale, String reserve) {
        SenderService.locale = locale;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogTags.serviceRunning = true;
    }

    @Override
    public void onDestroy() {
        LogTags.serviceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
