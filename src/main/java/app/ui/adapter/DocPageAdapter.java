/*
 * Lays out document page thumbnails in a two-column grid. It sizes each card from the container
 * width given at construction, loads the page image from the model's file path and labels each
 * page with its two-digit position.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.model.DocPageModel;

import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;
import app.support.ImageLoaderRegistrar;

public final class DocPageAdapter extends BaseListAdapter {
    /**
     * Width in pixels of the list container; every card size below is derived from it.
     */
    public int containerWidth;
    public DocPageAdapter(List<DocPageModel> data, int containerWidth) {
        super(R.layout.item_document_result, data);
        this.containerWidth = containerWidth;
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        DocPageModel pageModel = (DocPageModel)item;
        View cardView = holder.getView(R.id.card);
        android.view.ViewGroup.LayoutParams cardLayoutParams = cardView.getLayoutParams();
        // Spacing is scaled by 2.5 to get the padding shared between the two columns.
        int padding = (int)(this.context.getResources().getDimensionPixelSize(R.dimen.spacing) * 2.5F);
        // Worked example: containerWidth 1080 and spacing 16px give padding 40 and a card width of
        // (1080-40)/2 = 520.
        cardLayoutParams.width = (this.containerWidth - padding) / 2;
        cardView.setLayoutParams(cardLayoutParams);

        View cardViewWrapper = holder.getView(R.id.cardView);
        android.view.ViewGroup.LayoutParams cardViewLayoutParams = cardViewWrapper.getLayoutParams();
        // The inner card is 97% of the card width and uses a 3:4 page aspect, so 520 becomes a
        // width of 504 and a height of 672.
        cardViewLayoutParams.width = (int)((float)cardLayoutParams.width * 0.97F);
        cardViewLayoutParams.height = cardViewLayoutParams.width * 4 / 3;
        cardViewWrapper.setLayoutParams(cardViewLayoutParams);
        android.view.ViewGroup.LayoutParams holderLayoutParams = holder.itemView.getLayoutParams();
        // The whole row takes exactly half the container width, so two rows fit side by side.
        holderLayoutParams.width = this.containerWidth / 2;
        holder.itemView.setLayoutParams(holderLayoutParams);

        ImageView imageView = (ImageView)holder.getView(R.id.iv_doc);
        ImageLoaderRegistrar.loadImageInto(this.context, imageView, pageModel.getFile());

        String position = String.valueOf(holder.getLayoutPosition() + 1);
        // Positions below 10 get a leading zero, so position 0 shows "01" and position 9 shows
        // "10".
        String num = (holder.getLayoutPosition()+1) < 10 ? "0" + position : position;
        TextView textView = (TextView)holder.getView(R.id.tv_page_number);
        textView.setText(num);
    }
}
