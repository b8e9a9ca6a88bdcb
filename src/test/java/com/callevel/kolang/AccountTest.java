/*
 * Robolectric tests that drive the account screens through real activities and dialogs against the
 * harness's stub server: login, register, forgotten and changed password, profile editing, logout
 * and the contact form. Each test starts ActMain, navigates by clicking buttons or tapping drawer
 * rows, types into fields, then uses waitUntil for the asynchronous answer and checks both the
 * screen and what the stub recorded. Error paths add a stub method's name to stub.failing and then
 * check that the form or dialog is usable again. The helpers accept an activity or a dialog alike.
 */
package com.callevel.kolang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.Application.Activity.ActContactUs;
import com.callevel.kolang.Application.Activity.ActEditProfile;
import com.callevel.kolang.Application.Activity.ActLogin;
import com.callevel.kolang.Application.Activity.ActMain;
import com.callevel.kolang.Application.Activity.ActRegister;
import com.callevel.kolang.Application.Utility.Raysaz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.dialogs.ChangePasswordDialog;
import app.dialogs.ForgetPasswordDialog;
import app.media.Constants;

/** Account jobs and the contact form, from ActMain's drawer against the stub. */
public class AccountTest extends AppHarness {
    /**
     * Kept so a test can drive ActMain's lifecycle after the first setup, as the login test does
     * with pause and resume.
     */
    private ActivityController<ActMain> mainCtl;

    private ActMain main() {
        // setup() creates, starts and resumes the activity, so its buttons and drawer lists exist
        // before a test touches them.
        mainCtl = Robolectric.buildActivity(ActMain.class, new Intent().putExtra("isUpdate", false)
                .putExtra("Description", "").putExtra("AppUrl", "").putExtra("Scroll", true).putExtra("Ver", "1.0")).setup();
        return mainCtl.get();
    }

    /**
     * For a MaterialRippleLayout the click goes to its first child rather than to the ripple
     * layout itself; any other view is clicked directly.
     */
    private static void click(View v) {
        (v instanceof MaterialRippleLayout ? ((ViewGroup) v).getChildAt(0) : v).performClick();
    }

    private static void type(Object screen, int id, String text) {
        view(screen, id).setText(text);
    }

    /**
     * Activity and Dialog share no type that has findViewById, hence the Object parameter and the
     * casts; the found view must be a TextView, which EditText is.
     */
    private static TextView view(Object screen, int id) {
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
    }

    private static String text(Object screen, int id) {
        return view(screen, id).getText().toString();
    }

    private static String toast() {
        // Reads the text of the tvMessage view inside the latest toast's custom view, so it only
        // works for toasts built with that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString();
    }

    /**
     * A RecyclerView in a test is not laid out by itself, so it is measured and laid out at 600 by
     * 3000 pixels to create row views. A down and an up 50 ms apart at the row's centre then form
     * a quick tap rather than a long press. A position whose row falls outside those 3000 pixels
     * has no view and fails.
     */
    private void tapRow(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 3000);
        View row = rv.getLayoutManager().findViewByPosition(pos);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * When signed out, bRegister on the main screen leads to the login screen, as the first test's
     * message check shows.
     */
    private ActLogin openLogin(ActMain main) {
        click(main.findViewById(R.id.bRegister));
        return (ActLogin) next(main);
    }

    private void login(ActLogin login, String email, String password) {
        type(login, R.id.edEmail, email);
        type(login, R.id.edPassword, password);
        click(login.findViewById(R.id.bLogin));
    }

    /** Waits for the dialog's error message, then finds its fields, button and Back free again. */
    private void waitErrorUnlocked(Dialog dialog, int... fields) {
        // Waits first because the error comes from an asynchronous answer; the checks after it
        // prove the loading state was undone.
        waitUntil(() -> view(dialog, R.id.tvValidate).getVisibility() == View.VISIBLE);
        assertEquals(Constants.errorMessage, text(dialog, R.id.tvValidate));
        for (int id : fields) assertTrue(dialog.findViewById(id).isEnabled());
        assertTrue(dialog.findViewById(R.id.bSubmit).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.LoadingButton).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
    }

