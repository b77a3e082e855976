/*
 * Keeps JSON config files current: a copy cached in a config_cache directory takes precedence over
 * a bundled asset of the same name, and a version server decides which files to refresh. init
 * stores the context and server root, then checkFileUpdate requests lastVersion.json and hands a
 * non-empty reply to a VersionResponseHandler on a new thread. That handler calls checkFileMd5 or
 * checkFileWithVersion for each listed file, and each of those ends by calling downloadFile or by
 * posting an UpdateEvent on EventBus. loadModelJson is the read side: it uses the cached file only
 * when its recorded version suits the installed app, and otherwise reads the asset. The observable
 * is shared with the handler, which notifies it when a cached file is reset.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import app.callback.ResultListener;

import event.UpdateEvent;

import logging.Log2;

import streams.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.RequestBuilder;
import org.greenrobot.eventbus.EventBus;

/**
 * 应用更新管理
 *
 */
public final class AppUpdateManager
{
    /**
     * Server root; checkFileUpdate requires a trailing "/", and downloadFile puts it in front of
     * relative file URLs.
     */
    public String baseUrl;
    /**
     * Observers added through addObserver land here; VersionResponseHandler calls notifyFileReset
     * on it after deleting a cached file.
     */
    public ConfigObservable observable = new ConfigObservable();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    public static volatile AppUpdateManager instance;
    /**
     * Set by init; the check and download methods all read it, so they only work after init has
     * run.
     */
    public Context context;
    public String bundleId;
    /**
     * Sent as the appUUID request parameter when non-empty; this class never assigns it.
     */
    public String appUuid;   //app的ID

