// Stand-in for com.lyrebirdstudio.croppylib.main.CropRequest: the image to crop.
package com.lyrebirdstudio.croppylib.main;

import android.net.Uri;

/**
 * Keeps only the source Uri, and the request code and storage type are ignored.
 */
public abstract class CropRequest {
    final Uri sourceUri;

    private CropRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static final class Auto extends CropRequest {
        public Auto(Uri sourceUri, int requestCode, StorageType storageType) {
            super(sourceUri);
        }
    }
}
