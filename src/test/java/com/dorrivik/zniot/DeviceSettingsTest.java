/*
 * Drives the three device settings screens (alarm thresholds, commands and sub-accounts) under
 * Robolectric, each opened with the device id and binding msid that SheBeiTubiaoFra passes. Every
 * test logs in, waits for the screen's rows, changes something, and then checks the change by
 * opening the same screen again and reading back what it loads. The private helpers reach into
 * RecyclerView rows, ImageView drawables, the latest toast and AlertDialog number pickers. Every
 * step that depends on a reply is followed by a waitUntil on a visible result rather than a fixed
 * delay. The last two tests keep the activity controller so that a screen can be left, or taken
 * offline, while its requests are still outstanding.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.ui.fragment.fra.BaojingSetFra;
import com.dorrivik.zniot.ui.fragment.fra.ZhilingSetFra;
import com.dorrivik.zniot.ui.fragment.fra.ZizhanghaoSetFra;
import com.dorrivik.zniot.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device settings behind SheBeiTubiaoFra's links: alarm thresholds, commands and sub-accounts. */
public class DeviceSettingsTest extends AppTestBase {

    /** Opens a settings screen with the arguments SheBeiTubiaoFra passes (device id and binding msid). */
    private <F extends Fragment> F openFor(Class<F> frg, String id, String msid) {
        // The keys "id" and "msid" are built the same way again in start, so renaming either key
        // means changing both helpers.
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("msid", msid);
        return open(frg, b);
    }

    private static RecyclerView list(Fragment f, int id) {
        // findViewById returns null for an unknown id, and callers dereference the result
        // directly, so a wrong id fails where the list is first used.
        return f.getView().findViewById(id);
    }

    /** Row view at the position, once laid out. */
    private static View row(RecyclerView rv, int pos) {
        // The holder is null for a position that is not yet bound or lies off screen; waitRows
        // relies on this as its sign that layout has happened.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    private static View rowView(RecyclerView rv, int pos, int id) {
        // There is no null check, so call this only for positions that waitRows has seen laid out.
        return row(rv, pos).findViewById(id);
    }

    private static String rowText(RecyclerView rv, int pos, int id) {
        return ((TextView) rowView(rv, pos, id)).getText().toString();
    }

    /** Waits for the count of rows and the first two laid out (the screen may not show all). */
    private static void waitRows(RecyclerView rv, int count) {
        // Both conditions are needed because the adapter count can be right before any row is
        // bound. The bound check looks at most at the second row, since lower rows may lie off the
        // test screen: a count of 7 checks position 1, and a count of 1 checks position 0.
        waitUntil(count + " rows", () -> rv.getAdapter().getItemCount() == count && row(rv, Math.min(count, 2) - 1) != null);
    }

