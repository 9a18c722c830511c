/*
 * Robolectric tests of how Config stores and restores settings: most tests write through setters,
 * overwrite the static fields that Config fills, then build another Config and check that the
 * values come back from default shared preferences. Others cover the SDK-based encoder defaults,
 * the floating-UI notice counter, the JSON-stored maps and lists, and the copies kept in LogTags.
 * Because tests change the SDK level and default locale through static state, setUp records both
 * and tearDown puts them back.
 */
package com.evmenex.droidsender.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import com.evmenex.droidsender.SenderApplication;
import com.evmenex.droidsender.delegate.LogTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Config's settings as the app uses them; a new Config on the same context is the next start. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private Context context;
    /**
     * Real SDK level, saved so tearDown can undo any setSdk call.
     */
    private int sdk;
    /**
     * Real default locale, saved because the locale test replaces it.
     */
    private Locale locale;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sdk = Build.VERSION.SDK_INT;
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        // Both values are static and would otherwise carry over into later tests.
        setSdk(sdk);
        Locale.setDefault(locale);
        // The lists outlive a test; clear one so that the next start has to load it again.
        SenderApplication.sambaList = null;
    }

    /**
     * Overwrites the static Build.VERSION.SDK_INT through reflection, so Config sees the given
     * level until tearDown restores it.
     */
    private static void setSdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @Test
    public void systemLanguageIsTheDefaultAndAPickedLocaleSurvivesAStart() {
        // With no stored choice, Config takes its locale from the system default: simplified
        // Chinese gives CHINESE_LOCAL and US English gives ENGLISH_LOCAL.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        new Config(context);
        assertEquals(Config.CHINESE_LOCAL, Config.LOCALE);

        Locale.setDefault(Locale.US);
        Config config = new Config(context);
        assertEquals(Config.ENGLISH_LOCAL, Config.LOCALE);

        // Once setLocale stores a choice, it wins over the system default, which is still US here.
        config.setLocale(Config.CHINESE_LOCAL, "");
        new Config(context);
        assertEquals(Config.CHINESE_LOCAL, Config.LOCALE);
    }

    @Test
    public void encoderSettingsAreReadBackAtTheNextStart() {
        Config config = new Config(context);
        config.setEncMode(1);
        config.setEncSurfaceEnable(false);
        config.setEncSourceMPEnable(false);
        config.setEncSource(1);
        config.setEncAudioEnable(true);
        config.setEncHwEnable(false);

        // Overwrite the statics with other values so the asserts pass only if the new Config reads
        // them back from storage.
        Config._ENCMODE = 2;
        Config._ENCSURF_ENABLE = true;
        Config._ENCSOURCE_MP_ENABLE = true;
        Config._ENCAUDIOENABLE = false;
        new Config(context);
        assertEquals(1, Config._ENCMODE);
        assertFalse(Config._ENCSURF_ENABLE);
        assertFalse(Config._ENCSOURCE_MP_ENABLE);
        assertEquals(1, Config._ENCSOURCE);
        assertTrue(Config._ENCAUDIOENABLE);
        assertFalse(Config._ENC_HW_ENABLE);
    }

    @Test
    public void encoderDefaultsFollowTheSdkVersion() {
        Config._ENCSOURCE_MP_ENABLE = true;
        // At Robolectric's default SDK level the defaults are source 3 with hardware encoding on.
        new Config(context);
        assertEquals(3, Config._ENCSOURCE);
        assertTrue(Config._ENC_HW_ENABLE);

        // At KITKAT the default source drops to 2 and the media-projection flag is off, even
        // though it was set to true above.
        setSdk(Build.VERSION_CODES.KITKAT);
        new Config(context);
        assertFalse(Config._ENCSOURCE_MP_ENABLE);
        assertEquals(2, Config._ENCSOURCE);

        // At GINGERBREAD the source falls to 1 and hardware encoding is off.
        setSdk(Build.VERSION_CODES.GINGERBREAD);
        new Config(context);
        assertEquals(1, Config._ENCSOURCE);
        assertFalse(Config._ENC_HW_ENABLE);
    }

    @Test
    public void storedEncoderValuesWinOverTheSdkDefaultsButHardwareNeedsJellyBean() {
        Config config = new Config(context);
        config.setEncSourceMPEnable(true);
        config.setEncSource(3);
        config.setEncHwEnable(true);

        // At ICE_CREAM_SANDWICH the stored source values are read back, but the stored hardware
        // flag is not: the static stays false while the preference still holds true, so the value
        // is masked on read rather than overwritten.
        setSdk(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        new Config(context);
        assertTrue(Config._ENCSOURCE_MP_ENABLE);
        assertEquals(3, Config._ENCSOURCE);
        assertFalse(Config._ENC_HW_ENABLE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ENCHWENABLE", false));
    }

    @Test
    public void explorerAndThumbnailSettingsAreMirroredIntoLogTags() {
        Config config = new Config(context);
        config.setExplorerFilter(false);
        config.setExplorerMode(true);
        config.setNetImageThumbnail(false);
        // The setters update LogTags at once, with no new Config needed.
        assertFalse(LogTags.explorerFilter);
        assertTrue(LogTags.explorerMode);
        assertFalse(LogTags.netImageThumb);

        // Reset both Config and LogTags so the checks after the next construction prove that
        // stored values are reloaded and copied across again.
        Config._EXPLORER_FILTER = true;
        Config._EXPLORER_MODE = false;
        Config._NETIMAGETHUMB = true;
        LogTags.explorerFilter = true;
        LogTags.explorerMode = false;
        LogTags.netImageThumb = true;
        new Config(context);
        assertFalse(LogTags.explorerFilter);
        assertTrue(LogTags.explorerMode);
        assertFalse(LogTags.netImageThumb);
    }

    @Test
    public void toastsMobileStartAndLastDeviceAreReadBackAtTheNextStart() {
        Config config = new Config(context);
        config.setHidePlayerToast(true);
        config.setMirrorCapToast(true);
        config.setVolumeSetToast(false);
        config.setMobileStart(1);
        config.setLastDevice("Living room");

        // Same pattern as the encoder test: wrong values in the statics, which only a reload from
        // storage can correct.
        Config._HIDEPLAYERTOAST = false;
        Config._SHOWMIRRCAPTOAST = false;
        Config._VOLUMESETTOAST = true;
        Config._MOBILESTART = 0;
        Config._LAST_DEVICE = "";
        new Config(context);
        assertTrue(Config._HIDEPLAYERTOAST);
        assertTrue(Config._SHOWMIRRCAPTOAST);
        assertFalse(Config._VOLUMESETTOAST);
        assertEquals(1, Config._MOBILESTART);
        assertEquals("Living room", Config._LAST_DEVICE);
    }

    @Test
    public void floatUiNoticeCountsUpToItsMaximumAndIsAtItOnATv() {
        // Start the counter at 0; setFloatUiNoticed adds one per call and stops at its cap, and
        // the sequence 1, 2, 2 shows the third call leaving it at 2, with the getter matching the
        // static each time.
        Config.FLOATUI_NOTICED = 0;
        Config config = new Config(context);
        for (int expected : new int[] {1, 2, 2}) {
            config.setFloatUiNoticed();
            assertEquals(expected, Config.FLOATUI_NOTICED);
            assertEquals(expected, config.getFloatUiNoticed());
        }

        // Clear stored preferences and the counter so that only the television check below can
        // raise it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        Config.FLOATUI_NOTICED = 0;
        // In television UI mode, construction sets the counter straight to FLOATUI_NOTICED_MAX
        // without writing the FLTUINOTICED key.
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        new Config(context);
        assertEquals(Config.FLOATUI_NOTICED_MAX, Config.FLOATUI_NOTICED);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("FLTUINOTICED"));
    }

    @Test
    public void plainValuesAreReadBackAfterARestart() {
        Config config = new Config(context);
        config.setEnableAd(1);
        config.setGrabberInit(2);
        config.setMirrorLibInit(3);
        config.setMsendLibInit(4);
        config.setWdogInit(5);
        config.setSwitcherInit(6);
        config.setSdkLevel(35);
        config.setShowWelcome(false);
        config.setVersion("1.2.3");
        config.setPrivacyNoticed(1);

        // A fresh instance, so each getter must return what the matching setter stored rather than
        // anything held by the old object.
        config = new Config(context);
        assertEquals(1, config.getEnableAd());
        assertEquals(2, config.getGrabberInit());
        assertEquals(3, config.getMirrorLibInit());
        assertEquals(4, config.getMsendLibInit());
        assertEquals(5, config.getWdogInit());
        assertEquals(6, config.getSwitcherInit());
        assertEquals(35, config.getSdkLevel());
        assertFalse(config.getShowWelcome());
        assertEquals("1.2.3", config.getVersion());
        assertEquals(1, config.getPrivacyNoticed());
    }

    @Test
    public void smbCredentialsAreSavedAndLoaded() {
        Config config = new Config(context);
        // The maps are not null here because the Config constructor loaded them; save_SmbAuthMap
        // writes both maps.
        SenderApplication.smbUnameMap.put("nas", "user");
        SenderApplication.smbPasswdMap.put("nas", "secret");
        config.save_SmbAuthMap();

        // Null the maps so loading has to rebuild them from storage instead of reusing the same
        // objects.
        SenderApplication.smbUnameMap = null;
        SenderApplication.smbPasswdMap = null;
        config.load_SmbAuthMap();
        assertEquals("user", SenderApplication.smbUnameMap.get("nas"));
        assertEquals("secret", SenderApplication.smbPasswdMap.get("nas"));
    }

    @Test
    public void dmrPasswordsAreSavedAndLoaded() {
        Config config = new Config(context);
        SenderApplication.dmrAuthMap.put("renderer", "1234");
        config.save_DmrAuthMap();

        SenderApplication.dmrAuthMap = null;
        config.load_DmrAuthMap();
        assertEquals("1234", SenderApplication.dmrAuthMap.get("renderer"));
    }

    @Test
    public void playHistoryIsSavedAndLoadedAsLongs() {
        Config config = new Config(context);
        // Values must come back as Long: loading uses PlayHistoryMapToken, and assertEquals
        // against Long.valueOf(90000L) would fail if the value were read as another number type.
        SenderApplication.playHistoryMap.put("movie.mp4", 90000L);
        config.save_PlayHistoryMap();

        SenderApplication.playHistoryMap = null;
        config.load_PlayHistoryMap();
        assertEquals(Long.valueOf(90000L), SenderApplication.playHistoryMap.get("movie.mp4"));
    }

    @Test
    public void websiteListStoresTheGivenJsonOrElseTheCurrentList() {
        Config config = new Config(context);
        // Given a JSON string, save_websiteList stores that text.
        config.save_websiteList("[\"one.example\"]");
        SenderApplication.websiteList = null;
        config.load_websiteList();
        assertEquals(List.of("one.example"), SenderApplication.websiteList);

        SenderApplication.websiteList.add("two.example");
        // Given null, it stores the current list instead, here the two entries one.example and
        // two.example.
        config.save_websiteList(null);
        SenderApplication.websiteList = null;
        config.load_websiteList();
        assertEquals(List.of("one.example", "two.example"), SenderApplication.websiteList);
    }

    @Test
    public void sambaListKeepsNewAddressesAndRefusesEmptyMalformedAndDuplicateOnes() {
        Config config = new Config(context);
        SenderApplication.sambaList = new ArrayList<>();
        assertTrue(config.save_SambaList("127.0.0.2"));
        assertFalse(config.save_SambaList(""));
        assertFalse(config.save_SambaList("127.0.0"));
        assertFalse(config.save_SambaList("127.0.0.2"));

        SenderApplication.sambaList = null;
        config.load_SambaList();
        assertEquals(List.of("127.0.0.2"), SenderApplication.sambaList);
    }

    @Test
    public void getCpuAbiAnswersTheDeviceAbi() {
        // Overwrites Build.CPU_ABI through reflection, and getCpuAbi reports that value.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
        assertEquals("mips", new Config(context).getCpuAbi());
    }
}
