/*
 * Centered consent popup for the service agreement and privacy policy. onCreate sets a fixed
 * prompt, builds a sentence in which both bracketed titles are red, clickable spans that open a
 * web page, and wires confirm and cancel to dismiss the popup and then report the choice through
 * MyClick.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.lxj.xpopup.core.CenterPopupView;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.util.SpanUtils;

public class AgreePopup extends CenterPopupView {

    public MyClick myClick;
    public AgreePopup(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvAgree = findViewById(R.id.tvAgree);
        tvAgree.setText("如您同意，请点击\"同意\"开始接受我们的服务。");

        //服务协议
        SpanUtils.with(findViewById(R.id.mServerText))
                .append("您可以通过阅读完整版").append("《田野影像用户服务》").setClickSpan(getResources().getColor(R.color.red), true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first title opens the in-app web page at the service address from
                // Constant.
                WebActivity.Companion.start(getContext(), Constant.Companion.getService_privacy());

            }
        })
                .append("和").append("《APP隐私政策》").setForegroundColor(getResources().getColor(R.color.red)).setClickSpan(getResources().getColor(R.color.red), true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the second title opens the privacy policy address from Constant in the
                // same web activity.
                WebActivity.Companion.start(getContext(), Constant.Companion.getPrivacy_yszc());
            }
        })
                .append("，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。")
                .create();

        SuperTextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        // setMyClick must run before the user taps either button; myClick is called without a null
        // check, right after dismiss.
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        return R.layout.popup_agree;
    }
}
