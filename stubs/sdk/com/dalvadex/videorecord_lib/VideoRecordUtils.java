// Stand-in for VideoRecordUtils of the maker's own library com.dalvadex.videorecord_lib, which is
// absent from the tree: grabs a frame of a video file with MediaMetadataRetriever.
package com.dalvadex.videorecord_lib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoRecordUtils {
    /** The frame nearest to timeUs (microseconds), or null if the file has none. */
    public static Bitmap retriveVideoSecFrameFromVideo(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }
}
