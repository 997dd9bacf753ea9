/*
 * An Activity that hides the soft keyboard when the user touches down outside the focused text
 * field. A static flag tracks whether the keyboard is showing, updated by SoftKeyBoardListener
 * callbacks. On each ACTION_DOWN the code checks that flag, the focused view and the touch point,
 * then passes every event on unchanged.
 */
package com.telnebex.field_video.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyBoardListenerTest extends Activity {

    /**
     * Static, so all instances share it and it outlives the activity for as long as the process
     * runs.
     */
    public static boolean keyboardIsShown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyboardIsShown = true;
            }
            @Override
            public void keyBoardHide(int height) {
                keyboardIsShown = false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 点击空白位置 隐藏软键盘
         */
            if(ev.getAction() == MotionEvent.ACTION_DOWN){

                View v = getCurrentFocus();

                // The keyboard is hidden only when the focused view is an EditText, the touch
                // falls outside it, and the keyboard is reported as shown.
                if(isShouldHideInput(v,ev) && keyboardIsShown){

                    // Below API 23 the keyboard is left open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hideSoftInput(v.getWindowToken());

                    }
                }
            }
        // Always reached, so the touch still goes to the view under it even when the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(IBinder token){
        // A view not attached to a window has a null token, and nothing is hidden then.
        if(token != null){
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean isShouldHideInput(View v,MotionEvent event){

        if(v != null && (v instanceof EditText)){
            int[] leftTop = {0,0};
            // Fills leftTop with the view's top-left corner in window coordinates.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: with
            // left 100 and width 200, an x of 100 or 300 returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        // A null or non-EditText focus never leads to a hide.
        return false;
    }
}
