package adconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import aditem.AdItem;

/**
 * The ad slots by key and whether ads run at all; the Application builds it.
 */
public class AdConfig {
    public boolean enabled;
    public boolean destroyed;
    public Context context;
    public Map<String, AdItem> items = new HashMap<>();

    public interface AdConfigListener {
    }
}