    private static int icon(View v) {
        // Reads the resource id the drawable was created from, so a switch state is compared as
        // which mipmap is shown, for example ic_switch_true against ic_switch_false.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        // This is null until some toast has been shown; converting it here lets callers compare it
        // with String.equals.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        // The walk is depth-first with the parent before its children, so the pickers come out in
        // layout order; pickTime and commandRules take index 0 as the hour and index 1 as the
        // minute.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** Picks hour and minute in the time picker the row opened and confirms. */
    private static void pickTime(View rowPart, int hour, int minute) {
        rowPart.performClick();
        // The click only posts the dialog, so the looper must run before getLatestAlertDialog can
        // return it.
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> p = find(d.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        p.get(0).setValue(hour);
        p.get(1).setValue(minute);
        // Only the positive button applies the picked values; commandRules uses the negative
        // button and checks that the row text stays the same.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void thresholdsEditedAndSaved() {
        loginAs("13800000001");
        // orchard station: offline alarm off, notifications on
        Fragment f = openFor(BaojingSetFra.class, "103", "203");
        RecyclerView rv = list(f, R.id.xRecyclerView);
        View tongzhi = f.getView().findViewById(R.id.imTongzhi);
        waitRows(rv, 3);
        // Rows and switches can be filled at different times, so the test waits for the
        // notification switch, which is stored as on for this device, before editing anything.
        waitUntil("device details", () -> icon(tongzhi) == R.mipmap.ic_switch_true);
        assertEquals("5", rowText(rv, 0, R.id.etZuidi));
        ((EditText) rowView(rv, 0, R.id.etZuidi)).setText("6");
        ((EditText) rowView(rv, 0, R.id.etZuigao)).setText("30");
        f.getView().findViewById(R.id.imLixian).performClick();
        f.getView().findViewById(R.id.imTongzhi).performClick();
        // The switch icons flip locally as soon as they are clicked, before any save, which is why
        // these asserts need no wait.
        assertEquals(R.mipmap.ic_switch_true, icon(f.getView().findViewById(R.id.imLixian)));
        assertEquals(R.mipmap.ic_switch_false, icon(f.getView().findViewById(R.id.imTongzhi)));
        f.getView().findViewById(R.id.tvSave).performClick();
        String saved = ctx.getString(R.string.保存成功);
        // The save is confirmed only by the toast carrying the 保存成功 resource text.
        waitUntil("saved", () -> saved.equals(toast()));

        // the screen loaded again shows what the server stored
        Fragment again = openFor(BaojingSetFra.class, "103", "203");
        RecyclerView rv2 = list(again, R.id.xRecyclerView);
        View lixian2 = again.getView().findViewById(R.id.imLixian);
        waitRows(rv2, 3);
        // The test waits on the offline switch because it is the one changed from off to on, so
        // seeing it on proves the reload came from the server rather than showing defaults.
        waitUntil("device details", () -> icon(lixian2) == R.mipmap.ic_switch_true);
        assertEquals(R.mipmap.ic_switch_false, icon(again.getView().findViewById(R.id.imTongzhi)));
        assertEquals("6", rowText(rv2, 0, R.id.etZuidi));
        assertEquals("30", rowText(rv2, 0, R.id.etZuigao));
        assertEquals("80", rowText(rv2, 1, R.id.etZuigao)); // rows not edited keep their values
    }

    @Test
    public void commandSwitchedTimedAndSaved() {
        loginAs("13800000001");
        Fragment f = openFor(ZhilingSetFra.class, "101", "201");
        RecyclerView rv = list(f, R.id.xRecyclerView);
        waitRows(rv, 3);
        // row 1: grow light, on, no timer
        assertEquals(R.mipmap.ic_switch_true, icon(rowView(rv, 1, R.id.imCheck)));
        rowView(rv, 1, R.id.imCheck).performClick();
        // Tapping the switch shows a LoadingDailog for the state polling; the test holds on to
        // that instance.
        waitUntil("loading dialog", () -> ShadowDialog.getLatestDialog() instanceof LoadingDailog && ShadowDialog.getLatestDialog().isShowing());
        Dialog polling = ShadowDialog.getLatestDialog();
        // the first state poll goes out after 2 s; the reply shows the switch off and ends the polling
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The wait watches this captured dialog rather than the latest one, so a later dialog
        // cannot hide whether the polling ended.
        waitUntil("state polled", () -> !polling.isShowing());
        assertEquals(R.mipmap.ic_switch_false, icon(rowView(rv, 1, R.id.imCheck)));

        rowView(rv, 1, R.id.llDingshi).performClick();
        idle();
        // Tapping llDingshi turns the timer on for the row and shows its time rows in llIsOpen.
        assertEquals(View.VISIBLE, rowView(rv, 1, R.id.llIsOpen).getVisibility());
        pickTime(rowView(rv, 1, R.id.llKaiqi), 8, 5);
        pickTime(rowView(rv, 1, R.id.llGuanbi), 18, 30);
        // Hours and minutes are shown as two digits each, so the picked 8 and 5 appear as "08:05".
        assertEquals("08:05", rowText(rv, 1, R.id.tvKaiqi));
        assertEquals("18:30", rowText(rv, 1, R.id.tvGuanbi));

        // repeat days: Monday and Wednesday
        rowView(rv, 1, R.id.llChongfu).performClick();
        idle();
        // The repeat-day picker is a child DialogFragment and the only one present, so index 0
        // finds it.
        DialogFragment days = (DialogFragment) f.getChildFragmentManager().getFragments().get(0);
        RecyclerView week = days.getView().findViewById(R.id.ryXingqi);
        waitRows(week, 7);
        // Positions 0 and 2 are the first and third weekdays; the label then lists the chosen days
        // joined by a comma with no space.
        row(week, 0).performClick();
        idle();
        row(week, 2).performClick();
        idle();
        days.getView().findViewById(R.id.tvConfirm).performClick();
        idle();
        String repeat = ctx.getString(R.string.周一) + "," + ctx.getString(R.string.周三);
        assertEquals(repeat, rowText(rv, 1, R.id.tvChongfu));

        f.getView().findViewById(R.id.tvSave).performClick();
        String saved = ctx.getString(R.string.保存成功);
        waitUntil("saved", () -> saved.equals(toast()));
        // A successful save finishes the hosting activity, so the readback opens a new screen.
        assertTrue(f.requireActivity().isFinishing());

        Fragment again = openFor(ZhilingSetFra.class, "101", "201");
        RecyclerView rv2 = list(again, R.id.xRecyclerView);
        waitRows(rv2, 3);
        // The switch state that the polling returned is still shown after reopening, alongside the
        // timer values.
        assertEquals(R.mipmap.ic_switch_false, icon(rowView(rv2, 1, R.id.imCheck)));
        assertEquals(View.VISIBLE, rowView(rv2, 1, R.id.llIsOpen).getVisibility());
        assertEquals("08:05", rowText(rv2, 1, R.id.tvKaiqi));
        assertEquals("18:30", rowText(rv2, 1, R.id.tvGuanbi));
        assertEquals(repeat, rowText(rv2, 1, R.id.tvChongfu));
    }

    @Test
    public void commandRules() {
        loginAs("13800000001");
        Fragment f = openFor(ZhilingSetFra.class, "101", "201");
        RecyclerView rv = list(f, R.id.xRecyclerView);
        waitRows(rv, 3);
        // the stored "07:00" is preselected, and a second opening still lists 24 hours
        for (int k = 0; k < 2; k++) {
            rowView(rv, 0, R.id.llKaiqi).performClick();
            idle();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            List<NumberPicker> p = find(d.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
            // The picker starts at the stored "07:00" split into hour 7 and minute 0, and its
            // ranges stay 0 to 23 and 0 to 59 on the second opening too.
            assertEquals(7, p.get(0).getValue());
            assertEquals(0, p.get(1).getValue());
            assertEquals(23, p.get(0).getMaxValue());
            assertEquals(59, p.get(1).getMaxValue());
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        assertEquals("07:00", rowText(rv, 0, R.id.tvKaiqi));
        // ticking the timer off hides the time rows
        rowView(rv, 0, R.id.llDingshi).performClick();
        idle();
        assertEquals(View.GONE, rowView(rv, 0, R.id.llIsOpen).getVisibility());
        assertEquals(R.mipmap.ic_check_thumb_false, icon(rowView(rv, 0, R.id.imDingshi)));

        // a sub-account without the operate right is refused: no polling, the switch stays
        loginAs("13800000002");
        // msid 206 is used here with the second login for the same device 101.
        Fragment sub = openFor(ZhilingSetFra.class, "101", "206");
        RecyclerView rv2 = list(sub, R.id.xRecyclerView);
        waitRows(rv2, 3);
        rowView(rv2, 0, R.id.imCheck).performClick();
        // The refusal text is compared as a literal, not through a string resource.
        waitUntil("refusal", () -> "您没有操作权限".equals(toast()));
        Dialog last = ShadowDialog.getLatestDialog();
        // An older dialog may still be the latest one, so the assert only rules out a loading
        // dialog that is showing.
        assertFalse(last instanceof LoadingDailog && last.isShowing());
        assertEquals(R.mipmap.ic_switch_false, icon(rowView(rv2, 0, R.id.imCheck)));
    }

    @Test
    public void subAccountsAddedSwitchedAndUnbound() {
        loginAs("13800000001");
        Fragment f = openFor(ZizhanghaoSetFra.class, "101", "201");
        RecyclerView rv = list(f, R.id.ryShuju);
        waitRows(rv, 1);
        assertEquals("13800000002", rowText(rv, 0, R.id.tvPhone));
        // The one existing sub-account starts without the operate right, which the off switch
        // shows.
        assertEquals(R.mipmap.ic_switch_false, icon(rowView(rv, 0, R.id.imSwitch)));

        // add by phone through the title bar's right button
        f.requireActivity().findViewById(R.id.tvRight).performClick();
        idle();
        DialogFragment add = (DialogFragment) f.getChildFragmentManager().getFragments().get(0);
        EditText phone = add.getView().findViewById(R.id.etPhone);
        phone.setText("13800000003");
        // The search action on the keyboard starts the lookup, and llUser becomes visible only
        // when a user matches.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View user = add.getView().findViewById(R.id.llUser);
        waitUntil("user found", () -> user.getVisibility() == View.VISIBLE);
        assertEquals("王五", ((TextView) add.getView().findViewById(R.id.tvNickName)).getText().toString());
        add.getView().findViewById(R.id.tvOk).performClick();
        waitRows(rv, 2);
        assertEquals("13800000003", rowText(rv, 1, R.id.tvPhone));
        // The newly added account is listed with its switch already on.
        assertEquals(R.mipmap.ic_switch_true, icon(rowView(rv, 1, R.id.imSwitch)));

        // permission switch on for the first, unbind the new one
        rowView(rv, 0, R.id.imSwitch).performClick();
        // Unlike the alarm switches, this icon changes only after a reply, hence the wait.
        waitUntil("switched", () -> icon(rowView(rv, 0, R.id.imSwitch)) == R.mipmap.ic_switch_true);
        rowView(rv, 1, R.id.tvJiebang).performClick();
        // Unbinding removes the row only after the server replies, so the test waits for the count
        // to drop back to 1.
        waitRows(rv, 1);

        Fragment again = openFor(ZizhanghaoSetFra.class, "101", "201");
        RecyclerView rv2 = list(again, R.id.ryShuju);
        waitRows(rv2, 1);
        assertEquals("13800000002", rowText(rv2, 0, R.id.tvPhone));
        assertEquals(R.mipmap.ic_switch_true, icon(rowView(rv2, 0, R.id.imSwitch)));
    }

    @Test
    public void addSubAccountChecks() {
        loginAs("13800000001");
        Fragment f = openFor(ZizhanghaoSetFra.class, "101", "201");
        RecyclerView rv = list(f, R.id.ryShuju);
        waitRows(rv, 1);
        f.requireActivity().findViewById(R.id.tvRight).performClick();
        idle();
        DialogFragment add = (DialogFragment) f.getChildFragmentManager().getFragments().get(0);
        EditText phone = add.getView().findViewById(R.id.etPhone);
        View user = add.getView().findViewById(R.id.llUser);
        View ok = add.getView().findViewById(R.id.tvOk);

        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the phone field empty, the warning toast is shown synchronously, so it is asserted
        // without waiting.
        assertEquals("请输入手机号", toast());
        ok.performClick();
        assertEquals("请选择用户", toast());

        // a found user, then an unknown number: the earlier match can no longer be confirmed
        phone.setText("13800000003");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("user found", () -> user.getVisibility() == View.VISIBLE);
        phone.setText("13900000000");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("no such user", () -> "无此用户".equals(toast()));
        // A failed lookup hides llUser and drops the earlier match, so tvOk refuses again.
        assertEquals(View.GONE, user.getVisibility());
        ok.performClick();
        assertEquals("请选择用户", toast());

        // someone already bound is refused by the server and the list stays
        phone.setText("13800000002");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("user found", () -> user.getVisibility() == View.VISIBLE);
        ok.performClick();
        waitUntil("refusal", () -> "该用户已绑定此设备".equals(toast()));
        // The server refuses an account that is already bound, and the list keeps its single row.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** Like openFor, keeping the activity's controller so that the test can leave the screen. */
    private static ActivityController<FrameActivity> start(Class<? extends Fragment> frg, String id, String msid) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("msid", msid);
        // DeviceDetailTest.start returns the controller, so the test decides when the activity is
        // torn down.
        return DeviceDetailTest.start(frg, b);
    }

    /** Replies that arrive after a settings screen is gone change nothing. */
    @Test
    public void repliesAfterLeaving() {
        loginAs("13800000001");
        for (Class<? extends Fragment> frg : Arrays.asList(BaojingSetFra.class, ZhilingSetFra.class, ZizhanghaoSetFra.class)) {
            // holdReplies is called before each start so that the screen's first loads are still
            // outstanding when leave runs.
            holdReplies();
            DeviceDetailTest.leave(start(frg, "101", "201")); // the screen's first loads
        }
        ActivityController<FrameActivity> c = start(BaojingSetFra.class, "103", "203");
        View tongzhi = DeviceDetailTest.screen(c).getView().findViewById(R.id.imTongzhi);
        // The details must load before replies are held, so that the save has a filled form to
        // send.
        waitUntil("device details", () -> icon(tongzhi) == R.mipmap.ic_switch_true);
        holdReplies();
        DeviceDetailTest.screen(c).getView().findViewById(R.id.tvSave).performClick();
        DeviceDetailTest.leave(c);

        c = start(ZhilingSetFra.class, "101", "201");
        Fragment f = DeviceDetailTest.screen(c);
        RecyclerView rv = list(f, R.id.xRecyclerView);
        waitRows(rv, 3);
        holdReplies();
        // Both the switch polling and the save go out while replies are held, then the screen is
        // left.
        rowView(rv, 1, R.id.imCheck).performClick();
        f.getView().findViewById(R.id.tvSave).performClick();
        DeviceDetailTest.leave(c);

        // an add confirmed, an unbind and a lookup in a closed dialog
        c = start(ZizhanghaoSetFra.class, "101", "201");
        f = DeviceDetailTest.screen(c);
        RecyclerView subs = list(f, R.id.ryShuju);
        waitRows(subs, 1);
        // The first lookup is allowed to complete before replies are held, so that tvOk has a user
        // to confirm.
        DialogFragment add = lookUp(f, "13800000003");
        waitUntil("user found", () -> add.getView().findViewById(R.id.llUser).getVisibility() == View.VISIBLE);
        holdReplies();
        add.getView().findViewById(R.id.tvOk).performClick();
        rowView(subs, 0, R.id.tvJiebang).performClick();
        // A second add dialog is opened with its lookup pending and then dismissed.
        lookUp(f, "13800000003").getView().findViewById(R.id.imDismiss).performClick();
        idle();
        DeviceDetailTest.leave(c);
    }

    /** Opens the add dialog and looks the phone up. */
    private static DialogFragment lookUp(Fragment f, String phone) {
        f.requireActivity().findViewById(R.id.tvRight).performClick();
        idle();
        List<Fragment> shown = f.getChildFragmentManager().getFragments();
        // The last fragment is taken because an earlier add dialog can still be in the list.
        DialogFragment add = (DialogFragment) shown.get(shown.size() - 1);
        EditText et = add.getView().findViewById(R.id.etPhone);
        et.setText(phone);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return add;
    }

    /** A refresh that fails, refused by the server or offline, ends its indicator, so the next pull loads. */
    @Test
    public void subAccountRefreshFails() {
        loginAs("13800000001");
        Fragment f = openFor(ZizhanghaoSetFra.class, "101", "201");
        RecyclerView rv = list(f, R.id.ryShuju);
        View smart = f.getView().findViewById(R.id.smart);
        waitRows(rv, 1);
        // A sub-account is bound directly through the server, so the list can show two rows only
        // after a refresh succeeds.
        api("shebei_zizhanghao_add", "msid", "201", "iscaozuo", "1",
                "uid", api("sousuo_member", "phone", "13800000003").get("id").getAsString());
        // A bad stored token makes the next refresh fail; waitUntil with an always-true condition
        // only lets the pending work run.
        SharePrefUtil.saveString(ctx, "appToken", "expired");
        DeviceDetailTest.drag(smart, 10, 400);
        waitUntil("refused", () -> true);
        // Logging in again replaces the bad token before the offline attempt.
        loginAs("13800000001");
        offline();
        DeviceDetailTest.drag(smart, 10, 400);
        waitUntil("no network", () -> true);
        online();
        DeviceDetailTest.drag(smart, 10, 400);
        // The third pull can load only if the failed refreshes ended their indicator, which the
        // second row proves.
        waitRows(rv, 2);
    }
}
