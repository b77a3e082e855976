package app.config;

import o5.l_2;

public final class ConstantHolder extends l_2 {

    public static final int FLAG_NONE = 0;

    /**
     * All state comes from the builder; this class only adds the FLAG_NONE constant.
     */
    public ConstantHolder(l_2.a_2 builder) {
        super(builder);
    }
}
