/*
 * Decides whether a country-targeted promotion is running and drives its countdown. init reads
 * settings.json into a ProjectConfigBean and takes the country from the device locale. Failing
 * that, it uses a cached IP lookup younger than seven days, or else starts an asynchronous HTTP IP
 * lookup whose callback finishes the decision in initWithCountry. The chosen tag and day count go
 * to startPromo, which keeps one PromoObject row per tag through LitePal and mirrors the running
 * state in the KEY_LAUNCHED preference. onStart and onStop run a one-second CountDownTimer to the
 * stored end time; when it finishes, it calls stopPromo and notifies the single listener.
 */
package com.telmetia.translator.promo;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.telmetia.translator.bean.ProjectConfigBean;

import core.AppContextHolder;

import logging.Log2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.update.AppUpdateManager;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import prefs.PrefUtils;

/**
 * 查询用户位置
 *
 * 优惠促销管理
 */
public class PromoManager {
    private static final String KEY_COOKIE_EXPIRED = "key_cookie_expired";
    private static final String KEY_IP_COOKIE = "key_ip_cookie";
    private static final String KEY_LAUNCHED = "key_launched";

    private static volatile PromoManager instance;
    private String mTag;
    /**
     * Holds 7 until startPromo stores the configured days; getPromoDays returns this in-memory
     * value, not the stored period.
     */
    private int mDays = 7;
    private CountDownTimer mCountDownTimer;
    private CountDownListener mCountDownListener;
    private long mRemainingMillis;

    /**
     * Mirrors the selection in init for a country that came from the IP lookup, but differs in two
     * cases. An inactive promo just returns without calling stopPromo. An empty promo list still
     * counts as a list, so the default tag is used only when it is non-empty.
     */
    private void initWithCountry(String country) {
        JSONObject jsonObject = AppUpdateManager.loadModelJson(AppContextHolder.instance.context,
                "settings.json");
        Gson mapper = new Gson();
        ProjectConfigBean configBean = mapper.fromJson(jsonObject.toString(), ProjectConfigBean.class);
        boolean isPromoShow = configBean.isPromoActive();
        if (!isPromoShow) {
            return;
        }
        boolean isMatch = false;
        int days = 0;
        String tag = null;

        List<ProjectConfigBean.Promo> promos = configBean.getPromoList();
        if (promos != null) { // 有定制促销
            for (ProjectConfigBean.Promo promo : promos) {
                // The loop does not stop at a match, so the last matching entry wins: entries US/3
                // days and US/5 days with country US give 5 days.
                if (country.equals(promo.getCountry())) { // 国家地区匹配
                    days = promo.getDays();
                    tag = promo.getTag();
                    isMatch = true;
                }
            }

            // With no match and an empty default tag, nothing is started and KEY_LAUNCHED is left
            // as it was.
            if (!isMatch && !TextUtils.isEmpty(configBean.getPromoTag())) { // 不匹配其他国家，则检查默认
                days = configBean.getDays();
                tag = configBean.getPromoTag();
                isMatch = true;
            }
        } else { // 无定制促销
            days = configBean.getDays();
            tag = configBean.getPromoTag();
            isMatch = true;
        }

        if (isMatch) {
            startPromo(tag, days);
        }
    }

    /**
     * Runs the lookup asynchronously; the callback runs on OkHttp's background thread. A failed
     * request is dropped without action, leaving the promo undecided until the next init.
     */
    private void searchCountry() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://ip-api.com/json")
                .method("GET", null)
                .build();

