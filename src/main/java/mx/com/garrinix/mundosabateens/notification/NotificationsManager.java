/*
 * Computes and arms a single reminder alarm from stored settings and the last recorded period,
 * persisting its time and type so BootReceiver can restore them. Every alarm uses request code 1
 * with the same AlarmReceiver intent, so setting one supersedes whatever was pending and
 * cancelAlarm clears it. SchedulingService calls updatePeriodo after each type above 1, which
 * chains the alarms.
 */
package mx.com.garrinix.mundosabateens.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.db.models.Periodo;

public class NotificationsManager {
    public static final String NOTIFICATION_TAG = "mx.com.garrinix.mundosabateens.notifications.notification_id";

    /**
     * Grace in days: a passed predicted start yields the type 4 alarm only within this many days.
     */
    public static final int retraso = 5;
    private static final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy k:m", new Locale("es", "ES"));

    /**
     * Stores the time under primeraVezAlarma, which BootReceiver checks first, then arms a type 1
     * alarm.
     */
    public static void updateFirstTime(Context context, long time) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.setConfig(new Config("primeraVezAlarma", time + ""));
        db.close();
        setAlarm(context, time, 1);
    }

    /**
     * Cancels whichever alarm is pending, since all alarms share one PendingIntent identity.
     */
    public static void cancelFirstTime(Context context) {
        cancelAlarm(context);
    }

    /**
     * The stored type is raised to at least 2, so this path never re-arms a type 1 alarm.
     */
    public static void restorePeriodo(Context context, long time) {
        int tipo = new DatabaseHelper(context).getConfigInt("periodoAlarmType");

        if (tipo < 2)
            tipo = 2;

        setAlarm(context, time, tipo);
    }

    public static void updatePeriodo(Context context) {
        updatePeriodo(context, Calendar.getInstance());
    }

    /**
     * The alarm Calendar is both the reference time and the result, and is mutated in place.
     */
    public static void updatePeriodo(Context context, Calendar alarm) {
        DatabaseHelper db = new DatabaseHelper(context);
        if (!db.getConfigBool("noti_alertas")) {
            cancelAlarm(context);

            return;
        }

        Periodo p = db.getLastPeriodo();
        Calendar perIni = p.getDateInicio();
        Calendar tmp = (Calendar) perIni.clone();

        String[] hora = db.getConfig("noti_periodo_hora").split(":");

        int promedio = db.getPromedioCiclo();

        // Whole days since the last start; the long division already truncates, so 31.7 days gives
        // 31.
        double dif_dias = Math.ceil((alarm.getTimeInMillis() - perIni.getTimeInMillis()) / 86400000);
        double next_periodo_num = dif_dias / promedio;
        // An exact multiple means the reference day is itself a predicted start, so the next one
        // is taken. With promedio 28: 10 days gives 0.36, ceiled to 1; 28 gives exactly 1, bumped
        // to 2; 31 gives 1.11, ceiled to 2.
        if ((next_periodo_num % 1) == 0) {
            next_periodo_num++;
        }

        next_periodo_num = Math.ceil(next_periodo_num);

        int dias_prev = db.getConfigInt("noti_periodo_prev");
        int tipo = 2;

        // An index above 1 means a predicted start has passed. Example: start on day 0, promedio
        // 28, alarm on day 31 gives index 2 and tmp day 33; day 31 is earlier, so a type 4 alarm
        // is set for day 32 at the configured hour and notiPeriodo records day 28.
        if (next_periodo_num > 1 && db.getConfigBool("noti_periodo_atrasado")) {
            tmp.add(Calendar.DAY_OF_MONTH, (int) ((next_periodo_num - 1) * promedio) + retraso);

            if (alarm.compareTo(tmp) < 0) {
                tipo = 4;

                alarm.add(Calendar.DAY_OF_MONTH, 1);
                alarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora[0]));
                alarm.set(Calendar.MINUTE, Integer.parseInt(hora[1]));

                tmp.add(Calendar.DAY_OF_MONTH, -retraso);
                db.setConfig(new Config("notiPeriodo", tmp.getTimeInMillis() + ""));

                db.setConfig(new Config("periodoAlarmType", tipo + ""));
                db.setConfig(new Config("periodoAlarm", alarm.getTimeInMillis() + ""));

                setAlarm(context, alarm.getTimeInMillis(), tipo);

                return;
            }
        }

        perIni.add(Calendar.DAY_OF_MONTH, (int) (promedio * next_periodo_num));
        db.setConfig(new Config("notiPeriodo", perIni.getTimeInMillis() + ""));

        if (db.getConfigBool("noti_periodo")) {
            tmp.setTimeInMillis(perIni.getTimeInMillis());
            tmp.add(Calendar.DAY_OF_MONTH, -dias_prev);

            // Inside the dias_prev window with noti_periodo_tipo off, the alarm repeats daily:
            // tomorrow, typed 3 if tomorrow is the predicted start date, otherwise 2.
            if (alarm.compareTo(tmp) >= 0 && !db.getConfigBool("noti_periodo_tipo")) {
                alarm.add(Calendar.DAY_OF_MONTH, 1);

                if (alarm.get(Calendar.DATE) != perIni.get(Calendar.DATE)
                        || alarm.get(Calendar.MONTH) != perIni.get(Calendar.MONTH)
                        || alarm.get(Calendar.YEAR) != perIni.get(Calendar.YEAR)) {
                    tipo = 2;
                } else {
                    tipo = 3;
                }
            } else {
                // With noti_periodo_tipo on, one type 3 alarm on the start day; before the window,
                // the alarm waits for the window start with type 2.
                if (alarm.compareTo(tmp) >= 0) {
                    tipo = 3;
                    alarm.setTimeInMillis(perIni.getTimeInMillis());
                } else {
                    alarm.setTimeInMillis(tmp.getTimeInMillis());
                }
            }
        } else {
            // Advance reminders off: a single type 2 alarm on the predicted start.
            alarm.setTimeInMillis(perIni.getTimeInMillis());
        }

        alarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora[0]));
        alarm.set(Calendar.MINUTE, Integer.parseInt(hora[1]));

        db.setConfig(new Config("periodoAlarmType", tipo + ""));
        db.setConfig(new Config("periodoAlarm", alarm.getTimeInMillis() + ""));

        setAlarm(context, alarm.getTimeInMillis(), tipo);
    }

    private static void setAlarm(Context context, long timeInMillis, long type) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        intent.putExtra("type", type);

        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent so the new type extra is
        // delivered; the extra is a long because AlarmReceiver reads it with getLong.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);
    }

    private static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
