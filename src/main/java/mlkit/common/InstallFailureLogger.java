package mlkit.common;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/** Logs failures of optional module install requests. */
public final class InstallFailureLogger implements OnFailureListener {
  @Override
  public final void onFailure(Exception e) {
    // Only logs; the failure is neither rethrown nor passed on.
    Log.e("OptionalModuleUtils", "Failed to request modules install request", e);
  }
}
