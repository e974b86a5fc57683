/*
 * Robolectric tests drive the wallet, wei detail, exchange, withdrawal and pay screens against a
 * stub server that is started before each test and stopped after it. Each test signs in a seeded
 * user, opens a screen through open, taps views with AppRunner and then checks a toast, a shown
 * text, the signed-in user's gold held by WzmApplication, or the next activity started. The reward
 * tests share rewardWei301 and rewardDialogOfWei301, which reach the reward button on the last row
 * of wei 301's detail list. The balances asserted are fixed per user by the seed, so each test
 * stands alone.
 */
package com.obrefen.moviepic.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.AccountInfo;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.ConverCoinActivity;
import com.obrefen.moviepic.ui.activity.GetMoneyActivity;
import com.obrefen.moviepic.ui.activity.MyWalletActivity;
import com.obrefen.moviepic.ui.activity.PayActivity;
import com.obrefen.moviepic.ui.activity.RecordListMoreActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.stubserver.StubServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet: the balance shown, rewarding an author with gold coins or cash, the records, the rules before a reward or a withdrawal, exchanging cash for coins, charging. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Replaced for every test, so no test sees rewards or balances changed by another.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setClass points the given intent at screen within the test application, and setup runs the
     * activity through create, start and resume. AppRunner.loaded is applied to the built
     * activity, and the 300 ms idle gives asynchronous loading time before the caller reads views.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = AppRunner.loaded(Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get());
        Creation.idle(300);
        return activity;
    }

    /** Wei 301 (by 阿图) opened, its reward dialog shown in gold coins with {@code gold} typed, and sent. */
    private static void rewardWei301(String gold) throws Exception {
        // The dialog opens in cash; tapping iv_chargechange turns it to gold coins, and the 700 ms
        // idle lets that change settle before the amount is typed.
        Dialog dialog = rewardDialogOfWei301();
        AppRunner.tap(dialog.findViewById(R.id.iv_chargechange));
        Creation.idle(700);
        ((EditText) dialog.findViewById(R.id.et_money)).setText(gold);
        AppRunner.tap(dialog.findViewById(R.id.iv_ok));
    }

    /** Wei 301 opened and its reward dialog shown (in cash, as it opens). */
    private static Dialog rewardDialogOfWei301() throws Exception {
        WeiDetailActivity detail = open(WeiDetailActivity.class, new Intent().putExtra("weiid", "301"));
        ListView list = (ListView) detail.findViewById(R.id.lv_wei);
        ListAdapter rows = list.getAdapter();
        // Only rows on screen have child views, so the list is first scrolled to its last row.
        list.setSelection(rows.getCount() - 1);
        Creation.idle(100);
        // Child indexes count from the first visible row: with 5 rows and row 2 shown first, the
        // last row (position 4) is child 4 - 2 = 2.
        AppRunner.tap(list.getChildAt(rows.getCount() - 1 - list.getFirstVisiblePosition()).findViewById(R.id.tv_reward));
        // The reward tap shows the dialog, so the latest dialog is the one just opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every row is built fresh through getView with no recycled view, so rows off screen are read
     * too; each row becomes one line with its visible texts joined by "|".
     */
    private static String rowTexts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(String.join("|", AppRunner.visibleTexts(list.getAdapter().getView(i, null, list)))).append('\n');
        }
        return all.toString();
    }

    @Test
    public void walletShowsCoinBalanceAndRewardIncome() throws Exception {
        Creation.signIn("2");
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent());
        // Seed values for user 2: 120 coins held and 30 coins of reward income.
        assertEquals("120", ((TextView) wallet.findViewById(R.id.tv_mycoinnum)).getText().toString());
        assertEquals("30", ((TextView) wallet.findViewById(R.id.tv_myincomecoinnum)).getText().toString());
    }

    @Test
    public void rewardIncomeIsTakenOnlyFromAThousandCoins() throws Exception {
        Creation.signIn("2");
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent());
        AppRunner.tap(wallet.findViewById(R.id.btn_getcoin));
        // The tap is refused with a toast because user 2's income is far below a thousand coins.
        assertEquals("金币数必须大于1000才能领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorIsRewardedWithGoldAndTheRewardIsRecorded() throws Exception {
        Creation.signIn("4");
        rewardWei301("66");
        // awaitToast waits for the success toast, so the balance is read only after the reward has
        // been sent.
        assertEquals("打赏成功...", Creation.awaitToast("打赏成功..."));
        // User 4 starts with 300 gold, as the loop in the next test also assumes: 300 - 66 = 234.
        assertEquals("234", WzmApplication.getInstance().getUserInfo().mInfo.gold);

        // The type extra selects the list of gold coin records.
        RecordListMoreActivity records = open(RecordListMoreActivity.class, new Intent().putExtra("type", "更多金币明细"));
        // The pull-to-refresh view wraps a plain ListView, which rowTexts reads.
        String shown = rowTexts(((PullToRefreshListView) records.findViewById(R.id.refreshlistview)).getRefreshableView());
        assertTrue(shown, shown.contains("打赏66金币"));
    }

    @Test
    public void weiRewardedUpToAFullRowShowsItsRewarders() throws Exception {
        Creation.signIn("4");
        // With the seed's like of user 4, four rewards make five rewarders: the row the wei asks for is full.
        for (int i = 1; i <= 4; i++) {
            rewardWei301("1");
            // Waits up to 100 × 50 ms for the balance to fall to 300 - i (298 after the second
            // reward), so each reward is done before the next dialog opens.
            for (int t = 0; t < 100 && !String.valueOf(300 - i).equals(WzmApplication.getInstance().getUserInfo().mInfo.gold); t++) {
                Creation.idle(50);
            }
        }
        WeiDetailActivity detail = open(WeiDetailActivity.class, new Intent().putExtra("weiid", "301"));
        ListView list = (ListView) detail.findViewById(R.id.lv_wei);
        list.setSelection(list.getAdapter().getCount() - 1);
        Creation.idle(300);
        GridView rewarders = (GridView) detail.findViewById(R.id.gv_zans);
        assertTrue(AppRunner.seen(rewarders));
        assertEquals(6, rewarders.getChildCount());
    }

    @Test
    public void rewardAboveTheCoinBalanceIsRefusedBeforeSending() throws Exception {
        Creation.signIn("5");
        // User 5 holds 60 gold, so 61 is one coin too many.
        rewardWei301("61");
        Creation.idle(500);
        assertEquals("金额超出范围啦!", ShadowToast.getTextOfLatestToast());
        // The refused reward leaves the balance untouched.
        assertEquals("60", WzmApplication.getInstance().getUserInfo().mInfo.gold);
    }

    @Test
    public void cashRewardGoesOnToThePayment() throws Exception {
        Creation.signIn("4");
        Dialog dialog = rewardDialogOfWei301();
        // The second cash choice is taken with no gold switch; its amount reaches PayActivity as
        // the mnum extra.
        AppRunner.tap(dialog.findViewById(R.id.iv_charge_two));
        AppRunner.tap(dialog.findViewById(R.id.iv_ok));
        // The shadow application records started intents; this takes the one the ok tap launched.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5.20", pay.getStringExtra("mnum"));
    }

    @Test
    public void cashTypedForExchangeShowsTheCoinsItBuys() throws Exception {
        Creation.signIn("2");
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent());
        AppRunner.tap(wallet.findViewById(R.id.btn_convertcoin));
        ConverCoinActivity exchange = Creation.next(wallet, ConverCoinActivity.class);
        // Gives the exchange choices time to load before the custom amount is tapped.
        Creation.idle(1000);
        AppRunner.tap(exchange.findViewById(R.id.tv_diyconvernum));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_diymoneynum)).setText("2");
        // 100 coins a yuan, as the exchange choices give them.
        assertEquals("200G", ((TextView) dialog.findViewById(R.id.tv_dialogconvercoinnum)).getText().toString());
    }

    @Test
    public void withdrawalOfAmountWithoutDigitsAsksForTheAmount() throws Exception {
        Creation.signIn("2");
        // A single account is handed to the screen as a parcelable list, with 12.50 of income to
        // withdraw.
        AccountInfo account = new AccountInfo();
        account.id = "1";
        account.account_name = "微信用户";
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        accounts.add(account);
        GetMoneyActivity withdraw = open(GetMoneyActivity.class,
                new Intent().putExtra("moneyincome", "12.50").putParcelableArrayListExtra("accountinfo", accounts));
        ((EditText) withdraw.findViewById(R.id.et_moneynum)).setText(".");
        // "." holds no digit, so the amount is taken as not entered at all.
        AppRunner.tap(withdraw.findViewById(R.id.btn_getmoney));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashRewardChargeIsNotPaid() throws Exception {
        Creation.signIn("4");
        // The extras repeat what the cash reward for wei 301 sends: a WPAY type, the wei id, its
        // name and 5.20.
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("type", "WPAY").putExtra("typeid", "301")
                .putExtra("mname", "东京漫步（上）").putExtra("mnum", "5.20"));
        AppRunner.tap(pay.findViewById(R.id.rl_weipay));
        // The charge's arguments go encrypted with the app's key, blank here: the server refuses them and nothing is paid.
        assertEquals("参数错误", Creation.awaitToast("参数错误"));
        // A refused charge keeps the pay screen open and starts nothing after it.
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
