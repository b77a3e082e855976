package app.update;

import com.telmetia.translator.store.small.SmallStoreManager;

import core.AppContextHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearConfigDir() {
        System.clearProperty("standin.config.dir");
    }

    @Test
    public void newerSmallStoreJsonFromTheServerReplacesTheBundledTexts() throws Exception {
        Files.write(new File(folder.getRoot(), "small_store.json").toPath(),
                "{\"version\":\"1.1\",\"iap_title\":\"Premium for less\",\"sku\":\"vip_new_3day_trial_3months_9.99\"}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.config.dir", folder.getRoot().getPath());
        StandIn.start();
        SmallStoreManager manager = SmallStoreManager.instance();
        manager.initialized = false; // as in a new process: an earlier test's launch set it up with its own context
        manager.init(AppContextHolder.instance.context);
        // As the Application starts the update check.
        AppUpdateManager.getInstance().init(AppContextHolder.instance.context);
        StandIn.idleUntil(() -> manager.get() != null && "Premium for less".equals(manager.get().getTitle()), 10000);
    }
}
