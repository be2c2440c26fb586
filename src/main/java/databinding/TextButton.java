/*
 * Looks up the label on each call of getTextViewObject instead of caching it, and the three
 * constructors forward to FrameLayout so the view can be built in code or inflated from XML.
 */
package databinding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatTextView;
import mo.org.ugamm.heh.R;

/** A clickable frame whose label is its child {@code R.id.text_view_object}. */
public class TextButton extends FrameLayout {
    public TextButton(Context context) {
        super(context);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppCompatTextView getTextViewObject() {
        return findViewById(R.id.text_view_object);
    }
}
