/*
 * Runnable that handles the version server's reply off the network callback. It first picks one
 * file list: among the "files-<version>" lists for usable versions at or above the installed app
 * version, it takes the one found last in a backward scan, and it falls back to "files" if none is
 * found. For each entry it skips names that would leave the cache directory, deletes the cached
 * copy when "reset" is true, and then checks the file by md5, or by version if there is no md5.
 * Any exception stops the remaining entries and is only logged.
 */
package app.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import event.UpdateEvent;

import logging.Log2;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * 处理版本更新响应
 * 
 */
public final class VersionResponseHandler implements Runnable
{
    public final String json;
    public final AppUpdateManager manager;

    public VersionResponseHandler(AppUpdateManager manager, String jsonData)
    {
        this.manager = manager;
        this.json = jsonData;
    }

    @Override
    public void run()
    {
        AppUpdateManager updateManager = this.manager;
        String localJson = this.json;
        try
        {
            JSONObject response = new JSONObject(localJson);
            JSONArray strategyJSONArr = null;
            String[] arrayVersions = null;

            // 获取版本清单
            if(response.has("usableVersions"))
            {
                JSONArray jsonArr = response.getJSONArray("usableVersions");
                // Versions are kept in the server's order; the scan below depends on that order.
                arrayVersions = new String[jsonArr.length()];
                for(int i=0; i< arrayVersions.length; i++)
                {
                    arrayVersions[i] = jsonArr.getString(i);
                }
            }

            PackageManager packageManager = updateManager.context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(updateManager.context.getPackageName(), 0);
            String appVerName = info.versionName; // 版本名
            // Starts as the app's own version name, and is replaced when a versioned list is
            // chosen; the check methods pass it on to downloadFile.
            String localVerName = appVerName;

            if (arrayVersions != null && updateManager.context != null) {

                // Example: usable ["1.0","2.0","3.0"] with app "2.0" checks "3.0" and then "2.0",
                // both at or above the app version, and stops at "1.0". files-2.0 wins if it
                // exists, else files-3.0.
                for (int i = arrayVersions.length - 1; i >= 0; i--) {
                    String versionName = arrayVersions[i];
                    // 获得某个版本的入参配置数据
                    if (JsonFileUtils.isNewerVersion(versionName, appVerName, true)) {
                        String files = "files-" + versionName;
                        if (response.has(files)) {
                            localVerName = versionName;
                            strategyJSONArr = response.getJSONArray(files);
                        }
                    } else {
                        // The scan ends at the first version older than the app, so no entry
                        // before it is considered.
                        break;
                    }
                }
            }

            // With no versioned list chosen, "files" must exist; if it is missing, a JSONException
            // ends the run in the catch below.
            if (strategyJSONArr == null) {
                // 获得默认的配置文件
                strategyJSONArr = response.getJSONArray("files");
            }
            for(int i = 0; i < strategyJSONArr.length(); i++) {
                // 获得fileName, fileUrl
                JSONObject file = strategyJSONArr.getJSONObject(i);
                // A missing fileName stays "" and maps to ".json"; a missing fileUrl stays "",
                // which makes downloadFile return without a request.
                String fileName = "";
                String fileUrl = "";

                if (file.has("fileName")) {
                    fileName = file.getString("fileName");
                }

                if (file.has("fileUrl")) {
                    fileUrl = file.getString("fileUrl");
                }
                // The containment check runs before the reset step, so a name such as "../x" can
                // neither delete nor download anything outside the cache directory.
                if (!isInsideDir(AppUpdateManager.getConfigCacheDir(updateManager.context),
                        AppUpdateManager.toJsonFileName(fileName))) {
                    Log2.warn("b" + " skip file " + fileName);
                    continue;
                }
                // A reset only acts when a cached copy exists. After the deletion getFileUrl falls
                // back to the asset, so the md5 or version check below compares against the asset.
                if (file.has("reset")) {
                    if (file.getBoolean("reset")) {
                        String jsonFileName = AppUpdateManager.toJsonFileName(fileName);
                        String filePath = AppUpdateManager.getConfigCacheDir(updateManager.context)
                                + File.separator + jsonFileName;
                        File resetFile = new File(filePath);
                        if (resetFile.exists()) {
                            resetFile.delete();

                            updateManager.observable.notifyFileReset(fileName);
                            EventBus.getDefault().post(new UpdateEvent());
                        }
                    }
                }
                // 检查本地是否存在，并校验md5值
                // 1. MD5校验更新 2. 版本更新
                if (file.has("md5"))
                {
                    // When an entry has both md5 and version, md5 wins; entries with neither only
                    // get the reset step.
                    String md5 = file.getString("md5");
                    updateManager.checkFileMd5(fileName, md5, fileUrl, localVerName);
                }
                else if( file.has("version"))
                {
                    String v = file.getString("version");
                    updateManager.checkFileWithVersion(fileName, v, fileUrl, localVerName);
                }
            }
        }
        catch (Exception e)
        {
            Log2.error("b"+" handle "+e.toString());
        }
    }

    /**
     * Same containment rule as in AppUpdateManager: canonical paths, and the target must start
     * with the base plus a separator.
     */
    private static boolean isInsideDir(String dir, String name)
    {
        try
        {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
