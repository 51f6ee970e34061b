// Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig: the configuration given to the
// stand-in EmojiCompat.init.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
    }
}
