/*
 * Centered popup that shows a message passed in by the caller above confirm and cancel buttons.
 * onCreate writes the message into the inflated layout and wires each button to dismiss the popup
 * and then call the matching MyClick method.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.lxj.xpopup.core.CenterPopupView;
import com.telnebex.field_video.R;

public class AgreeJoinLiveRoomPopup extends CenterPopupView {

    public MyClick myClick;
    /**
     * The only constructor overwrites this value with its argument.
     */
    private String message = "观看人数已满！   选项1：申请加映一场      选项2：我再逛逛     提示小字：如申请人数超过50人，我们会安排增加展映一场。添加微信10000000000进群，获取更多展映信息。";

    public AgreeJoinLiveRoomPopup(Context context, String mes) {
        super(context);
        this.message = mes;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The layout from getImplLayoutId must hold mMsg, a SuperTextView tv_confirm and a
        // TextView tv_cancel, or these lookups and casts fail.
        TextView mMsg = findViewById(R.id.mMsg);
        mMsg.setText(message);
        SuperTextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_cancel = findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs. setMyClick must be called
                // before any tap, since myClick is used here without a null check.
                dismiss();
                myClick.onConfirm();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                myClick.onCancel();
            }
        });
    }


    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }

    public interface MyClick {
        void onConfirm();
        void onCancel();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_agree_joinliveroom;
    }
}
