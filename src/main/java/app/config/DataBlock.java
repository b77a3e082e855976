package app.config;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

public final class DataBlock extends GenericJson {

    static {
        // Runs once when the class is first loaded, handing the nested item class to Data.nullOf
        // before any instance exists.
        Data.nullOf(DataBlockItem.class);
    }

    @Override
    public final GenericJson set(String key, Object value) {
        return (DataBlock) super.set(key, value);
    }

    @Override
    public final DataBlock clone() {
        return (DataBlock) super.clone();
    }

    public static final class DataBlockItem extends GenericJson {
        @Override
        public final GenericJson set(String key, Object value) {
            return (DataBlockItem) super.set(key, value);
        }

        @Override
        public final DataBlockItem clone() {
            return (DataBlockItem) super.clone();
        }
    }
}
