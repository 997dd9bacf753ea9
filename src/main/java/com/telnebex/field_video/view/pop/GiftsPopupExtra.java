/*
 * Bottom sheet for sending a gift picked from a grid of GiftNetWorkBean entries. The caller fills
 * the grid with setGiftData, the user picks a gift, and the send button closes the popup and hands
 * the chosen bean to MyClick.onConfirm. The balance passed to the constructor is shown once the
 * views exist. Both the balance text and the recharge button close the popup and call
 * MyClick.toRecharge. giftsBeanExtra holds the current choice and is shared by the item listener,
 * setGiftData and the send button.
 */
package com.telnebex.field_video.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.coorchice.library.SuperTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.GiftNetWorkBean;
import com.telnebex.field_video.util.GridSpacingItemDecoration;

import java.util.List;

public class GiftsPopupExtra extends BottomPopupView {
    public MyClick myClick;
    private RecyclerView recyclerViewGifts;
    private SuperTextView tv_sendGift;
    private TextView profile, mMoney;
    private SuperTextView tv_rechage;
    GiftsNetWorkAdapter giftsNetWorkAdapter = new GiftsNetWorkAdapter();
    private GiftNetWorkBean.DataBean giftsBeanExtra;
    /**
     * Kept as a field because the TextView does not exist until onCreate, where this value is
     * applied.
     */
    private String mMoneyStr="0.00";//剩余多少野人币

    public GiftsPopupExtra(@NonNull Context context) {
        super(context);
    }
    public GiftsPopupExtra(@NonNull Context context,String mMoney) {
        super(context);
        this.mMoneyStr=mMoney;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerViewGifts = findViewById(R.id.recyclerViewGifts);
        tv_sendGift = findViewById(R.id.tv_sendGift);
        profile = findViewById(R.id.profile);
        mMoney = findViewById(R.id.mMoney);
        tv_rechage = findViewById(R.id.tv_rechage);
        // setMineMoney writes straight into mMoney, so it works only after this lookup; calling it
        // earlier would hit a null view.
        setMineMoney(mMoneyStr);
        recyclerViewGifts.addItemDecoration(new GridSpacingItemDecoration(4, 12, false));
        recyclerViewGifts.setAdapter(giftsNetWorkAdapter);
        giftsNetWorkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped bean, highlights only that row, and shows the bean's content
                // text in profile.
                giftsBeanExtra = giftsNetWorkAdapter.getItem(position);
                giftsNetWorkAdapter.setSel(position);
                profile.setText(giftsBeanExtra.getContent());
            }
        });
        mMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (giftsNetWorkAdapter != null) {
                    // Clearing the gifts makes isLoadData return false, so a caller that checks it
                    // will load the list again before the next showing.
                    giftsNetWorkAdapter.getData().clear();
                    giftsNetWorkAdapter.notifyDataSetChanged();
                }
                dismiss();
                if (myClick != null) {
                    myClick.toRecharge();
                }
            }
        });
        tv_sendGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen gift the user gets a toast and the popup stays open; with no
                // MyClick set, the tap does nothing at all.
                if (giftsBeanExtra == null) {
                    ToastUtils.show(getContext(), "请选择礼物");
                    return;
                }
                if (myClick != null) {
                    dismiss();
                    myClick.onConfirm(giftsBeanExtra);
                }
            }
        });
        tv_rechage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myClick != null) {
                    dismiss();
                    myClick.toRecharge();
                }
            }
        });
    }

    /**
     * 判断是否已经加载数据了
     */
    public boolean isLoadData() {
        // Returns true only for a non-null, non-empty adapter list, e.g. false right after the
        // balance tap has cleared it.
        if (giftsNetWorkAdapter == null) {
            return false;
        } else if (giftsNetWorkAdapter.getData() == null) {
            return false;
        } else if (giftsNetWorkAdapter.getData().size() == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setGiftData(List<GiftNetWorkBean.DataBean> list){
        // An empty list is ignored, leaving any earlier gifts and choice in place; a null list
        // throws.
        if (list.size()>0){
            giftsNetWorkAdapter.getData().clear();
            giftsNetWorkAdapter.addData(list);
            // Preselects the first gift so sending works without a tap; the row highlight still
            // follows each bean's own sel flag, which is left unchanged here.
            giftsBeanExtra = giftsNetWorkAdapter.getItem(0);
        }
    }

    public void setMineMoney(String mineMoney) {
        mMoney.setText(mineMoney);
    }

    /**
     * 显示礼物打赏成功的弹框
     */
    public void showSuccess() {
        // Builds and shows a separate XPopup dialog, independent of whether this popup is still
        // showing.
        new XPopup.Builder(getContext())
                .asCustom(new GiftsPopupSuccess2(getContext()))
                .show();

    }

    public void setMyClick(MyClick myClick) {
        this.myClick = myClick;
    }

    public interface MyClick {
        void onConfirm(GiftNetWorkBean.DataBean giftsBean);

        void onCancel();

        void toRecharge();

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_livegiftwindow_extra;
    }

}
