package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shared lookups for the hand-written view bindings of this package. */
final class Bindings {
    private Bindings() {}

    static View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }

    /** The view with the id under root; a missing view fails as generated bindings do. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
