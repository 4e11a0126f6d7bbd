/*
 * Prints the template string TemplateJsonProvider returns for -Dindex, 4 by default, together with
 * its length in characters. TemplateJsonProviderTest shows that the AdMaterial and the -Dtype
 * value do not change that string.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.template.json;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

import org.junit.Test;

/** Prints the built-in UGen template for -Dindex (and -Dtype, which it ignores). */
public class TemplateJsonExample {
    @Test
    public void run() {
        int index = Integer.getInteger("index", 4);
        String template = new TemplateJsonProvider().getTemplate(new AdMaterial(), Integer.getInteger("type", 0), index);
        System.out.println("template " + index + " (" + template.length() + " chars):");
        System.out.println(template);
    }
}
