/*
 * Shows history records in three layouts chosen by record type: album, camera and document scan.
 * Each row shows the record's date and thumbnail, and row menus report clicks through child click
 * listeners. HistoryFilter provides text search. It keeps a snapshot of the full list in
 * filteredItems and writes each result back into items, the same list given to the base adapter,
 * then refreshes the view. The snapshot is taken on the first filter pass, or on every pass when
 * resetOnFilter is set. Shared list access is guarded by a lock on the HistoryAdapter class
 * object.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.manager.HistoryModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;
import app.support.ImageLoaderRegistrar;

public final class HistoryAdapter extends BaseListAdapter implements Filterable {
    /**
     * These values must match what HistoryModel.getType() returns, because HistoryTypeMapper uses
     * that type directly as the view type.
     */
    static final int TYPE_ARCHIVES_ALBUM = 1000;
    static final int TYPE_ARCHIVES_CAMERA = 1001;
    static final int TYPE_ARCHIVES_DOC_SCAN = 1002;
    /**
     * Created lazily by getFilter and reused afterwards.
     */
    public HistoryFilter filter;
    /**
     * The same list object passed to the base adapter; publishResults replaces its contents in
     * place.
     */
    public List<HistoryModel> items;
    /**
     * Snapshot of the unfiltered records; searches run against it, not against items.
     */
    public ArrayList<HistoryModel> filteredItems;
    /**
     * When true, each filter pass first recopies items into the snapshot.
     */
    public boolean resetOnFilter = false;
    public HistoryAdapter(List<HistoryModel> data) {
        // Layout id 0 because each layout comes from the type registry registered below.
        super(0, data);
        this.items = data;
        this.typeRegistry = new HistoryTypeMapper();
        this.typeRegistry.registerItemType(TYPE_ARCHIVES_ALBUM, R.layout.item_his_album);
        this.typeRegistry.registerItemType(TYPE_ARCHIVES_CAMERA, R.layout.item_his_camera);
        this.typeRegistry.registerItemType(TYPE_ARCHIVES_DOC_SCAN, R.layout.item_archives_doc_scan);
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new HistoryFilter();
        }

        return this.filter;
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        HistoryModel model = (HistoryModel)item;
        TextView tvDate;
        switch(holder.getItemViewType()) {
            case TYPE_ARCHIVES_CAMERA:
                tvDate = (TextView)holder.getView(R.id.tv_date);
                // getDate() is used as epoch milliseconds and formatted in the device's default
                // locale.
                tvDate.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).format(new Date(model.getDate())));
                ImageView ivCamera = (ImageView)holder.getView(R.id.photograph);
                ImageLoaderRegistrar.loadImageInto(this.context, ivCamera, model.getImgUrl());
                holder.setText(R.id.item_camera_source_tv, model.getSourceText());
                holder.setText(R.id.item_camera_target_tv, model.getTargetText());
                holder.addOnClickListener(R.id.item_camera_more);
                break;
            case TYPE_ARCHIVES_DOC_SCAN:
                ((TextView)holder.getView(R.id.tv_date)).setText((new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).format(new Date(model.getDate())));
                ViewGroup viewGroupZip = (ViewGroup)holder.getView(R.id.group_zip);
                ViewGroup viewGroupPdf = (ViewGroup)holder.getView(R.id.group_pdf);
                viewGroupZip.setVisibility(View.GONE);
                viewGroupPdf.setVisibility(View.GONE);
                holder.addOnClickListener(R.id.btn_doc_scan_more);

                // Doc type 1 shows the zip group with the doc path as thumbnail and no page count;
                // 2 shows the zip group with the page count and first image of the resource
                // folder; 3 shows only the pdf group; any other value leaves both groups hidden.
                switch(model.getDocType()) {
                    case 1:
                        viewGroupZip.setVisibility(View.VISIBLE);
                        ImageView ivZip = (ImageView)holder.getView(R.id.photograph);
                        ImageLoaderRegistrar.loadImageInto(this.context, ivZip, model.getDocPath());
                        TextView docCount = (TextView)holder.getView(R.id.text2);
                        docCount.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        viewGroupZip.setVisibility(View.VISIBLE);
                        String resPath = model.getResourcePath();
                        TextView docCount2 = (TextView)holder.getView(R.id.text2);
                        // Example: a resource folder holding 5 files shows the doc-scan
                        // description formatted with 5 and uses the first listed file as
                        // thumbnail.
                        if (!TextUtils.isEmpty(resPath)) {
                            File file = new File(resPath);
                            if (file.exists()) {
                                File[] imageFiles = file.listFiles();
                                if (imageFiles != null && imageFiles.length > 0) {
                                    docCount2.setText(String.format(this.context.getString(R.string.home_type_doc_scan_desc), imageFiles.length));
                                    docCount2.setVisibility(View.VISIBLE);
                                    ImageView ivScan = (ImageView)holder.getView(R.id.photograph);
                                    ImageLoaderRegistrar.loadImageInto(this.context, ivScan, imageFiles[0].getAbsolutePath());
                                    // Leaves the inner switch early so the count stays visible; an
                                    // empty path, a missing folder or an empty or unlistable
                                    // folder falls through to hiding it.
                                    break;
                                }
                            }
                        }

                        docCount2.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        viewGroupPdf.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_ARCHIVES_ALBUM:
                tvDate = (TextView)holder.getView(R.id.tv_date);
                tvDate.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).format(new Date(model.getDate())));
                ImageView ivAlbum = (ImageView)holder.getView(R.id.photograph);
                ImageLoaderRegistrar.loadImageInto(this.context, ivAlbum, model.getImgUrl());
                holder.setText(R.id.item_album_text, model.getSourceText());
                holder.addOnClickListener(R.id.item_album_more);
        }
    }

    public final class HistoryFilter extends Filter {
        /**
         * Android's Filter runs this off the UI thread, which is why the snapshot is copied under
         * a lock.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // With resetOnFilter, the snapshot is rebuilt from the current contents of items;
            // otherwise it is made only once.
            if (HistoryAdapter.this.resetOnFilter) {
                if (HistoryAdapter.this.filteredItems == null) {
                    synchronized(HistoryAdapter.class) {
                        HistoryAdapter.this.filteredItems = new ArrayList(HistoryAdapter.this.items);
                    }
                } else {
                    synchronized(HistoryAdapter.class) {
                        HistoryAdapter.this.filteredItems.clear();
                        HistoryAdapter.this.filteredItems.addAll(HistoryAdapter.this.items);
                    }
                }
            } else if (HistoryAdapter.this.filteredItems == null) {
                synchronized(HistoryAdapter.class) {
                    HistoryAdapter.this.filteredItems = new ArrayList(HistoryAdapter.this.items);
                }
            }

            // Example: the query "Hello" becomes "hello", so a record whose source text is "Say
            // hello there" is kept.
            if (constraint != null && constraint.length() != 0) {
                String prefixString = constraint.toString().toLowerCase();
                ArrayList<HistoryModel> values = HistoryAdapter.this.filteredItems;
                int count = values.size();
                ArrayList<HistoryModel> newValues = new ArrayList(count);

                for(int i = 0; i < count; ++i) {
                    HistoryModel value = values.get(i);
                    // An item matches if any non-empty one of its target text, source text and
                    // PDF name contains the query, ignoring case.
                    if ((!TextUtils.isEmpty(value.getTargetText()) && value.getTargetText().toLowerCase().contains(prefixString)) || (!TextUtils.isEmpty(value.getSourceText()) && value.getSourceText().toLowerCase().contains(prefixString)) || (!TextUtils.isEmpty(value.getPdfName()) && value.getPdfName().toLowerCase().contains(prefixString))) {
                        newValues.add(value);
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
                return result;
            } else {
                // An empty or null query returns a copy of the whole snapshot, restoring the full
                // list.
                synchronized(HistoryAdapter.class) {
                    ArrayList<HistoryModel> list = new ArrayList(HistoryAdapter.this.filteredItems);
                    result.values = list;
                    result.count = list.size();
                }

                return result;
            }
        }

        /**
         * Runs on the UI thread and swaps the filtered records into items before the list is
         * redrawn.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (HistoryAdapter.this.items != null) {
                synchronized(HistoryAdapter.class) {
                    HistoryAdapter.this.items.clear();
                    HistoryAdapter.this.items.addAll((List)results.values);
                }
            }

            HistoryAdapter.this.notifyDataSetChanged();
        }
    }
}
