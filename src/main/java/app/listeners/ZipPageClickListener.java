/*
 * Item click listener for the zip preview list that opens PhotoPreviewActivity with the resource
 * path, the clicked position and the zip file as extras. The extras use the keys resourcePath,
 * position and zip_file, which must match the keys the preview activity reads.
 */
package app.listeners;

import android.content.Intent;

import com.telmetia.translator.ui.PhotoPreviewActivity;
import com.telmetia.translator.ui.ZipPreviewActivity;

import baseadapter.BaseListAdapter;

public final class ZipPageClickListener implements BaseListAdapter.OnItemClickListener {
    public final ZipPreviewActivity activity;
    public final String resourcePath;
    public final String zipFile;

    public ZipPageClickListener(ZipPreviewActivity activity, String resourcePath, String zipFile) {
        this.activity = activity;
        this.resourcePath = resourcePath;
        this.zipFile = zipFile;
    }

    @Override
    public final void onItemClick(int position) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("resourcePath", resourcePath);
        intent.putExtra("position", position);
        intent.putExtra("zip_file", zipFile);
        activity.startActivity(intent);
    }
}
