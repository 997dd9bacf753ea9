// Stand-in for androidx.core:core-ktx (served only by Google's repository, not reached here): the View
// visibility extension the app uses. true shows the view, false makes it GONE.
package androidx.core.view

import android.view.View

inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
