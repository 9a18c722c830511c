package com.evmenex.droidsender.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The Gson type that Config.load_SambaList reads. */
class SambaListToken extends TypeToken<ArrayList<String>> {
}
