/*
 * Fetches one promotion description as JSON and keeps it as PromotionInfo for the click listener
 * and dialog code. fetchPromotion sends the request with this object as its result listener.
 * onSuccess parses the reply into info and onFailure only logs; both clear loading. getInstance
 * hands out a single shared instance.
 */
package promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Objects;

import app.callback.ResultListener;
import app.net.RequestBuilder;
import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionManager extends ResultListener {
	/**
	 * Lazily created with double-checked locking; volatile makes the fully built object visible to
	 * other threads.
	 */
	public static volatile PromotionManager instance;
	public static String targetAppId;

	public Dialog dialog;
	public boolean loading = false;
	public PromotionInfo info;
	public String tag = PromotionManager.class.getSimpleName();
	public int pendingCount = 0;

	public final void fetchPromotion() {
		// targetAppId is used as the request url; a null or empty value makes this a no-op and
		// leaves loading unchanged.
		final String appId = targetAppId;
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		loading = true;
		RequestBuilder builder = new RequestBuilder();
		builder.url = appId;
		builder.build().execute(this);
	}

	/**
	 * Tries the store app named by package with a details link for appId; if starting it throws,
	 * opens a web page built from webId instead.
	 */
	public static void openAppMarket(final PromotionManager promManager, final Activity a, final String appId,
			final String webId) {
		Objects.requireNonNull(promManager);
		try {
			final String queryUrl = "appmarket://details?id=" + appId;
			final Intent intent = new Intent("android.intent.action.VIEW");
			intent.setPackage("com.huawei.appmarket");
			intent.setData(Uri.parse(queryUrl));
			a.startActivity(intent);
			return;
		} catch (final Exception e) {
			/* fallthrough */
		}
		a.startActivity(
				new Intent("android.intent.action.VIEW", Uri.parse("http://app.hicloud.com/app/C" + webId)));
	}

	public static PromotionManager getInstance() {
		if (instance == null) {
			synchronized (PromotionManager.class) {
				if (instance == null) {
					instance = new PromotionManager();
				}
			}
		}
		return instance;
	}

	@Override
	public final void onFailure(final Exception ex) {
		loading = false;
		Log2.error(tag + "  " + ex);
	}

	@Override
	public final void onSuccess(final Object w) {
		final String body = (String) w;
		loading = false;
		JSONException jsonException;
		try {
			Log2.warn(tag + "  " + body);
			final JSONObject obj = new JSONObject(body);
			// Keys missing from the reply leave the field at its default, null or 0.
			info = new PromotionInfo();
			if (obj.has("appId")) {
				info.appId = obj.getString("appId");
			}
			if (obj.has("title")) {
				info.title = obj.getString("title");
			}
			if (obj.has("message")) {
				info.message = obj.getString("message");
			}
			if (obj.has("activeCount")) {
				// Numeric fields accept text or numbers: parseInt handles "3". When it fails, as
				// for the number 2.0 whose text is "2.0", getInt coerces the value to 2.
				try {
					info.activeCount = Integer.parseInt(obj.getString("activeCount"));
				} catch (final Exception e) {
					info.activeCount = obj.getInt("activeCount");
				}
			}
			if (obj.has("go")) {
				info.goTarget = obj.getString("go");
			}
			if (obj.has("resetTime")) {
				try {
					info.resetTime = Integer.parseInt(obj.getString("resetTime"));
				} catch (final Exception e2) {
					info.resetTime = obj.getInt("resetTime");
				}
			}
			if (obj.has("cancel")) {
				info.cancelMessage = obj.getString("cancel");
			}
			return;
		} catch (JSONException e3) {
			jsonException = e3;

		}
		// Any JSON error discards the partly filled object, so info is either filled for the keys
		// present or null.
		Log2.error(tag + "  " + jsonException);
		info = null;
	}
}
