/*
 * Builds and posts the progress and completion notifications. buildProgressNotification returns a
 * builder without posting it. Callers keep that builder and pass it to updateProgress, which
 * rewrites the bar and text and posts it under id 12. cancelNotification removes that same id.
 * showFinishNotification posts separately under id 13, so cancelNotification leaves it in place; a
 * tap (auto-cancel) or cancelAllNotifications removes it. Both builders get their channel id from
 * createChannel.
 */
package com.miretix.shrinker.photo

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import com.miretix.shrinker.MainActivity
import com.miretix.shrinkes.R

object NotificationHelper {

  /**
   * Runs on every build; creating a channel whose id already exists does not add a duplicate.
   */
  private fun createChannel(context: Context): String {
    // NotificationChannels are required for Notifications on O (API 26) and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The id of the channel.
      val channelId = "LITPHOTO_CHANNEL"
      // The user-visible name of the channel.
      val channelName = "Background Service"
      val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
      notificationChannel.lightColor = Color.BLUE
      notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.createNotificationChannel(notificationChannel)
      return channelId
    } else {
      // The same id is returned as in the O branch, so builders stay consistent on all versions.
      return "LITPHOTO_CHANNEL"
    }
  }

  /**
   * The target is the process screen the notification opens (compress or resize).
   */
  fun buildProgressNotification(context: Context, max: Int, target: Class<out Activity>): NotificationCompat.Builder {
    val intent = Intent(context, target)
    // No parent stack is added, unlike the finish notification, so only the target screen is
    // launched.
    val pendingIntent = TaskStackBuilder.create(context)
            .addNextIntent(intent)
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

    // The text starts at 0 of max with a determinate bar, and nothing appears until the first
    // updateProgress.
    val builder = NotificationCompat.Builder(context, createChannel(context))
            .setSmallIcon(R.drawable.ic_logo_notif)
            .setColor(ContextCompat.getColor(context, R.color.app_color))
            .setContentTitle(context.getString(R.string.notifi_title))
            .setContentText(context.getString(R.string.notifi_process, 0, max))
            .setProgress(max, 0, false)
            .setContentIntent(pendingIntent)

    return builder
  }

  fun cancelNotification(context: Context) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(12)
  }

  fun updateProgress(context: Context, builder: NotificationCompat.Builder, max: Int, progress: Int) {
    // Example: max 10 and progress 3 fill the bar to 30% and format notifi_process with 3 and 10.
    builder.setProgress(max, progress, false)
            .setContentText(context.getString(R.string.notifi_process, progress, max))

    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(12, builder.build())
  }

  fun cancelAllNotifications(context: Context) {
    try {
      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Any failure is swallowed, so this call never throws.
      notificationManager.cancelAll()
    } catch (e: Exception) { }
  }

  /**
   * The target is the result screen the notification opens (compress or resize).
   */
  fun showFinishNotification(context: Context, count: Int, target: Class<out Activity>) {
    val intent = Intent(context, target)
    // MainActivity's parent chain from the manifest is placed ahead of the result screen.
    val pendingIntent = TaskStackBuilder.create(context)
            .addParentStack(MainActivity::class.java)
            .addNextIntent(intent)
            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

    val notification = NotificationCompat.Builder(context, createChannel(context))
            .setSmallIcon(R.drawable.ic_logo_notif)
            .setColor(ContextCompat.getColor(context, R.color.app_color))
            .setContentTitle(context.getString(R.string.notifi_title))
            .setContentText(context.getString(R.string.notifi_finish, count))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(13, notification)
  }
}
