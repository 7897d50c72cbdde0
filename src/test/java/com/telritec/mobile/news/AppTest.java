package com.telritec.mobile.news;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.utils.manager.VolleyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs on this machine, the app starts from its
 * manifest (Application, then the activities the test builds).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // Gemius's hit host is fixed in GemiusHelper: this machine answers for it.
        System.setProperty("gemius.host.override", "127.0.0.1:" + StubServer.DEFAULT_PORT + "/gemius");
    }

    /**
     * Creates the content providers of the manifest, as a device does before the app runs
     * (Firebase's and Picasso's initialise through theirs); Robolectric leaves them out.
     */
    @Before
    public void installProviders() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** A device on Wi-Fi: Robolectric's default networks carry no type name. */
    @Before
    public void connectWifi() {
        setOnline(true);
    }

    public static void setOnline(boolean online) {
        final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * A new process: MenuManager's static caches (drawer entries, section tree, next update) start
     * empty, as Robolectric keeps static state from one test to the next.
     */
    @Before
    public void resetMenuCaches() {
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenu", new ArrayList<>());
        ReflectionHelpers.setStaticField(MenuManager.class, "mSections", new ArrayList<>());
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenuNewsNextUpdate", 0L);
    }

    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.callStaticMethod(FirebaseMessaging.class, "clearStoreForTest");
    }

    /**
     * The process ends: Material's SnackbarManager (one per process) forgets the snackbar that an
     * ended test's activity still shows, which the next snackbar would otherwise wait behind.
     */
    @After
    public void forgetSnackbars() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    /**
     * The process ends: background work still running (the loaders' and other AsyncTasks) ends
     * in this test, so that none posts its result into the next test's start or writes to the
     * app's static caches there.
     */
    @After
    public void endBackgroundWork() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background work to end", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** A test that made Robolectric refuse intents no app resolves (no dialer...) ends that. */
    @After
    public void resolveAllActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }

    /** The process ends: Volley requests still in flight go with it, not into the next test. */
    @After
    public void dropRequests() {
        final RequestQueue queue = ReflectionHelpers.getField(VolleyManager.getInstance(), "mRequestQueue");
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** The shown texts of the views with this id. */
    public static List<String> texts(View view, int id) {
        return texts(view, id, true);
    }

    public static List<String> texts(View view, int id, boolean shownOnly) {
        final List<String> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && (view.isShown() || !shownOnly)) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id, shownOnly));
            }
        }
        return found;
    }

    /** The first view of the tree, depth first, that matches. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger pressing the view at (x0, y0), moving to (x1, y1) in {@code moves} moves 10 ms
     * apart, and lifting there (with no moves, a tap).
     */
    public static void drag(View view, float x0, float y0, float x1, float y1, int moves) {
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Runs the main looper until the condition holds (background loaders post their results). */
    public static void waitFor(String what, BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Advances the clock too, so that layout frames and posted delays run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
