/*
 * Tests the report, detail and filter screens against stub counts. Before each test, it serves the
 * shop plus a count record for every kind and every day from 0 to 40 days ago, then signs in. The
 * report must show today, yesterday, the day before and the total for each kind. A row tap opens
 * that kind's detail, whose list runs newest first and whose chart runs oldest first. The filter
 * sets the range or refuses start dates beyond a month back or after today.
 */
package com.brataza;

import static com.brataza.TestStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brataza.android.DataDetailActivity;
import com.brataza.android.ReportActivity;
import com.brataza.android.SiftActivity;
import com.brataza.model.Info;
import com.brataza.util.Constant;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The order of the stub kinds; index 2, setup, is the row the detail tests tap.
     */
    private static final String[] KINDS = { "customer", "share", "setup", "open" };

    /** The stub's count of a kind on the day so many days ago (40 days of them). */
    private static int count(int kind, int daysAgo) {
        // Gives each kind a base of 10, 20, 30 or 40 plus a weekly pattern; e.g. setup (kind 2)
        // nine days ago is 30 + 9 % 7 = 32.
        return (kind + 1) * 10 + daysAgo % 7;
    }

    private static int total(int kind) {
        int total = 0;
        // Over the 41 days from 0 to 40, the remainders sum to 5 × 21 + 15 = 120, so setup totals
        // 41 × 30 + 120 = 1350.
        for (int day = 0; day <= 40; day++) {
            total += count(kind, day);
        }
        return total;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void signIn() throws Exception {
        List<String> data = new ArrayList<String>();
        data.add(TestStub.SHOP);
        for (int kind = 0; kind < KINDS.length; kind++) {
            for (int day = 0; day <= 40; day++) {
                // Each count record holds a type, the shop id, the kind, days ago and the count; 4
                // kinds × 41 days give 164 records after the shop record.
                data.add("count\ts1\t" + KINDS[kind] + "\t" + day + "\t" + count(kind, day));
            }
        }
        TestStub.serve(data.toArray(new String[0]));
        TestStub.signIn();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView report(Activity report) {
        ListView list = report.findViewById(R.id.product_list);
        // The report counts as loaded once all four rows show a total line.
        waitFor(() -> text(row(list, 0), R.id.data_tv_4).startsWith("总量\n") && text(row(list, 1), R.id.data_tv_4).startsWith("总量\n")
                && text(row(list, 2), R.id.data_tv_4).startsWith("总量\n") && text(row(list, 3), R.id.data_tv_4).startsWith("总量\n"));
        return list;
    }

    @Test
    public void reportShowsTheShopsFourSeries() {
        Activity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ListView list = report(report);
        assertEquals("星光影楼", ((TextView) report.findViewById(R.id.titleTV)).getText().toString());
        String[] names = { "制作量", "分享量", "安装量", "启动量" };
        for (int kind = 0; kind < 4; kind++) {
            View row = row(list, kind);
            assertEquals(names[kind], text(row, R.id.name_tv));
            assertEquals("今日\n" + count(kind, 0), text(row, R.id.data_tv_1));
            assertEquals("昨日\n" + count(kind, 1), text(row, R.id.data_tv_2));
            assertEquals("前日\n" + count(kind, 2), text(row, R.id.data_tv_3));
            assertEquals("总量\n" + total(kind), text(row, R.id.data_tv_4));
        }
        // The product user count shows the setup total, which is 1350 with these stub counts.
        waitFor(() -> ((TextView) report.findViewById(R.id.product_usercount_tv)).getText().toString().equals("" + total(2)));
    }

    @Test
    public void refusedReportShowsANetworkToast() {
        // A shop id unknown to the stub gets the report request refused, and the screen then shows
        // the network-error toast.
        Constant.SHOPID = "unknown";
        Robolectric.buildActivity(ReportActivity.class).setup();
        waitFor(() -> "网络异常，请尝试重新连接".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the detail of the setup row, as tapped on the report. */
    private static ActivityController<DataDetailActivity> detail() {
        Activity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ListView list = report(report);
        // Position 2 is the setup row, so the detail opens titled with the install count.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent intent = shadowOf(report).getNextStartedActivity();
        return Robolectric.buildActivity(DataDetailActivity.class, intent).setup();
    }

    private static void assertDays(Activity detail, int days) throws Exception {
        ListView list = detail.findViewById(R.id.datadetail_list);
        assertEquals(days, list.getCount());
        LinearLayout chart = detail.findViewById(R.id.ace_ll);
        XYSeries series = ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(0);
        assertEquals(days, series.getItemCount());
        // The chart's renderer is read by reflection from GraphicalView's private field, to check
        // the Y-axis top.
        Field renderer = GraphicalView.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        double max = 0;
        for (int day = 0; day < days; day++) {
            max = Math.max(max, count(2, day));
        }
        // The Y axis tops out 10% above the largest count; e.g. 7 days of setup run from 30 to 36,
        // giving 39.6.
        assertEquals(max * 1.1, ((XYMultipleSeriesRenderer) renderer.get(chart.getChildAt(0))).getYAxisMax(), 1e-9);
        for (int day = 0; day < days; day++) {
            Info row = (Info) list.getAdapter().getItem(day);
            // List rows run newest first, labelled MM-dd counting back from today, while the chart
            // series runs oldest first. So chart point day matches list row days - 1 - day.
            assertEquals(LocalDate.now().minusDays(day).format(DateTimeFormatter.ofPattern("MM-dd")), row.name);
            assertEquals("" + count(2, day), row.data);
            assertEquals(count(2, days - 1 - day), series.getY(day), 0);
        }
    }

    @Test
    public void rowOpensItsDetailWithTheLatestWeek() throws Exception {
        Activity detail = detail().get();
        assertEquals("安装量", ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
        ListView list = detail.findViewById(R.id.datadetail_list);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), text(list.getChildAt(0), R.id.data_tv_1));
        // Opening the detail shows the latest 7 days by default.
        assertDays(detail, 7);
    }

    /** Opens the filter from the detail, lets the choice act on it, and comes back. */
    private static void filter(ActivityController<DataDetailActivity> detail, int choice, LocalDate start, String toast) {
        detail.get().findViewById(R.id.sift_btn).performClick();
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(SiftActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the detail before the filter and resuming it afterwards mirrors leaving the
        // detail and coming back to it.
        detail.pause();
        Activity sift = Robolectric.buildActivity(SiftActivity.class, intent).setup().get();
        sift.findViewById(choice).performClick();
        if (start != null) {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, hence the minus one.
            picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A null toast means no message is expected, so the wait ends at once.
            waitFor(() -> toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        sift.findViewById(R.id.finish_btn).performClick();
        assertTrue(sift.isFinishing());
        detail.resume();
        waitFor(() -> true);
    }

    @Test
    public void filterChoosesTheRange() throws Exception {
        ActivityController<DataDetailActivity> detail = detail();
        // type2_rl and type3_rl pick 15 and 30 days.
        filter(detail, R.id.type2_rl, null, null);
        assertDays(detail.get(), 15);
        filter(detail, R.id.finish_btn, null, null); // no option tapped: the range stays
        assertDays(detail.get(), 15);
        filter(detail, R.id.type3_rl, null, null);
        assertDays(detail.get(), 30);
        // A start 10 days back covers today and the 10 days before it, 11 rows.
        filter(detail, R.id.type4_rl, LocalDate.now().minusDays(10), null);
        assertDays(detail.get(), 11);
    }

    @Test
    public void startDateIsKeptWithinTheLastMonthAndToday() throws Exception {
        ActivityController<DataDetailActivity> detail = detail();
        // A start 31 days back exceeds the one-month limit: a toast says so, and the range becomes
        // 30 days.
        filter(detail, R.id.type4_rl, LocalDate.now().minusDays(31), "选择范围最长为1个月");
        assertDays(detail.get(), 30);
        // Tomorrow is after today: a toast says so, and only today is shown.
        filter(detail, R.id.type4_rl, LocalDate.now().plusDays(1), "选择范围不能超过今天");
        assertDays(detail.get(), 1);
    }
}
