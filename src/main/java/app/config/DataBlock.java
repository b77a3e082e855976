package app.config;

import r5.a_2;
import t5.g_2;

public final class DataBlock extends a_2 {

    static {
        // Runs once when the class is first loaded, handing the nested item class to g_2.h before
        // any instance exists.
        g_2.h(DataBlockItem.class);
    }

    @Override
    public final a_2 set(String key, Object value) {
        return (DataBlock) super.set(key, value);
    }

    @Override
    public final DataBlock clone() {
        return (DataBlock) super.clone();
    }

    public static final class DataBlockItem extends a_2 {
        @Override
        public final a_2 set(String key, Object value) {
            return (DataBlockItem) super.set(key, value);
        }

        @Override
        public final DataBlockItem clone() {
            return (DataBlockItem) super.clone();
        }
    }
}
