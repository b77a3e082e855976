/*
 * Handles confirmation of the rename dialog for a history PDF. It rejects empty names and names
 * already used in the download directory, then renames the file on disk. Only after a successful
 * rename does it update the in-memory record, the adapter row and HistoryManager in that order. A
 * failed rename shows nothing and leaves all three untouched, and the dialog is dismissed either
 * way.
 */
package history;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryManager;

import app.util2.SpeechUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RenameDialogListener implements DialogInterface.OnClickListener {

    public final HistoryMenuActionListener owner;
    public final EditText nameInput;

    public RenameDialogListener(HistoryMenuActionListener owner, EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String trimName = nameInput.getText().toString().trim();

        // Input is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(trimName)) {
            Toast.makeText(
                    owner.fragment.getContext(),
                    owner.fragment.getResources().getString(R.string.pop_rename_empty),
                    Toast.LENGTH_LONG).show();
        } else {
            Context context = owner.fragment.getContext();
            // collect the names of the files in the target directory
            File file = new File(SpeechUtils.getDownloadDir(context));
            File[] allFiles = file.listFiles();
            List<String> filesName = null;

            // listFiles returns null when the directory is missing or unreadable, and then the
            // duplicate check is skipped entirely.
            if (allFiles != null) {
                filesName = new ArrayList<String>();
                for (int i = 0; i < allFiles.length; i++) {
                    filesName.add(allFiles[i].getName());
                }
            }

            if (filesName != null) {
                for (String name : filesName) {
                    Log.e(HistoryFragment.TAG, "name:" + name + "trim:" + trimName);
                    // A name counts as taken when it matches after every ".pdf" is removed. For
                    // example, an existing "notes.pdf" blocks the input "notes".
                    if (name.replace(".pdf", "").equals(trimName)) {
                        Toast.makeText(
                                owner.fragment.getContext(),
                                owner.fragment.getString(R.string.pop_rename_repetition),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            HistoryMenuActionListener me = owner;

            String pdfPath = me.fragment.records.get(me.position).getPdfUrl();
            // Input "scan 1" gives the path "<download dir>/scan 1.pdf" and the display name "scan
            // 1.pdf".
            String newName = SpeechUtils.getDownloadDir(owner.fragment.getContext()) + "/" + trimName + ".pdf";
            String nameForShow = trimName + ".pdf";
            int position = me.position;

            if (new File(pdfPath).renameTo(new File(newName))) {
                Toast.makeText(
                        me.fragment.requireContext(),
                        me.fragment.getResources().getString(R.string.pdf_rename_success),
                        Toast.LENGTH_SHORT).show();

                me.fragment.records.get(position).setPdfName(nameForShow);
                me.fragment.records.get(position).setPdfUrl(newName);
                me.fragment.adapter.notifyItemChanged(position);

                // Persists the same name and path that were just set on the in-memory record,
                // keyed by the record id.
                HistoryManager.changeData(
                        me.fragment.records.get(position).getId(),
                        nameForShow,
                        newName);
            }

            dialog.dismiss();
        }
    }
}
