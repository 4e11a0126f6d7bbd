/*
 * Runs as a test but asserts nothing. It reuses AudioManagerTest's helpers to build a fresh
 * AudioManager over the AssetSoundPool shadow, with every sound of one language marked loaded. It
 * then plays each requested key and prints which asset, if any, that key played.
 */
package com.torlanix.app.calculatorup.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Plays the key sounds of -Dkeys (comma-separated) in language -Dlang (zh or en) and prints what each played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AudioManagerTest.AssetSoundPool.class)
public class AudioManagerExample {
    @Test
    public void run() throws Exception {
        String language = System.getProperty("lang", "zh");
        AudioManagerTest.fresh();
        AudioManager audio = AudioManager.getInstance(RuntimeEnvironment.getApplication());
        AudioManagerTest.AssetSoundPool pool = AudioManagerTest.start(language);
        for (String key : System.getProperty("keys", "1,+,2,×,=").split(",")) {
            // Clearing before each key means the scan below sees only this key's playback. If
            // several assets matched, the last one in FILES would be printed.
            pool.clearPlayed();
            audio.playKeySound(key);
            String played = "nothing";
            for (String file : AudioManagerTest.FILES) {
                String asset = "audio/" + language + "/" + file + ".mp3";
                if (pool.wasPathPlayed(AudioManagerTest.path(asset))) {
                    played = asset;
                }
            }
            System.out.println("key '" + key + "' played " + played);
        }
    }
}
