/*
 * Drives the main menu with Robolectric. Each entry view must start its own screen,
 * weixiangben_layout must stay disabled, and the forum entry must open the web screen on the forum
 * page.
 */
package com.brataza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brataza.android.OpenWebActivity;
import com.brataza.android.RatingActivity;
import com.brataza.android.ReportActivity;
import com.brataza.android.SettingActivity;
import com.brataza.android.MainAct;
import com.brataza.scanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        TestStub.serve();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        int[] entries = { R.id.report_ll, R.id.user_ll, R.id.weiwanfa_layout, R.id.setting_btn, R.id.scanner };
        Class<?>[] screens = { ReportActivity.class, RatingActivity.class, OpenWebActivity.class,
                SettingActivity.class, CaptureActivity.class };
        // Entries and screens pair by index. getNextStartedActivity takes each start in turn, so
        // every click is checked against the one screen it launched.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(main.findViewById(R.id.weixiangben_layout).isEnabled());
        // A false result from performClick means no click listener is attached.
        assertFalse(main.findViewById(R.id.weixiangben_layout).performClick());
    }

    @Test
    public void forumOpensTheForumPageInTheWebScreen() throws Exception {
        TestStub.serve();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.weiwanfa_layout).performClick();
        Intent forum = shadowOf(main).getNextStartedActivity();
        // The intent the menu started is fed to a built web activity, so the test checks what that
        // screen loads from the intent.
        Activity web = Robolectric.buildActivity(OpenWebActivity.class, forum).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("http://forum.example/forum.php", shadowOf(webView).getLastLoadedUrl());
    }
}
