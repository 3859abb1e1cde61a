/*
 * Walks the account screens from a fresh start: WelcomeActivity leads to MainActivity, whose home
 * search button opens LoginFra, and from there RegisterFra or ResetFra. Each test first taps
 * through the screen's validation toasts in the order the screen checks them. It then completes
 * the flow with real backend replies, reading SMS codes straight from BackendServer. Success is
 * judged by the stored appToken and uid, by toasts, by the started Intent and by activities
 * finishing.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.activity.WelcomeActivity;
import com.dorrivik.zniot.ui.fragment.login.LoginFra;
import com.dorrivik.zniot.ui.fragment.login.RegisterFra;
import com.dorrivik.zniot.ui.fragment.login.ResetFra;
import com.dorrivik.zniot.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Login, registration and password reset, each with a mistake its screen checks for. */
public class LoginTest extends AppTestBase {

    /** The login screen as the app reaches it logged out: the home search button. */
    private static LoginFra login() {
        // next moves from the welcome activity to the MainActivity it starts; since no user is
        // logged in, the search tap leads to the login screen.
        MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.imSearch).performClick();
        return (LoginFra) nextScreen(main);
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Running the main looper after the click lets its posted work finish before the caller
        // reads toasts.
        idle();
    }

    private static void toast(String text) {
        // Waits instead of asserting, because this toast appears only after a backend reply.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the login screen and waits for the token it stores. */
    private void loginWith(LoginFra f, String phone, String password) {
        type(f, R.id.etPhone, phone);
        type(f, R.id.etPassword, password);
        tap(f, R.id.tvLogin);
        // Success is detected by a non-empty appToken; the default "" stands for no token stored.
        waitUntil("login", () -> !SharePrefUtil.getString(ctx, "appToken", "").isEmpty());
    }

    /** Asks for the SMS code and fills the form of ResetFra / RegisterFra with it. */
    private static void fillWithCode(Fragment f, String phone, String password) {
        type(f, R.id.etPhone, phone);
        // The code request must succeed, shown by its toast, before lastSmsCode is read, so the
        // server has a code stored for this phone.
        tap(f, R.id.tvGetCode);
        toast(f.getString(R.string.验证码已发送请注意查收));
        type(f, R.id.etCode, BackendServer.lastSmsCode(phone));
        type(f, R.id.etPassword, password);
        // Both password fields get the same value; the reset test clears the second one afterwards
        // to reach the confirm check.
        type(f, R.id.etEnterPassword, password);
    }

    @Test
    public void loginStoresTheTokenAndRestartsMain() {
        LoginFra f = login();
        Activity act = f.getActivity();
        // Each tap with one more field filled reaches the next check: empty phone, then a
        // ten-digit phone, then an empty password.
        tap(f, R.id.tvLogin);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.etPhone, "1380000000");
        tap(f, R.id.tvLogin);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.etPhone, "13800000001");
        tap(f, R.id.tvLogin);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(f, R.id.etPassword, "654321");
        tap(f, R.id.tvLogin);
        // A wrong password is rejected by the server, so its toast is awaited, and no token is
        // stored.
        toast("密码错误");
        assertEquals("", SharePrefUtil.getString(ctx, "appToken", ""));

        loginWith(f, "13800000001", "123456");
        assertEquals("1", SharePrefUtil.getString(ctx, "uid", ""));
        // On success the login activity starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK and
        // finishes itself.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(act.isFinishing());
    }

    @Test
    public void registrationNeedsTheSmsCodeThenTheNewAccountLogsIn() {
        LoginFra f = login();
        tap(f, R.id.tvRegister);
        RegisterFra reg = (RegisterFra) nextScreen(f.getActivity());
        assertEquals("注册", ((TextView) reg.getView().findViewById(R.id.tvLogin)).getText().toString());
        tap(reg, R.id.tvGetCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.etPhone, "13900000009");
        type(reg, R.id.etPassword, "abc123");
        type(reg, R.id.etEnterPassword, "abc123");
        // Everything but the code is filled, so the only failing check is the missing code.
        tap(reg, R.id.tvLogin);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        fillWithCode(reg, "13900000009", "abc123");
        tap(reg, R.id.tvLogin);
        toast("注册成功");
        assertTrue(reg.getActivity().isFinishing());
        // The registration activity has finished, but LoginFra f is still used to log the new
        // account in.
        loginWith(f, "13900000009", "abc123");
    }

    @Test
    public void passwordResetWithTheSmsCodeChangesThePassword() {
        LoginFra f = login();
        tap(f, R.id.tvForget);
        ResetFra rest = (ResetFra) nextScreen(f.getActivity());
        // Eleven digits starting with 2 are rejected on the device. lastSmsCode stays null, so no
        // code was requested.
        type(rest, R.id.etPhone, "23800000001");
        tap(rest, R.id.tvGetCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastSmsCode("23800000001"));

        fillWithCode(rest, "13800000001", "newpass");
        type(rest, R.id.etEnterPassword, "");
        tap(rest, R.id.tvLogin);
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        type(rest, R.id.etEnterPassword, "newpass");
        tap(rest, R.id.tvLogin);
        toast("密码重置成功，请重新登录");
        assertTrue(rest.getActivity().isFinishing());

        // The old password must now fail before the new one logs in.
        type(f, R.id.etPhone, "13800000001");
        type(f, R.id.etPassword, "123456");
        tap(f, R.id.tvLogin);
        toast("密码错误");
        loginWith(f, "13800000001", "newpass");
    }

    @Test
    public void leavingBeforeTheCodeIsSentDoesNotCrash() {
        LoginFra f = login();
        tap(f, R.id.tvForget);
        ResetFra rest = (ResetFra) nextScreen(f.getActivity());
        type(rest, R.id.etPhone, "13800000001");
        // The code request is held so the fragment can be removed before its reply arrives.
        holdReplies();
        tap(rest, R.id.tvGetCode);
        rest.getParentFragmentManager().beginTransaction().remove(rest).commitNow();
        release();
        // The request still reached the server even though the screen was gone before the reply.
        assertNotNull(BackendServer.lastSmsCode("13800000001"));
    }
}
