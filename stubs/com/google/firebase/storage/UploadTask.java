// Stand-in for com.google.firebase.storage.UploadTask: on the main looper it copies the source's
// bytes (read through the ContentResolver) to the stand-in storage file, reports progress once
// and completes. The Task methods delegate to a TaskCompletionSource's task.
package com.google.firebase.storage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The copy is posted to the main looper from the constructor, so listeners added on the main
 * thread before it returns see the result, and the whole source is read and written on that
 * thread.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(Context context, Uri uri, File target) {
        new Handler(Looper.getMainLooper()).post(() -> {
            long copied = 0;
            try {
                target.getParentFile().mkdirs();
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(target)) {
                    if (in == null) throw new IOException("Cannot open " + uri);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; copied += n) out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // On failure, progress listeners are not called and a partly written target file
                // may remain.
                source.setException(e);
                return;
            }
            TaskSnapshot snapshot = new TaskSnapshot(copied, copied);
            // Progress is reported only here, once, so a listener added after the copy has run is
            // never called.
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) listener.onProgress(snapshot);
            source.setResult(snapshot);
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TaskSnapshot, Task<TContinuationResult>> continuation) {
        return source.getTask().continueWithTask(continuation);
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return source.getTask().getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        // This is never true here, since nothing cancels the source, while the real UploadTask can
        // be cancelled.
        return source.getTask().isCanceled();
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
