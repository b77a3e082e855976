/*
 * Subclasses supply a layout and fill the inflated view in initView before it is returned to the
 * fragment framework.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment that inflates getLayoutId() and hands the view to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public FragmentActivity activity;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured in onAttach, so activity is already set when onCreateView calls initView.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    public void show(FragmentActivity activity) {
        // The class's simple name is used as the fragment tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
