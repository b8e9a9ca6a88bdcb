/*
 * Drives MessageService directly under Robolectric. Each test hands it a token or a data message
 * built by message(), then checks two things: what reaches the notification manager, and which
 * requests reach the stub server, filtered by their Path. The tap test follows the notification's
 * saved intent through ActSplash into ActMain and then into an advert. There, opened() runs
 * delayed posts until the next activity starts, and tapRow() clicks a list row with touch events.
 * The static message ids in PushToken and PushState are reset after every test so no id carries
 * over to the next.
 */
package com.callevel.kolang;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callevel.kolang.Application.Activity.ActMain;
import com.callevel.kolang.Application.Activity.ActSingleAdvert;
import com.callevel.kolang.Application.Activity.ActSplash;
import com.callevel.kolang.FCM.MessageService;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import push.PushState;
import push.PushToken;

public class PushTest extends AppHarness {

    /**
     * Runs after every test. Both ids are static, so without this reset a later test could still
     * see an earlier one's id, such as "m-1" left in PushState.messageId.
     */
    @After
    public void forgetMessageIds() {
        PushToken.messageId = null;
        PushState.messageId = null;
    }

    private MessageService service() {
        // A fresh service for each call, driven through create() so its onCreate has run before
        // onNewToken or onMessageReceived is invoked.
        return Robolectric.buildService(MessageService.class).create().get();
    }

