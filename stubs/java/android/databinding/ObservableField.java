// Stand-in for the data-binding runtime (android.databinding), which no package registry serves
// for this build: a value whose callbacks hear about every change made with set().
package android.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableField<T> implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /**
     * Stores the value; callbacks run only when it differs from the current one.
     */
    public void set(T value) {
        if (value == this.value || (value != null && value.equals(this.value))) {
            return;
        }
        this.value = value;
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, 0);
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
