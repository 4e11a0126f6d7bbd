/*
 * Wraps the StatService analytics SDK in a lazily created singleton, so the rest of the app
 * reports events, timed events, page views, consent and a user id through one object. init must
 * succeed once before anything is sent. Until then each reporting method returns without doing
 * anything, and after success any further init call is ignored. Each SDK call sits in its own try
 * block, so an exception from the SDK is caught and dropped and never reaches the caller. Every
 * reporting call uses the application context stored by init.
 */
package com.torlanix.app.calculatorup.tracker;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.Map;

public class BaiduMTJManager {
    private static final String TAG = "BaiduMTJManager";
    private static final String APP_KEY = "YOUR_BAIDU_MTJ_APP_KEY";
    private static final String CHANNEL = "com.huawei.appmarket";
    
    private static BaiduMTJManager instance;
    private boolean isInitialized = false;
    private Context context;
    
    private BaiduMTJManager() {}
    
    /**
     * The null check is repeated inside the lock, so two threads that both pass the outer check
     * still create only one instance.
     */
    public static BaiduMTJManager getInstance() {
        if (instance == null) {
            synchronized (BaiduMTJManager.class) {
                if (instance == null) {
                    instance = new BaiduMTJManager();
                }
            }
        }
        return instance;
    }
    
    public void init(Context context) {
        if (isInitialized) {
            return;
        }
        
        // Keeping the application context rather than the caller's stops this long-lived singleton
        // from holding on to an Activity.
        this.context = context.getApplicationContext();
        
        try {
            // If autoTrace or init throws, isInitialized stays false, so a later init call tries
            // both steps again.
            StatService.autoTrace(context, true, false);
            
            StatService.init(context, APP_KEY, CHANNEL);
            
            // Set only after both SDK calls have returned, so a half-finished setup never counts
            // as initialized.
            isInitialized = true;
        } catch (Exception e) {
        }
    }
    
    public void start() {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.start(context);
        } catch (Exception e) {
        }
    }
    
    public void onEvent(String eventId, String label) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.onEvent(context, eventId, label);
        } catch (Exception e) {
        }
    }
    
    /**
     * The attribute map itself is what goes to the SDK.
     */
    public void onEvent(String eventId, String label, Map<String, String> attributes) {
        if (!isInitialized) {
            return;
        }
        
        try {
            String jsonAttributes = convertMapToJson(attributes);
            StatService.onEvent(context, eventId, label, 0, attributes);
            
        } catch (Exception e) {
        }
    }
    
    public void onEventStart(String eventId, String label) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.onEventStart(context, eventId, label);
        } catch (Exception e) {
        }
    }
    
    public void onEventEnd(String eventId, String label) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.onEventEnd(context, eventId, label);
        } catch (Exception e) {
        }
    }
    
    public void onEventEnd(String eventId, String label, Map<String, String> attributes) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.onEventEnd(context, eventId, label, attributes);
        } catch (Exception e) {
        }
    }
    
    public void onPageStart(String pageName) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.onPageStart(context, pageName);
        } catch (Exception e) {
        }
    }
    
    public void onPageEnd(String pageName) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.onPageEnd(context, pageName);
        } catch (Exception e) {
        }
    }
    
    /**
     * A consent state set before init has succeeded is dropped, not queued, so it has to be set
     * again afterwards.
     */
    public void setAuthorizedState(boolean authorized) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.setAuthorizedState(context, authorized);
        } catch (Exception e) {
        }
    }
    
    public void setUserId(String userId) {
        if (!isInitialized) {
            return;
        }
        
        try {
            StatService.setUserId(context, userId);
        } catch (Exception e) {
        }
    }
    
    public void setAppVersion(String appVersion) {}
    
    public void setChannel(String channel) {}
    
    /**
     * Builds a flat JSON object by hand, in the map's iteration order. For a map of a=1 and b=2 it
     * gives {"a":"1","b":"2"}, and a null or empty map gives {}.
     */
    private String convertMapToJson(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        
        try {
            StringBuilder jsonBuilder = new StringBuilder();
            jsonBuilder.append("{");
            
            // The flag puts a comma before every entry except the first, so no comma is left after
            // the last one.
            boolean first = true;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!first) {
                    jsonBuilder.append(",");
                }
                jsonBuilder.append("\"").append(entry.getKey()).append("\":\"")
                          .append(entry.getValue()).append("\"");
                first = false;
            }
            
            jsonBuilder.append("}");
            return jsonBuilder.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
    
    public boolean isInitialized() {
        return isInitialized;
    }
}
