package com.brataza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.brataza.android.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stub.StubServer;

/** Starts the stub server once per JVM, on a data file that each test writes. */
public final class TestStub {
    public static final File DATA = new File("target/stub-test/data.tsv");
    public static final String SHOP = "shop\ts1\tboss@studio.example\tstar\tsecret\t星光影楼";

    private TestStub() {
    }

    /** Writes the data file and makes sure the stub serves it. */
    public static void serve(String... lines) throws Exception {
        DATA.getParentFile().mkdirs();
        Files.write(DATA.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        // A process of its own, away from the security providers Robolectric installs; the flag is a
        // system property, since each Robolectric sandbox has its own copy of this class.
        if (System.getProperty("stub.started") == null) {
            Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.keyStore"),
                    "-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.keyStorePassword"),
                    "-cp", "target/test-classes", StubServer.class.getName(), DATA.getPath())
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            assertTrue("stub server did not start: " + line, line != null && line.startsWith("stub server:"));
            new Thread(() -> out.lines().forEach(System.out::println)).start();
            System.setProperty("stub.started", "true");
        }
    }

    /** Runs the main looper, its clock keeping up with the real one, until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Signs in on the sign-in screen as the shop of SHOP, as a user does. */
    public static void signIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "star", "secret");
        waitFor(() -> login.isFinishing());
    }

    /** Types the account and password on the sign-in screen and presses its button. */
    static void type(Activity login, String usr, String pwd) {
        ((EditText) login.findViewById(R.id.usr_et)).setText(usr);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    static void append(String line) throws IOException {
        Files.write(DATA.toPath(), ("\n" + line).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }
}