    /**
     * In the tests below, type chooses whether and how a notification is posted, and Event chooses
     * which report endpoint is called. Title and alert get the id appended so assertions can tell
     * messages apart, e.g. id "m-29" gives title "Title m-29".
     */
    private RemoteMessage message(String type, String event, String id, String image) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("Event", event);
        data.put("Message_id", id);
        data.put("title", "Title " + id);
        data.put("alert", "Alert " + id);
        // When image is null the imageUrl key is left out entirely rather than stored with a null
        // value.
        if (image != null) data.put("imageUrl", image);
        return new RemoteMessage.Builder("x@gcm").setData(data).build();
    }

    private ShadowNotificationManager notifications() {
        // Shadow of the application's notification manager, so it sees what the service posted
        // during this test.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<Map<String, String>> calls(String path) {
        // Every request recorded by the stub whose Path equals the given one, in the order
        // fcmCalls yields them; get(0) below reads the first.
        return stub.fcmCalls.stream().filter(c -> path.equals(c.get("Path"))).collect(Collectors.toList());
    }

    /** The activity the given one starts, running its delayed posts as time passes. */
    private Activity opened(Activity from) {
        // Each poll advances the main looper by 100 ms so delayed posts come due; it stops once
        // the given activity has started another.
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        // The check above only peeks, so the started intent is still there for next() to take.
        return next(from);
    }

    private void tapRow(RecyclerView list, int position) {
        // Waits until the row exists and has been laid out, since a row of height zero has no
        // usable centre to touch.
        waitUntil(() -> list.getChildCount() > position && list.getChildAt(position).getHeight() > 0);
        View row = list.getChildAt(position);
        // Centre of the row in the list's coordinates, e.g. a row at top 0 and height 200 is
        // touched at y 100.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart reach the RecyclerView as a tap, so
        // touch-driven item listeners fire, not only a click handler.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drains the main looper so work the tap posted runs before the caller inspects the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    /** A new token is registered with the signed-in user's profile. */
    @Test
    public void newTokenIsRegisteredWithTheProfile() {
        // The signed-in profile supplies the values the register request carries.
        signIn();
        service().onNewToken("token-28");
        // Registration is reported asynchronously, so the test polls for the request before
        // reading it.
        waitUntil(() -> !calls("FcmRegister").isEmpty());
        Map<String, String> call = calls("FcmRegister").get(0);
        assertEquals("token-28", call.get("FcmToken"));
        // The profile's name, phone number and email travel under the keys DeviceManufacturer,
        // DeviceName and DeviceModel respectively.
        assertEquals("Ali Rezaei", call.get("DeviceManufacturer"));
        assertEquals("09120000001", call.get("DeviceName"));
        assertEquals("ali@example.com", call.get("DeviceModel"));
    }

    /** A guest's profile answer holds no name, and the token is registered without one. */
    @Test
    public void guestTokenIsRegisteredWithoutAName() {
        // Without signIn() the service runs for a guest.
        service().onNewToken("token-guest");
        waitUntil(() -> !calls("FcmRegister").isEmpty());
        // get returns null because the key is absent from the recorded request.
        assertNull(calls("FcmRegister").get(0).get("DeviceManufacturer"));
    }

    /** Type "0" posts the plain notification, "Message" is reported by DeliveryMessage; a tap
     * opens the app, whose ActMain and then ActSingleAdvert report the click. */
    @Test
    public void messageIsShownReportedAndItsTapReported() {
        service().onMessageReceived(message("0", "Message", "m-29", null));
        // No wait is needed here: the type "0" notification is already posted when
        // onMessageReceived returns, unlike the delivery report below.
        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Title m-29", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        waitUntil(() -> !calls("DeliveryMessage").isEmpty());
        assertEquals("m-29", calls("DeliveryMessage").get(0).get("MessageId"));

        // The saved intent is what a tap would fire; it must target ActSplash, not ActMain.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ActSplash.class.getName(), tap.getComponent().getClassName());
        // Starting ActSplash with that intent and letting its delays run reaches ActMain, which
        // sends the first FcmClick for m-29.
        ActMain main = (ActMain) opened(start(ActSplash.class, tap));
        waitUntil(() -> calls("FcmClick").size() == 1);
        assertEquals("m-29", calls("FcmClick").get(0).get("MessageId"));
        // ActMain's Firebase calls run on AppInitializer's app; the id task fails here, and ActMain goes on.
        assertEquals("kolang-local", FirebaseApp.getInstance().getOptions().getProjectId());
        Task<InstanceIdResult> id = FirebaseInstanceId.getInstance().getInstanceId();
        waitUntil(id::isComplete);
        assertFalse(id.isSuccessful());

        // Tapping the first advert opens ActSingleAdvert, which reports the same message id again,
        // taking the FcmClick count from 1 to 2.
        tapRow(main.findViewById(R.id.ListAdvert), 0);
        assertTrue(next(main) instanceof ActSingleAdvert);
        waitUntil(() -> calls("FcmClick").size() == 2);
        assertEquals("m-29", calls("FcmClick").get(1).get("MessageId"));
    }

    /** Other branches: type "1" fetches the stub's image for its notification, another type shows
     * nothing; any Event other than "Message" is reported by Delivery. */
    @Test
    public void imageAndOtherTypesAndEvents() {
        MessageService service = service();
        // The image URL points at a file the stub serves. The notification only appears after that
        // image is fetched, hence the wait below, unlike the type "0" case.
        service.onMessageReceived(message("1", "Advert", "m-1", stub.fileUrl("advert-1.png")));
        waitUntil(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Title m-1", shown.extras.getString(Notification.EXTRA_TITLE));
        // A large icon shows the fetched image was attached.
        assertNotNull(shown.getLargeIcon());
        // Type "1" leaves its id in PushState.messageId, which forgetMessageIds clears afterwards.
        assertEquals("m-1", PushState.messageId);

        service.onMessageReceived(message("2", "Other", "m-2", null));
        // Both "Advert" and "Other" go to FcmDelivery, so two requests are awaited: one for m-1
        // and one for m-2.
        waitUntil(() -> calls("FcmDelivery").size() == 2);
        // Still one notification, because type "2" posted nothing.
        assertEquals(1, notifications().size());
        // Compared as a set so the check holds whichever report is recorded first.
        assertEquals(Set.of("m-1", "m-2"), calls("FcmDelivery").stream().map(c -> c.get("MessageId")).collect(Collectors.toSet()));
        assertTrue(calls("DeliveryMessage").isEmpty());
    }

    /** A plain notification's data holds neither type nor Event: nothing is shown, Delivery reports it. */
    @Test
    public void messageWithoutTypeOrEventIsReported() {
        // Only Message_id is set, so both the type and the Event lookups find nothing.
        Map<String, String> data = new HashMap<>();
        data.put("Message_id", "m-3");
        service().onMessageReceived(new RemoteMessage.Builder("x@gcm").setData(data).build());
        waitUntil(() -> calls("FcmDelivery").size() == 1);
        assertEquals("m-3", calls("FcmDelivery").get(0).get("MessageId"));
        // Checked after the report has arrived, so the service has finished handling the message
        // and still posted nothing.
        assertEquals(0, notifications().size());
    }
}
