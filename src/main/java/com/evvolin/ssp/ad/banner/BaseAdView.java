/*
 * Abstract ad view. The constructor creates the container, image, title and close views and gives
 * them fixed ids so they can be found later; it does not add them to the hierarchy, which is left
 * to buildLayout. render is the entry point: it reads the Bundle into fields, then calls
 * buildLayout and then adjustForScreen, so subclass layout code can rely on width, textSize and
 * the texts already being set. bindContent is separate and comes later with the image URLs and
 * texts, which subclasses pass to loadImage and bindTexts.
 */
package com.evvolin.ssp.ad.banner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolin.ssp.ad.common.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Base of the SSP's ad views: holds the image, title, close and container views and the layout
 * params a subclass arranges, reads the Bundle (keys "width" px, "text_size", "title", "action")
 * in {@link #render(Bundle)}, and creates, binds and loads the shared parts.
 */
public abstract class BaseAdView extends RelativeLayout {
    protected RelativeLayout container;
    protected ImageView imageView;
    protected TextView titleView;
    protected ImageView closeView;
    protected TextView actionView;
    protected RelativeLayout.LayoutParams textParams;
    protected RelativeLayout.LayoutParams imageParams;
    protected RelativeLayout.LayoutParams bottomParams;
    protected RelativeLayout.LayoutParams actionParams;
    protected String description;
    protected String actionText;
    protected float textSize;
    protected int width;

    public BaseAdView(Context context) {
        super(context);
        ResourceLoader.init(context);
        container = new RelativeLayout(context);
        // findViewById and the layout rules use these ids to find the views, so two views sharing
        // an id would make those lookups ambiguous.
        container.setId(2010003);
        imageView = new ImageView(context);
        imageView.setId(200024);
        // CENTER_CROP fills the whole view and crops the overflow instead of leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        closeView = new ImageView(context);
        closeView.setId(2000014);
    }

    /**
     * Called by render after the fields are read. It gets the same Bundle, so a subclass can read
     * its own keys.
     */
    public abstract void buildLayout(Bundle params);

    /**
     * An IOException from loadImage reaches the caller of bindContent.
     */
    public abstract void bindContent(String[] imgUrls, String[] desc) throws IOException;

    /**
     * Called last in render, after buildLayout has created the views to be sized.
     */
    public abstract void adjustForScreen();

    /**
     * Reads the params, builds the layout and sizes it for the screen.
     */
    public void render(Bundle params) {
        // A missing width defaults to the screen width in pixels, for example 1080 on a display
        // 1080 px wide. A missing text_size defaults to 14.
        width = params.getInt("width", getResources().getDisplayMetrics().widthPixels);
        textSize = params.getFloat("text_size", 14f);
        // A missing title or action leaves null. setText(null) shows empty text, and hasAction
        // then returns false.
        description = params.getString("title");
        actionText = params.getString("action");
        titleView.setText(description);
        buildLayout(params);
        adjustForScreen();
    }

    protected boolean hasAction() {
        // True for any non-empty action, even one made only of spaces.
        return !TextUtils.isEmpty(actionText);
    }

    protected View createActionView() {
        // Each call makes a new view and overwrites actionView, so it is called once per layout.
        actionView = new TextView(getContext());
        actionView.setText(actionText);
        actionView.setTextColor(Color.WHITE);
        // The 0xFF prefix makes the color fully opaque.
        actionView.setBackgroundColor(0xFF1E88E5);
        return actionView;
    }

    /**
     * The bottom bar: the "AD" logo (id 200006) and its label (id 200007), in a row or a column.
     */
    protected View createBottomView(boolean vertical) {
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setId(2010001);
        bottom.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ImageView logo = new ImageView(getContext());
        logo.setId(200006);
        // The logo starts at 0x0, so it shows only after a subclass gives it a size.
        bottom.addView(logo, new LinearLayout.LayoutParams(0, 0));
        TextView logoText = new TextView(getContext());
        logoText.setId(200007);
        logoText.setText("广告");
        bottom.addView(logoText);
        return bottom;
    }

    /**
     * The text strip over the image (id 200100), showing the second text bound.
     */
    protected View createContentView() {
        TextView content = new TextView(getContext());
        content.setId(200100);
        content.setTextColor(Color.WHITE);
        return content;
    }

    /**
     * A transparent layer over the whole ad whose click is the ad's click.
     */
    protected View createMaskView() {
        View mask = new View(getContext());
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls this BaseAdView's performClick, so the ad's own click listener handles the
                // tap instead of the mask.
                performClick();
            }
        });
        return mask;
    }

    /**
     * Reads the image at url (any scheme URL handles) into the view.
     */
    protected void loadImage(String url, ImageView target) throws IOException {
        // Opens and decodes on the calling thread, so network URLs must not be loaded on the main
        // thread, where Android throws NetworkOnMainThreadException. try-with-resources closes the
        // stream either way, and a failed decode sets a null bitmap, which clears the image.
        try (InputStream in = new URL(url).openStream()) {
            target.setImageBitmap(BitmapFactory.decodeStream(in));
        }
    }

    /**
     * desc[0] is the title, desc[1] the content strip text.
     */
    protected void bindTexts(String[] desc) {
        // desc must hold at least one element, or this line throws ArrayIndexOutOfBoundsException.
        description = desc[0];
        titleView.setText(desc[0]);
        // Found by id 200100, so desc[1] shows only if a subclass added the view from
        // createContentView; otherwise it is ignored.
        TextView content = findViewById(200100);
        if (desc.length > 1 && content != null) {
            content.setText(desc[1]);
        }
    }
}
