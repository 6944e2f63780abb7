/*
 * Re-arms the reminder alarm after the device boots, since alarms set through AlarmManager are
 * cleared by a restart. A stored first-time alarm takes priority; otherwise, with alerts enabled,
 * a saved period alarm still ahead is restored, and a past one is replaced by a fresh computation.
 */
package mx.com.garrinix.mundosabateens.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            DatabaseHelper db = new DatabaseHelper(context);

            long alarm = db.getConfigLong("primeraVezAlarma");
            // AlarmManager fires a trigger time already in the past at once, so an overdue
            // first-time alarm shows right after boot.
            if (alarm > 0) {
                NotificationsManager.updateFirstTime(context, alarm);
            } else if (db.getConfigBool("noti_alertas")) {
                Calendar today = Calendar.getInstance();

                long pastAlarm = db.getConfigLong("periodoAlarm");
                if (today.getTimeInMillis() > pastAlarm) {
                    long peri = db.getConfigLong("notiPeriodo");
                    if (peri > 0) {
                        Calendar periodo = Calendar.getInstance();
                        periodo.setTimeInMillis(peri);
                        // Example: a saved predicted start on day 0 plus retraso 5 gives day 5;
                        // booting on day 6 posts the type 4 notice immediately.
                        periodo.add(Calendar.DATE, NotificationsManager.retraso);

                        if (today.getTimeInMillis() > periodo.getTimeInMillis()) {
                            Intent service = new Intent(context, SchedulingService.class);

                            service.putExtra("type", 4L);

                            context.startService(service);
                        }
                    }

                    // Passing yesterday makes the updatePeriodo branches that add one day schedule
                    // for today.
                    today.add(Calendar.DAY_OF_MONTH, -1);
                    NotificationsManager.updatePeriodo(context, today);
                } else {
                    NotificationsManager.restorePeriodo(context, pastAlarm);
                }
            }
        }
    }
}
