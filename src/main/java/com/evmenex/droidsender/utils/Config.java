/*
 * Keeps the app's settings in the default SharedPreferences and mirrors each one into a public
 * static field that other code reads directly. The constructor first works out defaults that
 * depend on the platform and writes them into those statics. It then reads each stored key, mostly
 * using the current static as the fallback, so a stored value overrides the computed default.
 * Setters update the static, sometimes copy it into LogTags, and commit right away. Collections
 * held in SenderApplication statics are stored as Gson JSON strings, and loading falls back to
 * empty collections.
 */
package com.evmenex.droidsender.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evmenex.droidsender.SenderApplication;
import com.evmenex.droidsender.SenderService;
import com.evmenex.droidsender.delegate.LogTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Config {

    /**
     * Holds ENGLISH_LOCAL or CHINESE_LOCAL. Because it is static, every Config instance shares it,
     * and each construction overwrites it.
     */
    public static int LOCALE = 0;
    public static final int ENGLISH_LOCAL = 0;
	public static final int CHINESE_LOCAL = 1;

    /**
     * A counter that setFloatUiNoticed raises by one per call and stops at FLOATUI_NOTICED_MAX. TV
     * devices get the maximum straight away.
     */
    public static int  FLOATUI_NOTICED = 0;
    public static int  FLOATUI_NOTICED_MAX = 2;

	/**
	 * These initial values are only starting fallbacks. The constructor replaces each one with a
	 * computed or stored value, so the last Config constructed decides what all readers see.
	 */
	public static int  _ENCMODE = 2;
	public static int  _ENCSOURCE = 3;
	public static boolean _ENCSURF_ENABLE = true;
	public static boolean _ENCSOURCE_MP_ENABLE = true;
	public static boolean _ENCAUDIOENABLE = false;
	/**
	 * Used only as the fallback for the ENCHWENABLE key. It becomes true on Jelly Bean and later
	 * before that key is read.
	 */
	public static boolean _ENC_HW_ENABLE_DEF = false;
	public static boolean _ENC_HW_ENABLE = false;
	public static boolean _EXPLORER_FILTER = true;
	public static boolean _EXPLORER_MODE = false;
	public static int  _MOBILESTART = 0;
	public static boolean _NETIMAGETHUMB = true;
	public static boolean _HIDEPLAYERTOAST = false;
	public static boolean _SHOWMIRRCAPTOAST = false;
	public static boolean _VOLUMESETTOAST = true;
	public static String  _LAST_DEVICE    = "";
	public static String  DEF_LAST_DEVICE = "";

    /**
     * A single editor is reused for every write. Each setter commits synchronously, so a value is
     * on disk once the setter returns.
     */
    private SharedPreferences settings = null;
    private SharedPreferences.Editor editor = null;

    private Gson gson = new Gson();


    public Config(Context ctx) {


		// This must run before getEncHwEnable, which uses this flag as its default.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			_ENC_HW_ENABLE_DEF = true;
		}

        settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = settings.edit();


		String locale = Locale.getDefault().toString();
		if(locale.toLowerCase().startsWith("zh")) {
			// The system language is only the default; a stored "LOCALE" wins in getLocale below.
			LOCALE = CHINESE_LOCAL;
		} else {
			LOCALE = ENGLISH_LOCAL;
		}

        // The fallback is the static's current value. That is 0 in a fresh process, or whatever an
        // earlier instance left behind.
        FLOATUI_NOTICED = getFloatUiNoticed();
        LOCALE = getLocale();

        _ENCMODE  = getEncMode();
        _ENCSURF_ENABLE  = getEncSurfaceEnable();

		// Below Lollipop only the default becomes false; a stored ENCSOURCE_MP_ENABLE of true is
		// still read back on the next line.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			_ENCSOURCE_MP_ENABLE = false;
		}

        _ENCSOURCE_MP_ENABLE  = getEncSourceMPEnable();

		// Derives the source default. For example, API 21 with MP enabled gives 3, API 19 gives 2,
		// and API 9 gives 2, which the next check lowers to 1.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && _ENCSOURCE_MP_ENABLE) {
			_ENCSOURCE = 3;
		} else {
        	_ENCSOURCE = 2;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 && _ENCSOURCE == 2) {
			_ENCSOURCE = 1;
		}

		// A stored ENCSOURCE replaces the default derived above, whatever the platform level.
		_ENCSOURCE = getEncSource();

		_ENCAUDIOENABLE = getEncAudioEnable();
		_ENC_HW_ENABLE = getEncHwEnable();

		// A stored true is forced off below Jelly Bean. This clamp happens only here at load;
		// setEncHwEnable does not apply it.
		if(_ENC_HW_ENABLE && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			_ENC_HW_ENABLE = false;
		}

		_EXPLORER_FILTER = getExplorerFilter();
        // LogTags keeps its own copy, so every change to this setting must update both places, as
        // the setter does.
        LogTags.explorerFilter = _EXPLORER_FILTER;

		_EXPLORER_MODE   = getExplorerMode();
		LogTags.explorerMode = _EXPLORER_MODE;

		_MOBILESTART = getMobileStart();

		_NETIMAGETHUMB = getNetImageThumbnail();
		LogTags.netImageThumb = _NETIMAGETHUMB;

		_HIDEPLAYERTOAST = getHidePlayerToast();
		_SHOWMIRRCAPTOAST = getMirrorCapToast();
		_VOLUMESETTOAST = getVolumeSetToast();

		_LAST_DEVICE = getLastDevice();

        // Each load replaces the matching SenderApplication static with the stored data, or with
        // an empty collection when nothing is stored.
        load_SambaList();
        load_DmrAuthMap();
        load_SmbAuthMap();
        load_PlayHistoryMap();
        load_websiteList();


		// On TV devices the floating UI notice is not shown
		try {
			// Any exception here is swallowed, which leaves the loaded notice count as it was.
			UiModeManager uiModeManager = (UiModeManager)ctx.getSystemService(Context.UI_MODE_SERVICE);
			if(uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				FLOATUI_NOTICED = FLOATUI_NOTICED_MAX;
			}
		} catch(Exception e) {

		}
    }

	/**
	 * Read from the platform on every call and never stored.
	 */
	public String getCpuAbi() {
		return Build.CPU_ABI;
	}


    public int getEnableAd() {
        return settings.getInt("ENABLE_AD", 0);
    }
    public void setEnableAd(int value) { editor.putInt("ENABLE_AD", value); editor.commit(); }


	public int getFloatUiNoticed() {
		// With no stored value, this returns the static as it is now rather than a fixed constant.
		return settings.getInt("FLTUINOTICED", FLOATUI_NOTICED);
	}
	/**
	 * Raises the static and saves it. Repeated calls go 0, 1, 2, 2, because the counter stops at
	 * the maximum.
	 */
	public void setFloatUiNoticed() {
		if(FLOATUI_NOTICED < FLOATUI_NOTICED_MAX) {
			FLOATUI_NOTICED++;
		}
		editor.putInt("FLTUINOTICED", FLOATUI_NOTICED);
		editor.commit();
	}

    public int getGrabberInit() {
        return settings.getInt("GRABBERINIT", 0);
    }
    public void setGrabberInit(int value) { editor.putInt("GRABBERINIT", value); editor.commit(); }

	public int getLocale() {
		return settings.getInt("LOCALE", LOCALE);
	}
	/**
	 * When the service is running, the new locale and reserve are passed to SenderService before
	 * the locale is saved. Reserve itself is never stored.
	 */
	public void setLocale(int locale, String reserve) {
		if(LogTags.serviceRunning) {
			SenderService.setLocale(locale, reserve);
		}
		editor.putInt("LOCALE", locale);
		editor.commit();
	}

    public int getMirrorLibInit() {
        return settings.getInt("MIRRORLIBINIT", 0);
    }
    public void setMirrorLibInit(int value) { editor.putInt("MIRRORLIBINIT", value); editor.commit(); }


    public int getMsendLibInit() {
        return settings.getInt("MSENDLIBINIT", 0);
    }
    public void setMsendLibInit(int value) { editor.putInt("MSENDLIBINIT", value); editor.commit(); }


	public boolean getShowWelcome() {
		return settings.getBoolean("SHOWWELCOME", true);
	}
	public void setShowWelcome(boolean show) { editor.putBoolean("SHOWWELCOME", show); editor.commit(); }


    public int getWdogInit() {
        return settings.getInt("WATCHDOG", 0);
    }
    public void setWdogInit(int value) { editor.putInt("WATCHDOG", value); editor.commit(); }


	public int getSdkLevel() {
		return settings.getInt("SDKINT", 0);
	}
	public void setSdkLevel(int value) { editor.putInt("SDKINT", value); editor.commit(); }

	public int getSwitcherInit() {
		return settings.getInt("SWITCHERINIT", 0);
	}
	public void setSwitcherInit(int value) { editor.putInt("SWITCHERINIT", value); editor.commit(); }

	/**
	 * The private getters are called only from the constructor. Each public setter updates its
	 * static and its preference key together.
	 */
	private int getMobileStart() {
		return settings.getInt("MOBILESTART", _MOBILESTART);
	}
	public void setMobileStart(int value) {
		_MOBILESTART = value;
		editor.putInt("MOBILESTART", value); editor.commit(); }

	private boolean getNetImageThumbnail() {
		return settings.getBoolean("NETIMAGETHUMB", _NETIMAGETHUMB);
	}
	public void setNetImageThumbnail(boolean enable) {
		_NETIMAGETHUMB = enable;
        LogTags.netImageThumb = _NETIMAGETHUMB;
		editor.putBoolean("NETIMAGETHUMB", enable); editor.commit(); }

	private int getEncMode() {
		return settings.getInt("ENCMODE", _ENCMODE);
	}
	public void setEncMode(int mode) {
		_ENCMODE = mode;
		editor.putInt("ENCMODE", mode); editor.commit();
	}

	private boolean getEncSurfaceEnable() {
		return settings.getBoolean("ENCSURF",_ENCSURF_ENABLE);
	}
	public void setEncSurfaceEnable(boolean enable) {
		_ENCSURF_ENABLE = enable;
		editor.putBoolean("ENCSURF", enable); editor.commit(); }

	private boolean getEncSourceMPEnable() {
		return settings.getBoolean("ENCSOURCE_MP_ENABLE",_ENCSOURCE_MP_ENABLE);
	}
	public void setEncSourceMPEnable(boolean enable) {
		_ENCSOURCE_MP_ENABLE = enable;
		editor.putBoolean("ENCSOURCE_MP_ENABLE", enable); editor.commit(); }

	private boolean getHidePlayerToast() {
		return settings.getBoolean("HIDEPLAYERTOAST",_HIDEPLAYERTOAST);
	}
	public void setHidePlayerToast(boolean enable) {
		_HIDEPLAYERTOAST = enable;
		editor.putBoolean("HIDEPLAYERTOAST", enable); editor.commit(); }

	private boolean getMirrorCapToast() {
		return settings.getBoolean("SHOWMIRRCAPTOAST",_SHOWMIRRCAPTOAST);
	}
	public void setMirrorCapToast(boolean enable) {
		_SHOWMIRRCAPTOAST = enable;
		editor.putBoolean("SHOWMIRRCAPTOAST", enable); editor.commit(); }

	private boolean getVolumeSetToast() {
		return settings.getBoolean("VOLUMESETTOAST",_VOLUMESETTOAST);
	}
	public void setVolumeSetToast(boolean enable) {
		_VOLUMESETTOAST = enable;
		editor.putBoolean("VOLUMESETTOAST", enable); editor.commit(); }

	private boolean getEncAudioEnable() {
		return settings.getBoolean("ENCAUDIOENABLE",_ENCAUDIOENABLE);
	}
	public void setEncAudioEnable(boolean enable) {
		_ENCAUDIOENABLE = enable;
		editor.putBoolean("ENCAUDIOENABLE", enable); editor.commit(); }

	private boolean getEncHwEnable() {
		// Unlike the other getters, this falls back to the SDK-derived default rather than to the
		// current static.
		return settings.getBoolean("ENCHWENABLE",_ENC_HW_ENABLE_DEF);
	}
	public void setEncHwEnable(boolean enable) {
		_ENC_HW_ENABLE = enable;
		editor.putBoolean("ENCHWENABLE", enable); editor.commit(); }

    private boolean getExplorerFilter() {
		return settings.getBoolean("EXPLORER_FILTER",_EXPLORER_FILTER);
	}
	public void setExplorerFilter(boolean enable) {
		_EXPLORER_FILTER = enable;
        LogTags.explorerFilter = _EXPLORER_FILTER;
        editor.putBoolean("EXPLORER_FILTER", enable); editor.commit(); }

	private boolean getExplorerMode() {
		return settings.getBoolean("EXPLORER_MODE", _EXPLORER_MODE);
	}
	public void setExplorerMode(boolean enable) {
		_EXPLORER_MODE = enable;
		LogTags.explorerMode = _EXPLORER_MODE;
		editor.putBoolean("EXPLORER_MODE", enable); editor.commit(); }


	private int getEncSource() {
		return settings.getInt("ENCSOURCE", _ENCSOURCE);
	}
	public void setEncSource(int source) {
		_ENCSOURCE = source;
		editor.putInt("ENCSOURCE", source); editor.commit();
	}

	public String getVersion() {
		// Returns "0.0.0" when no version has been saved.
		return settings.getString("VERSION", "0.0.0");
    }
	public void setVersion(String version) { editor.putString("VERSION", version); editor.commit(); }

	public int getPrivacyNoticed() {
		return settings.getInt("PRIVNOTICED", 0);
	}
	public void setPrivacyNoticed(int value) { editor.putInt("PRIVNOTICED", value); editor.commit(); }


    /**
     * The two maps are written under separate keys, each with its own commit. If the second write
     * fails, the first stays saved, and any exception is swallowed.
     */
    public void save_SmbAuthMap() {
        try {
            String userNameJson = gson.toJson(SenderApplication.smbUnameMap);
            editor.putString("SMB_UNAME_MAP",userNameJson).commit();

            String passWdJson = gson.toJson(SenderApplication.smbPasswdMap);
            editor.putString("SMB_PASSWD_MAP",passWdJson).commit();
        } catch(Exception e) {}
    }

    /**
     * An empty string means nothing was stored, and the existing map is kept unless it is null.
     * Each map has its own try block, so a bad username JSON does not stop the password map from
     * loading.
     */
    public void load_SmbAuthMap() {
        String userNameJson = settings.getString("SMB_UNAME_MAP", "");
        try {
            if(userNameJson != null && userNameJson.length() > 0) {
                // The TypeToken subclass gives Gson the generic map type; without it Gson could
                // not rebuild the map's type parameters.
                SenderApplication.smbUnameMap = gson.fromJson(userNameJson, new SmbUnameMapToken().getType());
            }

            if(SenderApplication.smbUnameMap == null) {
                SenderApplication.smbUnameMap = new HashMap<>();
            }
        } catch(Exception e) {}

        String passWdJson = settings.getString("SMB_PASSWD_MAP", "");
        try {
            if(passWdJson != null && passWdJson.length() > 0) {
                SenderApplication.smbPasswdMap = gson.fromJson(passWdJson, new SmbPasswdMapToken().getType());
            }

            if(SenderApplication.smbPasswdMap == null) {
                SenderApplication.smbPasswdMap = new HashMap<>();
            }
        } catch(Exception e) {}
    }

	/**
	 * Serializes the whole play history map. Failures are ignored, which leaves the earlier stored
	 * JSON in place.
	 */
	public void save_PlayHistoryMap() {
		try {
			String playHistoryJson = gson.toJson(SenderApplication.playHistoryMap);
			editor.putString("PLAY_HISTORY",playHistoryJson).commit();
		} catch(Exception e) {}
	}

	/**
	 * Works like load_SmbAuthMap: a stored JSON string replaces the static, and a null result
	 * becomes an empty HashMap.
	 */
	public void load_PlayHistoryMap() {
		String playHistoryJson = settings.getString("PLAY_HISTORY", "");
		try {
			if(playHistoryJson != null && playHistoryJson.length() > 0) {
				SenderApplication.playHistoryMap = gson.fromJson(playHistoryJson, new PlayHistoryMapToken().getType());
			}

			if(SenderApplication.playHistoryMap == null) {
				SenderApplication.playHistoryMap = new HashMap<>();
			}
		} catch(Exception e) {}

	}

	/**
	 * Stores the whole DMR auth map as a single JSON string.
	 */
	public void save_DmrAuthMap() {
        try {
            String dmrJson = gson.toJson(SenderApplication.dmrAuthMap);
            editor.putString("DMR_PASSWD_MAP",dmrJson).commit();
        } catch(Exception e) {}
    }

    public void load_DmrAuthMap() {
        String dmrJson = settings.getString("DMR_PASSWD_MAP", "");
        try {
            if(dmrJson != null && dmrJson.length() > 0) {
                SenderApplication.dmrAuthMap = gson.fromJson(dmrJson, new DmrAuthMapToken().getType());
            }

            if(SenderApplication.dmrAuthMap == null) {
                SenderApplication.dmrAuthMap = new HashMap<>();
            }
        } catch(Exception e) {}
    }

	private String getLastDevice() {
		// Falls back to DEF_LAST_DEVICE, not to the current _LAST_DEVICE.
		return settings.getString("LASTDEVICE", DEF_LAST_DEVICE);
	}
	public void setLastDevice(String device) {
		_LAST_DEVICE = device;
		editor.putString("LASTDEVICE", device); editor.commit(); }


    /**
     * A parse failure leaves SenderApplication.websiteList as it was before the call.
     */
    public void load_websiteList() {
        String websiteJson = settings.getString("WEBSITE_LIST", "");
        try {
            if(websiteJson != null && websiteJson.length() > 0) {
                SenderApplication.websiteList = gson.fromJson(websiteJson, new WebsiteListToken().getType());
            }

            if(SenderApplication.websiteList == null) {
                SenderApplication.websiteList = new ArrayList<>();
            }
        } catch(Exception e) {}
    }

    /**
     * When the argument is null or empty, the current SenderApplication.websiteList is serialized.
     * Otherwise the given JSON is stored unchanged and the in-memory list is left alone.
     */
    public void save_websiteList(String websiteJson) {
        try {
            if(websiteJson == null || websiteJson.length() == 0) {
                websiteJson = gson.toJson(SenderApplication.websiteList);
            }

            editor.putString("WEBSITE_LIST",websiteJson).commit();
        } catch(Exception e) {}
    }

    public void load_SambaList() {
        String sambaJson = settings.getString("SMB_IP_LIST", "");
        try {
            if(sambaJson != null && sambaJson.length() > 0) {
                SenderApplication.sambaList = gson.fromJson(sambaJson, new SambaListToken().getType());
            }

            if(SenderApplication.sambaList == null) {
                SenderApplication.sambaList = new ArrayList<>();
            }
        } catch(Exception e) {}
    }

    /**
     * Adds an address to the in-memory Samba list and saves the whole list. It returns false for a
     * null or empty string, for a string that does not have exactly four dot-separated parts, or
     * for a duplicate.
     */
    public boolean save_SambaList(String ip) {
        try {
            if(ip == null || ip.length() == 0) {
                return false;
            }

            String[] parts = ip.split("\\.");
            if(parts == null || parts.length != 4) {
                return false;
            }

            // Duplicates are found by exact string equality, so the same address written
            // differently counts as a new entry.
            for(int i = 0; i < SenderApplication.sambaList.size(); i++) {
                if(ip.equals(SenderApplication.sambaList.get(i)) ) {
                    return false;
                }
            }

            // The list is changed before it is saved, so if the commit fails the address stays in
            // memory but is not stored.
            SenderApplication.sambaList.add(ip);

            String sambaJson = gson.toJson(SenderApplication.sambaList);
            editor.putString("SMB_IP_LIST",sambaJson).commit();
        } catch(Exception e) {
            return true;
        }

        return true;
    }

}
