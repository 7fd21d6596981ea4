/*
 * Builds and posts system notifications for push models. createChannels is run by PushComponent on
 * the IO executor. On Android O and later it creates one channel group and four channels under it.
 * handlePush drops a "msg" push whose sender is the current user and passes everything else to
 * showNotification. That method builds a notification that opens PushTransActivity with the model
 * attached, then posts it. Every notification it builds is put on the chat channel, whatever the
 * push type.
 */
package app.push.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.base.AppContext;
import app.login2.UserManager;

import com.ralteren.qianxi.R;
import com.sytenia.yimi.business.push.base.passthrough.PushModel;
import com.sytenia.yimi.business.push.base.passthrough.PushTransActivity;

import ui.util.DisplayUtil;

public class PushNotifier {

    public static final PushNotifier INSTANCE = new PushNotifier();

    public static PushNotifier getInstance() {
        return INSTANCE;
    }

    public void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) AppContext.application.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager no group or channel is created.
            if (nm == null) return;

            NotificationChannelGroup group = new NotificationChannelGroup("group_common", "通用");
            nm.createNotificationChannelGroup(group);

            NotificationChannel channelRom = new NotificationChannel("channel_rom", "直播消息", NotificationManager.IMPORTANCE_DEFAULT);
            channelRom.setDescription("开播提醒");
            channelRom.setGroup("group_common");
            nm.createNotificationChannel(channelRom);

            NotificationChannel channelChat = new NotificationChannel("channel_chat_msg", "私信消息", NotificationManager.IMPORTANCE_DEFAULT);
            channelChat.setDescription("私信消息");
            channelChat.setGroup("group_common");
            nm.createNotificationChannel(channelChat);

            NotificationChannel channelZone = new NotificationChannel("channel_feeds", "动态消息", NotificationManager.IMPORTANCE_DEFAULT);
            channelZone.setDescription("动态提醒");
            channelZone.setGroup("group_common");
            nm.createNotificationChannel(channelZone);

            NotificationChannel channelAds = new NotificationChannel("channel_ads", "营销信息", NotificationManager.IMPORTANCE_DEFAULT);
            channelAds.setDescription("营销信息");
            channelAds.setGroup("group_common");
            nm.createNotificationChannel(channelAds);

        }
    }

    public void handlePush(Context context, PushModel pushModel) {
        final int uid = UserManager.INSTANCE.getUid();
        // The uid is compared as text. For example, uid 123 and sendid "123" match, so the push is
        // dropped without a notification.
        if ("msg".equals(pushModel.type) && String.valueOf(uid).equals(pushModel.sendid)) {
            // 自己给自己发消息过来
            return;
        } else {
            showNotification(context, pushModel);
        }
    }

    public final void showNotification(Context context, PushModel pushModel) {
        Intent intent = new Intent(context, PushTransActivity.class);
        // The model travels to PushTransActivity under the "PUSH_MODEL" key.
        intent.putExtra("PUSH_MODEL", pushModel);

        // Casting the millisecond time to int keeps its low 32 bits. The value is both the
        // PendingIntent request code and the notification id, so a push in a new millisecond gets
        // its own entry instead of replacing an earlier one. Two calls in the same millisecond
        // share an id: the later notification replaces the first, and FLAG_UPDATE_CURRENT swaps in
        // its extras.
        int id = (int) System.currentTimeMillis();
        Notification notification = null;
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            // The title falls back to a fixed string when the model has none, and abs serves as
            // both ticker and content text.
            builder
                    .setSmallIcon(PushRomUtils.getNotificationIcon())
                    .setTicker(pushModel.abs)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(TextUtils.isEmpty(pushModel.title) ? "千禧直播" : pushModel.title)
                    .setContentText(pushModel.abs)
                    .setContentIntent(pendingIntent);

            // setGroup exists from API 20. This is a notification group key, separate from the
            // channel group with the same name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setGroup("group_common");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 设置 rom 消息通道
                builder.setChannelId("channel_chat_msg");
            }

            notification = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A build failure leaves notification null, and then nothing is posted or reported.
        if (notification == null) return;
        try {
            NotificationManager notificationManager = (NotificationManager) AppContext.application
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
            // Reached only when notify did not throw, so only notifications that were posted are
            // reported to DisplayUtil.
            DisplayUtil.onNotificationShown(pushModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
