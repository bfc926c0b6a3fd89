/*
 * Tests the account screens end to end against the backend that TestCalls reaches. Each test
 * drives the screens by clicking views, and follows started activities through their Robolectric
 * shadows. Activity results are handed back by hand, and TestCalls.until polls for work that
 * finishes asynchronously. serverUser reloads the user from the server so that a local change can
 * be checked against what was stored. next builds the screen that the previous screen started,
 * after checking its class.
 */
package com.bratetra.wofanshenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.bratetra.base.view.FormEditView;
import com.bratetra.base.view.FormFieldView;
import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.net_lib.TypeCapture;
import com.bratetra.base.view.FormSwitchView;
import com.bratetra.wofanshenghuo.activity.BindInviteCodeActivity;
import com.bratetra.wofanshenghuo.activity.CropActivity;
import com.bratetra.wofanshenghuo.activity.InviteFriendsActivity;
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity;
import com.bratetra.wofanshenghuo.activity.MainActivity;
import com.bratetra.wofanshenghuo.activity.PersonalActivity;
import com.bratetra.wofanshenghuo.activity.PhoneDynamicActivity;
import com.bratetra.wofanshenghuo.activity.ReplaceNewPhoneActivity;
import com.bratetra.wofanshenghuo.activity.ReplacePhoneActivity;
import com.bratetra.wofanshenghuo.activity.SettingCenterActivity;
import com.bratetra.wofanshenghuo.activity.TaoBaoAuthActivity;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.util.RemoteApi;
import com.bratetra.wofanshenghuo.viewInfo.UserDetail;
import com.bratetra.wofanshenghuo.wxapi.WXEntryActivity;
import com.evvomex.wisdom_impl.ui.PhotoWallActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account screens, each reached signed in through the phone login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Asks RemoteApi for the user detail and polls until the callback has added it. The result
     * shows the server's state, not AppCache's.
     */
    private static UserDetail serverUser() throws InterruptedException {
        List<UserDetail> users = new ArrayList<>();
        RemoteApi.loadUserDetail(users::add);
        TestCalls.until(() -> !users.isEmpty());
        return users.get(0);
    }

    @Test
    public void phoneLoginSignsInAndAFirstLoginBindsAnInviteCode() throws Exception {
        // The first user only supplies an invite code. After the cache is cleared, a second, new
        // user signs in and is expected to be sent to bind that code.
        TestCalls.signIn("13900000010");
        String inviter = AppCache.getCurrentUser().inviteCode;
        AppCache.clearCache();
        PhoneDynamicActivity login = TestCalls.signIn("13900000011");
        assertEquals("13900000011", AppCache.getCurrentUser().phone);
        assertEquals(BindInviteCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        BindInviteCodeActivity bind = Robolectric.buildActivity(BindInviteCodeActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.inviteCode)).setText(inviter);
        bind.findViewById(R.id.confirm).performClick();
        TestCalls.until(bind::isFinishing);
        assertTrue(bind.isFinishing());
        // Asks the server directly whether this user can still bind a code. false shows the
        // binding was stored.
        Map<String, Object> canBind = TestCalls.await(ApiFactory.newRequest().setUrl("api/app/user/canBindCode").postJson()
                .compose(RxTransformers.transformResponse(new TypeCapture<Map<String, Object>>() {
                }, null))).values().get(0);
        assertEquals(false, canBind.get("canBindCode"));
    }

    @Test
    public void weChatSignInWithoutAPhoneAsksToBindOne() throws Exception {
        TestCalls.startBackend();
        LoginGuideActivity guide = Robolectric.buildActivity(LoginGuideActivity.class).setup().get();
        // Empties the queue of started activities, so the next intent read is the one this WeChat
        // sign-in starts.
        while (shadowOf(guide).getNextStartedActivity() != null) {
            // screens opened by earlier tests
        }
        // The WeChat reply is built as a SendAuth.Resp with errCode 0 and handed to
        // WXEntryActivity in its intent extras.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "wechat-code-1";
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
        // peek checks without taking the intent, so getNextStartedActivity below still returns it.
        TestCalls.until(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent bind = shadowOf(guide).getNextStartedActivity();
        assertEquals(PhoneDynamicActivity.class.getName(), bind.getComponent().getClassName());
        // The phone-binding screen receives a non-empty unionId to bind the phone to.
        assertFalse(bind.getStringExtra("unionId").isEmpty());
    }

    @Test
    public void mineTabShowsTheUserAndSettingsAuthoriseTaobaoAndLogOut() throws Exception {
        TestCalls.signIn("13900000012");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // on resume the home tab asks for unread messages: the new user has some
        TestCalls.until(() -> main.findViewById(R.id.messageTag).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageTag).getVisibility());
        main.findViewById(R.id.tabMine).performClick();
        String invite = "邀请码：" + AppCache.getCurrentUser().inviteCode;
        TestCalls.until(() -> TestCalls.texts(main).contains(invite));
        assertTrue(TestCalls.texts(main), TestCalls.texts(main).contains(AppCache.getCurrentUser().nickName));
        // Splitting with limit -1 gives one more piece than there are matches, so this asserts
        // that the balance label appears exactly once.
        assertEquals(TestCalls.texts(main), 1, TestCalls.texts(main).split("余额\\(元\\)", -1).length - 1);

        // another test of this JVM may have signed in the stand-in Taobao user already
        AlibcLogin.getInstance().getSession().openId = null;
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        FormSwitchView notice = settings.findViewById(R.id.orderNotice);
        assertTrue(notice.isChecked());
        // Turning order notices off is checked in AppCache first, then on the server, then on the
        // switch.
        notice.getCheckBox().performClick();
        TestCalls.until(() -> !AppCache.getCurrentUser().isOrderNoticed());
        assertFalse(serverUser().isOrderNoticed());
        assertFalse(notice.isChecked());

        FormFieldView taobao = settings.findViewById(R.id.taobao);
        // An empty detail means Taobao is not yet authorised, which the openId reset above
        // ensures.
        assertEquals("", taobao.getDetail());
        taobao.performClick();
        TaoBaoAuthActivity auth = next(settings, TaoBaoAuthActivity.class);
        auth.findViewById(R.id.auth).performClick();
        auth.findViewById(R.id.auth).performClick();
        assertTrue(auth.isFinishing());
        // The two activities are built separately, so the result is handed to settings by hand
        // together with the request intent.
        shadowOf(settings).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), null);
        assertEquals("已授权", taobao.getDetail());

        settings.findViewById(R.id.outLogin).performClick();
        // Log-out asks for confirmation in a dialog. Its OK button finishes settings and clears
        // the token.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", AppCache.getUserToken());
    }

    @Test
    public void personalInfoSavesTheNicknameAndInviteFriendsShowsTheCode() throws Exception {
        TestCalls.signIn("13900000013");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        EditText nickname = ((FormEditView) personal.findViewById(R.id.nickname)).getEditText();
        nickname.setText("小王");
        personal.findViewById(R.id.save).performClick();
        TestCalls.until(() -> "小王".equals(AppCache.getCurrentUser().nickName));
        // Reading from the server shows that the new nickname was saved there, not only in
        // AppCache.
        assertEquals("小王", serverUser().nickName);

        Activity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        String code = AppCache.getCurrentUser().inviteCode;
        TestCalls.until(() -> TestCalls.texts(invite).contains("我的邀请码" + code));
        assertTrue(TestCalls.texts(invite), TestCalls.texts(invite).contains("我的邀请码" + code));
        assertFalse(code.isEmpty());
    }

    @Test
    public void personalInfoTakesTheAvatarFromTheAlbumCropsAndUploadsIt() throws Exception {
        TestCalls.signIn("13900000019");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Prepares the album before the pick, so the album screen has the picture tapped below.
        TestCalls.album();
        // 从手机相册选择, then a tap on the album's one picture
        personal.findViewById(R.id.replacePortrait).performClick();
        TestCalls.until(() -> personal.getSupportFragmentManager().findFragmentByTag("ArrayStringItemSelectDialog") != null);
        // Row 1 of the item-select dialog opens the album. Row 2, used further down, opens the
        // camera.
        TestCalls.tapRow(personal.getSupportFragmentManager().findFragmentByTag("ArrayStringItemSelectDialog").requireView(), 1);
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        PhotoWallActivity album = Robolectric.buildActivity(PhotoWallActivity.class, pick).setup().get();
        TestCalls.tapRow(album.getWindow().getDecorView(), 0);
        assertTrue(album.isFinishing());
        // The album's result is fed back to the personal screen, which then starts cropping for a
        // result.
        shadowOf(personal).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // The crop screen's first Button confirms the crop. Its result goes back to the personal
        // screen, which starts the upload.
        TestCalls.items(cropper, Button.class).get(0).performClick();
        shadowOf(personal).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // saved once the upload has answered: the save is tapped again every half second until then
        int[] waits = {0};
        TestCalls.until(() -> {
            // waits counts the polls, so the save is clicked on polls 0, 25, 50 and so on until
            // the head holds an uploaded path.
            if (waits[0]++ % 25 == 0) personal.findViewById(R.id.save).performClick();
            return AppCache.getCurrentUser().head != null && AppCache.getCurrentUser().head.contains("/uploads/");
        });
        // The server's head equals the local one, so the uploaded address was saved.
        assertEquals(AppCache.getCurrentUser().head, serverUser().head);

        // a photo from the camera is cropped too, when the screen was recreated meanwhile
        shadowOf(personal.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PersonalActivity> screen = Robolectric.buildActivity(PersonalActivity.class).setup();
        screen.get().findViewById(R.id.replacePortrait).performClick();
        TestCalls.until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("ArrayStringItemSelectDialog") != null);
        TestCalls.tapRow(screen.get().getSupportFragmentManager().findFragmentByTag("ArrayStringItemSelectDialog").requireView(), 2);
        // Only the request code is kept. After recreate, the new activity instance must recognise
        // the result by its code alone.
        int camera = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
        screen.recreate();
        // No data comes with the result. The recreated screen is still expected to open the crop
        // screen.
        shadowOf(screen.get()).callOnActivityResult(camera, Activity.RESULT_OK, null);
        assertEquals(CropActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void settingsChangeThePhoneInTwoSteps() throws Exception {
        TestCalls.signIn("13900000015");
        ActivityController<SettingCenterActivity> screen = Robolectric.buildActivity(SettingCenterActivity.class).setup();
        SettingCenterActivity settings = screen.get();
        settings.findViewById(R.id.phoneBinding).performClick();
        ReplacePhoneActivity verify = next(settings, ReplacePhoneActivity.class);
        // The bound number is shown masked, with its middle four digits hidden.
        assertTrue(TestCalls.texts(verify).contains("已绑定：139****0015"));
        // smsCode takes the number and the click that requests a code for it, and returns that
        // code.
        String code = TestCalls.smsCode("13900000015", () -> verify.findViewById(R.id.getCode).performClick());
        ((EditText) verify.findViewById(R.id.code)).setText(code);
        verify.findViewById(R.id.next).performClick();
        TestCalls.until(verify::isFinishing);

        ReplaceNewPhoneActivity change = next(verify, ReplaceNewPhoneActivity.class);
        ((EditText) change.findViewById(R.id.newPhone)).setText("13900000016");
        String newCode = TestCalls.smsCode("13900000016", () -> change.findViewById(R.id.getCode).performClick());
        ((EditText) change.findViewById(R.id.code)).setText(newCode);
        change.findViewById(R.id.confirm).performClick();
        TestCalls.until(change::isFinishing);
        assertEquals("13900000016", AppCache.getCurrentUser().phone);
        assertEquals("13900000016", serverUser().phone);
        // Pausing and resuming the settings screen is expected to refresh it, so it shows the new
        // phone.
        screen.pause().resume();
        assertTrue(TestCalls.texts(settings), TestCalls.texts(settings).contains("13900000016"));
    }

    @Test
    public void settingsDownloadAndInstallTheNewVersion() throws Exception {
        TestCalls.signIn("13900000018");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // Waiting for the new-version text also shows that the version check ran when the screen
        // opened.
        TestCalls.until(() -> TestCalls.texts(settings).contains("检查到最新版本1.1.0"));
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // the login screens opened before
        }
        settings.findViewById(R.id.version).performClick();
        TestCalls.until(() -> settings.getSupportFragmentManager().findFragmentByTag("UpdateAppVersionDialog") != null);
        Fragment dialog = settings.getSupportFragmentManager().findFragmentByTag("UpdateAppVersionDialog");
        dialog.requireView().findViewById(R.id.ok).performClick();
        // The install intent is started only after the download, so the test polls for it.
        TestCalls.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package-archive MIME type shows that the intent asks to install an APK.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Reads the next started intent and checks that its class matches type. It then builds that
     * activity from the intent, so the extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
