// Stands in for androidx.databinding.ObservableField (databinding-runtime is not on Maven Central).
package androidx.databinding;

import java.util.Objects;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            notifyChange();
        }
    }
}
