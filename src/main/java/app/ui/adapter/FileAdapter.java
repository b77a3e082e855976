/*
 * Shows image files as a two-column grid of page cards. It uses the same sizing and numbering as
 * the document page grid but takes plain File objects, loading each thumbnail from its absolute
 * path.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;
import app.support.ImageLoaderRegistrar;

public final class FileAdapter extends BaseListAdapter {
    /**
     * Container width in pixels; the card, inner card and row widths are all computed from it.
     */
    public int containerWidth;
    public FileAdapter(List<File> data, int containerWidth) {
        super(R.layout.item_document_result, data);
        this.containerWidth = containerWidth;
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        File file = (File)item;
        View cardView = holder.getView(R.id.card);
        android.view.ViewGroup.LayoutParams cardLayoutParams = cardView.getLayoutParams();
        // Example: containerWidth 720 and spacing 8px give padding 20 and a card width of
        // (720-20)/2 = 350.
        int padding = (int)(this.context.getResources().getDimensionPixelSize(R.dimen.spacing) * 2.5F);
        cardLayoutParams.width = (this.containerWidth - padding) / 2;
        cardView.setLayoutParams(cardLayoutParams);
        View cardViewWrapper = holder.getView(R.id.cardView);
        android.view.ViewGroup.LayoutParams cardViewLayoutParams = cardViewWrapper.getLayoutParams();
        // 350 * 0.97 truncates to 339, and the height is 339 * 4 / 3 = 452 in integer math.
        cardViewLayoutParams.width = (int)((float)cardLayoutParams.width * 0.97F);
        cardViewLayoutParams.height = cardViewLayoutParams.width * 4 / 3;
        cardViewWrapper.setLayoutParams(cardViewLayoutParams);
        android.view.ViewGroup.LayoutParams holderLayoutParams = holder.itemView.getLayoutParams();
        // Each row is half the container, giving two columns.
        holderLayoutParams.width = this.containerWidth / 2;
        holder.itemView.setLayoutParams(holderLayoutParams);
        ImageView imageView = (ImageView)holder.getView(R.id.iv_doc);
        ImageLoaderRegistrar.loadImageInto(this.context, imageView, file.getAbsolutePath());
        String position = String.valueOf(holder.getLayoutPosition() + 1);
        // Zero-pads single-digit page numbers: the first file shows "01".
        String num = (holder.getLayoutPosition()+1) < 10 ? "0" + position : position;
        TextView textView = (TextView)holder.getView(R.id.tv_page_number);
        textView.setText(num);
    }
}
