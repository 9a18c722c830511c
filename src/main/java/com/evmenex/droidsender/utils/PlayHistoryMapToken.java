package com.evmenex.droidsender.utils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** The Gson type that Config.load_PlayHistoryMap reads. */
class PlayHistoryMapToken extends TypeToken<HashMap<String, Long>> {
}
