/*
 * Turns each alarm into a notification: the long type picks the activity it opens and the message
 * it shows, and for types above 1 it asks NotificationsManager for the next alarm, so period
 * reminders keep rescheduling themselves. It runs on the IntentService worker thread and ends by
 * releasing the wake lock AlarmReceiver took.
 */
package mx.com.garrinix.mundosabateens.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import mx.com.garrinix.mundosabateens.AlertActivity;
import mx.com.garrinix.mundosabateens.PreguntotaActivity;
import mx.com.garrinix.mundosabateens.R;
import mx.com.garrinix.mundosabateens.YaTeBajo;

public class SchedulingService extends IntentService {

    public SchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long type = intent.getExtras().getLong("type");

        Class tmp;
        // Type 4 opens YaTeBajo, any other type above 1 opens AlertActivity, and 1 or less opens
        // PreguntotaActivity.
        if (type == 4) {
            tmp = YaTeBajo.class;
        } else if (type > 1) {
            tmp = AlertActivity.class;
        } else {
            tmp = PreguntotaActivity.class;
        }

        Intent intento = new Intent(this, tmp);

        intento.putExtra(NotificationsManager.NOTIFICATION_TAG, type);

        // Those flags are to close the activities above the linked one
        intento.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intento.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Indexed by type minus 1, so type 1 reads entry 0 and the array needs an entry for every
        // type up to 4; each string is parsed as HTML.
        String[] mensajes = getResources().getStringArray(R.array.notifications);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setVibrate(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100})
                        .setSound(notification)
                        .setContentIntent(PendingIntent.getActivity(this, 0, intento, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText(Html.fromHtml(mensajes[(int) type - 1]));

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 makes each notification replace the previous one.
        mNotificationManager.notify(1, mBuilder.build());

        if (type > 1) {
            NotificationsManager.updatePeriodo(this);
        }

        // An intent started by BootReceiver carries no wake lock, and for it this call does
        // nothing.
        AlarmReceiver.completeWakefulIntent(intent);
    }
}
