package com.bytedance.sdk.openadsdk.core.model;

/**
 * The material of one ad that a template is chosen for; the built-in templates ignore it.
 */
public class AdMaterial {
}
