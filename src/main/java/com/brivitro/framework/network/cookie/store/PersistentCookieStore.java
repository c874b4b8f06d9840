/*
 * In-memory map of cookies backed by SharedPreferences. The constructor restores the saved
 * cookies, add updates both the map and the preferences in one batch, and get filters the map for
 * a URL. Keys have the form domain|path|name, for example example.com|/|sid.
 */
package com.brivitro.framework.network.cookie.store;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory, with the persistent ones (those with an expiry) also saved in
 * SharedPreferences as Set-Cookie text so they survive a restart. A cookie is identified by name,
 * domain and path; a newer one replaces it and an expired one deletes it.
 */
public class PersistentCookieStore {
    private static final String PREFS_NAME = "znet_cookies";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    public PersistentCookieStore(Application application) {
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The part before the first '|' is the domain; it only serves to build a URL that the
            // saved text is parsed against.
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("https").host(domain).build(), String.valueOf(entry.getValue()));
            // Saved text that no longer parses is left out of memory but stays in the preferences.
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * synchronized so that two responses cannot interleave their edits of the map and the
     * preferences.
     */
    public synchronized void add(List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
            // An expiry already in the past, such as a Max-Age of 0 gives, deletes the cookie from
            // memory and from disk.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                if (cookie.persistent()) {
                    editor.putString(key, cookie.toString());
                } else {
                    // A session cookie lives in memory only; removing the key keeps an older saved
                    // copy from coming back after a restart.
                    editor.remove(key);
                }
            }
        }
        editor.apply();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            // Expiry is checked again because a stored cookie may have expired since add ran.
            if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
