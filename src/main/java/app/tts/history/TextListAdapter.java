/*
 * RecyclerView adapter that shows each key of a map as one row, with a select button that loads
 * the stored text and a delete button that removes it. Rows are read from the map on every bind,
 * and both click listeners reach the activity through the listener field.
 */
package app.tts.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;

import java.util.Map;

public final class TextListAdapter extends RecyclerView.Adapter {

    /**
     * Marker type with no methods; the click listeners cast it to TTSActivity.HistoryCallback, so
     * the callback passed in must be one.
     */
    public interface Callback2 {
    }

    /**
     * Looks up the row's text and two buttons by the framework ids text1, button1 and button2,
     * which the row layout must use.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
            deleteButton = (ImageView) view.findViewById(android.R.id.button1);
            selectButton = (ImageView) view.findViewById(android.R.id.button2);
        }

        public ImageView deleteButton;
        public TextView textView;
        public ImageView selectButton;
    }

    public Context context;
    public Map<String, ?> items;
    public Callback2 listener;
    
    public TextListAdapter(Context context, Map<String, ?> items, Callback2 callback) {
        this.context = context;
        this.items = items;
        listener = callback;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tts_text_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder vh = (ItemHolder) holder;
        // The position indexes the keys in the map's iteration order; the key set is copied to a
        // new array on each bind.
        final String key = (String) items.keySet().toArray()[position];
        // Values are cast to String, so every value must be a String or null.
        String value = (String) items.get(key);
        vh.textView.setText(key);
        vh.selectButton.setOnClickListener(new TextClickListener(this, key, value));
        vh.deleteButton.setOnClickListener(new DeleteClickListener(this, key));
    }

    @Override
    public final int getItemCount() {
        int texts = items.size();
        return texts;
    }
}
