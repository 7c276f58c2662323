/*
 * Exercises the web screen, which loads the address from its "weburl" extra. Page links load in
 * the same view, the back and refresh buttons act on it, and tel: links open the dialer. An .apk
 * link is downloaded under wxb_studio in the app's external files folder, named by the MD5 of the
 * URL. A progress dialog shows megabytes, and when the download ends an install intent is started.
 * Further tests check that a download stopped while connecting lets the next one finish even with
 * no content length, and that missing storage is reported.
 */
package com.brataza;

import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brataza.android.OpenWebActivity;
import com.brataza.util.MD5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static Activity open(String url) {
        return Robolectric.buildActivity(OpenWebActivity.class, new Intent().putExtra("weburl", url)).setup().get();
    }

    /** Where the web screen saves the download of an .apk link. */
    private static File saved(Activity web, String url) {
        // The name is the MD5 of the whole URL, so URLs that differ only in the query, as in the
        // stopped-download test, get different files.
        return new File(web.getExternalFilesDir(null), "wxb_studio/" + MD5Util.toMD5(url) + ".apk");
    }

    @Test
    public void pageLoadsAndItsButtonsAndLinksActOnIt() {
        Activity web = open("http://forum.example/a.html");
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("http://forum.example/a.html", shadowOf(webView).getLastLoadedUrl());

        // Calling the client directly stands in for the user tapping a link. A plain http link
        // stays in the same view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://forum.example/b.html");
        assertEquals("http://forum.example/b.html", shadowOf(webView).getLastLoadedUrl());
        // The shadow reports no history until told otherwise. With history present, the back
        // button must call goBack exactly once.
        shadowOf(webView).setCanGoBack(true);
        web.findViewById(R.id.fallback).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        web.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // A tel: link opens the dialer with ACTION_DIAL and the number unchanged, not a direct
        // call.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:02112345678");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02112345678", dial.getDataString());
    }

    @Test
    public void apkLinkDownloadsWithProgressThenAsksToInstall() throws Exception {
        // 4 MiB of bytes from a fixed seed, so every run compares the saved file with the same
        // content.
        byte[] apk = new byte[4 * 1024 * 1024];
        new Random(7).nextBytes(apk);
        // The stub serves files from its data folder, where studio.apk is written next.
        TestStub.serve("files\t.");
        Files.write(new File(TestStub.DATA.getParentFile(), "studio.apk").toPath(), apk);
        // Storage must be mounted for the download; the last test covers the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://files.studio-app.example/studio.apk";

        Activity web = open(url);
        // Opening the screen with an .apk address starts the download straight away.
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent install = shadowOf(web).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = saved(web, url);
        assertEquals(Uri.fromFile(saved), install.getData());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The size is shown in MB with two decimals. 4 × 1024 × 1024 bytes over 1024 × 1024 gives
        // 4.00, so text such as 1.37MB/4.00MB matches. The dialog is polled because it can still
        // be updating.
        waitFor(() -> findText(progress.getWindow().getDecorView(), "\\d+\\.\\d\\dMB/4\\.00MB"));
    }

    @Test
    public void stoppedDownloadLetsTheNextOneFinishWithoutALength() throws Exception {
        // The chunked flag makes the stub send the file without a length, which the test name
        // refers to.
        TestStub.serve("files\t.\tchunked");
        Files.write(new File(TestStub.DATA.getParentFile(), "studio.apk").toPath(), new byte[4 * 1024 * 1024]);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on background threads are collected here instead of killing the run, so the
        // final assert can require none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Activity web = open("http://forum.example/a.html");
        WebView webView = web.findViewById(R.id.webview);

        // 停止 while the request is still connecting
        String first = "http://files.studio-app.example/studio.apk";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, first);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the stopped download's file exists before starting the next link.
        waitFor(() -> saved(web, first).exists());
        String next = "http://files.studio-app.example/studio.apk?next";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next);
        Uri saved = Uri.fromFile(saved(web, next));
        waitFor(() -> {
            // Each call consumes one start, so starts for other files are skipped until the
            // install for the second file appears.
            Intent install = shadowOf(web).getNextStartedActivity();
            return install != null && saved.equals(install.getData());
        });
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void apkLinkWithoutStorageAsksForACard() throws Exception {
        TestStub.serve("files\t.");
        Files.write(new File(TestStub.DATA.getParentFile(), "studio.apk").toPath(), new byte[1024]);
        // With storage removed, opening the link gives the "please insert an SD card" toast
        // synchronously.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity web = open("http://files.studio-app.example/studio.apk");
        assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());

        WebView webView = web.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://files.studio-app.example/studio.apk");
        // A second try still shows a progress dialog, which must close on its own.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Depth-first search for a TextView whose whole text matches the regex (String.matches needs a
     * full match).
     */
    private static boolean findText(View view, String regex) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches(regex)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), regex)) {
                    return true;
                }
            }
        }
        return false;
    }
}
