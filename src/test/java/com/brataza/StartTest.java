/*
 * Launches whichever activity the manifest marks as launcher, with no saved account. It waits for
 * that splash to finish, expects its progress bar near full, and expects it to open an empty
 * sign-in screen. It also checks that the application object is GlobalApplication and that its
 * static instance is that same object.
 */
package com.brataza;

import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.brataza.android.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRunsSplashThenOpensEmptyLoginWithoutSavedAccount() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        // The launcher is looked up through the manifest rather than named, so this test follows
        // any change of launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brataza");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        SeekBar seekBar = start.findViewById(R.id.seekbar);

        // waitFor advances the main looper 20 ms at a time alongside real time, which lets the
        // splash's timed progress run.
        waitFor(() -> start.isFinishing());
        // The bar has to reach at least 99 by the time the splash finishes.
        assertTrue(seekBar.getProgress() >= 99);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("", ((EditText) login.findViewById(R.id.usr_et)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.pwd_et)).getText().toString());
        assertSame(GlobalApplication.getInstance(), RuntimeEnvironment.getApplication());
    }
}
