package com.selrilin.hkwelfare.fbservices

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.selrilin.hkwelfare.R

/**
 * Counts the running tasks of a service and stops the service when none remain; shows their
 * progress in one notification.
 */
abstract class MyBaseTaskService : Service() {

    private var numTasks = 0

    fun taskStarted() {
        changeNumberOfTasks(1)
    }

    fun taskCompleted() {
        changeNumberOfTasks(-1)
    }

    /**
     * A failed step ends the whole job, so the tasks still counted for it are dropped too.
     */
    fun taskAborted() {
        Log.e(TAG, "taskAborted, $numTasks tasks dropped")
        numTasks = 0
        stopSelf()
    }

    @Synchronized
    private fun changeNumberOfTasks(delta: Int) {
        Log.e(TAG, "changeNumberOfTasks:$numTasks:$delta")
        numTasks += delta
        // No tasks left, stop the service
        if (numTasks <= 0) {
            Log.e(TAG, "stopping")
            stopSelf()
        }
    }

    private fun createDefaultChannel() {
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(getString(R.string.default_notification_channel_id),
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW)
            nm.createNotificationChannel(channel)
        }
    }

    /**
     * totalUnits 0 or less shows an indeterminate bar.
     */
    protected fun showProgressNotification(caption: String, completedUnits: Long, totalUnits: Long) {
        var percentComplete = 0
        if (totalUnits > 0) {
            percentComplete = (100 * completedUnits / totalUnits).toInt()
        }

        createDefaultChannel()
        val builder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(caption)
            .setProgress(100, percentComplete, totalUnits <= 0)
            .setOngoing(true)
            .setAutoCancel(false)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(PROGRESS_NOTIFICATION_ID, builder.build())
    }

    protected fun dismissProgressNotification() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(PROGRESS_NOTIFICATION_ID)
    }

    companion object {
        private const val TAG = "MyBaseTaskService"
        private const val PROGRESS_NOTIFICATION_ID = 0
    }
}
