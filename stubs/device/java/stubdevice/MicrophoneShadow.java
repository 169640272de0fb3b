package stubdevice;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's microphone (named in robolectric.properties, so every Robolectric run
 * has it; it takes the place of Robolectric's own AudioRecord shadow). The minimum buffer is a
 * whole number of 20 ms frames, as on a device; recording starts; reads give a 440 Hz tone and
 * take as long as the sound they return, like a real microphone.
 */
@Implements(AudioRecord.class)
public class MicrophoneShadow {

    @RealObject
    private AudioRecord record;

    /** Frames read so far (the tone's time). */
    private long frames;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        // For 8000 Hz mono 16-bit this gives 8000 / 50 * 1 * 2 = 320 bytes, exactly one 20 ms
        // frame.
        return sampleRateInHz / 50 * channelCount * (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        // Always reports success, whatever the permission or input state; on a device native_start
        // can fail.
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean block) {
        int bytes = record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int n = size / bytes;
        for (int i = 0; i < n; i++) {
            short v = sample(i);
            if (bytes == 1) {
                data[offset + i] = (byte) ((v >> 8) + 128);
            } else {
                data[offset + 2 * i] = (byte) v;
                data[offset + 2 * i + 1] = (byte) (v >> 8);
            }
        }
        return pace(n) * bytes;
    }

    @Implementation
    protected int native_read_in_short_array(short[] data, int offset, int size, boolean block) {
        for (int i = 0; i < size; i++) {
            data[offset + i] = sample(i);
        }
        return pace(size);
    }

    /** The i-th sample from here, every channel of a frame alike. */
    private short sample(int i) {
        long t = frames + i / record.getChannelCount();
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * t / record.getSampleRate()));
    }

    /** Waits as long as n samples sound and returns n. */
    private int pace(int n) {
        int f = n / record.getChannelCount();
        frames += f;
        try {
            Thread.sleep(Math.max(1, f * 1000L / record.getSampleRate()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return n;
    }
}
