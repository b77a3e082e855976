/*
 * Opens the viewer that matches a clicked history row. Repeat clicks within 500 ms are dropped
 * using a timestamp in ClickThrottle that all users of that class share. The record type picks the
 * screen: camera records (1001) go to photo translation, album records (1000) go to text
 * extraction, and document records (1002) go to a PDF, photo or zip preview chosen by document
 * type. The intent's extras are filled from the fragment's records list at the clicked position.
 */
package history;

import android.content.Intent;

import com.telmetia.translator.ui.PDFShowActivity;
import com.telmetia.translator.ui.PhotoPreviewActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;
import com.telmetia.translator.ui.TextExtractionActivity;
import com.telmetia.translator.ui.ZipPreviewActivity;

import app.support.HttpLineFormatter;

import click.ClickThrottle;

import java.io.File;
import baseadapter.BaseListAdapter;

public final class HistoryItemOpenListener implements BaseListAdapter.OnItemClickListener {

    public final HistoryFragment fragment;

    public HistoryItemOpenListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // ignore clicks that follow the previous one within 500 ms
        long now = System.currentTimeMillis();
        boolean throttled;
        // Only an accepted click updates the shared timestamp. With clicks at 1000, 1300 and 1500
        // ms, the second is dropped because 300 < 500, and the third passes because 500 ≥ 500.
        if (now - ClickThrottle.lastClickTime >= 500L) {
            ClickThrottle.lastClickTime = now;
            throttled = false;
        } else {
            throttled = true;
        }
        if (throttled) {
            return;
        }

        Intent intent = null;

        // Camera records also store their source and target languages under the OCR keys before
        // the translation screen starts.
        if (fragment.records.get(position).getType() == 1001) {
            // is camera styled
            HttpLineFormatter.setUserLanguage(
                    "key_translated_source_ocr", fragment.records.get(position).getSourceLanguage());
            HttpLineFormatter.setUserRegion(
                    "key_translated_target_ocr", fragment.records.get(position).getTargetLanguage());

            intent = new Intent(fragment.getContext(), PhotoTranslationActivity.class);

            intent.putExtra("source_language", fragment.records.get(position).getSourceLanguage());

            intent.putExtra("target_language", fragment.records.get(position).getTargetLanguage());

            intent.putExtra("source_text", fragment.records.get(position).getSourceText());

            intent.putExtra("target_text", fragment.records.get(position).getTargetText());

            intent.putExtra("from_history", true);

            intent.putExtra("photo_path", fragment.records.get(position).getImgUrl());
        } else if (fragment.records.get(position).getType() == 1000) {
            // is album styled
            intent = new Intent(fragment.getContext(), TextExtractionActivity.class);

            intent.putExtra("img_url", fragment.records.get(position).getImgUrl());

            intent.putExtra("source_text", fragment.records.get(position).getSourceText());

            intent.putExtra("from_history", true);
        } else {
            // Records of any type other than 1000, 1001 or 1002 open nothing.
            if (fragment.records.get(position).getType() != 1002) {
                return;
            }

            // document preview by document type
            switch (fragment.records.get(position).getDocType()) {
                // Only document types 1, 2 and 3 build an intent. Any other value leaves intent
                // null, so the check below starts nothing.
                case 3:
                    intent = new Intent(fragment.getActivity(), PDFShowActivity.class);
                    String pdfPath = fragment.records.get(position).getDocPath();
                    intent.putExtra("pdfUrl", pdfPath);
                    // The display name is the last path segment, for example "report.pdf" from
                    // "/docs/report.pdf".
                    intent.putExtra("pdfName", new File(pdfPath).getName());
                    break;
                case 1:
                    intent = new Intent(fragment.getActivity(), PhotoPreviewActivity.class);
                    intent.putExtra("imageUrl", fragment.records.get(position).getDocPath());
                    break;
                case 2:
                    intent = new Intent(fragment.getActivity(), ZipPreviewActivity.class);
                    intent.putExtra("resourcePath", fragment.records.get(position).getResourcePath());
                    intent.putExtra("zipPath", fragment.records.get(position).getDocPath());
                    break;
            }
        }

        if (intent != null) {
            fragment.startActivity(intent);
        }
    }
}
