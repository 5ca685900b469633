package com.zentenia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zentenia.app.apiclass.ApiClass;
import com.zentenia.app.apiclass.ApiInterface;
import com.zentenia.app.responseclass.DataLogIN;
import com.zentenia.app.shareprefclass.ServerManager;
import com.zentenia.app.shareprefclass.SharPrefClass;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app on Robolectric against the server stand-in, which the app reaches through its own
 * server-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // Retrofit picks its Android platform, which delivers callbacks on the main looper, by
        // this property; Robolectric runs on a desktop JVM that reports another name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected static StubServer server;
    private static int users;

    protected Context context;

    @Before
    public void pointAppAtServer() {
        // Started only while the field is null, and reused by later tests that see the same
        // static.
        if (server == null) {
            server = new StubServer().start(0);
        }
        context = RuntimeEnvironment.getApplication();
        // Each test points the app at the server again, because a test may change the URL (one
        // points it at a dead port).
        ServerManager.saveServerUrl(server.baseUrl());
        // The client is refreshed after the URL is saved, in that order.
        ApiClass.refresh();
    }

    protected static String newMobile() {
        // Ten digits starting with 98. For example, users 1 and nanoTime ending in 123 give 1 +
        // 1230000, which is 9801230001. The time part keeps numbers apart between runs.
        return String.format("98%08d", ++users + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Signs a new user in through the app's API client, the way AuthActivity does. */
    protected String signIn(String mobile) throws IOException {
        ApiInterface api = ApiClass.getClient();
        // The server makes a code here, and lastOtp then reads it back.
        api.sendLoginOtp(mobile, "").execute();
        DataLogIN login = api.verifyLoginOtp(mobile, server.lastOtp(mobile)).execute().body();
        // Stores the token and the sign-in flag the way AuthActivity does, without its screens.
        SharPrefClass.setLoginToken(context, login.getData().getToken());
        SharPrefClass.setSigninSuccess(context, true);
        return login.getData().getToken();
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds of about 20 ms, so roughly 6 s plus the work done, before the test
        // fails.
        for (int i = 0; i < 300; i++) {
            // idle runs only tasks already posted. Retrofit posts its callbacks from its own
            // threads, so the sleep gives them time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context, type));
    }
}
