/*
 * WorkManager worker whose doWork only logs and reports success, so any scheduled request finishes
 * at once without doing work.
 */
package com.selrilin.hkwelfare

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")

        return Result.success()
    }

    companion object {
        private const val TAG = "MyWorker"
    }
}
