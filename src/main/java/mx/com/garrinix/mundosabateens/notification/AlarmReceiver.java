/*
 * Relays each alarm broadcast's long "type" extra to SchedulingService, starting it as a wakeful
 * service so a wake lock stays held until that service calls completeWakefulIntent.
 */
package mx.com.garrinix.mundosabateens.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, SchedulingService.class);

        service.putExtra("type", intent.getExtras().getLong("type"));

        startWakefulService(context, service);
    }
}
