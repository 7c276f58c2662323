/*
 * Drives the scanner screen under Robolectric by feeding synthetic camera frames, then checks
 * where each scanned text leads. A code with a sid parameter opens the web sign-in confirmation
 * with that sid. A link opens the web screen, and any other text is shown in the status view. The
 * last test runs the confirmation screen against the stub server three times with one intent: it
 * confirms, it is refused, and it is cancelled.
 */
package com.brataza;

import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.brataza.android.CodeLoginActivity;
import com.brataza.android.OpenWebActivity;
import com.brataza.scanner.CaptureActivity;
import com.brataza.util.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Shows the camera a frame (NV21) holding the text as a QR code, or a blank frame for null. */
    private static Activity scan(String text) throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        // The camera comes from the activity's private field named camera, read by reflection, so
        // renaming that field breaks this helper at run time rather than at compile time.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(controller.get());
        // setup() must leave the preview running, because both frames below are delivered as
        // preview callbacks.
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is width*height luma bytes followed by half as many interleaved chroma bytes; a
        // 640×480 preview, for example, needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma 128 is neutral and luma 255 is white, so this is a plain white frame.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // The blank frame goes first so the scanner handles a frame without a code. It is passed
        // as a copy because the same array is then rewritten with the code.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // The QR code is scaled to the full preview size, so each pixel maps one to one onto the
        // luma plane.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is rewritten: dark modules become 0 (black) and the rest
                // 255. The chroma stays neutral.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Pausing must release the camera, which the next line asserts.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        return controller.get();
    }

    @Test
    public void codeWithASidOpensWebSignInConfirmation() throws Exception {
        Activity capture = scan("http://shop.example/codelogin?sid=web-123");
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(CodeLoginActivity.class.getName(), next.getComponent().getClassName());
        // The value of the sid query parameter is passed on unchanged as the extra.
        assertEquals("web-123", next.getStringExtra(Constant.EXTRA_SID));
    }

    @Test
    public void linkOpensTheWebScreenAndOtherTextShows() throws Exception {
        Intent next = shadowOf(scan("https://forum.example/post/1")).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://forum.example/post/1", next.getStringExtra(Constant.EXTRA_WEB_URL));

        // Each scan builds a fresh scanner screen. Text that is not a link starts nothing and
        // lands in the status view.
        Activity capture = scan("STORE 42");
        assertEquals("STORE 42", ((TextView) capture.findViewById(R.id.status_view)).getText().toString());
    }

    @Test
    public void webSignInIsConfirmedOnceThenRefused() throws Exception {
        // The stub knows one sid, which holds +, / and =. The first confirmation uses it up, so
        // the second, sent with the same intent, gets the expired-code toast ("QR code expired,
        // please refresh the web page").
        TestStub.serve("sid\tweb+9/x=");
        Intent intent = new Intent().putExtra(Constant.EXTRA_SID, "web+9/x=");
        Activity confirm = Robolectric.buildActivity(CodeLoginActivity.class, intent).setup().get();
        confirm.findViewById(R.id.login).performClick();
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(confirm.isFinishing());

        Activity again = Robolectric.buildActivity(CodeLoginActivity.class, intent).setup().get();
        again.findViewById(R.id.login).performClick();
        waitFor(() -> "二维码已失效，请刷新网页".equals(ShadowToast.getTextOfLatestToast()));

        Activity cancelled = Robolectric.buildActivity(CodeLoginActivity.class, intent).setup().get();
        // Cancelling needs no looper run: the screen is finishing right after the click.
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
    }
}
