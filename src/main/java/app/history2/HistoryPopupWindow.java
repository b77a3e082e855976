/*
 * Popup menu of actions on one translation-history record: share, copy, delete, favor and rename.
 * The constructor inflates the menu, routes every option's click to onClick, hides options by
 * history type and dims the host activity, and PopupDismissListener undoes the dimming when the
 * popup closes. onClick reads the record through host, which must be assigned and be a
 * HistoryMenuActionListener before any click. It runs the chosen action and then dismisses the
 * popup; for deletion, files on disk go before the HistoryManager record.
 */
package app.history2;

import app.usage.FavorManager;
import config.PageConfig;
import history.CancelListener;
import history.HistoryFragment;
import history.HistoryMenuActionListener;
import history.RenameDialogListener;
import toast.ToastUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.manager.HistoryModel;

import java.io.File;

public final class HistoryPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Left null by the constructor; onClick casts it to HistoryMenuActionListener and reads its
     * fragment, position and menuType, so it must be set before the popup is used.
     */
    public PopupHost host;
    /**
     * Must be an Activity, because the constructor and PopupDismissListener cast it to dim and
     * restore the window.
     */
    public Context context;
    public View contentView;
    /**
     * Values 1000, 1001 and 1002 hide options; any other value leaves every option except favor
     * visible.
     */
    public int historyType;
    /**
     * Read only for type 1001, to pick the favor icon.
     */
    public boolean favored;

    public HistoryPopupWindow(Context context, int type, boolean favored) {
        super(context);
        this.context = context;
        this.historyType = type;
        this.favored = favored;
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_history, null);
        View shareView = contentView.findViewById(R.id.pop_share);
        View copyView = contentView.findViewById(R.id.pop_copy);
        View removeView = contentView.findViewById(R.id.pop_delete);
        View favorView = contentView.findViewById(R.id.pop_favor);
        View renameView = contentView.findViewById(R.id.pop_rename);
        ImageView favorImg = (ImageView) contentView.findViewById(R.id.item_favor_img);
        shareView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        favorView.setOnClickListener(this);
        renameView.setOnClickListener(this);

        // 1000 keeps share, copy and delete; 1001 hides rename and sets the favor icon from
        // favored; 1002 keeps only share and delete.
        switch (historyType) {
            case 1000:
                favorView.setVisibility(View.GONE);
                renameView.setVisibility(View.GONE);
                break;
            case 1001:
                favorImg.setImageResource(favored ? R.drawable.icon_result_collected : R.drawable.pop_favor);
                renameView.setVisibility(View.GONE);
                break;
            case 1002:
                favorView.setVisibility(View.GONE);
                copyView.setVisibility(View.GONE);
                renameView.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch, so favor is hidden for every type, 1001 included.
        favorView.setVisibility(View.GONE); // Always hide

        setContentView(contentView);
        context.getResources().getDisplayMetrics();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a touch outside the popup closes it and fires the
        // dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent background, so only the inflated layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0x0);
        setBackgroundDrawable(dw);

        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        setActivityAlpha((Activity) context, 0.8f);
        setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND on every call,
     * including the restore to 1 on dismiss; nothing here clears that flag.
     */
    public final void setActivityAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    /**
     * Every branch reaches dismiss() at the end, so the popup closes after any action, and an
     * unknown view id only closes it.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_share: {
                HistoryMenuActionListener listener = (HistoryMenuActionListener) host;
                // Type 1002 records share their document file instead of text; the break skips the
                // text share below.
                if (listener.menuType == 1002) {
                    HistoryFragment fragment = listener.fragment;
                    String docPath = fragment.records.get(listener.position).getDocPath();
                    Context fragmentContext = listener.fragment.getContext();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Build.VERSION.SDK_INT >= 24
                                    ? FileProvider.getUriForFile(fragmentContext,
                                    fragmentContext.getApplicationContext().getPackageName() + ".provider",
                                    new File(docPath))
                                    : Uri.fromFile(new File(docPath)));
                    intent.setType("*/*");
                    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.label_share_to)));
                    break;
                }
                HistoryModel model = listener.fragment.records.get(listener.position);
                // Source and target are joined by a newline, so "hola" and "hello" give
                // "hola\nhello"; a null or empty target shares the source text alone.
                String text = !TextUtils.isEmpty(model.getTargetText())
                        ? model.getSourceText() + "\n" + model.getTargetText()
                        : model.getSourceText();
                PageConfig.shareText(listener.fragment.getActivity(), text);
                break;
            }
            case R.id.pop_copy: {
                HistoryMenuActionListener listener = (HistoryMenuActionListener) host;
                HistoryModel model = listener.fragment.records.get(listener.position);
                String text = !TextUtils.isEmpty(model.getTargetText())
                        ? model.getSourceText() + "\n" + model.getTargetText()
                        : model.getSourceText();
                ((ClipboardManager) listener.fragment.getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                // Confirms the copy with a toast once the same joined text is on the clipboard.
                ToastUtils.show(listener.fragment.getContext(), R.string.toast_translation_copy_ok);
                break;
            }
            case R.id.pop_favor: {
                HistoryMenuActionListener listener = (HistoryMenuActionListener) host;
                HistoryModel model = listener.fragment.records.get(listener.position);
                // Toggles the favor: the lookup keys on target language and source text, removal
                // also passes the translation, and adding stores both languages and both texts.
                if (FavorManager.isFavored(model.getTargetLanguage(), model.getSourceText())) {
                    FavorManager.removeFavor(model.getTargetLanguage(), model.getSourceText(), model.getTargetText());
                    break;
                }
                FavorManager.addFavor(model.getSourceLanguage(), model.getTargetLanguage(), model.getSourceText(),
                        model.getTargetText());
                break;
            }
            case R.id.pop_delete: {
                HistoryMenuActionListener listener = (HistoryMenuActionListener) host;
                int type = listener.menuType;
                // Only type 1000 and 1002 records have files removed here; every type still loses
                // its record at the end.
                if (type == 1000) {
                    File file = new File(listener.fragment.records.get(listener.position).getImgUrl());
                    // Deletes the image only when it is a regular file; the logged boolean is
                    // false when deletion fails, and the record is removed anyway.
                    if (file.exists() && file.isFile()) {
                        boolean delete = file.delete();
                        Log.e(HistoryFragment.TAG, "delete:" + delete);
                    }
                } else if (type == 1002) {
                    HistoryModel model = listener.fragment.records.get(listener.position);
                    // docType 1 and 3 own just the document file, docType 2 also owns a resource
                    // folder, and any other docType keeps its files.
                    if (model.getDocType() != 1 && model.getDocType() != 3) {
                        if (model.getDocType() == 2) {
                            File docFile = new File(model.getDocPath());
                            if (docFile.exists()) {
                                docFile.delete();
                            }
                            // Remove the extracted resources together with their folder
                            File resourceDir = new File(model.getResourcePath());
                            if (resourceDir.exists()) {
                                // Deletes only direct children, and File.delete fails on a
                                // non-empty directory, so a nested folder with content survives,
                                // and then the resource folder does too; listFiles gives null when
                                // the path is not a readable directory.
                                File[] files = resourceDir.listFiles();
                                if (files != null) {
                                    for (File child : files) {
                                        child.delete();
                                    }
                                }
                                resourceDir.delete();
                            }
                        }
                    } else {
                        File docFile = new File(model.getDocPath());
                        if (docFile.exists()) {
                            docFile.delete();
                        }
                    }
                }
                // Removes the record for every type, whether or not its files could be deleted.
                HistoryManager.delete(listener.fragment.records.get(listener.position).getId());
                break;
            }
            case R.id.pop_rename: {
                HistoryMenuActionListener listener = (HistoryMenuActionListener) host;
                // Asks for the soft keyboard on the dialog view before the dialog is built.
                View dialogView = LayoutInflater.from(listener.fragment.getContext()).inflate(R.layout.pdf_rename, null);
                InputMethodManager inputManager = (InputMethodManager) dialogView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    dialogView.requestFocus();
                    inputManager.showSoftInput(dialogView, 0);
                }
                EditText nameInput = (EditText) dialogView.findViewById(R.id.pdf_rename_et);
                // OK passes the listener and the name field to RenameDialogListener, and Cancel
                // goes to CancelListener; the dialog stays up after dismiss() closes the popup.
                new AlertDialog.Builder(listener.fragment.getContext())
                        .setTitle(listener.fragment.getResources().getString(R.string.pdf_rename_dialog_title))
                        .setView(dialogView)
                        .setPositiveButton(android.R.string.ok, new RenameDialogListener(listener, nameInput))
                        .setNegativeButton(android.R.string.cancel, new CancelListener())
                        .create().show();
                break;
            }
        }
        dismiss();
    }


    /**
     * Empty type for host; onClick still needs the concrete HistoryMenuActionListener to reach the
     * record.
     */
    public interface PopupHost {

    }
}
