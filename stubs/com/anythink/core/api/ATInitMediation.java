// Stand-in for TopOn's (AnyThink) init-mediation helper: the map reader the custom adapters call.
package com.anythink.core.api;

import java.util.Map;

public class ATInitMediation {
    /** The value under key as text, or "" when there is none. */
    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }
}
