// Stand-in for com.lyrebirdstudio.croppylib.main.StorageType (croppylib is not served): where the
// cropped image is saved.
package com.lyrebirdstudio.croppylib.main;

public enum StorageType {
    CACHE
}
