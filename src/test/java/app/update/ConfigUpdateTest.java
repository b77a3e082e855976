/*
 * Checks that at app start SmallStoreManager replaces its bundled texts with a newer
 * small_store.json served by StandIn. The class setup writes version 1.1 of the file into a
 * temporary folder, points the standin.config.dir property at it and starts the server; the
 * property is cleared after the class.
 */
package app.update;

import com.telmetia.translator.store.small.SmallStoreManager;
import com.telmetia.translator.ui.AppStartTest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

    /** Before the Application starts its update check: the stand-in serves a newer small_store.json. */
    @BeforeClass
    public static void serveNewerSmallStoreJson() throws IOException {
        File folder = Files.createTempDirectory("config").toFile();
        Files.write(new File(folder, "small_store.json").toPath(),
                "{\"version\":\"1.1\",\"iap_title\":\"Premium for less\",\"sku\":\"vip_new_3day_trial_3months_9.99\"}"
                        .getBytes(StandardCharsets.UTF_8));
        // Set before StandIn.start, so the server starts with this folder to serve.
        System.setProperty("standin.config.dir", folder.getPath());
        StandIn.start();
    }

    @AfterClass
    public static void clearConfigDir() {
        System.clearProperty("standin.config.dir");
    }

    @Test
    public void newerSmallStoreJsonFromTheServerReplacesTheBundledTexts() {
        SmallStoreManager manager = SmallStoreManager.instance();
        manager.initialized = false; // as in a new process: an earlier test's launch set it up with its own context
        AppStartTest.launch();
        // Polls for up to 10 seconds until the manager holds the served title.
        StandIn.idleUntil(() -> manager.get() != null && "Premium for less".equals(manager.get().getTitle()), 10000);
    }
}
