/*
 * Checks sign-in against the stub server, which is given one shop account before each test. The
 * manual sign-in screen must save the account and shop name to the "wxb" preferences, set the shop
 * id and open the main menu. It must refuse empty fields at once and a wrong password after the
 * server answers. The splash screen signs in with a saved account, and a helper that hooks the
 * default proxy selector checks that every connection it opens is off the main thread. Clearing
 * the session must close every screen and open sign-in.
 */
package com.brataza;

import static com.brataza.TestStub.type;
import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brataza.android.LoginActivity;
import com.brataza.android.MainAct;
import com.brataza.android.RatingActivity;
import com.brataza.android.StartActivity;
import com.brataza.util.Constant;
import com.brataza.util.HttpUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SharedPreferences prefs;

    @Before
    public void serve() throws Exception {
        // SHOP holds shop id s1, an e-mail, account star, password secret and the shop name that
        // the tests expect to be saved.
        TestStub.serve(TestStub.SHOP);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wxb", Context.MODE_PRIVATE);
    }

    private static String nextStarted(Activity activity) {
        // Peeking waits without consuming. The get that follows then removes the start, so a later
        // call sees only newer starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInSavesTheAccountAndOpensTheMainMenu() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "star", "secret");
        assertEquals(MainAct.class.getName(), nextStarted(login));
        assertEquals("star", prefs.getString("usr", ""));
        assertEquals("secret", prefs.getString("pwd", ""));
        assertEquals("星光影楼", prefs.getString("name", ""));
        // The shop id is the field after the shop tag in SHOP.
        assertEquals("s1", Constant.SHOPID);
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty-field checks are synchronous: their toasts ("account cannot be empty",
        // "password cannot be empty") are there right after the click, with no looper run.
        type(login, "", "secret");
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "star", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "star", "wrong");
        // A wrong password is only known once the server answers, so this waits for the refusal
        // toast.
        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal both fields must be editable again, and no screen may have been
        // started.
        assertTrue(login.findViewById(R.id.usr_et).isEnabled());
        assertTrue(login.findViewById(R.id.pwd_et).isEnabled());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** Runs the step and tells, for each connection opened meanwhile, whether the main thread opened it. */
    private static List<Boolean> connectionsOnMainThread(Runnable step) {
        // select runs on whatever thread opens the connection while the test thread reads the
        // list, hence a thread-safe list.
        List<Boolean> onMain = new CopyOnWriteArrayList<Boolean>();
        ProxySelector proxies = ProxySelector.getDefault();
        // The JDK's URL connections ask the default ProxySelector when opening a connection, so
        // each call records whether the main looper's thread is the caller.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                onMain.add(Looper.getMainLooper().isCurrentThread());
                // No proxy, so connections go straight to the stub.
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            // The default selector is restored even when the step throws, so later tests use the
            // real one.
            ProxySelector.setDefault(proxies);
        }
        return onMain;
    }

    @Test
    public void splashSignsInWithTheSavedAccount() {
        prefs.edit().putString("usr", "star").putString("pwd", "secret").commit();
        // Exactly one connection, opened off the main thread.
        assertEquals(List.of(false), connectionsOnMainThread(() -> {
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(MainAct.class.getName(), nextStarted(start));
        }));
        assertEquals("s1", Constant.SHOPID);
    }

    @Test
    public void splashOpensSignInWhenTheSavedAccountIsRefused() {
        prefs.edit().putString("usr", "star").putString("pwd", "old").commit();
        // Two connections, the splash's attempt and the sign-in screen's retry, and neither is on
        // the main thread.
        assertEquals(List.of(false, false), connectionsOnMainThread(() -> {
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), nextStarted(start));
            // the sign-in screen tries the saved account once more, and shows the refusal
            Robolectric.buildActivity(LoginActivity.class).setup();
            waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        }));
    }

    @Test
    public void expiredSessionClosesEveryScreenAndOpensSignIn() {
        TestStub.signIn();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Clearing the static cookie store after signing in is how this test makes the session
        // stale before the rating screen sends its request.
        HttpUtils.cookieStore = null;
        Activity ratings = Robolectric.buildActivity(RatingActivity.class).setup().get();

        // The sign-in screen is started from the application rather than from an activity, so the
        // start is recorded on the application's shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is implicit, with action com.brataza.LOGIN_VIEW. Resolving it through the
        // package manager checks that the manifest maps it to LoginActivity.
        assertEquals("com.brataza.LOGIN_VIEW", relogin.getAction());
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(relogin, 0).activityInfo.name);
        assertTrue(main.isFinishing());
        assertTrue(ratings.isFinishing());
    }
}
