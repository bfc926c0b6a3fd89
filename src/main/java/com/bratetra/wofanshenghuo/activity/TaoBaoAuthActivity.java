/*
 * Shows the Taobao account binding screen in one of two states. If a Taobao session already
 * exists, it shows that account's avatar and nick, and the button just leaves the screen.
 * Otherwise it shows the app user's own avatar and nickname, and the button starts the Taobao
 * login. A successful login switches the same views into the bound state by calling
 * subscribeAuthExpiry. Results that come back through onActivityResult are passed on to
 * TaobaoHelper.
 */
package com.bratetra.wofanshenghuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.coorchice.library.SuperTextView;
import com.bratetra.base.page.BaseActivity;
import com.bratetra.base.view.TitleBar;
import com.bratetra.imgloader_lib.HsImageLoaderView;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.util.TaobaoHelper;
import com.bratetra.wofanshenghuo.viewInfo.UserDetail;

public class TaoBaoAuthActivity extends BaseActivity {

    private HsImageLoaderView avatarView;
    private TextView nickText;
    private SuperTextView authButton;
    private TextView hintText;

    // 显示已绑定的淘宝账号信息
    private void subscribeAuthExpiry() {
        authButton.setText("确认");
        authButton.setOnClickListener(v -> onBackPressed());
        // The session is read at call time, so right after a login it reflects the account just
        // signed in.
        Session session = AlibcLogin.getInstance().getSession();
        avatarView.setImageUrl(session.avatarUrl);
        nickText.setText(session.nick);
        hintText.setText(String.format("已绑定淘宝账号%s，请勿重复绑定", session.nick));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code. TaobaoHelper decides how to hand it
        // to the auth SDK's CallbackContext.
        TaobaoHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_auth);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("淘宝账号认证");

        // Only the not-logged-in branch below reads this user.
        UserDetail currentUser = AppCache.getCurrentUser();

        avatarView = findViewById(R.id.head_icon);
        nickText = findViewById(R.id.nick_name);
        authButton = findViewById(R.id.auth);
        hintText = findViewById(R.id.auth_hint2);

        if (TaobaoHelper.isTaobaoLoggedIn()) {
            subscribeAuthExpiry();
        } else {
            avatarView.setImageUrl(currentUser.head);
            nickText.setText(currentUser.nickName);
            hintText.setText("同意将淘宝账号的以下信息授权给示例应用");
            authButton.setText("确认授权");
            // On login success the screen switches in place to the bound state. A failed login is
            // only logged by TaobaoHelper, so the screen stays as it is.
            authButton.setOnClickListener(v -> {
                TaobaoHelper.loginTaobao(() -> {
                    subscribeAuthExpiry();
                });
            });
        }
    }
}
