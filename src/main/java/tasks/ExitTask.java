package tasks;

import app.dialog.SavingProgressDialog;

import com.telmetia.translator.manager.DocPageManager;
import com.telmetia.translator.manager.HistoryManager;
import com.telmetia.translator.ui.document.DocumentResultActivity;

/**
 * Leaving the result screen before any export: the pages are saved as a PDF in the scan history,
 * the page cache is cleared and the screen closes.
 */
public final class ExitTask implements Runnable {
    private final DocumentResultActivity activity;
    private final SavingProgressDialog dialog;

    public ExitTask(DocumentResultActivity activity, SavingProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String path = DocumentResultActivity.exportPdf(activity);
        if (path != null) {
            HistoryManager.addDocScanRecords(3, path, null);
        }
        DocPageManager.clearCache();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                activity.finish();
            }
        });
    }
}
