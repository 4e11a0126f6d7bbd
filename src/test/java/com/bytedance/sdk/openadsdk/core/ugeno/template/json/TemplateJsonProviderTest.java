/*
 * Pins down that TemplateJsonProvider, used through BaseTemplateStore, chooses its template by
 * index alone. The material and type arguments never change the result, several indexes share one
 * template, and out-of-range indexes share another.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.template.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.ugeno.template.BaseTemplateStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateJsonProviderTest {

    @Test
    public void templateDependsOnIndexAlone() throws Exception {
        BaseTemplateStore store = new TemplateJsonProvider();
        String card = store.getTemplate(null, 1, 3);
        // A real material and type 9 return the same string as null and type 1.
        assertEquals(card, store.getTemplate(new AdMaterial(), 9, 3));
        assertEquals(card, store.getTemplate(null, 0, 5));
        // Indexes 3, 5 and 16 all return the same template, while 15 returns a different one.
        assertEquals(card, store.getTemplate(null, 0, 16));
        assertNotEquals(card, store.getTemplate(null, 0, 15));
        // Indexes outside the range, -1 and 99, return the same string.
        assertEquals(store.getTemplate(null, 0, -1), store.getTemplate(null, 0, 99));
        // index 4 is the only strict JSON template
        new JSONObject(store.getTemplate(null, 0, 4)).getJSONObject("main_template");
    }
}
