/*
 * Handles the outcome of one config-file download. On success the body text is written as UTF-8
 * into dir under the JSON name from AppUpdateManager.toJsonFileName. A failed request, or a failed
 * write, is only logged.
 */
package app.update;

import app.callback.ResultListener;

import event.UpdateEvent;

import logging.Log2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

import prefs.PrefUtils;

/**
 * Saves one downloaded config file into the config cache, records the app version it is for under
 * "<file>.json-v" (read by loadModelJson) and tells the observers. Either way an UpdateEvent follows.
 */
public final class DownloadCallback extends ResultListener {
    public final AppUpdateManager manager;
    public final String dir;
    public final String fileName;
    public final String url;
    public final String version;

    public DownloadCallback(AppUpdateManager manager, String dir, String fileName, String url, String name, String version, String cacheDir) {
        this.manager = manager;
        this.dir = dir;
        this.fileName = fileName;
        this.url = url;
        this.version = version;
    }

    @Override
    public void onSuccess(Object body) {
        // The saved file and its version key share this converted name. For example, a name
        // converted to x.json is saved as x.json with its version under x.json-v.
        String name = AppUpdateManager.toJsonFileName(fileName);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(((String) body).getBytes(StandardCharsets.UTF_8));
            // The version is stored and the observers are told only after the write succeeded. A
            // reader notified here therefore finds both the file and its version in place.
            PrefUtils.put(name + "-v", version);
            manager.observable.notifyFileUpdate(name);
        } catch (IOException e) {
            Log2.error("download " + url + " " + e);
        }
        EventBus.getDefault().post(new UpdateEvent());
    }

    @Override
    public void onFailure(Exception e) {
        Log2.error("download " + url + " " + e);
        EventBus.getDefault().post(new UpdateEvent());
    }
}
