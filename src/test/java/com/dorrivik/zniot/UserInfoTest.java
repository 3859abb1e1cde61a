/*
 * Opens the user-info screen from the "mine" tab of a logged-in MainActivity and checks avatar
 * upload, nickname editing, dialog state across recreation, logout and account cancellation
 * against the test backend. openUserInfo fills the shared fields mainCtl, main, act and root,
 * which the helpers and tests read, so it must run before them. Edit dialogs are looked up among
 * the child fragments of the FrameActivity's first fragment. Confirmation dialogs are taken as the
 * latest dialog shown.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.ui.fragment.fra.UserInfoFra;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** User info (UserInfoFra), opened from the "mine" tab as user 1. */
public class UserInfoTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume MainActivity and make the mine tab reload.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;
    private FrameActivity act;
    private View root;

    private void openUserInfo() {
        // Logs in, taps the user row on the mine tab and takes the UserInfoFra opened in a
        // FrameActivity. It then waits until the profile shows the seeded nickname, so later steps
        // start from loaded data.
        loginAs("13800000001");
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        MineTest.mineTab(main).findViewById(R.id.llUser).performClick();
        UserInfoFra f = (UserInfoFra) nextScreen(main);
        act = (FrameActivity) f.getActivity();
        root = f.getView();
        waitUntil("the profile", () -> MineTest.text(root, R.id.tvNickname).equals("张三"));
    }

    private EditDialogFra editDialog() {
        // Throws an AssertionError naming the problem when no EditDialogFra is attached, instead
        // of failing later with a NullPointerException.
        for (Fragment f : act.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
            if (f instanceof EditDialogFra) return (EditDialogFra) f;
        throw new AssertionError("no edit dialog");
    }

    /** Taps a NormalDialog button (tvLeft / tvRight) of the dialog the view opens. */
    private void confirm(int viewId, int button) {
        root.findViewById(viewId).performClick();
        // Assumes the tap opened a dialog synchronously; otherwise this is an older dialog or
        // null.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        idle();
    }

    @Test
    public void avatarUploadedAndSaved() throws Exception {
        openUserInfo();
        File pic = new File(ctx.getCacheDir(), "avatar.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // A small fixed byte array, written to a file and later compared byte for byte with what
        // the backend serves.
        Files.write(pic.toPath(), bytes);

        root.findViewById(R.id.llIcon).performClick();
        // The picker intent is only recorded by Robolectric, so the test supplies its result
        // itself.
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        waitUntil("the saved toast", () -> ctx.getString(R.string.修改成功).equals(ShadowToast.getTextOfLatestToast()));

        // the backend keeps the uploaded picture as the user's icon
        String icon = JsonParser.parseString(MessagesTest.api("v1/userinfo", "13800000001", "{}"))
                .getAsJsonObject().get("icon").getAsString();
        // The backend stores the upload and points the profile icon at its own /upload/ path.
        assertTrue(icon, icon.startsWith(BackendServer.base() + "/upload/"));
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(icon).build()).execute()) {
            assertArrayEquals(bytes, r.body().bytes());
        }
    }

    @Test
    public void nicknameChangedAndShownOnMine() {
        openUserInfo();
        root.findViewById(R.id.llNickname).performClick();
        idle();
        EditText et = editDialog().getView().findViewById(R.id.etContent);
        assertEquals("张三", et.getText().toString());
        // An empty nickname is rejected with a toast and the dialog stays, so the same field is
        // reused for the next attempt.
        et.setText("");
        editDialog().getView().findViewById(R.id.tvConfirm).performClick();
        assertEquals(ctx.getString(R.string.请输入昵称), ShadowToast.getTextOfLatestToast());

        et.setText("老张");
        editDialog().getView().findViewById(R.id.tvConfirm).performClick();
        waitUntil("the new nickname", () -> MineTest.text(root, R.id.tvNickname).equals("老张"));

        // the mine tab reloads the profile when it shows again
        mainCtl.pause().resume();
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        waitUntil("the nickname on mine", () -> MineTest.text(mine, R.id.tvName).equals("老张"));
    }

    @Test
    public void nicknameDialogClosesWhenRecreated() {
        loginAs("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineTest.mineTab(main).findViewById(R.id.llUser).performClick();
        // The FrameActivity is built from the captured intent so this test holds its controller
        // and can recreate it.
        ActivityController<FrameActivity> ctl = Robolectric.buildActivity(FrameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        act = ctl.get();
        waitUntil("the profile", () -> MineTest.text(act.findViewById(android.R.id.content), R.id.tvNickname).equals("张三"));
        act.findViewById(R.id.llNickname).performClick();
        idle();
        // Fails unless the edit dialog is attached before recreation.
        editDialog();
        act = ctl.recreate().get();
        idle();
        // After recreation the first fragment has no child fragments, so the edit dialog was not
        // restored.
        assertTrue(act.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void logout() {
        openUserInfo();
        confirm(R.id.tvLogout, R.id.tvLeft);
        // The left button cancels, so the token is still stored.
        assertFalse(SharePrefUtil.getString(ctx, "appToken", "").isEmpty());

        confirm(R.id.tvLogout, R.id.tvRight);
        // The default "x" makes a missing key fail the check, so the token and uid must be stored
        // as empty strings.
        assertEquals("", SharePrefUtil.getString(ctx, "appToken", "x"));
        assertEquals("", SharePrefUtil.getString(ctx, "uid", "x"));
        assertTrue(main.isFinishing() && act.isFinishing());
        // a fresh MainActivity, logged out
        View mine = MineTest.mineTab(next(act, MainActivity.class));
        assertEquals(ctx.getString(R.string.登录_注册), MineTest.text(mine, R.id.tvName));
    }

    @Test
    public void accountCancelled() {
        openUserInfo();
        confirm(R.id.tvZhuxiao, R.id.tvRight);
        waitUntil("the logout", () -> SharePrefUtil.getString(ctx, "appToken", "").isEmpty());
        // issueToken returning null shows the backend no longer has the account.
        assertNull("the user is gone", BackendServer.issueToken("13800000001"));
        assertTrue(act.isFinishing());
    }
}
