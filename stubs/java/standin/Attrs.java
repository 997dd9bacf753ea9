// Shared by the view stand-ins in stubs/ (SuperTextView, XEditText, LabelsView, TitleBar): their libraries'
// XML attributes are declared in the app's res/values, with no library R here, so each is looked up by name.
package standin;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class Attrs {
    private Attrs() {
    }

    /** The value of the app attribute `name` in this view's XML, or null when it is not set; recycle it after use. */
    public static TypedArray of(View view, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        int id = view.getResources().getIdentifier(name, "attr", view.getContext().getPackageName());
        if (id == 0) return null;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{id});
        if (a.hasValue(0)) return a;
        a.recycle();
        return null;
    }
}
