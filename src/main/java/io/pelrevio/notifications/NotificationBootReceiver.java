/*
 * Re-arms the notification alarm by calling NotificationAlarm.set with the receiving context,
 * whatever intent arrives.
 */
package io.pelrevio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationAlarm alarm = new NotificationAlarm();
        alarm.set(context);
    }
}
