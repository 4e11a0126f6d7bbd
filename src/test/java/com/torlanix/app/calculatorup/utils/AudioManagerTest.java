/*
 * Checks that AudioManager plays the key and number sounds of the current language. Each sound is
 * identified by its asset's start offset: the shadow turns every AssetFileDescriptor load into the
 * path asset@offset, and path computes the same string from an asset name. Tests can therefore
 * mark loads finished and look up playbacks by asset name. fresh and start must run in that order,
 * so the pool inspected is the one the new AudioManager built.
 */
package com.torlanix.app.calculatorup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AudioManagerTest.AssetSoundPool.class)
public class AudioManagerTest {
    /**
     * Base names under audio/<language>/, covering the digits, the point and the four operators.
     * start marks exactly these as loaded.
     */
    static final String[] FILES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "point", "plus", "minus", "times", "divided_by"};

    /** Robolectric's SoundPool, also loading from asset descriptors: the sound's path is "asset@" + its offset. */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor descriptor, int priority) {
            return load("asset@" + descriptor.getStartOffset(), priority);
        }
    }

    /**
     * Throws IOException if the asset cannot be opened as a descriptor. The test's first loop uses
     * this to fail on any missing sound.
     */
    static String path(String asset) throws IOException {
        return "asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(asset).getStartOffset();
    }

    /** Drops the singleton, so that the next getInstance builds its SoundPool under this test's shadow. */
    static void fresh() throws Exception {
        java.lang.reflect.Field instance = AudioManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Loads the key sounds of the language and reports every one loaded; returns the pool's shadow. */
    static AssetSoundPool start(String language) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocaleManager.getInstance(app).setLanguage(language);
        AudioManager audio = AudioManager.getInstance(app);
        java.lang.reflect.Field field = AudioManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        AssetSoundPool pool = Shadow.extract(field.get(audio));
        for (String file : FILES) {
            pool.notifyPathLoaded(path("audio/" + language + "/" + file + ".mp3"), true);
        }
        return pool;
    }

    @Test
    public void playsTheLoadedKeySoundOfTheLanguageWhenEnabled() throws Exception {
        for (String language : new String[] {"en", "zh"}) {
            for (String file : FILES) {   // openFd only opens assets stored uncompressed
                path("audio/" + language + "/" + file + ".mp3");
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        fresh();
        AssetSoundPool pool = start("zh");
        AudioManager audio = AudioManager.getInstance(app);   // a later call reloads: nothing plays before loaded
        audio.playKeySound("+");
        assertFalse(pool.wasPathPlayed(path("audio/zh/plus.mp3")));
        // A second start marks the sounds loaded on the current pool. ÷ and / both play
        // divided_by, so that file is counted twice. Number 7 plays the zh file and not the en
        // one.
        pool = start("zh");
        audio.playKeySound("÷");
        audio.playKeySound("/");
        audio.playNumberSound("7");
        audio.playNumberSound("77");
        audio.playKeySound("=");
        assertEquals(2, pool.getPathPlaybacks(path("audio/zh/divided_by.mp3")).size());
        assertTrue(pool.wasPathPlayed(path("audio/zh/7.mp3")));
        assertFalse(pool.wasPathPlayed(path("audio/en/7.mp3")));
        // While disabled, nothing plays. Enabling it again leaves the shared instance on for later
        // use.
        audio.setEnabled(false);
        audio.playKeySound("1");
        assertFalse(pool.wasPathPlayed(path("audio/zh/1.mp3")));
        audio.setEnabled(true);
    }
}
