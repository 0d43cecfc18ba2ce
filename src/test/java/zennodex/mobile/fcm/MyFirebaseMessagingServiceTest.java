/*
 * Starts MyFirebaseMessagingService under Robolectric with extras as its intent and checks what it
 * posts. A message becomes a notification that opens MainActivity. A lang of EN is shown only in
 * an English locale and KR only in a Korean one. Notifications share one channel whose id is the
 * app name, and a token extra is logged.
 */
package zennodex.mobile.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import zennodex.mobile.tower.MainActivity;
import zennodex.mobile.tower.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    Context context = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Takes the extras as name, value pairs; an odd count would throw
     * ArrayIndexOutOfBoundsException at k + 1.
     */
    void deliver(String... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // create() builds the service and startCommand hands it this intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void messageShowsNotificationOpeningTheAppLangFiltersAndTokenIsLogged() {
        deliver("title", "T", "message", "M", "lang", "KR", "from", "x"); // English locale: only EN passes
        // The KR message was dropped, so nothing is posted.
        assertEquals(0, shadowOf(nm).size());
        deliver("title", "Tower", "message", "New floor", "from", "x");
        // Looked up by notification id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Tower", shadowOf(n).getContentTitle().toString());
        assertEquals("New floor", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Cleared so the next count reflects only the EN message.
        nm.cancelAll();
        deliver("title", "T", "message", "M", "lang", "EN", "from", "x");
        assertEquals(1, shadowOf(nm).size());
        assertEquals(1, nm.getNotificationChannels().size());
        // Both posted messages went to this one channel.
        assertEquals(context.getString(R.string.app_name), nm.getNotificationChannels().get(0).getId());
        // A token extra alone is logged under the service's tag.
        deliver("token", "tok-1");
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(l -> l.msg.equals("Refreshed token: tok-1")));
    }

    /**
     * With a Korean locale the filter flips: EN is dropped and KR is shown.
     */
    @Test
    @Config(qualifiers = "ko")
    public void koreanLocaleShowsKrAndDropsEn() {
        deliver("title", "T", "message", "M", "lang", "EN", "from", "x");
        assertEquals(0, shadowOf(nm).size());
        deliver("title", "T", "message", "M", "lang", "KR", "from", "x");
        assertEquals(1, shadowOf(nm).size());
    }
}
