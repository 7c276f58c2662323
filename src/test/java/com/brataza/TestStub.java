package com.brataza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
        // A system property, since each Robolectric sandbox has its own copy of this class.
        if (System.getProperty("stub.started") == null) {
            StubServer.start(DATA.toPath(), 80, 443);
            System.setProperty("stub.started", "true");
        }
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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

    static void append(String line) throws IOException {
        Files.write(DATA.toPath(), ("\n" + line).getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
    }
}
