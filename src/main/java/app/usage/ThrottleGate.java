/*
 * Counts taps on a lazily created shared instance. When enough quick taps arrive, it sets
 * CameraTranslator.usePro and reloads the configuration through the application context.
 */
package app.usage;

import android.content.Context;

import app.base.BaseApplication;

import app.camera.CameraTranslator;

/**
 * 轻量节流器：
 * - 当距离上一次触发不超过 1 分钟且累计触发达到 2 次时，切换为 usePro 并刷新配置。
 *
 */
public final class ThrottleGate {

    public static volatile ThrottleGate sInstance = null;
    public int tapCount;
    public long lastTime; // 最后一次触发时间（ms）
    public long firstTime; // （保留字段，当前未使用）
    public int errCount; // （保留字段，当前未使用）

    /**
     * 记录一次触发，并判断是否符合“快速多击”条件。
     *
     * @return true: 在 <1 分钟内快速短击达到阈值；此时会：
     *         1) 设置 usePro=true
     *         2) 若已有应用 Context，刷新配置并调用 BaseApplication 的 setUp()
     *         false: 未达到阈值（计数+时间戳仍会更新）
     */
    public final boolean isRapidTap() {
        tapCount++;
        boolean quick = false;

        // The check fires once at least two taps have been counted since the last trigger and the
        // latest tap is within 60 s of the previous one. For example, the first tap gives count 1
        // and returns false, and a second tap 10 s later gives count 2 and returns true. The count
        // resets to 0 after a trigger.
        if ((System.currentTimeMillis() - lastTime) < 60000L && tapCount >= 2) {
            tapCount = 0; // 达到阈值后重置计数
            // 切换到 usePro，需要刷新配置
            CameraTranslator translator = CameraTranslator.getInstance();
            translator.usePro = true;
            Context appContext = translator.appContext;
            // Without an application context only the flag changes, and both the config reload and
            // setUp() are skipped.
            if (appContext != null) {
                translator.loadConfig(appContext);
                BaseApplication.instance.setUp();
            }
            quick = true;
        }
        // lastTime is updated on every call, so each gap is measured from the tap just before it.
        lastTime = System.currentTimeMillis();
        return quick;
    }

    public static ThrottleGate getInstance() {
        // Double-checked locking. The volatile field lets other threads see the fully built
        // instance once it is assigned.
        if (sInstance == null) {
            synchronized (ThrottleGate.class) {
                if (sInstance == null) {
                    sInstance = new ThrottleGate();
                }
            }
        }
        return sInstance;
    }

}
