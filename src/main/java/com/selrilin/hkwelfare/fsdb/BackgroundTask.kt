/*
 * Runs doInBackground on a new plain thread, then posts onPostExecute to the activity's UI thread;
 * each execute call starts another thread.
 */
package com.selrilin.hkwelfare.fsdb

import android.app.Activity

abstract class BackgroundTask
    (private val activity: Activity) {

    private fun startBackground() {
        Thread(
                Runnable {
                    doInBackground()
                    activity.runOnUiThread(Runnable { onPostExecute() }) }).start()
    }

    fun execute() {
        startBackground()
    }

    abstract fun doInBackground()
    abstract fun onPostExecute()
}