    /**
     * The unlocked null check skips the lock once the instance exists; the second check inside the
     * lock keeps two threads that both saw null from creating two managers.
     */
    public static AppUpdateManager getInstance(){
        if(instance==null){
            synchronized (AppUpdateManager.class){
                if(instance==null){
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the external cache directory when storage is mounted and that directory exists or can
     * be made, else the internal cache directory, then appends config_cache. The mkdirs result is
     * not checked, so the returned path may not exist yet.
     */
    public static String getConfigCacheDir(Context context) {
        String cacheDir = null;
        String storageStatus = Environment.getExternalStorageState();

        if(storageStatus.equals(Environment.MEDIA_MOUNTED) &&
                context.getExternalCacheDir() != null &&
                (context.getExternalCacheDir().exists() || context.getExternalCacheDir().mkdirs()))
        {
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        }
        else
        {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        File cfgDir = new File(cacheDir, "config_cache");
        if (!cfgDir.exists())
        {
            cfgDir.mkdirs();
        }

        return cfgDir.getAbsolutePath();
    }


    /**
     * Example: "theme" becomes "theme.json", while "theme.json" is returned as is; the suffix test
     * is case-sensitive.
     */
    public static String toJsonFileName(String file) {
        if (file.endsWith(".json")) {
            return file;
        } else {
            return file + ".json";
        }
    }
    public static String getFileUrl(Context context, String fileName) {
        fileName = toJsonFileName(fileName);
        String fullFileName = getConfigCacheDir(context) + File.separator + fileName;
        if(!JsonFileUtils.fileExists(fullFileName))
        {
            try {
                // The asset is opened and closed at once only to prove that it exists.
                StreamUtils.closeStream(context.getResources().getAssets().open(fileName));
                fullFileName = "file:///android_asset/" + fileName;
            } catch (IOException e) {
                fullFileName = null;
            }
        }
        return  fullFileName;
    }
    /**
     * Returns the "body" object of the chosen JSON when it has one, else the whole object; null
     * when no source can be read and parsed.
     */
    public static JSONObject loadModelJson(Context context, String fileName) {
        JSONObject newModel = null;

        fileName = toJsonFileName(fileName);
        String cacheDir = getConfigCacheDir(context);
        String fullFileName = cacheDir + File.separator + fileName;

        if(JsonFileUtils.fileExists(fullFileName))
        {
            newModel = JsonFileUtils.readJsonFile(fullFileName);
        }
        if (newModel != null) {
            Log2.info("b[newModel] " + cacheDir + "/" + fileName + " @" + "\n" + newModel);
            // Example: for "theme.json" the cached copy's version is looked up under
            // "theme.json-v" in the default_main preferences; with no value there the cached copy
            // is ignored.
            String vKey = fileName + "-v";
            SharedPreferences sharedPref = context.getSharedPreferences("default_main", Context.MODE_PRIVATE);
            String v = sharedPref.getString(vKey, "");
            if (TextUtils.isEmpty(v)) {
                Log2.debugObject("#" + "b" + "# not find version, ignore the download file!");
                newModel = null;
            }
            else {
                PackageManager manager = context.getPackageManager();
                try
                {
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    String appVerName = info.versionName; // 版本名
                    // enableSame is true, so a copy recorded for the installed version is kept.
                    // Example: stored "2.1" with app "2.1" keeps it; stored "2.0" with app "2.1"
                    // compares 2=2, then 0<1, returns false and falls back to the asset.
                    if(JsonFileUtils.isNewerVersion(v, appVerName, true))
                    {
                        Log2.debugObject("#" + "b" + "# find version@" + v);
                    }
                    else
                    {
                        newModel = null;
                        Log2.debugObject("#" + "b" + "# find version@" + v + " too old, ignore the download file!");
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

            }
        }
        // Reached when no cached copy exists or it was rejected; a missing asset or invalid JSON
        // is only logged and leaves newModel null.
        if (newModel == null) {
            String assetData = null;
            try {
                AssetManager asset=context.getAssets();
                assetData = JsonFileUtils.readStream(asset.open((fileName)));
                newModel = new JSONObject(assetData);
            } catch (Exception e) {
                Log2.warn(e.toString());
            }
            Log2.info("b" + "[newModel] assets" + " @" + "\n" + newModel);
        }
        JSONObject jsonModel = null;
        if (newModel != null) {
            // If "body" exists but is not a JSON object, the exception is swallowed and null is
            // returned.
            if (newModel.has("body")) {
                try {
                    jsonModel = newModel.getJSONObject("body");
                } catch (JSONException e) {
                }
            } else {
                jsonModel = newModel;
            }
        }

        return jsonModel;
    }

    /**
     * Started by the Application. The config server is the "standin.config.url" setting; the app
     * names none, so without it nothing is checked.
     */
    public void init(Context context)
    {
        this.context = context;
        bundleId = context.getPackageName();
        String server = System.getProperty("standin.config.url");
        // The added "/" satisfies the trailing-slash check in checkFileUpdate.
        baseUrl = server == null ? null : server + "/";
        checkFileUpdate();
    }

    public void checkFileUpdate()
    {
        if (TextUtils.isEmpty(baseUrl)){
            return;
        }
        // A root assigned directly without the trailing slash throws here instead of building a
        // wrong URL.
        if(!baseUrl.endsWith("/"))
        {
            throw new RuntimeException("Version Control Server url error! (url needs ends with '/')");
        }
        String serverUrl = baseUrl +"lastVersion.json";
        Log2.info("checkFileUpdate!");

        RequestBuilder builder = new RequestBuilder();
        builder.url = serverUrl;

        if(!TextUtils.isEmpty(bundleId))
        {
            builder.addParam("bundleId",bundleId);
        }
        if(!TextUtils.isEmpty(appUuid))
        {
            builder.addParam("appUUID",appUuid);
        }

        // On success the reply is processed on a fresh thread, off the callback; an empty reply is
        // dropped and no UpdateEvent is posted. On failure an UpdateEvent is still posted, so
        // listeners get a finishing signal either way.
        builder.build().execute(new ResultListener()
        {
            @Override
            public void onSuccess(Object str)
            {
                // The cast assumes the listener delivers the response body as a String.
                String json = (String) str;
                if(!TextUtils.isEmpty(json))
                {
                    Log2.info("b"+"[onResponse]"+json);
                    new Thread(new VersionResponseHandler(AppUpdateManager.this, json)).start();
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                Log2.error("b"+"[onError]"+e.toString());

                EventBus.getDefault().post(new UpdateEvent());
            }
        });
    }

    /**
     * 校验md5
     */
    public void checkFileMd5(String fileName, String serverMd5, String fileUrl, String version) {
        // With neither a cached copy nor an asset there is nothing to hash, so the file is
        // downloaded.
        String filePath = getFileUrl(context,fileName);
        if(TextUtils.isEmpty(filePath)){
            downloadFile(fileName, fileUrl, version);
            return;
        }
        boolean isAsset = false;
        InputStream in = null;
        // getFileUrl marks assets with a "file:" URL that is not a real path, so assets are
        // reopened by name through AssetManager.
        if (filePath.startsWith("file:")){
            isAsset =true;
        }

        if(isAsset){
            try {
                in = context.getAssets().open(toJsonFileName(fileName));
            } catch (Exception e) {
                in = null;
            }
        }else{
            try {
                in = new FileInputStream(filePath);
            } catch (Exception e) {
                in = null;
            }
        }

        if(in==null){
            downloadFile(fileName, fileUrl, version);
            return;
        }
        String local = null;
        // Assets are hashed in chunks read from the stream; a cached file is memory-mapped and
        // hashed in one update.
        if(isAsset){
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] fileData = new byte[ 10 * 1024 * 1024];
                int readCount = 0;
                while ((readCount = in.read(fileData)) > 0) {
                    digest.update(fileData, 0, readCount);
                }
                // Signum 1 makes the digest positive, and toString(16) drops leading zeros, so the
                // loop pads to 32 lowercase hex digits; a digest starting with byte 0x0a first
                // prints 31 digits starting "a", then becomes "0a...". The server value must
                // therefore be lowercase to match.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                local = bigInt.toString(16);
                while (local.length() < 32)
                {
                    local = "0" + local;
                }
            }catch (NoSuchAlgorithmException e){
                local = "";
            }catch (IOException e){
                local = "";
            }finally {
                StreamUtils.closeStream(in);
            }
        }else{
            File file = new File(filePath);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(byteBuffer);
                BigInteger bigInt = new BigInteger(1, digest.digest());
                local = bigInt.toString(16);
                while (local.length() < 32)
                {
                    local = "0" + local;
                }
            }catch (Exception e){
            }finally {
                StreamUtils.closeStream(fis);
            }
        }

        Log2.error("Local MD5:"+local +", Server MD5:"+serverMd5);
        // A mismatch downloads the file; a match posts an UpdateEvent only.
        if(!serverMd5.equals(local))
        {
            downloadFile(fileName,fileUrl,version);
        }
        else{
            EventBus.getDefault().post(new UpdateEvent());
        }
        //完成后，关闭输入流
        StreamUtils.closeStream(in);
    }

    /**
     * 根据版本进行更新
     */
    public void checkFileWithVersion(String fileName, String version, String fileUrl, String appVersion)
    {
        // Downloads when the server version is newer than the "version" field of the local JSON;
        // version is the file's own version, while appVersion is what gets passed to downloadFile.
        String filePath = getFileUrl(this.context, fileName);
        Log2.debugObject(new StringBuilder("b").append("[checkFileWithVersion]").append(fileName).append("[").append(version).append("]").toString());
        JSONObject localFile = null;

        if(!TextUtils.isEmpty(filePath))
        {
            if (filePath.startsWith("file:")){
                String assetName = toJsonFileName(fileName);
                InputStream in = null;
                try {
                    in = context.getAssets().open(assetName);
                    String str = JsonFileUtils.readStream(in);
                    if (!TextUtils.isEmpty(str)){
                        localFile = new JSONObject(str);
                    }
                } catch (IOException e) {
                } catch (Exception e) {
                }finally {
                    StreamUtils.closeStream(in);
                }
            }else
                localFile = JsonFileUtils.readJsonFile(filePath);
            try
            {
                if (localFile != null)
                {
                    String localV = localFile.getString("version");
                    Log2.warn("b[O]"+localV+" [N]"+version);

                    // enableSame is false, so an equal version does not download. Example: server
                    // "1.10" against local "1.9" compares 1=1, then 10>9, so the file is
                    // downloaded.
                    if(JsonFileUtils.isNewerVersion(version, localV, false))
                    {
                        downloadFile(fileName,fileUrl, appVersion);
                    }
                    else
                    {
                        EventBus.getDefault().post(new UpdateEvent());
                    }
                    return ;
                }
            }
            catch (Exception e)
            {
                // 无本地文件, 直接下载
            }
        }
        downloadFile(fileName,fileUrl, appVersion);
    }

    /**
     * 单个文件的下载
     */
    public void downloadFile(String fileName, String fileUrl, String version)
    {
        // An empty URL skips the download silently, with no UpdateEvent.
        if (TextUtils.isEmpty(fileUrl))
        {
            return;
        }
        // Example: fileName "theme" with fileUrl "cfg/theme.json" is saved as "theme.json".
        if(fileUrl.endsWith(".json"))
        {
            fileName = fileName + ".json";
        }

        String serverUrl;
        if(fileUrl.startsWith("http"))
        {
            serverUrl = fileUrl;
        }
        else if (fileUrl.startsWith("/"))
        {
            serverUrl = baseUrl + fileUrl.substring(1);
        }
        else
        {
            serverUrl = baseUrl + fileUrl;
        }

        String configCacheDir = getConfigCacheDir(context);
        // A name that resolves outside the cache directory, such as "../x.json", is skipped
        // silently, with no request and no UpdateEvent.
        if (!isInsideDir(configCacheDir, fileName))
        {
            return;
        }
        Log2.warn("下载目录:"+configCacheDir);

        RequestBuilder builder = new RequestBuilder();
        builder.url = serverUrl;

        if(!TextUtils.isEmpty(bundleId))
        {
            builder.addParam("bundleId",bundleId);
        }
        if(!TextUtils.isEmpty(appUuid))
        {
            builder.addParam("appUUID", appUuid);
        }

        // The callback gets the cache directory and the saved name, each passed twice, along with
        // the resolved URL and version.
        builder.build().execute(new DownloadCallback(AppUpdateManager.this, configCacheDir, fileName, serverUrl, fileName,  version, configCacheDir));

    }

    /**
     * A null observer is ignored.
     */
    public void addObserver(ConfigObserver observer)
    {
        if(observer == null)
        {
            return;
        }

        observable.addObserver(observer);
    }

    /**
     * Canonical paths resolve ".." and symbolic links; requiring the base plus a separator as
     * prefix rejects the directory itself and siblings that share its prefix, such as
     * config_cache2. A failure to resolve counts as outside.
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
