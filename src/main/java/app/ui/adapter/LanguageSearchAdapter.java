/*
 * Lists searchable languages with a title and a "(native name)" subtitle and, in mode 1, a speech
 * icon when speech is supported. SearchFilter narrows the list by title. It keeps a copy of the
 * full list in allItems and writes each result back into items, the list shared with the base
 * adapter. Taps go through SearchClickListener to the listener and an event.
 */
package app.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

import baseadapter.BaseListAdapter;
import baseadapter.ViewHolder;
import translation.TranslationLanguage;
import translation.Translator;

public final class LanguageSearchAdapter extends BaseListAdapter implements Filterable {
    /**
     * 1 shows the speech icon only for speech-capable languages, 2 always hides it, and any other
     * value leaves its visibility as it was.
     */
    public int mode;
    public SearchFilter filter;
    /**
     * Full-list snapshot, taken the first time the filter runs and never refreshed afterwards.
     */
    public ArrayList<SearchBean> allItems;
    public LanguageSelectListener listener;

    /**
     * The list also handed to the base adapter; filtering clears and refills it in place.
     */
    public List<SearchBean> items;
    
    public LanguageSearchAdapter(List<SearchBean> data, int type) {
        super(R.layout.item_language, data);
        this.items = data;
        mode = type;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    @Override
    public void convert(ViewHolder holder, Object obj) {
        SearchBean item = (SearchBean)obj;
        holder.setText(R.id.text_language, item.getTitle());
        // The selected check is always hidden in search results.
        holder.setVisible(R.id.image_selected, false);
        StringBuilder append = new StringBuilder();
        append.append("(");
        append.append((item.getLocale()).displayName);
        append.append(")");
        holder.setText(R.id.text_local_language, append.toString());
        // Speech support is checked by the item's country value.
        boolean flag = Translator.instance.isSpeechLanguage(item.getCountry());
        ImageView speakImageView = (ImageView)holder.getView(R.id.image_speech);
        if (mode == 1) {
            if(flag) {
                speakImageView.setVisibility(View.VISIBLE);
            } else {
                speakImageView.setVisibility(View.INVISIBLE);
            }
        } else if (mode == 2) {
            speakImageView.setVisibility(View.INVISIBLE);
        }

        TranslationLanguage locale = item.getLocale();
        View container = holder.getView(R.id.container_language);
        // A new listener is attached on each bind, so it always carries this row's locale.
        container.setOnClickListener(new SearchClickListener(this, locale));
    }

    // 按标题过滤语言列表
    public final class SearchFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Copies items before any filtering has replaced them, so later searches can restore
            // the full list.
            if(allItems == null){
                synchronized (LanguageSearchAdapter.class) {
                    allItems = new ArrayList(items);  // 备份适配器的原始数据
                }
            }
            if (constraint == null || constraint.length() == 0) {
                Log.d("22", "prefix");
                synchronized (LanguageSearchAdapter.class) {
                    ArrayList<SearchBean> filterList = new ArrayList(allItems);
                    results.count = filterList.size();
                    results.values = filterList;
                }
            }else{
                String filterString = constraint.toString().toLowerCase();
                Log.d("22",filterString);
                ArrayList<SearchBean> allList = allItems;
                int n = allList.size();
                ArrayList<SearchBean> filterList = new ArrayList(n);
                for(int i = 0 ; i < n ; i ++){
                    SearchBean filterItem = allList.get(i);
                    // Substring match that ignores case: "en" matches both "English" and "French".
                    if(filterItem.getTitle().toLowerCase().contains(filterString.toLowerCase())){
                        filterList.add(filterItem);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the shared list's contents and redraws the list.
            if (items != null) {
                items.clear();
                items.addAll((List<SearchBean>)filterResults.values);
            }
            Log.d("22",items.size()+"publishResults");
            notifyDataSetChanged();
        }
    }
}
