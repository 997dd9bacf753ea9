/*
 * Centered popup offering confirm and cancel plus a tappable text whose shown value is copied to
 * the clipboard. onCreate wires the copy action with a toast, and both buttons dismiss the popup
 * before calling the matching MyClick method.
 */
package com.telnebex.field_video.view.pop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.telnebex.field_video.R;

public class AgreeVideoMixPopup extends CenterPopupView {

    public MyClick myClick;

    public AgreeVideoMixPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView mWechat = findViewById(R.id.mWechat);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        mWechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so whatever the layout or later code puts in
                // mWechat is what gets copied.
                copyContentToClipboard(mWechat.getText().toString(), getContext());
                ToastUtils.show(getContext(), "复制到剪切板");
            }
        });

        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMyClick must be called before either button is tapped, because myClick is
                // used here without a null check.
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

    public void copyContentToClipboard(String content, Context context) {
        // Placing a new clip replaces whatever the system clipboard held; the label is only a
        // description of the clip, while content is the copied text.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clipData);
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
        return R.layout.popup_videomix_agree;
    }
}
