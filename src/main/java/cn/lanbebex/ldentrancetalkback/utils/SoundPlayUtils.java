/*
 * Loads four raw sound resources into one shared SoundPool and plays them by the integer keys 0 to
 * 3. init must run before play: the first call builds the pool (the builder above Lollipop, the
 * legacy constructor otherwise), keeps the context, and stores the sample IDs that load returns in
 * soundmap. Later init calls return the same instance without reloading.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import cn.lanbebex.ldentrancetalkback.R;

import java.util.HashMap;

public class SoundPlayUtils {

    public static SoundPool mSoundPlayer ;
    public static SoundPlayUtils soundPlayUtils;
    /**
     * Maps keys 0–3 to the sample IDs from SoundPool.load. With any other key, get returns null
     * and unboxing it in play throws a NullPointerException.
     */
    public static HashMap<Integer,Integer> soundmap = new HashMap<Integer,Integer>();
    static  Context mContext;


    public static SoundPlayUtils init(Context context){
        if(soundPlayUtils==null){
            soundPlayUtils = new SoundPlayUtils();
            // The pool is created only if absent, and the guard around it ensures the samples are
            // loaded once per process.
            if(mSoundPlayer==null){
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    // 声音的质量和stream的充足量有极大的关系,特别是在搞播放lag的时候,所以要尽量提升最大流,但是也不要加太多应用程序的负担,5就够了
                    SoundPool.Builder builder = new SoundPool.Builder();
                    builder.setMaxStreams(5);
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
                    builder.setAudioAttributes(attrBuilder.build());
                    mSoundPlayer = builder.build();
                } else {
                    mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                }
            }
            mContext = context;
            soundmap.put(0,mSoundPlayer.load(mContext, R.raw.shake_audio, 1));
            soundmap.put(1,mSoundPlayer.load(mContext, R.raw.super_surpise, 1));
            soundmap.put(2,mSoundPlayer.load(mContext, R.raw.single_surprise, 1));
            soundmap.put(3,mSoundPlayer.load(mContext, R.raw.audio_wait, 1));
        }
        return soundPlayUtils;
    }

    public static void play(int sound){
        // Plays at volume 0.1 on both channels, with priority 0, no loop and normal rate.
        mSoundPlayer.play(soundmap.get(sound), 0.1f, 0.1f, 0, 0, 1);
    }
}
