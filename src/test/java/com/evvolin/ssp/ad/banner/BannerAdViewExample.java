/*
 * Renders a BannerAdView from a Bundle built from system properties and binds an image URI and
 * texts split from one property. It then puts the banner in a Robolectric Activity and prints the
 * container size, whether the image decoded, the title and strip texts, the action text, and
 * whether the logo and close images are set. Unset properties fall back to the defaults written
 * beside each read.
 */
package com.evvolin.ssp.ad.banner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Builds a banner from -Dwidth, -Dtitle, -Daction, binds -Dimage (a URL; default: a copy of the logo asset) and
 * -Dtexts ("title|strip"), shows it in an Activity and prints its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdViewExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String image = System.getProperty("image");
        // Without -Dimage the logo asset is copied to a temp file and bound by its file: URI, so
        // no network is needed.
        if (image == null) {
            File file = File.createTempFile("banner", ".png");
            try (InputStream in = activity.getAssets().open("ubix/ic_logo.png")) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            image = file.toURI().toString();
        }
        BannerAdView banner = new BannerAdView(activity);
        Bundle params = new Bundle();
        // Integer.getInteger reads the width system property; an unset or non-numeric value gives
        // 720.
        params.putInt("width", Integer.getInteger("width", 720));
        params.putString("title", System.getProperty("title", "Banner title"));
        params.putString("action", System.getProperty("action", "Open"));
        banner.render(params);
        // split takes a regex, and a bare | matches the empty string and would cut the text into
        // single characters, so it is escaped.
        banner.bindContent(new String[] {image}, System.getProperty("texts", "Bound title|Strip text").split("\\|"));
        banner.setOnClickListener(v -> System.out.println("ad clicked"));
        activity.setContentView(banner);
        System.out.println("container " + banner.container.getLayoutParams().width + "x" + banner.container.getLayoutParams().height);
        System.out.println("image loaded from " + image + ": " + (banner.imageView.getDrawable() != null));
        System.out.println("title '" + banner.titleView.getText() + "' visible: " + (banner.titleView.getVisibility() == View.VISIBLE));
        // The strip text view has no field, so it is found by its numeric id.
        System.out.println("strip '" + ((TextView) banner.findViewById(200100)).getText() + "'");
        // render leaves actionView null for a Bundle without an action, as BannerAdViewTest shows,
        // so the value is checked before it is read.
        System.out.println("action: " + (banner.actionView == null ? "none" : "'" + banner.actionView.getText() + "'"));
        System.out.println("logo and close images: " + (banner.findViewById(200006) != null) + ", " + (banner.closeView.getBackground() != null));
        ViewGroup container = banner.container;
        container.getChildAt(container.getChildCount() - 1).performClick();
    }
}
