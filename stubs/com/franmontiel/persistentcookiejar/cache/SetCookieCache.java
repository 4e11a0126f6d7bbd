/*
 * Replacement for PersistentCookieJar's SetCookieCache (not served by any registry here): the cookies of this
 * process, one per name, domain and path; a newer cookie replaces an older one.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    static String key(Cookie cookie) {
        // Unlike the library, whose cookie identity also compares hostOnly, this key ignores
        // hostOnly.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public synchronized List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }

    public synchronized void clear() {
        cookies.clear();
    }
}
