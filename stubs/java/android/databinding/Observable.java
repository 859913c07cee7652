// Stand-in for the data-binding runtime (android.databinding), which no package registry serves
// for this build: an object that tells callbacks when one of its properties changes.
package android.databinding;

public interface Observable {
    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /**
         * @param propertyId the id of the changed property; 0 means the whole object changed
         */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
