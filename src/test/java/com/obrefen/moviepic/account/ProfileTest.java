package com.obrefen.moviepic.account;

import static com.obrefen.moviepic.account.AccountScreens.click;
import static com.obrefen.moviepic.account.AccountScreens.logIn;
import static com.obrefen.moviepic.account.AccountScreens.waitFor;
import static com.obrefen.moviepic.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.reading.ReadingScreens;
import com.obrefen.moviepic.ui.activity.EditInfoActivity;
import com.obrefen.moviepic.ui.activity.NewUserCenterActivity;
import com.obrefen.moviepic.ui.activity.SettingActivity;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user's profile edit (nickname, avatar, notice) and logging out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        AccountScreens.openClicks();
        // Every test starts logged in; rename relies on the name this login returns.
        logIn("film@mail.example", "123456", "登录成功");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newNicknameIsSavedAndKept() throws Exception {
        EditInfoActivity edit = rename("胶片迷");
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("胶片迷", WzmApplication.getInstance().getUserInfo().mInfo.name);
    }

    @Test
    public void takenNicknameShowsTheServersMessage() throws Exception {
        // The stub server rejects this nickname, so saving must fail.
        EditInfoActivity edit = rename("小林");
        waitForToast("昵称不可用");
        assertFalse(edit.isFinishing());
        // On a rejected nickname the stored user keeps the old name.
        assertEquals("胶片控", WzmApplication.getInstance().getUserInfo().mInfo.name);
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        View avatarRow = edit.findViewById(R.id.lly_touxiang);
        // Checks that the row holds its label before the row is tapped.
        assertTrue(AppRunner.visibleTexts(avatarRow).contains("头像"));
        click(edit, R.id.lly_touxiang);
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTexts(photo.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("拍照", "从相册选择")));
        AppRunner.tap(photo.findViewById(R.id.rb_setPhoto2));
        // Choosing the gallery entry must close the photo dialog.
        assertFalse(photo.isShowing());
        // The gallery hands back a picture, the crop screen its 144 px square.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The gallery hands back RESULT_OK with a content URI, and the edit screen then starts the
        // crop.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra, which the screen uploads when
        // the profile is saved.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        click(edit, R.id.btn_edit_ok);
        waitForToast("修改成功");
        // The stored avatar URL contains the stub server's upload path, so the new avatar came
        // from the upload.
        assertTrue(WzmApplication.getInstance().getUserInfo().mInfo.avatar.contains("/up/avatar"));
    }

    @Test
    public void logoutLeavesAGuest() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_logout).getVisibility());
        click(setting, R.id.btn_logout);
        // Logging out waits for a server answer, so the test polls until the screen finishes.
        waitFor(setting::isFinishing);
        assertFalse(ApiUtils.hasSnsBinding());
        // Some broadcast carries ACTION_UPDATE_LOGIN, which tells other screens that the login
        // changed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppConstants.ACTION_UPDATE_LOGIN.equals(i.getAction())));
        WzmApplication.getInstance().loadUserInfo();
        // After a reload the stored user is no longer the logged-in user "4".
        assertNotEquals("4", WzmApplication.getInstance().getUserInfo().mInfo.userid);
    }

    @Test
    public void userCenterButtonOpensTheOwnPageWhenTheProfileCouldNotLoad() throws Exception {
        // The "me" tab's profile request gets no answer, so only the logged-in user is known.
        server.stop();
        ReadingScreens.forgetTabFragments();
        FragmentActivity main = ReadingScreens.mainScreen();
        click(main, R.id.menu_me);
        // Pops every screen started before the tap, so the next intent read is the one
        // iv_usercenter starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap are not the one it opens
        }
        click(main, R.id.iv_usercenter);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewUserCenterActivity.class.getName(), next.getComponent().getClassName());
        // With the profile request unanswered, the page still opens for the logged-in user's id,
        // "4".
        assertEquals("4", next.getStringExtra("graphmaker"));
    }

    @Test
    public void authorOpensTheNoticeEditorOnTheOwnPage() throws Exception {
        // A second login replaces the user from setup with this account.
        logIn("atu@mail.example", "123456", "登录成功");
        ReadingScreens.forgetTabFragments();
        FragmentActivity main = ReadingScreens.mainScreen();
        click(main, R.id.menu_me);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap are not the one it opens
        }
        Activity page = AccountScreens.follow(main, R.id.iv_usercenter);
        // The edit button shows only after the page's data arrives, so the test polls for it
        // before tapping.
        waitFor(() -> AppRunner.seen(page.findViewById(R.id.iv_editboard)));
        AppRunner.tap(page.findViewById(R.id.iv_editboard));
        // The notice editor opens as a dialog whose text field is shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_report).isShown());
    }

    /** Types a new nickname in the name dialog of the profile screen and submits the profile. */
    private static EditInfoActivity rename(String name) {
        // Built after setup's login, so the name row shows the logged-in name before any edit.
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        assertEquals("胶片控", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        click(edit, R.id.lly_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_et_content)).setText(name);
        // Sending from the dialog changes only the screen's text; nothing is saved until
        // btn_edit_ok is tapped.
        AppRunner.tap(dialog.findViewById(R.id.dialog_iv_send));
        assertEquals(name, ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        click(edit, R.id.btn_edit_ok);
        return edit;
    }
}
