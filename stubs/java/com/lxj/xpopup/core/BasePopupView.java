// Stand-in for XPopup (not served by the registries): a popup is a full-screen overlay view added to the
// activity's content FrameLayout (android.R.id.content). It holds a dimmed background and a content box
// with the inflated getImplLayoutId(); show() builds it once (onCreate), attaches it and calls onShow();
// dismiss() removes it and calls onDismiss(). Back press and outside touches follow the Builder's options.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.util.XPopupUtils;

public class BasePopupView extends FrameLayout {
    /** The XPopup.Builder's options. */
    public boolean dismissOnTouchOutside = true, dismissOnBackPressed = true, autoOpenSoftInput;
    public View atView;
    public XPopupCallback xPopupCallback;

    /** Placement of the content box; set by the CenterPopupView / BottomPopupView / PartShadowPopupView. */
    protected int contentGravity = Gravity.CENTER;
    protected boolean matchWidth = false;
    protected int shadowColor = 0x7F000000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = this::dismiss;
    private Box box;
    private boolean created;
    private boolean showing;
    private boolean downOutside;
    private OnBackPressedCallback backCallback;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the popup's own content: by default the layout of getImplLayoutId(). */
    protected View createImplView(ViewGroup parent) {
        int id = getImplLayoutId();
        return id == 0 ? null : LayoutInflater.from(getContext()).inflate(id, parent, false);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Attaches the overlay and calls onShow at once, with no enter animation and no fading shadow;
     * XPopup plays both by default before the popup counts as shown.
     */
    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing() || activity.isDestroyed()) return this;
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (host == null) host = (ViewGroup) activity.getWindow().getDecorView();
        if (!created) {
            created = true;
            box = new Box(getContext());
            View impl = createImplView(box);
            if (impl != null) box.addView(impl);
            box.setClickable(true);
            addView(box, new LayoutParams(matchWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, contentGravity));
            onCreate();
            if (xPopupCallback != null) xPopupCallback.onCreated(this);
        }
        box.maxW = getMaxWidth() > 0 ? getMaxWidth()
                : matchWidth ? 0 : (int) (XPopupUtils.getWindowWidth(getContext()) * 0.86f);
        box.maxH = getMaxHeight();
        box.fixW = getPopupWidth();
        box.fixH = getPopupHeight();
        setBackgroundColor(shadowColor);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = getOverlayTop(host);
        host.addView(this, lp);
        showing = true;
        requestFocus();
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (dismissOnBackPressed) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (autoOpenSoftInput) openSoftInput();
        onShow();
        if (xPopupCallback != null) xPopupCallback.onShow(this);
        return this;
    }

    /**
     * Removes the overlay and calls onDismiss and the callback immediately; XPopup first plays its
     * dismiss animation and calls them only after it ends.
     */
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (!showing) return;
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        View focus = findFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (xPopupCallback != null) xPopupCallback.onDismiss(this);
    }

    public void delayDismiss(long delay) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, Math.max(0, delay));
    }

    /** Distance from the top of the host to the top of the overlay (PartShadowPopupView: below atView). */
    protected int getOverlayTop(ViewGroup host) {
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean outside = box == null || event.getX() < box.getLeft() || event.getX() > box.getRight()
                || event.getY() < box.getTop() || event.getY() > box.getBottom();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downOutside = outside;
        } else if (event.getAction() == MotionEvent.ACTION_UP && downOutside && outside
                && dismissOnTouchOutside) {
            dismiss();
        }
        return true;
    }

    private void openSoftInput() {
        EditText editText = findEditText(this);
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The content box: a FrameLayout that keeps to the popup's fixed / maximum size. */
    static class Box extends FrameLayout {
        int maxW, maxH, fixW, fixH;

        Box(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(limit(widthSpec, maxW, fixW), limit(heightSpec, maxH, fixH));
        }

        private static int limit(int spec, int max, int fix) {
            int size = MeasureSpec.getSize(spec), mode = MeasureSpec.getMode(spec);
            if (fix > 0) {
                return MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? fix : Math.min(fix, size),
                        MeasureSpec.EXACTLY);
            }
            if (max > 0) {
                return MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? max : Math.min(max, size),
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            return spec;
        }
    }
}
