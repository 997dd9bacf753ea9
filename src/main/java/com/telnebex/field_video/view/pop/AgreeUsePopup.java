/*
 * Older consent popup kept for compatibility and marked deprecated. It colors the agreement title
 * red inside a fixed sentence, opens the service web page when the sentence is tapped, and has
 * confirm and cancel dismiss the popup and then notify MyClick.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.WebActivity;

@Deprecated
public class AgreeUsePopup extends CenterPopupView {

    public MyClick myClick;
    public AgreeUsePopup(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvAgree = findViewById(R.id.tvAgree);
        tvAgree.setText("如您同意，请点击\"确定\"开始接受我们的服务。");
        TextView tvContent = findViewById(R.id.mServerText);
        SpannableString str = new SpannableString("您可以通过阅读完整版《田野影像用户协议》，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。");
        // Indices 10 to 20 (end exclusive) cover exactly the ten characters from 《 to 》, since the
        // prefix before them is ten characters long. Editing the sentence means recounting these
        // offsets.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 10, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(str);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        // The listener is on the whole text view, so a tap anywhere in the sentence opens the
        // page, not only on the red title.
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            WebActivity.Companion.start(getContext(), Constant.Companion.getService_privacy());

            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // myClick must have been set through setMyClick beforehand; it is used without a
                // null check.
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
        // Shares AgreePopup's layout, so both popups depend on the same view ids.
        return R.layout.popup_agree;
    }
}
