/*
 * Bottom sheet that shows a title and a message passed to the constructor, with one confirm
 * button. Confirm dismisses the sheet and then calls onConfirm; dismiss is overridden so every
 * call to it also reports onClose. On confirm the listener therefore sees onClose before
 * onConfirm.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.coorchice.library.SuperTextView;
import com.lxj.xpopup.core.BottomPopupView;
import com.telnebex.field_video.R;

public class WithDrawPopupSuccess extends BottomPopupView {

    private String title = "";
    private String profile = "";
    private TextView mTitle;
    private TextView mProfile;
    private SuperTextView tv_confirm;

    public WithDrawPopupSuccess(@NonNull Context context,String title,String profile) {
        super(context);
        this.title = title;
        this.profile = profile;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTitle = findViewById(R.id.mTitle);
        mProfile = findViewById(R.id.mProfile);
        tv_confirm = findViewById(R.id.tv_confirm);
        mTitle.setText(title);
        mProfile.setText(profile);
        // dismiss runs first, so onClose fires before onConfirm for the same tap.
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(myClick!=null){
                    myClick.onConfirm();
                }
            }
        });
    }

    /**
     * Any dismissal through this method, not only the confirm button, notifies onClose when a
     * listener is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(myClick!=null){
            myClick.onClose();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popu_money_success;
    }


    public interface MyClick {
        void onCancel();
        void onClose();
        void onConfirm();
    }

    public MyClick myClick;
    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }
}
