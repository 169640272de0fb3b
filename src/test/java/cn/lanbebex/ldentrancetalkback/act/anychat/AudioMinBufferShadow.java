package cn.lanbebex.ldentrancetalkback.act.anychat;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers AudioRecord.getMinBufferSize with a size that is no whole number of frames,
 * so the AudioRecord the app builds from it (PermissionUtils.getRecordState) is refused. A device
 * gives a whole number of 20 ms frames.
 */
@Implements(AudioRecord.class)
public class AudioMinBufferShadow {

    @Implementation
    protected static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bytes = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        return sampleRateInHz / 50 * channels * bytes;
    }
}
