// Stand-in for com.google.firebase.storage.StorageReference: a path in the stand-in storage;
// putFile copies the file's bytes there, getDownloadUrl gives the stored file's file:// Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Holds only a storage and a path joined by plain concatenation, so the root path is empty and
 * child("a") of the root gives "/a".
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path + "/" + pathString);
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage.context, uri, storage.fileFor(path));
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = storage.fileFor(path);
        if (file.isFile()) source.setResult(Uri.fromFile(file));
        else source.setException(new FileNotFoundException("Object does not exist at location " + getPath()));
        return source.getTask();
    }
}
