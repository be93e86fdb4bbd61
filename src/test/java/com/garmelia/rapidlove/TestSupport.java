package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.parse.ParseFile;
import com.parse.ParseInstallation;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the main looper, blocking Parse calls, users, the backend's records. */
public final class TestSupport {
    /**
     * A cached pool gives each blocking call its own thread, so calls nested inside a waiting call
     * can still run.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private TestSupport() {
    }

    /** Idles the main looper (where Parse, OkHttp and Picasso post their callbacks) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 20-second deadline covers network round trips to the local backend.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Main-looper tasks only run when idled, so callbacks posted there land before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out of the loop besides the condition
                // holding.
                fail("timed out waiting for " + what);
            }
            try {
                // The 10 ms pause lets worker threads and sockets progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays a list out at screen size and gives the row shown at that position (null when none). */
    public static View row(RecyclerView list, int position) {
        // Without a measure and layout pass, the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Runs a blocking Parse call on a worker thread while the main looper idles. */
    public static <T> T call(Callable<T> task) throws Exception {
        Future<T> future = WORKER.submit(task);
        waitFor("a background call", future::isDone);
        // This call does not block once isDone holds. A failure in the task comes back wrapped in
        // ExecutionException.
        return future.get();
    }

    /** Signs up (and so signs in) a new user with a unique name, linked to this device's installation. */
    public static User signUp(String firstName) throws Exception {
        return call(() -> {
            User user = new User();
            // The nanoTime suffix keeps names and emails unique across runs against the same
            // backend, e.g. "mia" followed by the nanoTime digits.
            String name = firstName.toLowerCase() + System.nanoTime();
            user.setUsername(name);
            // logIn relies on this same password.
            user.setPassword("secret");
            user.setEmail(name + "@example.com");
            user.setColFirstName(firstName);
            user.setColLastName("Tester");
            user.signUp();
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            // The installation is saved and linked first, then the user is saved again to store
            // the link.
            installation.save();
            user.setInstallation(installation);
            user.save();
            return user;
        });
    }

    /** Saves a post by the author with the given text and a small image file (the feed lists only posts with one). */
    public static PostsClass post(User author, String text) throws Exception {
        return call(() -> {
            PostsClass post = new PostsClass();
            post.setAuthor(author);
            // The suffix keeps each post's text distinct.
            post.setText(text + " " + System.nanoTime());
            // The content only needs to exist, so three bytes are enough.
            post.setPostImage(new ParseFile("photo.png", new byte[]{1, 2, 3}));
            post.save();
            return post;
        });
    }

    /** Saves a follow row: the follower follows the followed user. */
    public static void follow(User follower, User followed) throws Exception {
        call(() -> {
            FollowClass follow = new FollowClass();
            follow.setColFollower(follower);
            follow.setColFollowing(followed);
            follow.save();
            return null;
        });
    }

    /** Signs in again as a user made by signUp. */
    public static User logIn(User user) throws Exception {
        return call(() -> (User) User.logIn(user.getUsername(), "secret"));
    }

    /** Ends the user's session on the backend, as signing out on another device does. */
    public static void endSession(User user) throws Exception {
        call(() -> {
            // This ends the session on the backend, while the client keeps the now-invalid token.
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/logout").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("X-Parse-Application-Id", "rapidlove");
            c.setRequestProperty("X-Parse-Client-Key", "rapidlove-client");
            c.setRequestProperty("X-Parse-Session-Token", user.getSessionToken());
            // Any status other than 200 fails the test.
            assertEquals(200, c.getResponseCode());
            return null;
        });
    }

    /** The JSON lines that the backend's push or mail stand-in recorded ("pushes" or "mails"). */
    public static List<JSONObject> records(String kind) throws Exception {
        // The path is relative to the working directory. A missing file gives an empty list, so
        // awaitRecord keeps waiting.
        File file = new File("stubs/server/data/" + kind + ".jsonl");
        List<JSONObject> lines = new ArrayList<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                lines.add(new JSONObject(line));
            }
        }
        return lines;
    }

    /** Waits until the stand-in has recorded a line whose text holds every given part. */
    public static JSONObject awaitRecord(String kind, String... parts) {
        // A one-element array holds the result, because the lambda may only capture effectively
        // final locals.
        JSONObject[] found = new JSONObject[1];
        waitFor(kind + " record with " + String.join(", ", parts), () -> {
            try {
                for (JSONObject line : records(kind)) {
                    String text = line.toString();
                    boolean all = true;
                    for (String part : parts) {
                        // A line matches only if its JSON text contains every part.
                        all &= text.contains(part);
                    }
                    if (all) {
                        found[0] = line;
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        });
        return found[0];
    }
}
