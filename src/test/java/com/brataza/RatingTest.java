/*
 * Tests the rating screen against stub comment records. It covers the averages of the four scores,
 * the newest comment first with defaults for an empty name and text, the settings and back
 * buttons, pull-to-refresh reloading without duplicates, and the toasts for no comments and no
 * network.
 */
package com.brataza;

import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brataza.android.RatingActivity;
import com.brataza.android.SettingActivity;
import com.brataza.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * Tab-separated stub comments. After the shop and comment ids come four scores, a timestamp, a
     * name, another field and the text. The newer comment has an empty name and text, to exercise
     * the defaults.
     */
    private static final String OLDER = "comment\ts1\tc1\t5\t4\t5\t4\t2026-12-01T10:00:00.000Z\t王女士\t138\t拍得很好";
    private static final String NEWER = "comment\ts1\tc2\t4\t5\t4\t5\t2026-12-05T15:30:00.000Z\t\t139\t";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The list adds a header view, so its adapter is a HeaderViewListAdapter; the wrapped adapter
     * holds only the comments, so its count leaves the header out.
     */
    private static ListAdapter comments(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Presses at y 10 and moves in two steps to 10 + distance before lifting. The list moves its
     * header by half the distance, so pull(list, 600) gives 300 px and pull(list, 20) gives 10.
     */
    private static void pull(PullToRefreshListView list, float distance) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 10 + distance / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void ratingsShowTheAveragesAndTheNewestCommentFirst() throws Exception {
        TestStub.serve(TestStub.SHOP, OLDER, NEWER);
        TestStub.signIn();
        Activity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        PullToRefreshListView list = rating.findViewById(R.id.rating_list);
        // The rows and the average texts fill in later, so the test waits for both.
        waitFor(() -> comments(list).getCount() == 2 && text(list, R.id.tv4).length() > 0);

        // Each score averages to 4.50, from 5 and 4 or from 4 and 5, shown with two decimals.
        assertEquals("摄影评分：4.50分", text(list, R.id.tv1));
        assertEquals("化妆评分：4.50分", text(list, R.id.tv2));
        assertEquals("结果评分：4.50分", text(list, R.id.tv3));
        assertEquals("服务评分：4.50分", text(list, R.id.tv4));
        assertEquals(4.5f, ((RatingBar) rating.findViewById(R.id.rating_bar1)).getRating(), 0.01f);
        View newest = comments(list).getView(0, null, list);
        // The newer comment comes first. Its empty name and text show the anonymous-customer and
        // no-message defaults, and its timestamp shows as the date alone.
        assertEquals("匿名客户", text(newest, R.id.name_tv));
        assertEquals("这个用户有点懒，没有留言。", text(newest, R.id.des_tv));
        assertEquals("2026-12-05", text(newest, R.id.time_tv));
        assertEquals("4|5|4|5", text(newest, R.id.data_tv_1) + "|" + text(newest, R.id.data_tv_2) + "|"
                + text(newest, R.id.data_tv_3) + "|" + text(newest, R.id.data_tv_4));
        View oldest = comments(list).getView(1, null, list);
        assertEquals("王女士", text(oldest, R.id.name_tv));
        assertEquals("拍得很好", text(oldest, R.id.des_tv));

        rating.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
        rating.findViewById(R.id.back_btn).performClick();
        assertTrue(rating.isFinishing());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        TestStub.serve(TestStub.SHOP, OLDER);
        TestStub.signIn();
        Activity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        PullToRefreshListView list = rating.findViewById(R.id.rating_list);
        waitFor(() -> comments(list).getCount() == 1);
        assertEquals("摄影评分：5.00分", text(list, R.id.tv1));
        TestStub.append(NEWER);

        pull(list, 20);
        // The test relies on 10 px being shorter than the header: the release collapses it, and no
        // reload starts.
        assertEquals("下拉刷新", text(list, R.id.head_tipsTextView));
        pull(list, 600);
        // 300 px is taken to exceed the header, so the release starts a refresh and the tip
        // switches to refreshing.
        assertEquals("正在刷新…", text(list, R.id.head_tipsTextView));
        // The reload must bring in the appended comment and call onRefreshComplete, which sets the
        // pull tip back.
        waitFor(() -> comments(list).getCount() == 2 && text(list, R.id.head_tipsTextView).equals("下拉刷新"));
        assertEquals("匿名客户", text(comments(list).getView(0, null, list), R.id.name_tv));
        waitFor(() -> text(list, R.id.tv1).equals("摄影评分：4.50分"));

        // pulled while the opening load still runs: each comment shows once
        PullToRefreshListView again = Robolectric.buildActivity(RatingActivity.class).create().get().findViewById(R.id.rating_list);
        pull(again, 600);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(2, comments(again).getCount());
    }

    @Test
    public void noCommentsAndNoNetworkEachShowAToast() throws Exception {
        TestStub.serve(TestStub.SHOP);
        TestStub.signIn();
        Robolectric.buildActivity(RatingActivity.class).setup();
        // With only the shop record served, the screen reports that there are no ratings yet.
        waitFor(() -> "未有用户评价".equals(ShadowToast.getTextOfLatestToast()));

        Activity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        // Marking every network disconnected makes the connectivity check fail, so the pull's
        // reload shows the network-error toast.
        for (NetworkInfo network : ((ConnectivityManager) rating.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        pull(rating.findViewById(R.id.rating_list), 600);
        waitFor(() -> "网络异常，请尝试重新连接".equals(ShadowToast.getTextOfLatestToast()));
    }
}
