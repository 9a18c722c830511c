package com.evmenex.droidsender.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The Gson type that Config.load_websiteList reads. */
class WebsiteListToken extends TypeToken<ArrayList<String>> {
}