    /**
     * A visible message with the loading indicator still hidden is how a local validation failure
     * shows that no request was started.
     */
    private void assertShownNothingSent(Activity a, int msgId, String message) {
        assertEquals(View.VISIBLE, a.findViewById(msgId).getVisibility());
        assertEquals(message, text(a, msgId));
        assertEquals(View.GONE, a.findViewById(R.id.LoadingButton).getVisibility());
    }

    @Test
    public void loginStoresAccountAndDrawerShowsSignedInMenu() {
        ActMain main = main();
        ActLogin login = openLogin(main);
        assertEquals("جهت ثبت آگهی لطفا ثبت نام کنید", text(login, R.id.tvMessage));
        login(login, "ali@example.com", "secret123");
        waitUntil(login::isFinishing);
        assertEquals("ali@example.com", stub.tokens.get(Raysaz.getSetting(Constants.userTokenKey, "")));
        assertEquals("Ali Rezaei", Raysaz.getSetting(Constants.userNameKey, ""));
        assertEquals("ali@example.com", Raysaz.getSetting(Constants.userEmailKey, ""));
        mainCtl.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ListProfile).getVisibility());
        assertEquals("Ali Rezaei", text(main, R.id.bRegister));
    }

    @Test
    public void loginErrors() {
        ActLogin login = openLogin(main());
        login(login, "", "secret123");
        assertShownNothingSent(login, R.id.tvValidate, "لطفا پست الکترونیک خود را وارد کنید");
        login(login, "ali@example.com", "");
        assertShownNothingSent(login, R.id.tvValidate, "لطفا کلمه عبور را وارد کنید");
        login(login, "ali.example.com", "secret123");
        assertShownNothingSent(login, R.id.tvValidate, "لطفا پست الکترونیک خود را به درستی وارد کنید");
        login(login, "ali@example.com", "wrong");
        waitUntil(() -> text(login, R.id.tvValidate).equals("کلمه عبور اشتباه است"));
        login(login, "nobody@example.com", "secret123");
        waitUntil(() -> text(login, R.id.tvValidate).equals("پست الکترونیک نامعتبراست"));
        assertEquals("", Raysaz.getSetting(Constants.userTokenKey, ""));
    }

    @Test
    public void loginErrorStatusUnlocksTheForm() {
        ActLogin login = openLogin(main());
        stub.failing.add("LoginUser");
        login(login, "ali@example.com", "secret123");
        // Waiting for the login button to be enabled again is how the end of the failed request is
        // detected.
        waitUntil(() -> login.findViewById(R.id.bLogin).isEnabled());
        assertEquals(Constants.errorMessage, text(login, R.id.tvValidate));
        assertEquals(View.GONE, login.findViewById(R.id.LoadingButton).getVisibility());
        assertTrue(login.findViewById(R.id.edEmail).isEnabled() && login.findViewById(R.id.edPassword).isEnabled());
        assertFalse(login.isFinishing());
    }

    /** The register screen, opened from login, with Sara's details typed in. */
    private ActRegister filledRegister() {
        ActLogin login = openLogin(main());
        click(login.findViewById(R.id.bRegister));
        ActRegister reg = (ActRegister) next(login);
        type(reg, R.id.edName, "Sara");
        type(reg, R.id.edFamily, "Ahmadi");
        type(reg, R.id.edEmail, "sara@example.com");
        type(reg, R.id.edMobile, "09121234567");
        type(reg, R.id.edPassword, "pass1234");
        return reg;
    }

    @Test
    public void registerStoresAccount() {
        ActRegister reg = filledRegister();
        click(reg.findViewById(R.id.bSubmit));
        waitUntil(reg::isFinishing);
        assertEquals("ثبت نام با موفقیت انجام شد", toast());
        assertEquals("sara@example.com", stub.tokens.get(Raysaz.getSetting(Constants.userTokenKey, "")));
        assertEquals("Sara Ahmadi", Raysaz.getSetting(Constants.userNameKey, ""));
        assertEquals("sara@example.com", Raysaz.getSetting(Constants.userEmailKey, ""));
        assertEquals("09121234567", stub.users.get("sara@example.com").mobile);
    }

    @Test
    public void registerChecksInOrderAndTakenEmail() {
        ActLogin login = openLogin(main());
        click(login.findViewById(R.id.bRegister));
        ActRegister reg = (ActRegister) next(login);
        // ids and values are the field typed before each submit, with 0 meaning nothing typed, and
        // messages[i] is the error that submit must show. For example, step 3 types ali@ in the
        // email field, so the email-format message is expected; step 4 fixes the email, so the
        // missing-mobile message follows.
        int[] ids = {0, R.id.edName, R.id.edFamily, R.id.edEmail, R.id.edEmail, R.id.edMobile, R.id.edMobile};
        String[] values = {"", "Ali", "Rezaei", "ali@", "ali@example.com", "12345", "09121234567"};
        String[] messages = {"لطفا نام را وارد کنید", "لطفا نام خانوادگی را وارد کنید", "لطفا پست الکترونیک را وارد کنید",
                "لطفا پست الکترونیک را به درستی وارد کنید", "لطفا شماره تلفن همراه را وارد کنید",
                "لطفا شماره تلفن همراه را به درستی وارد کنید", "لطفا کلمه عبور را وارد کنید"};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) type(reg, ids[i], values[i]);
            click(reg.findViewById(R.id.bSubmit));
            assertShownNothingSent(reg, R.id.tvValidate, messages[i]);
        }
        // A one-character password passes every local check, so the request is sent and the stub
        // rejects the email, which ali's account already uses; the user count staying 1 shows
        // nothing was added.
        type(reg, R.id.edPassword, "x");
        click(reg.findViewById(R.id.bSubmit));
        waitUntil(() -> text(reg, R.id.tvValidate).equals("پست الکترونیک تکراری فوق موجود است"));
        assertEquals(1, stub.users.size());
    }

    @Test
    public void registerErrorStatusUnlocksTheForm() {
        ActRegister reg = filledRegister();
        stub.failing.add("RegisterNewUser");
        click(reg.findViewById(R.id.bSubmit));
        // Waits on the submit button becoming enabled again, which marks the end of the failed
        // request.
        waitUntil(() -> reg.findViewById(R.id.bSubmit).isEnabled());
        assertEquals(Constants.errorMessage, text(reg, R.id.tvValidate));
        assertEquals(View.GONE, reg.findViewById(R.id.LoadingButton).getVisibility());
        assertTrue(reg.findViewById(R.id.edEmail).isEnabled() && reg.findViewById(R.id.edPassword).isEnabled());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgetPasswordFromLoginLink() {
        ActLogin login = openLogin(main());
        click(login.findViewById(R.id.bForgetPassword));
        ForgetPasswordDialog dialog = (ForgetPasswordDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.edEmail, "nobody@example.com");
        click(dialog.findViewById(R.id.bSubmit));
        waitUntil(() -> text(dialog, R.id.tvValidate).equals("ایمیل مورد نظر وجود ندارد"));
        assertTrue(stub.passwordResets.isEmpty());
        type(dialog, R.id.edEmail, "ali@example.com");
        click(dialog.findViewById(R.id.bSubmit));
        waitUntil(() -> !dialog.isShowing());
        assertEquals("درخواست شما با موفقیت به ایمیلتان ارسال شد", toast());
        assertEquals("ali@example.com", stub.passwordResets.get(0).get("Email"));
    }

    @Test
    public void forgetPasswordServerErrorUnlocksTheDialog() {
        stub.failing.add("RequestPass");
        ActLogin login = openLogin(main());
        click(login.findViewById(R.id.bForgetPassword));
        ForgetPasswordDialog dialog = (ForgetPasswordDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.edEmail, "ali@example.com");
        click(dialog.findViewById(R.id.bSubmit));
        waitErrorUnlocked(dialog, R.id.edEmail);
    }

    @Test
    public void changePasswordFromDrawer() {
        signIn();
        String oldToken = Raysaz.getSetting(Constants.userTokenKey, "");
        ActMain main = main();
        tapRow(main, R.id.ListProfile, 3);
        ChangePasswordDialog dialog = (ChangePasswordDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.edCurrentPass, "wrong");
        type(dialog, R.id.edNewPass, "newpass99");
        click(dialog.findViewById(R.id.bSubmit));
        waitUntil(() -> text(dialog, R.id.tvValidate).equals("کلمه عبور جاری اشتباه است"));
        assertEquals("secret123", stub.users.get("ali@example.com").password);
        type(dialog, R.id.edCurrentPass, "secret123");
        click(dialog.findViewById(R.id.bSubmit));
        waitUntil(() -> !dialog.isShowing());
        assertEquals("کلمه عبور شما با موفقیت تغییر یافت", toast());
        ActLogin login = openLogin(main);
        login(login, "ali@example.com", "newpass99");
        waitUntil(login::isFinishing);
        assertNotEquals(oldToken, Raysaz.getSetting(Constants.userTokenKey, ""));
        assertEquals("ali@example.com", stub.tokens.get(Raysaz.getSetting(Constants.userTokenKey, "")));
    }

    @Test
    public void changePasswordServerErrorsUnlockTheDialog() {
        signIn();
        ActMain main = main();
        tapRow(main, R.id.ListProfile, 3);
        ChangePasswordDialog dialog = (ChangePasswordDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.edCurrentPass, "secret123");
        type(dialog, R.id.edNewPass, "newpass99");
        stub.failing.add("ChangePassUser");
        click(dialog.findViewById(R.id.bSubmit));
        waitErrorUnlocked(dialog, R.id.edCurrentPass, R.id.edNewPass);
        stub.failing.clear();
        Raysaz.saveSetting(Constants.userTokenKey, "expired-token"); // the stub answers type 2
        click(dialog.findViewById(R.id.bSubmit));
        waitErrorUnlocked(dialog, R.id.edCurrentPass, R.id.edNewPass);
        assertEquals("secret123", stub.users.get("ali@example.com").password);
    }

    @Test
    public void editProfileSavesAtStubAndName() {
        signIn();
        ActMain main = main();
        click(main.findViewById(R.id.bEditProfile));
        ActEditProfile edit = (ActEditProfile) next(main);
        waitUntil(() -> edit.findViewById(R.id.Main).getVisibility() == View.VISIBLE);
        assertEquals("ali@example.com", text(edit, R.id.tvEmail));
        assertEquals("Ali", text(edit, R.id.edName));
        assertEquals("Rezaei", text(edit, R.id.edFamily));
        assertEquals("09120000001", text(edit, R.id.edMobile));
        type(edit, R.id.edName, "Reza");
        type(edit, R.id.edMobile, "09357654321");
        click(edit.findViewById(R.id.bSubmit));
        waitUntil(edit::isFinishing);
        assertEquals("Reza", stub.users.get("ali@example.com").name);
        assertEquals("09357654321", stub.users.get("ali@example.com").mobile);
        assertEquals("Reza Rezaei", Raysaz.getSetting(Constants.userNameKey, ""));
    }

    @Test
    public void editProfileErrorsUnlockTheScreen() {
        signIn();
        ActMain main = main();
        stub.failing.add("GetProfileBook");
        click(main.findViewById(R.id.bEditProfile));
        ActEditProfile failed = (ActEditProfile) next(main);
        waitUntil(() -> failed.findViewById(R.id.ErrorConnection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.ProgressLoading).getVisibility());

        stub.failing.clear();
        click(main.findViewById(R.id.bEditProfile));
        ActEditProfile edit = (ActEditProfile) next(main);
        waitUntil(() -> edit.findViewById(R.id.Main).getVisibility() == View.VISIBLE);
        stub.failing.add("SetProfileBook");
        click(edit.findViewById(R.id.bSubmit));
        waitUntil(() -> edit.findViewById(R.id.bSubmit).isEnabled());
        assertEquals(Constants.errorMessage, toast());
        // a session ended elsewhere: the save answers type 2
        stub.failing.clear();
        stub.tokens.clear();
        click(edit.findViewById(R.id.bSubmit));
        // Checked right after the click, this proves the button is locked while the request is
        // still in flight.
        assertFalse(edit.findViewById(R.id.bSubmit).isEnabled());
        waitUntil(() -> edit.findViewById(R.id.bSubmit).isEnabled());
        assertEquals(View.GONE, edit.findViewById(R.id.LoadingButton).getVisibility());
        assertTrue(edit.findViewById(R.id.edName).isEnabled() && edit.findViewById(R.id.edMobile).isEnabled());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void logoutThroughConfirmDialog() {
        signIn();
        ActMain main = main();
        tapRow(main, R.id.ListProfile, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.bSubmit));
        assertFalse(dialog.isShowing());
        // The default x makes this pass only when the key is stored and holds an empty string, not
        // when it is absent.
        assertEquals("", Raysaz.getSetting(Constants.userTokenKey, "x"));
        assertEquals("", Raysaz.getSetting(Constants.userNameKey, "x"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ListDrawer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ListProfile).getVisibility());
        assertEquals("ثبت نام / ورود", text(main, R.id.bRegister));
        // Row 2 of the guest drawer opens the contact form, whose email field is now empty and
        // editable.
        tapRow(main, R.id.ListDrawer, 2);
        ActContactUs contact = (ActContactUs) next(main);
        assertEquals("", text(contact, R.id.edEmail));
        assertTrue(contact.findViewById(R.id.edEmail).isEnabled());
    }

    @Test
    public void contactUsSignedInSendsPrefilledMessage() {
        signIn();
        ActMain main = main();
        // Row 5 of the signed-in drawer opens the contact form with name and email filled in and
        // locked. The stub's message must carry the email as User, then the name, the email and
        // the typed text, which joined with spaces gives the expected string.
        tapRow(main, R.id.ListProfile, 5);
        ActContactUs contact = (ActContactUs) next(main);
        assertEquals("Ali Rezaei", text(contact, R.id.edName));
        assertEquals("ali@example.com", text(contact, R.id.edEmail));
        assertFalse(contact.findViewById(R.id.edName).isEnabled());
        assertFalse(contact.findViewById(R.id.edEmail).isEnabled());
        type(contact, R.id.edMessage, "Hello there");
        click(contact.findViewById(R.id.bSubmit));
        waitUntil(contact::isFinishing);
        Map<String, String> m = stub.messages.get(0);
        assertEquals("ali@example.com Ali Rezaei ali@example.com Hello there",
                m.get("User") + " " + m.get("Name") + " " + m.get("Email") + " " + m.get("Message"));
    }

    @Test
    public void contactUsGuestInvalidEmailSendsNothing() {
        ActMain main = main();
        tapRow(main, R.id.ListDrawer, 2);
        ActContactUs contact = (ActContactUs) next(main);
        assertTrue(contact.findViewById(R.id.edEmail).isEnabled());
        type(contact, R.id.edName, "Guest");
        type(contact, R.id.edEmail, "guest.example.com");
        type(contact, R.id.edMessage, "Hi");
        click(contact.findViewById(R.id.bSubmit));
        // The malformed email is caught locally in the tvValid view, and the stub records no
        // message.
        assertShownNothingSent(contact, R.id.tvValid, "لطفا پست الکترونیک خود را وارد کنید");
        assertTrue(stub.messages.isEmpty());
    }
}
