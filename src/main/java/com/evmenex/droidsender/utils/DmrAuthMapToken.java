package com.evmenex.droidsender.utils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** The Gson type that Config.load_DmrAuthMap reads. */
class DmrAuthMapToken extends TypeToken<HashMap<String, String>> {
}
