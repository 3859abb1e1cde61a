/*
 * Drives the messages tab of MainActivity under Robolectric against the test backend. Each test
 * logs in through the base class, opens the tab with messagesTab, and then reads rows of its
 * RecyclerView through rows and row. Searches go through the etSearch box and the keyboard's
 * search action. Results are awaited with waitUntil because the list fills from network replies.
 * Server-side effects are checked directly with api, which posts JSON as whichever user a phone
 * number names.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.ui.fragment.login.LoginFra;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Messages tab of MainActivity (MessageListFra), user 1 owns device 101 that user 3 applied for. */
public class MessagesTest extends AppTestBase {

    /**
     * Set only by messagesTab and null until it runs, so every test calls it before any other
     * helper touches the list.
     */
    private MainActivity main;
    private View root;
    private RecyclerView list;

    /** Starts MainActivity and taps its messages tab. */
    private void messagesTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 is the messages tab. idle runs before the fragment tagged "tg" is looked up, so
        // the tab switch has taken effect.
        main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        root = main.getSupportFragmentManager().findFragmentByTag("tg").getView();
        list = root.findViewById(R.id.xRecyclerView);
    }

    private int rows() {
        // Counts the adapter's items, which can be more than the rows actually laid out.
        return list.getAdapter().getItemCount();
    }

    private View row(int i, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws a NullPointerException unless the row is on screen.
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /** Types a keyword and presses the keyboard's search key. */
    private void search(String keyword) {
        EditText et = root.findViewById(R.id.etSearch);
        // Setting the text starts nothing by itself. The query is sent by the editor action, as
        // the keyboard's search key would send it, not by a button.
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A follow-up request to the backend as this user; the reply's text. */
    static String api(String path, String phone, String json) throws IOException {
        // The token is issued for the given phone, so the request acts as that user whoever is
        // logged into the app. The body is posted as application/json.
        Request r = new Request.Builder().url(BackendServer.base() + "/api/" + path).header("token", BackendServer.issueToken(phone))
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        // execute blocks, so the reply is read on the test thread. try-with-resources closes the
        // response after its body string is taken.
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return res.body().string();
        }
    }

    @Test
    public void keywordApproveAndDetailGoesHome() throws IOException {
        loginAs("13800000001");
        messagesTab();
        // More than one row is required here, so the later wait for exactly one row proves the
        // search narrowed the list.
        waitUntil("the list", () -> rows() > 1);

        search("王五");
        waitUntil("the application only", () -> rows() == 1);
        assertEquals("13800000003", ((TextView) row(0, R.id.tvWZhanghao)).getText().toString());
        // The visible llButton marks the application as still pending, the state the approve tap
        // below changes.
        assertEquals(View.VISIBLE, row(0, R.id.llButton).getVisibility());

        row(0, R.id.tvTonguo).performClick();
        // The row swaps its llWeiShenhe layout for llTongguo once the approval reply arrives, so
        // both visibilities are checked.
        waitUntil("the approved row", () -> row(0, R.id.llTongguo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0, R.id.llWeiShenhe).getVisibility());
        // The content is the applicant's name followed by the formatted string, which takes the
        // device name as its argument.
        assertEquals("王五" + ctx.getString(R.string.申请成为的子账号, "一号大棚"), ((TextView) row(0, R.id.tvTContent)).getText().toString());
        // the applicant is now a sub-account of the device
        assertTrue(api("v1/shebei_page", "13800000003", "{\"pageNo\":1,\"pageSize\":\"10\"}").contains("一号大棚"));

        // A tap on the row itself, not on its buttons, switches MainActivity back to tab 0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(0, main.mTabHost.getCurrentTab());
    }

    @Test
    public void rejectNeedsAReason() {
        loginAs("13800000001");
        messagesTab();
        waitUntil("the list", () -> rows() > 1);
        search("王五");
        waitUntil("the application", () -> rows() == 1);

        row(0, R.id.tvBohui).performClick();
        idle();
        // The dialog is a child of the "tg" fragment. If several are present the loop keeps the
        // last one, and if there is none, dialog stays null and the next line throws.
        EditDialogFra dialog = null;
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tg").getChildFragmentManager().getFragments())
            if (f instanceof EditDialogFra) dialog = (EditDialogFra) f;
        View confirm = dialog.getView().findViewById(R.id.tvConfirm);
        // With etContent empty, the confirm is refused with a toast and the dialog stays added.
        confirm.performClick();
        assertEquals(ctx.getString(R.string.请输入驳回原因), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        ((EditText) dialog.getView().findViewById(R.id.etContent)).setText("设备暂不共享");
        confirm.performClick();
        waitUntil("the rejected row", () -> row(0, R.id.llBohui).getVisibility() == View.VISIBLE);
        assertEquals("设备暂不共享", ((TextView) row(0, R.id.tvBYuanyin)).getText().toString());
    }

    @Test
    public void timeRangeAndReset() {
        loginAs("13800000001");
        messagesTab();
        waitUntil("the list", () -> rows() > 1);
        // all is the count before any filter, the baseline for both the narrowed count and the
        // reset.
        int all = rows();

        // a past start, the minute after the oldest message, keeps the messages since then
        JsonArray msgs = api("message_page", "keyword", "", "starttime", "", "endtime", "", "pageNo", "1", "pageSize", "1000").getAsJsonArray("dataList");
        Calendar c = Calendar.getInstance();
        // The last entry of dataList is taken as the oldest message. Only the yyyy-MM-dd HH:mm
        // part of its createDate is parsed, so seconds drop out: 2024-01-01 10:04:30 gives 10:04.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(msgs.get(msgs.size() - 1).getAsJsonObject().get("createDate").getAsString(), new ParsePosition(0)));
        c.add(Calendar.MINUTE, 1);
        // One minute later and formatted as %tF %<tR:00, the example becomes 2024-01-01 10:05:00,
        // the text the start field must then show.
        String start = String.format("%tF %<tR:00", c);
        int since = api("message_page", "keyword", "", "starttime", start, "endtime", "", "pageNo", "1", "pageSize", "1000").get("totalCount").getAsInt();
        // since must be above zero and below all, so the filter both keeps some messages and drops
        // some.
        assertTrue(since + " of " + msgs.size(), since > 0 && since < all);
        root.findViewById(R.id.tvStart).performClick();
        // pick is handed c with its hour and minute to answer the pickers that the tvStart tap
        // opens.
        DeviceDetailTest.pick(c, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        assertEquals(start, ((TextView) root.findViewById(R.id.tvStart)).getText().toString());
        waitUntil("the narrowed list", () -> rows() == since);

        // tvChongzhi clears the start field and reloads. The wait also needs llNoData hidden, so
        // an empty in-between state cannot pass.
        root.findViewById(R.id.tvChongzhi).performClick();
        waitUntil("the list back", () -> rows() == all && root.findViewById(R.id.llNoData).getVisibility() == View.GONE);
        assertEquals("", ((TextView) root.findViewById(R.id.tvStart)).getText().toString());
    }

    @Test
    public void downloadLinkIsCopied() throws IOException {
        // an export request leaves a type 4 message holding the workbook's link
        api("v1/info_daochu_queue", "13800000001", "{\"id\":\"101\",\"type\":\"3\"}");
        // The export is requested before login, so its message is already on the server when the
        // list first loads.
        loginAs("13800000001");
        messagesTab();
        waitUntil("the list", () -> rows() > 1);
        // The search term is part of the export link, so it matches that message.
        search("/download/");
        waitUntil("the export message", () -> rows() == 1);

        TextView link = (TextView) row(0, R.id.tvSContent);
        assertEquals(View.VISIBLE, row(0, R.id.llShuju).getVisibility());
        String text = link.getText().toString();
        // The URL is everything from the first "http". Without one, indexOf gives -1 and substring
        // throws, which fails the test.
        String url = text.substring(text.indexOf("http"));
        assertTrue(text, text.startsWith("一号大棚" + ctx.getString(R.string.数据下载地址) + "：") && url.endsWith(".xls"));
        // The tap copies the URL alone, without the device name and label before it, and shows a
        // toast.
        link.performClick();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ctx.getString(R.string.复制成功), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedRowsShowTheirOwnTitle() throws IOException {
        // 王五's application to user 1 was rejected, and so was user 1's own to device 105
        withData(all -> {
            JsonArray apps = all.getAsJsonArray("applications");
            apps.get(0).getAsJsonObject().addProperty("state", "3");
            apps.get(0).getAsJsonObject().addProperty("jujuereason", "不共享");
            // JsonParser.parseString is lenient, so this single-quoted literal with unquoted keys
            // parses. ago is a number while the other fields are strings.
            apps.add(JsonParser.parseString("{id:'402',uid:'1',shebeiid:'105',ago:30,state:'3',jujuereason:'已满'}"));
        });
        loginAs("13800000001");
        messagesTab();
        waitUntil("the list", () -> rows() > 1);
        search("王五");
        waitUntil("the owner's row", () -> rows() == 1 && text(row(0, R.id.tvBYuanyin)).equals("不共享"));
        // Both rows use the rejected layout. The owner's title starts with the applicant's name,
        // while the applicant's title is the fixed 申请已驳回 string.
        assertTrue(text(row(0, R.id.tvBTitle)).startsWith("王五"));
        // the same row holder now shows the applicant's message
        search("您申请");
        // The row count is 1 both before and after this search, so only the reason text shows that
        // the new result is bound.
        waitUntil("the applicant's row", () -> rows() == 1 && text(row(0, R.id.tvBYuanyin)).equals("已满"));
        assertEquals(ctx.getString(R.string.申请已驳回), text(row(0, R.id.tvBTitle)));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void failedLoadMoreCanBeAskedAgain() throws IOException {
        // 10 more export messages: two pages
        withData(all -> {
            // Ten type 4 messages with ids 500 to 509 and createDates from 10:00 to 10:09 on one
            // day.
            for (int i = 0; i < 10; i++)
                all.getAsJsonArray("messages").add(JsonParser.parseString("{id:'50" + i + "',uid:'1',type:'4',shebeiname:'一号大棚',title:'/" + i + ".xls',createDate:'2024-01-01 10:0" + i + ":00'}"));
        });
        loginAs("13800000001");
        messagesTab();
        // total is read with a large page size so the second page can be capped. With 15 messages,
        // page 2 brings the list to 15; with 25, to 20.
        int total = api("message_page", "keyword", "", "starttime", "", "endtime", "", "pageNo", "1", "pageSize", "1000").get("totalCount").getAsInt();
        waitUntil("page 1", () -> rows() == 10);
        // While offline the load-more fails. The always-true wait only gives that attempt a pass
        // to settle, and nothing about it is asserted.
        offline();
        MineEntriesTest.more(root.findViewById(R.id.smart), list);
        waitUntil("the failed page", () -> true);
        online();
        MineEntriesTest.more(root.findViewById(R.id.smart), list);
        // Pages hold 10 rows, so two pages show at most 20.
        waitUntil("page 2", () -> rows() == Math.min(total, 20));
    }

    @Test
    public void loggedOutTapOpensLogin() {
        // There is no loginAs call, so the app runs logged out.
        messagesTab();
        root.findViewById(R.id.tvChaxun).performClick();
        assertTrue(nextScreen(main) instanceof LoginFra);
        // Nothing was loaded while logged out, so the list stays empty.
        assertEquals(0, rows());
    }
}
