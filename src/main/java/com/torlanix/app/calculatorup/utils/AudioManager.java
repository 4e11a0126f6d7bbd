/*
 * Plays spoken key sounds for calculator input through one shared SoundPool. The single instance
 * keeps the application context. Building it creates the pool and starts loading one mp3 per key
 * from assets under audio/<language>/, with the language taken from LocaleManager. Loading is
 * asynchronous: a load-complete listener marks each sample id ready in loadedSounds. playKeySound
 * plays only samples marked ready, and only while PreferencesManager reports audio enabled. Each
 * later getInstance call refreshes context and preferences and reloads every sound, so a language
 * change takes effect. release frees the pool.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.torlanix.app.calculatorup.config.PreferencesManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioManager {
    
    private static final String TAG = "AudioManager";
    /**
     * Lazily created singleton shared by all callers of getInstance.
     */
    private static AudioManager instance;
    
    private SoundPool soundPool;
    /**
     * Maps a key label to the SoundPool sample id; only loads that returned an id above 0 are
     * stored.
     */
    private Map<String, Integer> soundMap;
    private Context context;
    private PreferencesManager preferencesManager;
    /**
     * Set once the pool and maps exist; it also decides whether getInstance reloads sounds.
     */
    private boolean isInitialized = false;
    
    // 音效文件映射
    private static final Map<String, String> AUDIO_FILE_MAP = new HashMap<String, String>() {{
        // Key label to asset base name. "×"/"*" both map to "times" and "÷"/"/" both map to
        // "divided_by". Each alias therefore loads the same file separately and gets its own
        // sample id.
        put("0", "0");
        put("1", "1");
        put("2", "2");
        put("3", "3");
        put("4", "4");
        put("5", "5");
        put("6", "6");
        put("7", "7");
        put("8", "8");
        put("9", "9");
        put(".", "point");
        put("+", "plus");
        put("-", "minus");
        put("×", "times");
        put("*", "times");
        put("÷", "divided_by");
        put("/", "divided_by");
    }};
    
    // 已加载的音频文件状态
    private Map<Integer, Boolean> loadedSounds;
    // 音频ID到按键的映射
    private Map<Integer, String> soundIdToKeyMap;
    
    // 私有构造函数
    private AudioManager(Context context) {
        // Holds the application context, so the static instance does not keep a caller's Activity
        // reachable.
        this.context = context.getApplicationContext();
        this.preferencesManager = PreferencesManager.getInstance(context);
        initSoundPool();
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioManager(context);
        } else {
            // 更新context和preferencesManager，确保语言能够正确更新
            instance.context = context.getApplicationContext();
            instance.preferencesManager = PreferencesManager.getInstance(context);
            // 如果已经初始化，重新加载音频文件
            if (instance.isInitialized) {
                // Runs on every call after the first. Every sample is unloaded and queued again,
                // so for a short time playKeySound finds no ready sounds until the new load
                // callbacks arrive.
                instance.reloadAudioFiles();
            }
        }
        return instance;
    }
    
    /**
     * 初始化SoundPool
     */
    private void initSoundPool() {
        // Guards against building a second pool over an existing one.
        if (isInitialized) return;
        
        try {
            SoundPool.Builder builder = new SoundPool.Builder();
            // At most four sounds play at the same time, which fast key presses can reach.
            builder.setMaxStreams(4); // 最多同时播放4个音效
            
            // Sonification usage and content type mark these as short interface sounds, not media
            // playback.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            
            builder.setAudioAttributes(audioAttributes);
            soundPool = builder.build();
            
            soundMap = new HashMap<>();
            soundIdToKeyMap = new HashMap<>();
            loadedSounds = new HashMap<>();
            // Set before loading, so individual files that are missing or fail to load do not undo
            // initialization; only an exception thrown in this block resets it.
            isInitialized = true;
            
            // 预加载音效文件
            loadAudioFiles();
            
            LogManager.i(TAG, "AudioManager initialized successfully with " + 
                        soundMap.size() + " audio files");
            
        } catch (Exception e) {
            LogManager.e(TAG, "Failed to initialize AudioManager: " + e.getMessage(), e);
            isInitialized = false;
        }
    }
    
    /**
     * 加载音效文件
     */
    private void loadAudioFiles() {
        if (soundPool == null) {
            LogManager.w(TAG, "SoundPool is null, cannot load audio files");
            return;
        }
        
        // 获取当前实际使用的语言代码
        String languageCode = LocaleManager.getInstance(context).getActualLanguage();
        // With a language code such as en, digit 7 resolves to audio/en/7.mp3 and "+" to
        // audio/en/plus.mp3.
        String audioBasePath = "audio/" + languageCode + "/";
        
        LogManager.d(TAG, "Loading audio files for language: " + languageCode + " from path: " + audioBasePath);
        
        // 设置加载完成监听器
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                String key = soundIdToKeyMap.get(sampleId);
                if (status == 0) {
                    LogManager.d(TAG, "Audio file loaded successfully with sampleId: " + sampleId + " for key: " + key);
                    loadedSounds.put(sampleId, true);
                } else {
                    LogManager.w(TAG, "Audio file failed to load with sampleId: " + sampleId + " for key: " + key + ", status: " + status);
                    loadedSounds.put(sampleId, false);
                }
            }
        });
        
        // 加载数字音效
        for (int i = 0; i <= 9; i++) {
            String key = String.valueOf(i);
            String audioFile = AUDIO_FILE_MAP.get(key);
            String assetPath = audioBasePath + audioFile + ".mp3";
            try {
                // openFd throws IOException when the asset is absent or stored compressed; that
                // case is logged and the key is skipped.
                AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath);
                // load returns a sample id immediately while decoding continues in the background;
                // 0 signals that the load request failed.
                int soundId = soundPool.load(descriptor, 1);
                descriptor.close();
                if (soundId > 0) {
                    soundMap.put(key, soundId);
                    soundIdToKeyMap.put(soundId, key);
                    LogManager.d(TAG, "Loading audio file: " + assetPath + " with ID: " + soundId + " for key: " + key);
                } else {
                    LogManager.w(TAG, "Failed to load audio file: " + assetPath + ", soundId: " + soundId);
                }
            } catch (IOException e) {
                LogManager.w(TAG, "Audio file not found: " + assetPath + ", skipping...");
                // 文件不存在，跳过
            } catch (Exception e) {
                LogManager.e(TAG, "Unexpected error loading audio file: " + assetPath, e);
            }
        }
        
        // 加载小数点音效
        String decimalAudioFile = AUDIO_FILE_MAP.get(".");
        if (decimalAudioFile != null) {
            String assetPath = audioBasePath + decimalAudioFile + ".mp3";
            try {
                AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath);
                int soundId = soundPool.load(descriptor, 1);
                descriptor.close();
                if (soundId > 0) {
                    soundMap.put(".", soundId);
                    soundIdToKeyMap.put(soundId, ".");
                    LogManager.d(TAG, "Loading audio file: " + assetPath + " with ID: " + soundId + " for key: .");
                } else {
                    LogManager.w(TAG, "Failed to load audio file: " + assetPath + ", soundId: " + soundId);
                }
            } catch (IOException e) {
                LogManager.w(TAG, "Audio file not found: " + assetPath + ", skipping...");
                // 文件不存在，跳过
            } catch (Exception e) {
                LogManager.e(TAG, "Unexpected error loading audio file: " + assetPath, e);
            }
        }
        
        // 加载运算符音效
        String[] operators = {"+", "-", "×", "*", "÷", "/"};
        for (String operator : operators) {
            String audioFile = AUDIO_FILE_MAP.get(operator);
            if (audioFile != null) {
                String assetPath = audioBasePath + audioFile + ".mp3";
                try {
                        AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath);
                    int soundId = soundPool.load(descriptor, 1);
                    descriptor.close();
                    if (soundId > 0) {
                        soundMap.put(operator, soundId);
                        soundIdToKeyMap.put(soundId, operator);
                        LogManager.d(TAG, "Loading audio file: " + assetPath + " with ID: " + soundId + " for key: " + operator);
                    } else {
                        LogManager.w(TAG, "Failed to load audio file: " + assetPath + ", soundId: " + soundId);
                    }
                } catch (IOException e) {
                    LogManager.w(TAG, "Audio file not found: " + assetPath + ", skipping...");
                    // 文件不存在，跳过
                } catch (Exception e) {
                    LogManager.e(TAG, "Unexpected error loading audio file: " + assetPath, e);
                }
            }
        }
        
        // "Started" because soundMap counts queued loads; readiness is recorded later in
        // loadedSounds by the listener.
        LogManager.i(TAG, "Audio files loading started: " + soundMap.size() + " files. SoundMap: " + soundMap);
    }
    
    /**
     * 检查音效是否启用
     */
    public boolean isEnabled() {
        // Read from preferences on each call, so a change made through PreferencesManager applies
        // to the next key press.
        return preferencesManager.isAudioEnabled();
    }
    
    /**
     * 播放按键音效
     * @param key 按键值（如 "0", "1", "+", "-", "×", "÷" 等）
     */
    public void playKeySound(String key) {
        LogManager.d(TAG, "playKeySound called for key: " + key);
        
        if (!isEnabled()) {
            LogManager.d(TAG, "Audio is disabled, skipping sound for key: " + key);
            return;
        }
        
        if (!isInitialized || soundPool == null) {
            LogManager.w(TAG, "AudioManager not initialized or SoundPool is null. isInitialized: " + isInitialized + ", soundPool: " + soundPool);
            return;
        }
        
        // Exact string lookup, so "×" and "*" are separate entries and an unmapped key such as "="
        // falls to the warning branch.
        Integer soundId = soundMap.get(key);
        LogManager.d(TAG, "Sound ID for key '" + key + "': " + soundId);
        if (soundId != null && soundId > 0) {
            // 检查该音频是否已经加载完成
            Boolean isLoaded = loadedSounds.get(soundId);
            // null means the load callback has not arrived yet; false means it arrived with an
            // error status.
            if (isLoaded != null && isLoaded) {
                try {
                    // 播放音效
                    int streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                    if (streamId > 0) {
                        LogManager.d(TAG, "Successfully playing sound for key: " + key + " with ID: " + soundId);
                    } else {
                        LogManager.w(TAG, "Failed to play sound for key: " + key + ", play returned: " + streamId);
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, "Failed to play sound for key: " + key, e);
                }
            } else {
                LogManager.w(TAG, "Audio file for key '" + key + "' with ID " + soundId + " is not yet loaded. Loaded status: " + isLoaded + ". Available loaded sounds: " + loadedSounds.keySet());
            }
        } else {
            LogManager.w(TAG, "No sound found for key: " + key + ", soundId: " + soundId + ". Available sounds: " + soundMap.keySet());
        }
    }
    
    /**
     * 播放数字音效
     * @param digit 数字字符（0-9）
     */
    public void playNumberSound(String digit) {
        // Accepts exactly one ASCII digit; "10", "a" or null are dropped without logging.
        if (digit != null && digit.matches("[0-9]")) {
            playKeySound(digit);
        }
    }
    
    /**
     * 播放运算符音效
     * @param operator 运算符
     */
    public void playOperatorSound(String operator) {
        // Any non-null label is passed on; unmapped operators are reported by playKeySound's
        // warning branch.
        if (operator != null) {
            playKeySound(operator);
        }
    }
    
    /**
     * 释放资源
     */
    public void release() {
        if (soundPool != null) {
            // After this, playKeySound returns early because isInitialized is false and soundPool
            // is null.
            soundPool.release();
            soundPool = null;
        }
        if (soundMap != null) {
            soundMap.clear();
        }
        if (soundIdToKeyMap != null) {
            soundIdToKeyMap.clear();
        }
        if (loadedSounds != null) {
            loadedSounds.clear();
        }
        // Because of this reset, later getInstance calls skip reloading.
        isInitialized = false;
        LogManager.i(TAG, "AudioManager released");
    }
    
    /**
     * 重新加载音频文件
     */
    public void reloadAudioFiles() {
        // Requires a live pool; after release this only logs a warning.
        if (soundPool != null && soundMap != null) {
            // 清空现有的音频映射
            for (Integer soundId : soundIdToKeyMap.keySet()) {
                // Frees each decoded sample in the pool before the maps are cleared and the files
                // are loaded again.
                soundPool.unload(soundId);
            }
            soundMap.clear();
            soundIdToKeyMap.clear();
            loadedSounds.clear();
            
            // 重新加载音频文件
            loadAudioFiles();
            
            LogManager.i(TAG, "Audio files reloaded");
        } else {
            LogManager.w(TAG, "Cannot reload audio files: SoundPool or soundMap is null");
        }
    }
    
    /**
     * 设置音效启用状态
     */
    public void setEnabled(boolean enabled) {
        // Persists the flag in preferences; isEnabled reads it back from there on each call.
        preferencesManager.setAudioEnabled(enabled);
        LogManager.i(TAG, "AudioManager enabled: " + enabled);
    }
}
