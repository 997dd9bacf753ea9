package com.telnebex.field_video.view.pop

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.telnebex.field_video.bean.GiftNetWorkBean
import com.telnebex.field_video.ui.main.home.vm.VideoViewModel
import com.telnebex.field_video.ui.main.mine.RechargeAndDrawWithActivity
import java.util.WeakHashMap

/**
 * Hands an open GiftsPopupExtra what VideoViewModel's gift calls fetch: the gift list and balance
 * (GET /index/gift_list), and orders the chosen gift (POST /order/create_rd_order, paid from the
 * balance). The observers are registered once per view model; each answer goes to the popup last
 * opened with it.
 */
object GiftsPopupExtraLoader {
    private val popups = WeakHashMap<VideoViewModel, GiftsPopupExtra>()

    @JvmStatic
    fun load(activity: FragmentActivity, vm: VideoViewModel, popup: GiftsPopupExtra) {
        popups[vm] = popup
        if (!vm.showgiftListData.hasObservers()) {
            vm.showgiftListData.observe(activity) { bean: GiftNetWorkBean? ->
                val p = popups[vm] ?: return@observe
                if (bean == null) return@observe
                p.setMineMoney(bean.money)
                p.setGiftData(bean.data)
            }
            vm.creategiftOrderData.observe(activity) { res ->
                Toast.makeText(activity, res?.message ?: "", Toast.LENGTH_SHORT).show()
                if (res != null && res.code == 200) popups[vm]?.showSuccess()
            }
        }
        popup.setMyClick(object : GiftsPopupExtra.MyClick {
            override fun onConfirm(giftsBean: GiftNetWorkBean.DataBean) {
                vm.createGiftOrder(giftsBean.id, giftsBean.value)
            }

            override fun onCancel() {
            }

            override fun toRecharge() {
                activity.startActivity(Intent(activity, RechargeAndDrawWithActivity::class.java))
            }
        })
        vm.showGiftList()
    }
}
