/*
 * Gives every screen the same setup order: content view, then initViews, then EventBus
 * registration. This way the views exist before any event is delivered. Registration happens only
 * when hasSubscribers finds an annotated method, and onDestroy unregisters only what isRegistered
 * reports.
 */
package base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.SavingProgressDialog;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen base: sets the layout from getLayoutId, then calls initViews. Clicks on views given this
 * as listener go to handleClick. A subclass with @Subscribe methods is on the EventBus from
 * onCreate to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public SavingProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void handleClick(int viewId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // EventBus throws when asked to register an object without @Subscribe methods. This check
        // avoids that for screens that have none.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        handleClick(view.getId());
    }

    /**
     * One dialog is created on first use and reused afterwards. hideLoading does nothing before it
     * exists.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SavingProgressDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public boolean hasSubscribers() {
        // getMethods lists only public methods, inherited ones included. Public methods are the
        // only ones EventBus accepts as subscribers.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
