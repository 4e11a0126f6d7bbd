/*
 * Renders a banner at width 720 with a title and an action, binds a local image and two texts, and
 * checks the sizes of the container and the image. It also checks that bound texts replace the
 * rendered ones and that the image, the logo and the close background are set. A second banner
 * rendered from an empty Bundle must hide its title and create no action view.
 */
package com.evvolin.ssp.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdViewTest {

    @Test
    public void buildsLaysOutAndBindsABanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image is bound through the file: URI of a temp copy of the logo asset, so decoding
        // needs no network.
        File image = File.createTempFile("banner", ".png");
        try (InputStream in = app.getAssets().open("ubix/ic_logo.png")) {
            Files.copy(in, image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        BannerAdView banner = new BannerAdView(app);
        Bundle params = new Bundle();
        params.putInt("width", 720);
        params.putString("title", "Title");
        params.putString("action", "Open");
        banner.render(params);
        banner.bindContent(new String[] {image.toURI().toString()}, new String[] {"Bound title", "Strip"});

        // A width of 720 gives a container height of 1280, which is 720 × 16 / 9.
        assertEquals(1280, banner.container.getLayoutParams().height);
        assertEquals(720, banner.imageView.getLayoutParams().width);
        // bindContent's first text replaces the "Title" given to render; the second fills the
        // strip view found by id.
        assertEquals("Bound title", banner.titleView.getText().toString());
        assertEquals("Strip", ((TextView) banner.findViewById(200100)).getText().toString());
        assertEquals("Open", banner.actionView.getText().toString());
        // This is checked right after bindContent with no idle, so the file is decoded before
        // bindContent returns.
        assertTrue(banner.imageView.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((ImageView) banner.findViewById(200006)).getDrawable());
        assertNotNull(banner.closeView.getBackground());

        BannerAdView untitled = new BannerAdView(app);
        // An empty Bundle has neither a title nor an action.
        untitled.render(new Bundle());
        assertEquals(View.GONE, untitled.titleView.getVisibility());
        assertEquals(null, untitled.actionView);
    }
}
