/*
 * Holds either an empty ArrayList with kind 0 or a string with kind 1.
 */
package converters;

import java.io.Serializable;
import java.util.ArrayList;

public final class TaggedValue {
    public final int kind;
    public final Serializable value;
    public TaggedValue() {
        value = new ArrayList();
        kind = 0;
    }

    public TaggedValue(String name) {
        kind = 1;
        value = name;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 1:
                return "<" + ((String) value) + ">";
            default:
                return super.toString();
        }
    }
}
