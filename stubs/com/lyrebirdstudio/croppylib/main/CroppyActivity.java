// Stand-in for com.lyrebirdstudio.croppylib.main.CroppyActivity: shows nothing, copies the
// requested image uncropped into the cache folder and returns RESULT_OK with the copy's file://
// Uri as the result's data (RESULT_CANCELED if it cannot be read).
package com.lyrebirdstudio.croppylib.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CroppyActivity extends Activity {
    public static Intent newIntent(Activity activity, CropRequest cropRequest) {
        return new Intent(activity, CroppyActivity.class).setData(cropRequest.sourceUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File file = File.createTempFile("croppy_", ".jpg", getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IOException("Cannot open " + getIntent().getData());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
