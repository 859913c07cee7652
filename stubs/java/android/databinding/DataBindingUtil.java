// Stand-in for the data-binding runtime (android.databinding), which no package registry serves
// for this build. No binding classes are generated here: a binding is made by the factory
// registered for the layout, or else by the class named after the layout the way generated code
// names it (layout activity_verify_code -> <app package>.databinding.ActivityVerifyCodeBinding),
// through its public constructor taking the layout's root View. The layout itself must be a
// plain layout (no <layout> wrapper), since nothing here processes data-binding markup.
package android.databinding;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class DataBindingUtil {
    private static final SparseArray<BindingFactory> FACTORIES = new SparseArray<>();

    /**
     * Makes the binding of one layout from that layout's inflated root.
     */
    public interface BindingFactory {
        ViewDataBinding create(View root);
    }

    private DataBindingUtil() {
    }

    public static synchronized void registerBinding(int layoutId, BindingFactory factory) {
        FACTORIES.put(layoutId, factory);
    }

    /**
     * Sets the layout as the activity's content and returns its binding.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        BindingFactory factory;
        synchronized (DataBindingUtil.class) {
            factory = FACTORIES.get(layoutId);
        }
        if (factory != null) {
            return (T) factory.create(root);
        }
        String className = activity.getPackageName() + ".databinding."
                + bindingName(activity.getResources().getResourceEntryName(layoutId));
        try {
            Constructor<?> constructor = Class.forName(className).getConstructor(View.class);
            return (T) constructor.newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding for layout " + className, e);
        }
    }

    /**
     * activity_verify_code -> ActivityVerifyCodeBinding
     */
    private static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
