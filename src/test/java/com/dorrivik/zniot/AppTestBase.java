/*
 * Base for the Robolectric app tests, built around one backend per sandbox that is reset before
 * each test. Tests usually call loginAs, move through screens with open, next and nextScreen, and
 * use waitUntil until network replies have been applied. offline and holdReplies replace the app's
 * HTTP client, and api talks to the backend directly. Several @After methods undo shared static
 * state: EventBus, the global beans, the data file property and the HTTP client. Each method does
 * its own part without depending on the others, since JUnit gives no order among them.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.http.OkHttpHelper;
import com.dorrivik.zniot.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import backend.BackendServer;

/** Starts the backend stand-in once, resets it before each test and drives screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppTestBase {

    static {
        // each Robolectric sandbox loads its own copy of the app's classes (Url too), so each gets
        // its own backend on a free port, set before Url reads it
        BackendServer.start(0);
        // base() reflects the port the server actually bound, so it is read only after start.
        System.setProperty("zniot.base", BackendServer.base());
    }

    // Application of the current sandbox, fetched again before each test.
    protected android.app.Application ctx;

    @Before
    public void resetBackend() {
        // Reset first, so data changed by an earlier test is gone before the app makes any
        // request.
        BackendServer.reset();
        ctx = RuntimeEnvironment.getApplication();
        // AppConsts fields are static and outlive a test within one sandbox, so they are set back
        // here.
        AppConsts.banben = "0";
        AppConsts.mac = "";
    }

    /** Screens of a finished test stay subscribed: start the next one with a fresh EventBus and event centre. */
    @After
    public void dropSubscribers() {
        // Clearing the private default instance makes EventBus.getDefault build a new bus, leaving
        // old subscribers behind with the old one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        if (GlobalBeans.getSelf() != null) GlobalBeans.getSelf().onTerminate();
    }

    // Path of the unedited data file, remembered at the first withData call so restoreData can put
    // it back.
    private String dataFile;

    /** Restarts the backend with data.json as the test changes it (the file itself stays as it is). */
    protected void withData(Consumer<JsonObject> change) throws IOException {
        // The path is captured only once per test, so a second withData starts from the unedited
        // file, not from the previous copy.
        if (dataFile == null) dataFile = System.getProperty("zniot.data", "stubs/server/data.json");
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(all);
        File f = File.createTempFile("data", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        // The backend is pointed at the edited copy through this property; the copy is deleted
        // when the JVM exits.
        System.setProperty("zniot.data", f.getPath());
        // Reset after the property change, so the backend starts from the edited data.
        BackendServer.reset();
    }

    @After
    public void restoreData() {
        // Only tests that called withData have changed the property, so the rest leave it
        // untouched.
        if (dataFile != null) System.setProperty("zniot.data", dataFile);
    }

    /** Stores the token a login would store. */
    protected void loginAs(String phone) {
        // The token is stored under appToken in the app's settings, which is also where api()
        // reads it.
        SharePrefUtil.saveString(ctx, "appToken", BackendServer.issueToken(phone));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds with a failure that names what it was waiting for.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // checked only while no request of the app is under way, so a late reply can't undo it
            boolean quiet = quiet();
            // Idling runs every callback already posted, including replies that OkHttp threads
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // quiet is sampled before idling. If no call was running or queued then, the idle has
            // delivered every reply, so the condition sees a settled state.
            if (quiet && condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // Sleeps 20 ms so network threads make progress instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean quiet() {
        // Reads OkHttpHelper's client by reflection, which also finds a client swapped in by
        // offline or holdReplies.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "client");
        return client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0;
    }

    // The app's original client, saved at the first swap and put back after the test.
    private static OkHttpClient online;
    // A latch with count 0 never blocks; it is the resting value of hold between tests.
    private static final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(0);
    private static java.util.concurrent.CountDownLatch hold = held;

    /** From now on the app's requests fail as with no network (until the test ends). */
    protected static void offline() {
        swapClient(chain -> {
            throw new IOException("offline");
        });
    }

    /** From now on the app's requests wait for {@link #release()} before they reach the backend. */
    protected static void holdReplies() {
        hold = new java.util.concurrent.CountDownLatch(1);
        // The interceptor runs on the OkHttp worker thread, so only that thread waits, never the
        // main thread.
        swapClient(chain -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
    }

    /** Lets the held requests go on and waits for their replies. */
    protected static void release() {
        // Frees the waiting calls; waitUntil with a true condition then returns once no call is
        // running or queued, which means every held reply has been handled.
        hold.countDown();
        waitUntil("held replies", () -> true);
    }

    private static void swapClient(okhttp3.Interceptor interceptor) {
        if (online == null) online = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "client");
        // Built from online rather than the current client, so interceptors do not stack when
        // offline and holdReplies are both called.
        ReflectionHelpers.setField(OkHttpHelper.getInstance(), "client", online.newBuilder().addInterceptor(interceptor).build());
    }

    @After
    public void online() {
        // Counting down frees any request still waiting, so no worker thread stays blocked after
        // the test.
        hold.countDown();
        hold = held;
        // There is a client to put back only after a swap.
        if (online != null) ReflectionHelpers.setField(OkHttpHelper.getInstance(), "client", online);
        online = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen in the host activity, as ActivitySwitcher does. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F open(Class<F> frg, Bundle args) {
        // Uses the same extras FrameActivity reads, naming the fragment by its full class name.
        Intent intent = new Intent(ctx, FrameActivity.class).putExtra(FrameActivity.EXTRA_FRAGMENT, frg.getName());
        // Null args become an empty Bundle.
        intent.putExtra(FrameActivity.EXTRA_ARGS, args != null ? args : new Bundle());
        FrameActivity act = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        idle();
        // The hosted screen is taken as the first fragment of the new activity.
        return (F) act.getSupportFragmentManager().getFragments().get(0);
    }

    /** The activity the given one started last, built and shown. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        A a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** Fragment of the started FrameActivity. */
    protected static Fragment nextScreen(Activity from) {
        FragmentActivity a = next(from, FrameActivity.class);
        return a.getSupportFragmentManager().getFragments().get(0);
    }

    /** Every text shown under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are not visible are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the list holds only text that is actually shown.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** A request to the backend as the logged-in user. */
    JsonObject api(String path, String... kv) {
        // kv must alternate names and values: api("shebei_page", "pageNo", "1") sends
        // {"pageNo":"1"}.
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(BackendServer.base() + "/api/v1/" + path)
                .header("token", SharePrefUtil.getString(ctx, "appToken", ""))
                .post(RequestBody.create(MediaType.get("application/json"), o.toString())).build();
        // A separate client, so these calls skip any swapped-in interceptor and are not counted by
        // quiet().
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            JsonObject j = JsonParser.parseString(res.body().string()).getAsJsonObject();
            // Requires code 1 in the reply, and the whole reply is the failure message.
            assertEquals(j.toString(), 1, j.get("code").getAsInt());
            return j;
        } catch (java.io.IOException e) {
            // An IOException becomes a test failure rather than a checked exception for callers.
            throw new AssertionError(e);
        }
    }
}
