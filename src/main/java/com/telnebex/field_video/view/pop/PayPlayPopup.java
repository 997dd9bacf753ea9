/*
 * Centered confirmation dialog for a price. The title and message TextViews in popup_payplay hold
 * format templates, filled with the given title and with the price followed by 野人币. Both buttons
 * close the dialog first and then call MyClick: the confirm button calls onConfirm and the
 * tv_rechage button calls onCancel.
 */
package com.telnebex.field_video.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.lxj.xpopup.core.CenterPopupView;
import com.telnebex.field_video.R;

public class PayPlayPopup extends CenterPopupView {
    public MyClick myClick;
    private String Title = "";
    private String price = "";

    public PayPlayPopup(Context context) {
        super(context);
    }

    public PayPlayPopup(Context context, String s, String price) {
        super(context);
        this.Title = s;
        this.price=price;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView mContent = findViewById(R.id.mContent);
        // The layout's own text is the format string, so it needs one string placeholder; e.g.
        // price "5" is inserted as "5 野人币". The one-argument constructor fills both placeholders
        // with empty strings.
        tvTitle.setText(String.format(tvTitle.getText().toString(), Title));
        mContent.setText(String.format(mContent.getText().toString(),price+" 野人币"));
        SuperTextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_rechage = findViewById(R.id.tv_rechage);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed even without a callback, so a tap always closes it.
                dismiss();
                if (myClick!=null){
                    myClick.onConfirm();
                }
            }
        });
        tv_rechage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (myClick!=null){
                    myClick.onCancel();
                }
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
        return R.layout.popup_payplay;
    }
}
