// Stand-in for com.google.android.youtube.player.YouTubeThumbnailView (the YouTube player library
// has no Maven coordinates): an ImageView whose initialize reports success on the main looper
// with a YouTubeThumbnailLoader. The key is not used.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {
    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
