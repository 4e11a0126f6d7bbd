/*
 * Stand-in for Baidu Mobile Statistics' StatService (not served by any registry here).
 * It sends nothing: it keeps the calls it is given (init, start, authorisation, user id, and the events and pages
 * that arrive while it is authorised, as the SDK collects nothing without consent) so that a caller can read
 * them back.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StatService {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static String appKey;
    private static boolean started;
    private static boolean authorized;
    private static String userId;

    public static void autoTrace(Context context, boolean trackWebView, boolean trackFragment) {
        events.add("autoTrace");
    }

    public static void init(Context context, String key, String channel) {
        appKey = key;
        events.add("init:" + channel);
    }

    public static void start(Context context) {
        started = true;
        events.add("start");
    }

    public static void onEvent(Context context, String eventId, String label) {
        collect("event:" + eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        collect("event:" + eventId + ":" + label + ":" + count);
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
        collect("event:" + eventId + ":" + label + ":" + count + ":" + attributes);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        collect("eventStart:" + eventId + ":" + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        collect("eventEnd:" + eventId + ":" + label);
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
        collect("eventEnd:" + eventId + ":" + label + ":" + attributes);
    }

    public static void onPageStart(Context context, String pageName) {
        collect("pageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        collect("pageEnd:" + pageName);
    }

    public static void setAuthorizedState(Context context, boolean state) {
        authorized = state;
        events.add("authorized:" + state);
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    private static void collect(String event) {
        if (authorized) {
            events.add(event);
        }
    }

    /** The calls received so far, oldest first. */
    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static String getUserId() {
        return userId;
    }
}
