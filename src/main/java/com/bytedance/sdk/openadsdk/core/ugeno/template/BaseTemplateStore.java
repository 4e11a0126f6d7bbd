/*
 * Abstract template source: each subclass decides how the material, type and index pick a template
 * string, and may ignore any of them.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.template;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

/**
 * A source of UGen layout templates: returns the template JSON for an ad's material, type and index.
 */
public abstract class BaseTemplateStore {

  public abstract String getTemplate(AdMaterial material, int type, int index);
}
