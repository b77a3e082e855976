/*
 * Adds a header row type: SectionBean items with isHeader get SECTION_HEADER_VIEW, a header layout
 * and their header text, and every other row falls through to BaseListAdapter.
 */
package baseadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.aresmob.scantranslator.R;

import java.util.List;

import r4.SectionBean;

/**
 * List of SectionBean rows: header rows show their header in item_language_header, the other rows
 * use item_language and are bound by convert.
 */
public abstract class BaseSectionAdapter extends BaseListAdapter {
    public static final int SECTION_HEADER_VIEW = 0x444;

    public BaseSectionAdapter(List data) {
        super(R.layout.item_language, data);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // getItem gives null at the footer or empty-row position, so those fall through.
        if (item instanceof SectionBean && ((SectionBean) item).isHeader) {
            return SECTION_HEADER_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            // Set here too, as this path skips the parent's onCreateViewHolder and with it the row
            // click listeners.
            context = parent.getContext();
            return new ViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_language_header, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            holder.setText(R.id.text_header, ((SectionBean) data.get(position)).header);
            return;
        }
        // Item rows go through the parent, which wires drag and calls convert.
        super.onBindViewHolder(holder, position);
    }
}