        Call call = client.newCall(request);

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    return;
                }

                final String resBody = response.body().string();
                JSONObject resObj = null;
                try {
                    resObj = new JSONObject(resBody);
                    String countryCode = resObj.optString("countryCode");
                    if (TextUtils.isEmpty(countryCode)) {
                        return;
                    }
                    // The whole response body is cached; its expiry is now plus 1000*3600*24*7 =
                    // 604,800,000 ms, which init checks before reusing it.
                    PrefUtils.put(KEY_IP_COOKIE, resBody);
                    // 7天有效期
                    PrefUtils.put(KEY_COOKIE_EXPIRED, System.currentTimeMillis() + 1000L*3600*24*7);
                    initWithCountry(countryCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        call.enqueue(callback);
    }

    /**
     * Prefers the locale country; otherwise it reads countryCode from the cached lookup without
     * checking its expiry, unlike init. The result is empty when neither source has a country.
     */
    public String getCountry() {
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        String cacheJsStr = PrefUtils.prefs.getString(KEY_IP_COOKIE, "");
        if (!TextUtils.isEmpty(cacheJsStr)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheJsStr);
                country = jsonObject.optString("countryCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return country;
    }

    /**
     * A missing settings.json returns at once without touching KEY_LAUNCHED. An inactive promo, or
     * an unmatched country with no default tag, falls through to stopPromo.
     */
    public void init() {
        JSONObject jsonObject = AppUpdateManager.loadModelJson(AppContextHolder.instance.context,
                "settings.json");
        if (jsonObject == null) {
            return;
        }
        Gson mapper = new Gson();
        ProjectConfigBean configBean = mapper.fromJson(jsonObject.toString(), ProjectConfigBean.class);

        boolean isPromoActive = configBean.isPromoActive();
        if (isPromoActive) {
            String country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country)) { // 如果获取用户地点失败，选择查询
                final String cacheJsStr = PrefUtils.prefs.getString(KEY_IP_COOKIE, "");
                if (!TextUtils.isEmpty(cacheJsStr)) {
                    // check cookie
                    long cookieTime = PrefUtils.getLong(KEY_COOKIE_EXPIRED);
                    // An expired cache is cleared and country stays empty, so the check below
                    // starts a fresh lookup.
                    if (System.currentTimeMillis() > cookieTime) {
                        // clear cookie
                        clearCookie();
                    } else {
                        try {
                            JSONObject jsonObject1 = new JSONObject(cacheJsStr);
                            country = jsonObject1.optString("countryCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Returns before any promo decision; the lookup callback makes that decision later
                // through initWithCountry.
                if (TextUtils.isEmpty(country)) {
                    searchCountry();
                    return;
                }
            }

            boolean isMatch = false;
            int days = 0;
            String tag = null;
            List<ProjectConfigBean.Promo> promos = configBean.getPromoList();
            // Unlike initWithCountry, an empty list is treated like no list and takes the default
            // branch; if the default tag is empty there, startPromo just clears KEY_LAUNCHED.
            if (promos != null && promos.size() > 0) { // 有定制的促销活动
                for (ProjectConfigBean.Promo promo : promos) {
                    Log2.debugObject("当前国家:"+country);
                    if (country.equals(promo.getCountry())) { // 匹配当前国家，则采用国家定制
                        days = promo.getDays();
                        tag = promo.getTag();
                        isMatch = true;
                    }
                }

                if (!isMatch && !TextUtils.isEmpty(configBean.getPromoTag())) { // 不匹配其他国家，则检查默认
                    days = configBean.getDays();
                    tag = configBean.getPromoTag();
                    isMatch = true;
                }

            } else { // 没有国家定制，则采用默认
                days = configBean.getDays();
                tag = configBean.getPromoTag();
                isMatch = true;
            }


            if (isMatch) {
                startPromo(tag, days);
                return;
            }
        }

        stopPromo();
    }

    private void clearCookie() {
        PrefUtils.put(KEY_IP_COOKIE, "");
    }

    public static PromoManager instance() {
        if (null == instance) {
            synchronized (PromoManager.class) {
                if (null == instance) {
                    instance = new PromoManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty tag means no promotion, so the flag is cleared. Otherwise an existing row decides:
     * ended rows stay ended, and a row past its time is marked ended. With no row, a new one is
     * saved with the launch time set to now.
     */
    private void startPromo(final String tag, final int days) {
        if (TextUtils.isEmpty(tag)) {
            PrefUtils.put(KEY_LAUNCHED, false);
            return;
        }
        mTag = tag;
        mDays = days;

        // 访问已有配置
        boolean launched = PrefUtils.getBoolean(KEY_LAUNCHED);
        PromoObject object = LitePal.where("tag=?", tag).findFirst(PromoObject.class);
        if (object != null) {
            if (object.isEnd()) { // 促销业务结束
                if (launched) {
                    PrefUtils.put(KEY_LAUNCHED, false);
                }
                return;
            }

            // 时长达到，则终止服务
            if (TimeUnit.DAYS.toMillis(days) - (System.currentTimeMillis() - object.getLaunchTime()) <= 0) {
                if (launched) {
                    PrefUtils.put(KEY_LAUNCHED, false);
                }
                object.setEnd(true);
                object.save();
                return;
            }
        }

        if (!launched) {
            PrefUtils.put(KEY_LAUNCHED, true);
        }
        // Only a first launch writes a row; a later call for the same tag does not update the
        // stored period, which onStart uses for the countdown.
        if (object == null) {
            PromoObject promoObject = new PromoObject();
            promoObject.setTag(tag);
            promoObject.setLaunchTime(System.currentTimeMillis());
            promoObject.setPeriod(days);
            promoObject.save();
        }
    }

    /**
     * Acts only while KEY_LAUNCHED is true. updateAll without conditions marks every stored
     * PromoObject row as ended, not just the current tag's.
     */
    private void stopPromo() {
        boolean launched = PrefUtils.getBoolean(KEY_LAUNCHED);
        if (launched) {
            PrefUtils.put(KEY_LAUNCHED, false);
            PromoObject object = new PromoObject();
            object.setEnd(true);
            object.updateAll();
        }
    }

    public int getPromoDays() {
        return mDays;
    }

    public boolean isPromoOn() {
        return PrefUtils.getBoolean(KEY_LAUNCHED);
    }


    /**
     * Needs both KEY_LAUNCHED and mTag, and only startPromo in this process sets mTag, so a call
     * before init has chosen a promo does nothing.
     */
    public void onStart() {
        boolean launched = PrefUtils.getBoolean(KEY_LAUNCHED);
        if (!launched) {
            return;
        }
        if (TextUtils.isEmpty(mTag)) {
            return;
        }

        PromoObject object = LitePal.where("tag=?", mTag).findFirst(PromoObject.class);
        if (object == null || object.isEnd()) { // 无记录或促销业务结束
            return;
        }

        int period = object.getPeriod();
        long launchTime = object.getLaunchTime();

        // Remaining time comes from the stored period: period 7 and a launch 2 days ago give 5
        // days, 432,000,000 ms, ticking every 1000 ms.
        long duration = TimeUnit.DAYS.toMillis(period) - (System.currentTimeMillis() - launchTime);
        // Any running timer is cancelled first, so repeated onStart calls leave only one timer
        // ticking.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(duration,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemainingMillis = millisUntilFinished;
                if (mCountDownListener != null) {
                    mCountDownListener.onTick(mRemainingMillis);
                }
            }

            @Override
            public void onFinish() {
                // stopPromo runs before the listener, so isPromoOn already reports false when
                // onFinish is delivered.
                stopPromo();
                if (mCountDownListener != null) {
                    mCountDownListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Pairs with onStart; the timer is dropped but KEY_LAUNCHED and the stored row are unchanged.
     */
    public void onStop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
    }

    public void registerCountDownListener(CountDownListener listener) {
        mCountDownListener = listener;
    }

    public void unregisterCountDownListener() {
        mCountDownListener = null;
    }

    /**
     * Receives the remaining milliseconds about once a second, then one onFinish after the promo
     * is stopped.
     */
    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
