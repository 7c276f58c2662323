/*
 * Tests the update check against client lines in the stub data, each holding the tag, platform,
 * project, version code and notes. The main menu and the settings screen must offer only a
 * numerically higher code for android and project analysis. The offer is a dialog with the notes
 * whose positive button opens UPDATE_URL. Logging out must clear the password, close every screen
 * and open sign-in with the account filled in but no automatic sign-in.
 */
package com.brataza;

import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brataza.android.LoginActivity;
import com.brataza.android.MainAct;
import com.brataza.android.SettingActivity;
import com.brataza.protocol.impl.CheckVersion;
import com.brataza.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndSettingsTest {

    /**
     * Code 2 counts as newer because code 1 is treated as the installed one below. The last field
     * is the notes the dialog must show ("fixed a display problem in reports").
     */
    private static final String NEWER = "client\tandroid\tanalysis\t2\t修复了报表的显示问题";

    @Test
    public void mainMenuOffersANewerVersionAndOpensItsDownload() throws Exception {
        TestStub.serve(NEWER);
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The check finishes in the background, so the dialog only appears after the looper has
        // run.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了报表的显示问题", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download opens the constant UPDATE_URL, not an address from the stub data.
        assertEquals(Constant.UPDATE_URL, view.getDataString());
    }

    @Test
    public void onlyAHigherCodeOfThisProjectOnAndroidCounts() throws Exception {
        // isNewVersion is called directly on the test thread. The three lines fail for three
        // different reasons: the same code 1, another platform, and another project. Both higher
        // codes belong to lines that must be ignored.
        Handler handler = new Handler(Looper.getMainLooper());
        TestStub.serve("client\tandroid\tanalysis\t1\tsame", "client\tios\tanalysis\t9\tother platform",
                "client\tandroid\tother\t9\tother project");
        assertFalse(new CheckVersion().isNewVersion(RuntimeEnvironment.getApplication(), handler));
        // A version code that is not a number must give false rather than an exception.
        TestStub.serve("client\tandroid\tanalysis\tbeta\tnot a number");
        assertFalse(new CheckVersion().isNewVersion(RuntimeEnvironment.getApplication(), handler));
    }

    @Test
    public void settingsShowTheVersionAndCheckForUpdates() throws Exception {
        TestStub.serve("client\tandroid\tanalysis\t1\tsame");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version name of the build under test, shown on the settings screen.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.curTv)).getText().toString());

        settings.findViewById(R.id.checkv_btn).performClick();
        // With code 1 on the server, the check ends in the "already the latest version" toast.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The stub keeps running and only its data file is rewritten, so the second click must see
        // code 2.
        TestStub.serve(NEWER);
        settings.findViewById(R.id.checkv_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("修复了报表的显示问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        settings.findViewById(R.id.back_btn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutForgetsThePasswordAndClosesEveryScreen() throws Exception {
        TestStub.serve(TestStub.SHOP);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wxb", Context.MODE_PRIVATE);
        prefs.edit().putString("usr", "star").putString("pwd", "secret").commit();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Logout is synchronous: the preferences and the finishing screens are checked right after
        // the click.
        settings.findViewById(R.id.logout).performClick();
        // The password is cleared or removed; the "" default covers both cases.
        assertEquals("", prefs.getString("pwd", ""));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("star", ((EditText) login.findViewById(R.id.usr_et)).getText().toString());
        assertTrue(login.findViewById(R.id.usr_et).isEnabled());
        // A single looper pass lets any queued automatic sign-in start. Nothing may start because
        // the password is gone, unlike the saved-account retry in SignInTest.
        waitFor(() -> true);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
