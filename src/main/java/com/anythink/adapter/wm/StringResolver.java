/*
 * Gives callers one static lookup point for the adapter's strings; the class is never
 * instantiated.
 */
package com.anythink.adapter.wm;

/**
 * Resolves the adapter's hidden strings. It decodes nothing: it hands back the text it is given.
 */
public final class StringResolver {
    private StringResolver() {
    }

    /**
     * key is not read, and a null text comes back as null.
     */
    public static String resolve(String text, String key) {
        return text;
    }
}
