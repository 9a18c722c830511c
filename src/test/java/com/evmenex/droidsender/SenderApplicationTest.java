/*
 * Robolectric tests that start the app as its manifest declares and check what startup left
 * behind: the shared maps and lists filled, Config's explorer and thumbnail flags copied into
 * LogTags, and a start request for SenderService. A second test checks that Config.setLocale
 * reaches SenderService.locale only while the service's running flag is set, while Config's own
 * locale follows each call.
 */
package com.evmenex.droidsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.evmenex.droidsender.delegate.LogTags;
import com.evmenex.droidsender.utils.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SenderApplicationTest {

    @After
    public void tearDown() {
        // The lists outlive a test; clear one so that the next start has to load it again.
        SenderApplication.sambaList = null;
    }

    @Test
    public void hostStartsTheAppFromItsManifest() {
        // Robolectric creates the Application class named in the manifest and runs its onCreate
        // before the test body, so the checks below see the state that startup left.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SenderApplication);
        assertEquals("com.evmenex.droidsender", app.getPackageName());

        // Config ran in onCreate: it loaded every list and map.
        assertNotNull(SenderApplication.smbUnameMap);
        assertNotNull(SenderApplication.smbPasswdMap);
        assertNotNull(SenderApplication.dmrAuthMap);
        assertNotNull(SenderApplication.playHistoryMap);
        assertNotNull(SenderApplication.websiteList);
        assertNotNull(SenderApplication.sambaList);
        // Config's static flags and their LogTags copies must agree right after start.
        assertEquals(Config._EXPLORER_FILTER, LogTags.explorerFilter);
        assertEquals(Config._EXPLORER_MODE, LogTags.explorerMode);
        assertEquals(Config._NETIMAGETHUMB, LogTags.netImageThumb);

        // getNextStartedService returns the intent from the startService call in
        // SenderApplication.onCreate.
        assertEquals(new ComponentName("com.evmenex.droidsender", "com.evmenex.droidsender.SenderService"),
                shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void setLocaleTellsTheServiceOnlyWhileItRuns() {
        // create() runs onCreate, which sets the running flag that setLocale checks.
        ServiceController<SenderService> service = Robolectric.buildService(SenderService.class).create();
        assertTrue(LogTags.serviceRunning);

        Config config = new Config(RuntimeEnvironment.getApplication());
        config.setLocale(Config.CHINESE_LOCAL, "");
        assertEquals(Config.CHINESE_LOCAL, SenderService.locale);
        assertEquals(Config.CHINESE_LOCAL, config.getLocale());

        // After destroy the flag is false, so the switch to English is kept by Config but not
        // passed on, and SenderService.locale stays Chinese.
        service.destroy();
        assertFalse(LogTags.serviceRunning);
        config.setLocale(Config.ENGLISH_LOCAL, "");
        assertEquals(Config.CHINESE_LOCAL, SenderService.locale);
        assertEquals(Config.ENGLISH_LOCAL, config.getLocale());
    }
}
