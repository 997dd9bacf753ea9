/*
 * Lists recharge amounts, each with a price and a real price, and tracks the chosen one through
 * each bean's isSel flag. A tap calls setSelBg; clearSel resets every flag, and getSel reads the
 * first flagged bean back.
 */
package com.telnebex.field_video.ui.main.mine.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.RechargePriceBean
import com.telnebex.motorsport.util.ext.clickWithAnim

/**
 * 充值金额适配器
 **/
class RechargePriceAdapter :
    BaseQuickAdapter<RechargePriceBean, BaseViewHolder>(R.layout.item_recharge_price) {

    override fun convert(holder: BaseViewHolder, item: RechargePriceBean) {

        val view: LinearLayout = holder.getView(R.id.mRechargeBg)

        // 根据是否选中改变背景图片
        view.isSelected = item.isSel

        holder.setText(R.id.tvPrice, item.price)
            .setText(R.id.tvRealPrice, item.realPrice)

        //点击后选中当前项
        view.clickWithAnim {
            // The position is read when the tap happens. If it is -1, no index matches and every
            // item ends up unselected.
            setSelBg(holder.adapterPosition)
        }
    }

    /**
     * 设置背景是否选中
     */
    fun setSelBg(pos: Int) {
        // When pos is in range, exactly one bean ends up selected. Every row is redrawn so the
        // previously selected row loses its background too.
        data?.forEachIndexed { index, bean ->
            bean.isSel = index == pos
        }
        notifyDataSetChanged()
    }

    /**
     * 清除所有选中状态
     */
    fun clearSel() {
        data?.forEachIndexed { index, _ ->
            data[index].isSel = false
        }
        notifyDataSetChanged()
    }

    /**
     * 获取第一个选中的充值金额，没有选中时返回默认数据
     */
    fun getSel(): RechargePriceBean {
        // When nothing is selected, this zero-valued bean is returned instead of null.
        var bean = RechargePriceBean("0","0",0.0,false)
        for (it in data) {
            if (it.isSel) {
                bean = it
                break
            }
        }
        return bean
    }
}
