/*
 * Dialog button handler that records the promoted app id and opens its store page.
 */
package promotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Objects;

public final class PromotionClickListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final PromotionManager owner;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Activity a = activity;
		final Context applicationContext = a.getApplicationContext();
		Objects.requireNonNull(owner);
		// Saved before any store page is opened, so the id is recorded even if starting an
		// activity fails.
		PrefsHelper.putValue(applicationContext, "key_last_promotion_appid", owner.info.appId);
		String appId = owner.info.appId;
		String webId = appId;
		// A ':' or '#' separates two ids; the first becomes the app id and the second the web id,
		// unless the second contains a dot, which swaps them. Example: "123:com.example.app" gives
		// appId com.example.app and webId 123.
		if (appId.contains(":")) {
			final String[] split = appId.split(":");
			appId = split[0];
			webId = split[1];
			if (split[1].contains(".")) {
				appId = split[1];
				webId = split[0];
			}
			PromotionManager.openAppMarket(owner, a, appId, webId);
		} else if (appId.contains("#")) {
			final String[] split = appId.split("#");
			appId = split[0];
			webId = split[1];
			if (split[1].contains(".")) {
				appId = split[1];
				webId = split[0];
			}
			PromotionManager.openAppMarket(owner, a, appId, webId);
		} else {
			// With a single id, opens the store app by package; on any exception, such as no
			// matching activity, it opens the web page instead.
			try {
				final String queryUrl = "market://details?id=" + appId;
				final Intent intent = new Intent("android.intent.action.VIEW");
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse(queryUrl));
				a.startActivity(intent);
			} catch (final Exception e) {
				a.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
			}
		}
	}

	public PromotionClickListener(final PromotionManager owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
}
