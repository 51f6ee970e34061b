// Stand-in for com.google.android.youtube.player.YouTubeThumbnailLoader: setVideo reports the
// thumbnail as loaded on the main looper without fetching an image.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

/**
 * setVideo reports success without fetching an image and never calls onThumbnailError; after
 * release, queued reports are dropped.
 */
public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released && listener != null) listener.onThumbnailLoaded(view, videoId);
        });
    }

    public void release() {
        released = true;
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    public enum ErrorReason {
    }
}
