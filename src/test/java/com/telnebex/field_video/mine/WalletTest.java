/*
 * Tests the wallet screens reached from the mine tab: balance, recharge, the money log with
 * paging, and withdrawal. Payments cannot complete on the test device, so the recharge tests check
 * that an unpaid order (status 0) with the right price and pay_way was stored and that the balance
 * did not change. The withdrawal tests compare the user's money and the cash records in the store.
 * Each user is created with its own starting money.
 */
package com.telnebex.field_video.mine;

import static org.junit.Assert.*;

import com.bbibm.fastpay.PayAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.mine.BalanceDetailsActivity;
import com.telnebex.field_video.ui.main.mine.RechargeAndDrawWithActivity;
import com.telnebex.field_video.ui.main.mine.WithDrawActivity;
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView;
import com.xygg.library.TitleBar;

import org.junit.Test;

import java.util.List;

import standin.backend.Store;

/** The wallet: balance, recharge (the billing stand-in answers unpaid), money log, withdrawal. */
public class WalletTest extends MineTest {

    /**
     * The wait ends only once the balance differs from "0.00", so any user opened through this
     * helper must start with non-zero money.
     */
    private static RechargeAndDrawWithActivity wallet() {
        MainActivity main = mineTab();
        click(main, "我的钱包");
        RechargeAndDrawWithActivity w = next(main, RechargeAndDrawWithActivity.class);
        waitFor("the balance", () -> !text(w, R.id.textBalance).equals("0.00"));
        return w;
    }

    /**
     * Each test's user is new, so this list holds only that test's orders.
     */
    private static List<Store.R> orders(Store.R u) {
        return store().find("orders", o -> o.l("customer_id") == u.id());
    }

    @Test
    public void presetRechargeByWeChatMakesAnUnpaidOrderAndKeepsTheBalanceAndLog() {
        // addMoney sets the balance to 5 and also writes the log entry shown later in the details.
        Store.R u = newUser(0, x -> store().addMoney(x, 5, "充值", "活动赠送"));
        RechargeAndDrawWithActivity w = wallet();
        assertEquals("5.00", text(w, R.id.textBalance));
        for (String preset : new String[]{"1元", "10元", "20元", "30元", "50元", "100元"}) assertNotNull(viewWithText(w, preset));
        click(w, "10元");
        // The selected state is on the parent of the preset's text view.
        waitFor("10元 chosen", () -> ((android.view.View) viewWithText(w, "10元").getParent()).isSelected());
        // This choice is stored as pay_way 1; the other option, used in the next test, is stored
        // as pay_way 2.
        w.findViewById(R.id.mR2).performClick();
        click(w, "立即充值");
        awaitToast("支付失败!" + BaseResp.ErrCode.ERR_UNSUPPORT);
        Store.R order = orders(u).get(0);
        assertEquals(10.0, order.d("price"), 0);
        assertEquals(1, order.i("pay_way"));
        assertEquals(0, order.i("status"));
        assertEquals(5.0, u.d("money"), 0);
        assertEquals("5.00", text(w, R.id.textBalance));
        ((TitleBar) w.findViewById(R.id.mTitleBar)).getMenuView().performClick();
        BalanceDetailsActivity details = next(w, BalanceDetailsActivity.class);
        awaitText(details, "充值\n+5.00\n备注:活动赠送");
        EasyRecyclerView list = details.findViewById(R.id.easyRecyclerView);
        assertEquals(1, list.getRecyclerView().getChildCount());

        // Its end reached, a pull shows the new entries and loads the next page again.
        synchronized (store()) {
            // Adds amounts 1 to 11, making 12 entries in all, the count that page 2 must bring the
            // adapter to.
            for (int i = 1; i <= 11; i++) store().addMoney(u, i, "充值", "第" + i + "笔");
        }
        list.getSwipeToRefresh().autoRefresh();
        awaitText(details, "充值\n+11.00\n备注:第11笔");
        // After the refresh, the oldest entry is no longer on the first page.
        assertNull(viewWithText(details, "充值\n+5.00\n备注:活动赠送"));
        list.getRecyclerView().scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> details.getBalanceAdapter().getData().size() == 12);
    }

    @Test
    public void typedAmountGoesByAlipayAndEmptyIsRefused() {
        Store.R u = newUser(0, x -> x.put("money", 5.0));
        RechargeAndDrawWithActivity w = wallet();
        // With the typed-amount field focused and left empty, recharging is refused and no order
        // is stored.
        w.findViewById(R.id.mRechargeText).requestFocus();
        click(w, "立即充值");
        awaitToast("请选择充值金额");
        assertTrue(orders(u).isEmpty());

        // Waits out the tap throttle so the next tap on the recharge button is not swallowed.
        afterTapThrottle();
        type(w, R.id.mRechargeText, "8");
        w.findViewById(R.id.mR1).performClick();
        click(w, "立即充值");
        awaitToast("支付失败!" + PayAPI.NOT_AVAILABLE);
        assertEquals(8.0, orders(u).get(0).d("price"), 0);
        assertEquals(2, orders(u).get(0).i("pay_way"));
        assertEquals(5.0, u.d("money"), 0);
    }

    @Test
    public void withdrawalIsAppliedAndItsPopupLeadsBack() {
        Store.R u = newUser(0, x -> x.put("money", 100.0));
        RechargeAndDrawWithActivity w = wallet();
        click(w, "提现");
        WithDrawActivity d = next(w, WithDrawActivity.class);
        // Asks for 30 out of 100, which leaves 70 in the store.
        fill(d, "30");
        click(d, "提交申请");
        awaitText(d, "提现成功");
        // The toast is read directly because the success popup is already shown.
        assertEquals("提现申请已提交", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(70.0, u.d("money"), 0);
        Store.R cash = store().find("cash", c -> c.l("customer_id") == u.id()).get(0);
        assertEquals("招商银行", cash.s("bank"));
        assertEquals("6222000011112222", cash.s("num"));
        waitFor("the loading popup gone", () -> viewWithText(d, "正在加载中") == null);
        click(d, "确定");
        waitFor("back to the wallet", d::isFinishing);
    }

    @Test
    public void withdrawalOverTheBalanceIsRefused() {
        Store.R u = newUser(0, x -> x.put("money", 10.0));
        // Opened directly rather than through wallet(), with a balance of 10.
        WithDrawActivity d = open(WithDrawActivity.class, intent(WithDrawActivity.class));
        click(d, "提交申请");
        awaitToast("提现金额不能为空!");
        afterTapThrottle();
        fill(d, "30");
        // 30 is more than the balance of 10, so the request is refused and the money stays
        // unchanged.
        click(d, "提交申请");
        awaitToast("余额不足");
        assertNull(viewWithText(d, "提现成功"));
        assertEquals(10.0, u.d("money"), 0);
        assertFalse(d.isFinishing());
    }

    /**
     * Fills all five fields with fixed values; the bank name and account number are what the
     * stored cash record must carry.
     */
    private static void fill(WithDrawActivity d, String amount) {
        type(d, R.id.mRechargeText, amount);
        type(d, R.id.mRealName, "张三");
        type(d, R.id.mAccountNumber, "6222000011112222");
        type(d, R.id.mPhone, "13700001111");
        type(d, R.id.mBankName, "招商银行");
    }
}
