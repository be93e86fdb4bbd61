/*
 * Runs the main activity's conversations tab and ChatActivity under Robolectric against a local
 * Parse Server. Other users write Message and MessageList rows over REST with their own session
 * tokens, so the app receives them through LiveQuery as it would from other devices. Before
 * posting, tests wait until enough "subscribed" lines from the LiveQuery client have been logged,
 * so no live event is sent before a screen listens. Server answers arrive on other threads, so
 * checks poll with waitFor, or step the main looper with runUntil when no later task may run. Each
 * test ends by logging out, so a session ended in one test does not carry into the next.
 */
package com.garmelia.rapidlove.Rapidlove.chat;

import static com.garmelia.rapidlove.TestSupport.call;
import static com.garmelia.rapidlove.TestSupport.endSession;
import static com.garmelia.rapidlove.TestSupport.row;
import static com.garmelia.rapidlove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.TestSupport;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The conversations list and one chat (with the LiveQuery, push, emoji and online checks),
 * against the local Parse Server. "Other users" act
 * as their own devices would: REST calls with their own session.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @Before
    public void sounds() {
        // Every media data source reports a 100 ms duration with no preparation delay, so the
        // app's sounds can prepare, play and complete under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void conversationsListNewestFirstShowsNewOnesLiveAndOpensTheChat() throws Exception {
        // Carl and Dan never open the main screen, so their rows show the offline icon. Bob goes
        // through activeUser and shows online.
        User carl = TestSupport.signUp("Carl");
        User dan = TestSupport.signUp("Dan");
        String danSession = dan.getSessionToken();
        User bob = activeUser("Bob");
        String bobSession = bob.getSessionToken();
        User ann = TestSupport.signUp("Ann");
        // Ann's own conversation to Carl, already marked read, is older than Dan's, so Dan's row
        // sorts above it.
        conversation(ann, carl, "see you", "true");
        post(danSession, "MessageList", dan, ann, "hey Ann");

        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        RecyclerView list = chatList(main);
        waitFor("two conversations", () -> list.getAdapter().getItemCount() == 2);
        assertRow(list, 0, "Dan Tester", "hey Ann", R.drawable.ic_offline_15_0_alizarin);
        assertRow(list, 1, "Carl Tester", "see you", R.drawable.ic_offline_15_0_alizarin);
        // The row of a conversation Ann sent, with read "true", shows the read tick.
        assertEquals(R.drawable.ic_read, resId(row(list, 1).findViewById(R.id.imageView6)));

        // The conversations list makes two subscriptions, so Bob's post is sent only once both are
        // confirmed.
        awaitSubscriptions(2);
        post(bobSession, "MessageList", bob, ann, "hello Ann");
        // the live row is counted at once, and shown once the adapter is notified on the main thread
        waitFor("Bob's new conversation", () -> list.getAdapter().getItemCount() == 3
                && "Bob Tester".equals(text(row(list, 0), R.id.username)));
        assertRow(list, 0, "Bob Tester", "hello Ann", R.drawable.ic_online_15_0_alizarin);

        row(list, 0).performClick();
        // The intent the row click started carries Bob's id under the chat screen's extra.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getObjectId(), opened.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
    }

    @Test
    public void chatShowsMarksReadSendsAndReceivesLive() throws Exception {
        User carl = TestSupport.signUp("Carl");
        String carlSession = carl.getSessionToken();
        User bob = activeUser("Bob");
        String bobSession = bob.getSessionToken();
        User ann = TestSupport.signUp("Ann");
        // An unread message from Bob and his conversation row, both as his device would save them.
        post(bobSession, "Message", bob, ann, "hello Ann");
        post(bobSession, "MessageList", bob, ann, "hello Ann");

        Intent toBob = new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, bob.getObjectId());
        // Five chat screens are built and never destroyed. Together with the one below that makes
        // six, and at two subscriptions each the twelve awaited later.
        for (int i = 0; i < 5; i++) {
            Robolectric.buildActivity(ChatActivity.class, toBob).setup(); // earlier visits, their live clients left open
        }
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toBob).setup().get();
        TextView name = chat.findViewById(R.id.textView3);
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // The adapter may count the item before the row is laid out, so the wait also needs the
        // row view itself.
        waitFor("Bob's message", () -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null);
        assertEquals("Bob Tester", name.getText().toString());
        // Bob counts as online because activeUser opened the main screen for him.
        assertEquals("Online", ((TextView) chat.findViewById(R.id.textView5)).getText().toString());
        assertEquals("hello Ann", text(row(list, 0), R.id.tvBody));
        // Reading marks Bob's message and the conversation read.
        awaitServer("read marks", () -> "true".equals(messages(bob, ann).getFirst().getRead())
                && "true".equals(conversations(bob, ann).getFirst().getRead()));

        EditText field = chat.findViewById(R.id.txt_msg);
        // The field is still empty, so this send button click must add nothing.
        chat.findViewById(R.id.imageView2).performClick();
        assertEquals("an empty message sends nothing", 1, list.getAdapter().getItemCount());

        // The button opens a popup of emoji. Clicking its first child puts that emoji into the
        // field.
        chat.findViewById(R.id.imageView4).performClick();
        View emoji = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        emoji.performClick();
        assertEquals("\uD83D\uDE00", field.getText().toString());
        field.append(" hi Bob");
        // Captured before sending, because the send clears the field.
        String sent = field.getText().toString();
        chat.findViewById(R.id.imageView2).performClick();
        assertEquals("", field.getText().toString());
        // Newest messages sit at position 0.
        assertEquals(sent, text(row(list, 0), R.id.tvBody));

        // The push record must hold the message text, type 1, Ann's name and id, and Bob's
        // installation id.
        TestSupport.awaitRecord("pushes", "\"message\":\"" + sent, "\"type\":1", "Ann Tester", ann.getObjectId(),
                bob.getInstallation().getObjectId());
        awaitServer("the saved message and updated conversation", () -> messages(ann, bob).count() == 1
                && sent.equals(conversations(ann, bob).getFirst().getText()));
        // The conversation Ann just wrote is stored as unread for Bob.
        assertEquals("unread", "false", call(() -> conversations(ann, bob).getFirst().getRead()));
        // Bob's earlier Bob-to-Ann row is gone, so the conversation lives in the single Ann-to-Bob
        // row.
        assertEquals("one row per conversation", 0, (int) call(() -> conversations(bob, ann).count()));

        awaitSubscriptions(12);
        // Carl writes to Ann too; the chat with Bob must ignore it.
        post(carlSession, "Message", carl, ann, "Carl elsewhere");
        post(carlSession, "MessageList", carl, ann, "Carl elsewhere");
        post(bobSession, "Message", bob, ann, "are you there?");
        // The wait accepts three or more, so the exact check after it can catch an extra row:
        // Bob's first message, Ann's sent one and Bob's new one make 3.
        waitFor("Bob's live message", () -> list.getAdapter().getItemCount() >= 3
                && "are you there?".equals(text(row(list, 0), R.id.tvBody)));
        assertEquals("a third user's message stays out", 3, list.getAdapter().getItemCount());
        // Reading Bob's message (no Bob-to-Ann row now) leaves Carl's conversation unread.
        awaitServer("Bob's live message read", () -> messages(bob, ann).whereEqualTo("read", "false").count() == 0);
        // A fixed two-second wait lets any late read marks land before Carl's conversation is
        // checked as still unread.
        long until = System.currentTimeMillis() + 2000;
        waitFor("the read marks to settle", () -> System.currentTimeMillis() > until);
        assertEquals("false", call(() -> conversations(carl, ann).getFirst().getRead()));
    }

    @Test
    public void aSentConversationMovedIntoAReceivedOnesRowShowsItsTick() throws Exception {
        User carl = TestSupport.signUp("Carl");
        User dan = TestSupport.signUp("Dan");
        String danSession = dan.getSessionToken();
        User ann = TestSupport.signUp("Ann");
        // Ann's unread conversation to Carl is saved first, so Dan's later one starts on top.
        MessagerListClass toCarl = conversation(ann, carl, "hi Carl", "false");
        post(danSession, "MessageList", dan, ann, "hey Ann");

        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        RecyclerView list = chatList(main);
        waitFor("Dan's conversation above Carl's", () -> list.getAdapter().getItemCount() == 2
                && "Dan Tester".equals(text(row(list, 0), R.id.username)));
        awaitSubscriptions(2);
        // Ann writes to Carl again (as her chat screen saves it): Carl's row goes on top, where Dan's was.
        call(() -> {
            toCarl.setText("still there?");
            toCarl.save();
            return null;
        });
        waitFor("Carl's conversation on top", () -> "still there?".equals(text(row(list, 0), R.id.message_txt)));
        ImageView tick = row(list, 0).findViewById(R.id.imageView6);
        // The recycled view must show the tick again, with the sent icon because the row is
        // unread.
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(R.drawable.ic_sent, resId(tick));
    }

    /** Saves a conversation row as the sender's chat screen does. */
    private static MessagerListClass conversation(User from, User to, String text, String read) throws Exception {
        return call(() -> {
            MessagerListClass row = new MessagerListClass();
            row.setText(text);
            row.setFrom(from);
            row.setTo(to);
            row.setRead(read);
            row.save();
            return row;
        });
    }

    /** Opens the messages tab from the main screen, once home's feed has answered, and gives its list. */
    private static RecyclerView chatList(RapidLoveActivity main) {
        // Home's empty layout turning visible shows its first load has answered; only then is the
        // messages tab opened.
        waitFor("the home feed", () -> main.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.bar_messages).performClick();
        // rvChat is absent until the messages fragment's view is attached.
        waitFor("the chat list", () -> main.findViewById(R.id.rvChat) != null);
        return main.findViewById(R.id.rvChat);
    }

    /** A user who opens the main screen, which records them as active now. */
    private static User activeUser(String firstName) throws Exception {
        User user = TestSupport.signUp(firstName);
        // Setting up the main screen is what records this user as active.
        Robolectric.buildActivity(RapidLoveActivity.class).setup();
        call(() -> {
            user.save(); // after the screen's own save of the user
            return null;
        });
        return user;
    }

    /** Saves a Message or MessageList row as the sender's device would, with the sender's session. */
    private static void post(String session, String className, User from, User to, String text) throws Exception {
        call(() -> {
            postNow(session, className, from, to, text);
            return null;
        });
    }

    /**
     * A Parse REST pointer to a _User object, written as raw JSON for the request bodies.
     */
    private static String pointer(User user) {
        return "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}";
    }

    private static ParseQuery<MessagerClass> messages(User from, User to) {
        // Direction matters: messages(bob, ann) and messages(ann, bob) match different rows.
        return MessagerClass.getMessageQuery().whereEqualTo("fromUserId", from).whereEqualTo("toUserId", to);
    }

    private static ParseQuery<MessagerListClass> conversations(User from, User to) {
        return MessagerListClass.getMessageQuery().whereEqualTo("fromUserId", from).whereEqualTo("toUserId", to);
    }

    private static void awaitServer(String what, Callable<Boolean> check) {
        // A failed query counts as not yet, so polling goes on until waitFor gives up.
        waitFor(what, () -> {
            try {
                return call(check);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Waits until the LiveQuery server has confirmed that many subscriptions (the stand-in logs each). */
    private static void awaitSubscriptions(int count) {
        // The count is cumulative within a test, which is why later waits ask for 4 or 12. Extra
        // lines above the count do not stall the wait.
        waitFor(count + " subscriptions", () -> ShadowLog.getLogsForTag("ParseLiveQueryClient").stream()
                .filter(log -> log.msg.contains("\"subscribed\"")).count() >= count);
    }

    private static void assertRow(RecyclerView list, int position, String name, String text, int onlineIcon) {
        View row = row(list, position);
        assertEquals(name, text(row, R.id.username));
        assertEquals(text, text(row, R.id.message_txt));
        assertEquals(onlineIcon, resId(row.findViewById(R.id.image_online_status)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resId(ImageView view) {
        // Icons are compared by the resource id their drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void conversationsListTakesLiveRowsOnTheMainThreadOnceEachAfterComingBack() throws Exception {
        User bob = TestSupport.signUp("Bob");
        String bobSession = bob.getSessionToken();
        User carl = TestSupport.signUp("Carl");
        String carlSession = carl.getSessionToken();
        User ann = TestSupport.signUp("Ann");
        RapidLoveActivity main = Robolectric.buildActivity(RapidLoveActivity.class).setup().get();
        main.findViewById(R.id.bar_messages).performClick();
        // With no conversations the empty layout shows, and the list is taken only after that.
        waitFor("the empty chat list", () -> main.findViewById(R.id.no_message_layout) != null
                && main.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
        RecyclerView list = main.findViewById(R.id.rvChat);
        awaitSubscriptions(2);

        // Posted on the test thread without call, so nothing in between moves the main looper.
        postNow(bobSession, "MessageList", bob, ann, "hi Ann");
        awaitMainThreadWork();
        // The live event is queued for the main thread but not yet run, so the adapter must still
        // be empty.
        assertEquals("the list changes on the main thread only", 0, list.getAdapter().getItemCount());
        waitFor("Bob's conversation", () -> list.getAdapter().getItemCount() == 1);

        // Home and back: the same list gets a new view, whose subscriptions replace the old ones.
        main.findViewById(R.id.bar_home).performClick();
        waitFor("home", () -> main.findViewById(R.id.rvChat) == null);
        main.onBackPressed();
        waitFor("the list again", () -> main.findViewById(R.id.rvChat) != null
                && ((RecyclerView) main.findViewById(R.id.rvChat)).getAdapter().getItemCount() == 1);
        RecyclerView again = main.findViewById(R.id.rvChat);
        // Four means the two old subscriptions plus the two made by the new view.
        awaitSubscriptions(4);
        post(carlSession, "MessageList", carl, ann, "hello Ann");
        waitFor("Carl's conversation", () -> again.getAdapter().getItemCount() >= 2);
        // After a pause for late events, the list must hold exactly 2, with Carl's conversation
        // added once.
        settle();
        assertEquals("each new conversation once", 2, again.getAdapter().getItemCount());
    }

    @Test
    public void conversationsListReleasesItsSeenSoundsAndTakesAReloadAfterClosing() throws Exception {
        User bob = TestSupport.signUp("Bob");
        User ann = TestSupport.signUp("Ann");
        // Ann's unread conversation to Bob, which her list will see change.
        MessagerListClass sent = conversation(ann, bob, "hi Bob", "false");
        ActivityController<RapidLoveActivity> controller = Robolectric.buildActivity(RapidLoveActivity.class).setup();
        controller.get().findViewById(R.id.bar_messages).performClick();
        waitFor("the chat list", () -> controller.get().findViewById(R.id.rvChat) != null
                && ((RecyclerView) controller.get().findViewById(R.id.rvChat)).getAdapter().getItemCount() == 1);
        awaitSubscriptions(2);
        // Collects every player created from here on, in a list that can be read while players are
        // added.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // Ann's conversation changes: the seen sound plays, then its player is released.
        call(() -> {
            sent.setRead("true");
            sent.save();
            return null;
        });
        waitFor("the seen sound", () -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // Advancing the main clock a second passes the 100 ms duration set in sounds(), so the
        // player completes and is released, ending in END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // It changes again and the app is closed before the list's reload answers.
        call(() -> {
            sent.setText("hi again");
            sent.save();
            return null;
        });
        runUntil("the reload", () -> players.size() == 2);
        // The activity is destroyed with the reload still pending, and settle lets its late answer
        // arrive after closing.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void chatSendsOnceTheUserIsKnownWithoutInstallationTellsAFailedSendAndStopsWhenClosed() throws Exception {
        // Bob has never opened the main screen (no last-active time).
        User bob = TestSupport.signUp("Bob");
        String bobSession = bob.getSessionToken();
        // Without an installation no push can be sent to Bob, yet sending must still succeed.
        call(() -> {
            bob.remove("installation");
            bob.save();
            return null;
        });
        User ann = TestSupport.signUp("Ann");
        Intent toBob = new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, bob.getObjectId());
        // Only created, not started, so Bob's user has not been loaded yet.
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, toBob).create();
        ChatActivity chat = first.get();
        EditText field = chat.findViewById(R.id.txt_msg);
        RecyclerView list = chat.findViewById(R.id.rvChat);
        field.setText("hi Bob");
        chat.findViewById(R.id.imageView2).performClick();
        // A send before Bob is known adds nothing and keeps the typed text for later.
        assertEquals("nothing sent before Bob is known", 0, list.getAdapter().getItemCount());
        assertEquals("hi Bob", field.getText().toString());

        // Finishing the lifecycle loads Bob. The same text is then sent with the next click.
        first.start().postCreate(null).resume().visible();
        waitFor("Bob", () -> "Bob Tester".equals(((TextView) chat.findViewById(R.id.textView3)).getText().toString()));
        chat.findViewById(R.id.imageView2).performClick();
        assertEquals("hi Bob", text(row(list, 0), R.id.tvBody));
        // Bob has no installation (no push), but the conversation is listed all the same.
        awaitServer("the conversation", () -> conversations(ann, bob).count() == 1
                && "hi Bob".equals(conversations(ann, bob).getFirst().getText()));

        // Closed, then opened again: only the open chat takes Bob's live message, on the main thread.
        awaitSubscriptions(2);
        first.pause().stop().destroy();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, toBob).setup().get();
        RecyclerView shown = again.findViewById(R.id.rvChat);
        waitFor("the conversation again", () -> shown.getAdapter().getItemCount() == 1);
        awaitSubscriptions(4);
        // Posted on the test thread, so the main looper is left untouched.
        postNow(bobSession, "Message", bob, ann, "hi Ann");
        awaitMainThreadWork();
        // The event waits in the main queue, so the list still holds only Ann's message.
        assertEquals("the list changes on the main thread only", 1, shown.getAdapter().getItemCount());
        waitFor("Bob's live message", () -> shown.getAdapter().getItemCount() == 2
                && "hi Ann".equals(text(row(shown, 0), R.id.tvBody)));
        settle();
        // The destroyed chat's list keeps only its own sent message.
        assertEquals("the closed chat takes nothing", 1, list.getAdapter().getItemCount());

        // Ann's session ends on another device: the next message fails, leaves the list and says so.
        endSession(ann);
        ((EditText) again.findViewById(R.id.txt_msg)).setText("still there?");
        again.findViewById(R.id.imageView2).performClick();
        // The message is listed at once as a third row, then removed when the save fails.
        assertEquals(3, shown.getAdapter().getItemCount());
        waitFor("the failed message off the list", () -> shown.getAdapter().getItemCount() == 2);
        assertEquals("Error sending the message!", ShadowToast.getTextOfLatestToast());
    }

    /** A test that ends the user's session on the server leaves no signed-in user to the next one. */
    @After
    public void signOut() throws Exception {
        call(() -> {
            // Run through call like the other Parse work here.
            ParseUser.logOut();
            return null;
        });
    }

    /** Saves a Message or MessageList row as post does, on this thread, so the main looper stays as it is. */
    private static void postNow(String session, String className, User from, User to, String text) throws Exception {
        // A direct REST POST with the sender's session token, so the server treats it as that
        // user's own write.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/" + className).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", "rapidlove");
        c.setRequestProperty("X-Parse-Client-Key", "rapidlove-client");
        c.setRequestProperty("X-Parse-Session-Token", session);
        c.setRequestProperty("Content-Type", "application/json");
        // The text goes into the JSON unescaped, so it must hold no quotes or backslashes. Read is
        // always "false".
        String body = "{\"fromUserId\":" + pointer(from) + ",\"toUserId\":" + pointer(to)
                + ",\"text\":\"" + text + "\",\"read\":\"false\"}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Parse answers 201 Created for a new object; anything else fails the test.
        assertEquals(201, c.getResponseCode());
    }

    /** Waits, without running it, until work is queued for the main thread (a live event's), and a little more. */
    private static void awaitMainThreadWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Sleeps while the main looper has nothing queued, for up to 20 seconds, and never runs
        // the queued work.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The extra 300 ms gives the queued work time to settle before the caller asserts. A
        // timeout returns without failing.
        Thread.sleep(300);
    }

    /** Runs the main thread's tasks one at a time until the condition holds, so none after it runs. */
    private static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked after each single task, so the loop stops right after the task
        // that made it true. It fails after 20 seconds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
    }

    /** Lets late live events and answers arrive. */
    private static void settle() {
        // A fixed 1.5-second wait, built on waitFor with a time condition.
        long until = System.currentTimeMillis() + 1500;
        waitFor("late events", () -> System.currentTimeMillis() > until);
    }
}
