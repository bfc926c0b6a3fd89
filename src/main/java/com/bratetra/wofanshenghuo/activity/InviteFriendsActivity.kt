/*
 * Shows the user's invite posters in a horizontal gallery with their invite code, and offers
 * copying invite text, showing a QR code and sharing or saving the selected poster. onCreate sets
 * up the views, wraps the root in a Gloading holder whose retry runs loadPosterList again, builds
 * the gallery layout manager and adapter, then starts the request. On success, bindPosterList
 * fills the posters, attaches the layout manager and wires the click handlers. The ShareDialog
 * callbacks render the selected poster's view to an image through MediaSaver. Requests are kept in
 * subscriptions and disposed in onDestroy.
 */
package com.bratetra.wofanshenghuo.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.view.TitleBar
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.InviteFriendsAdapter
import com.bratetra.wofanshenghuo.common.ScaleTransformer
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.share.ShareCallback
import com.bratetra.wofanshenghuo.share.ShareFileParams
import com.bratetra.wofanshenghuo.share.UmengUtils
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.view.dialog.QrCodeSaveDialog
import com.bratetra.wofanshenghuo.view.dialog.ShareDialog
import com.bratetra.wofanshenghuo.viewInfo.GetInvitePosterList
import com.bratetra.wofanshenghuo.viewInfo.InvitePoster
import com.to.aboomy.statusbar_lib.StatusBarUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager
import io.reactivex.functions.Consumer
import java.io.File

class InviteFriendsActivity : BaseActivity(), ShareDialog.ShareListener {

    /**
     * Holds the poster list request so onDestroy can dispose it.
     */
    private val subscriptions = DisposableHolder.create()
    private lateinit var adapter: InviteFriendsAdapter
    /**
     * Must be set in onCreate before loadPosterList runs, because loadPosterList calls
     * holder.showLoading() first.
     */
    private lateinit var holder: Gloading.Holder
    /**
     * Created in onCreate but attached to the RecyclerView only in bindPosterList, and only when
     * the poster list is non-empty.
     */
    private lateinit var layoutManager: GalleryLayoutManager

    private fun adjustFriendsLayout() {
        // 按 375 宽度的设计稿缩放卡片宽度
        val layoutParams = findViewById<RelativeLayout>(R.id.friendsLayout).layoutParams
        // Scales the 301 design width by ScreenUtils.getScreenWidth() over 375. A value of 750 gives 602.
        layoutParams.width = (ScreenUtils.getScreenWidth() / 375f * 301).toInt()
        findViewById<RelativeLayout>(R.id.friendsLayout).layoutParams = layoutParams
        val copyLayoutParams =
            findViewById<TextView>(R.id.copy).layoutParams as ViewGroup.MarginLayoutParams
        // The copy button's right margin is a fixed fraction of the scaled card width. For
        // example, a width of 600 gives 55.8, which is truncated to 55.
        copyLayoutParams.rightMargin = (layoutParams.width * 0.093023255f).toInt()
        findViewById<TextView>(R.id.copy).layoutParams = copyLayoutParams
    }

    /**
     * Disposing after super.onDestroy() stops a late response from touching holder or views of a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    /**
     * Called from onCreate and again from the holder's retry action. The response is parsed
     * through InvitePosterListCallback.
     */
    private fun loadPosterList() {
        holder.showLoading()
        subscriptions.add(
            ApiFactory.newRequest()
                .setUrl("api/app/user/getInvitePosterList")
                .postJson()
                .compose(RxTransformers.transformResponse(InvitePosterListCallback(),
                    object : ErrorToastCallback() {
                        override fun onError(msg: String?, errorAction: String?) {
                            // On error the base callback's toast runs first, then holder.showLoadFailed().
                            // bindPosterList is not reached.
                            super.onError(msg, errorAction)
                            holder.showLoadFailed()
                        }
                    }))
                .subscribe(object : Consumer<GetInvitePosterList> {
                    override fun accept(getInvitePosterList: GetInvitePosterList) {
                        holder.showLoadSuccess()
                        bindPosterList(getInvitePosterList)
                    }
                })
        )
    }

    /**
     * Moments and third-party share both go through shareCurrentPoster and differ only in the
     * SHARE_MEDIA platform.
     */
    override fun onMomentsShare(shareDialog: ShareDialog) {
        shareDialog.dismiss()
        shareCurrentPoster(SHARE_MEDIA.WEIXIN_CIRCLE)
    }

    /**
     * Transparent status bar. setupTitleBar makes the title bar transparent with white text and
     * icon to match.
     */
    override fun applyStatusBar(): Boolean {
        return StatusBarUtils.transparencyBar(this, false)
    }

    /**
     * A named subclass that fixes GetInvitePosterList as the type argument handed to
     * transformResponse.
     */
    private class InvitePosterListCallback() : TypeCapture<GetInvitePosterList>()

    private fun applyGridBackground() {
        val layout = findViewById<GridLayout>(R.id.gridLayout)
        val drawable = DrawableBuilder.create()
            .solidColor(ContextCompat.getColor(this, R.color.color_fbfbfb))
            .stroke(1, ContextCompat.getColor(this, R.color.color_bdbdbd))
            .topLeftRadius(SizeUtils.dp2px(12f))
            .topRightRadius(SizeUtils.dp2px(12f))
            .build()
        layout.background = drawable
    }

    private fun setupTitleBar() {
        findViewById<TitleBar>(R.id.titleBar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<TitleBar>(R.id.titleBar).setTitle(getString(R.string.invite_friend))
            .setTextColor(Color.WHITE)
        // setLeftIcon's return value takes the white color filter, so the back icon matches the
        // white title.
        findViewById<TitleBar>(R.id.titleBar).setLeftIcon(R.drawable.ic_back, View.OnClickListener {
            onBackPressed()
        }).setColorFilter(Color.WHITE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friend)
        setupTitleBar()
        adjustFriendsLayout()
        applyGridBackground()
        // Wrapping must happen before loadPosterList, since the holder shows the loading, success
        // and failure states.
        holder = Gloading.getDefault()
            .wrap(findViewById<RelativeLayout>(R.id.root))
            .withRetry(Runnable { loadPosterList() })
        layoutManager = GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL)
        layoutManager.setItemTransformer(ScaleTransformer())
        adapter = InviteFriendsAdapter()
        // The adapter is set now, but the gallery layout manager is attached only after the
        // posters arrive.
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        loadPosterList()
    }

    /**
     * Saves the selected poster as an image instead of sharing it. If the selected item has no
     * laid-out view, nothing happens and no toast is shown.
     */
    override fun onWechatShare(shareDialog: ShareDialog) {
        shareDialog.dismiss()
        val position = layoutManager.getCurSelectedPosition()
        val view = layoutManager.findViewByPosition(position)
        if (view != null) {
            MediaSaver
                .saveViewAsImage(view, adapter.data[position].url, SaveImageCallback())
        }
    }

    override fun onThirdShare(shareDialog: ShareDialog) {
        shareDialog.dismiss()
        shareCurrentPoster(SHARE_MEDIA.WEIXIN)
    }

    /**
     * Renders the selected item's view to an image through MediaSaver, keyed by that poster's url.
     * It then shares the resulting file path with UmengUtils. When findViewByPosition returns
     * null, the share is skipped silently.
     */
    private fun shareCurrentPoster(platform: SHARE_MEDIA) {
        val position = layoutManager.getCurSelectedPosition()
        val view = layoutManager.findViewByPosition(position)
        if (view != null) {
            MediaSaver
                .saveViewAsImage(view, adapter.data[position].url, object : ResultCallback<String> {
                    override fun onResult(path: String) {
                        val shareParams = ShareFileParams()
                        shareParams.file = File(path)
                        UmengUtils.share(
                            this@InviteFriendsActivity, platform,
                            shareParams, ShareResultCallback()
                        )
                    }
                })
        }
    }

    /**
     * Builds the clipboard text from the download URL and invite code. Both the copy button and
     * the share-link button use it.
     */
    private fun buildInviteText(url: String, code: String): String {
        return "示例应用下载链接：$url 邀请码：$code"
    }

    /**
     * After the base handling, shows the error's message as a toast.
     */
    class ShareResultCallback : ShareCallback() {
        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
            super.onError(platform, throwable)
            ToastUtils.showShort(throwable.message)
        }
    }

    /**
     * Ignores the saved path and only confirms the save.
     */
    private class SaveImageCallback : ResultCallback<String> {
        override fun onResult(path: String?) {
            ToastUtils.showShort("图片已保存到相册")
        }
    }

    private fun bindPosterList(posterList: GetInvitePosterList) {
        val list = posterList.list
        // An empty or null list leaves the adapter and layout manager untouched, but the invite
        // code text and all click handlers below are still set.
        if (CollectionUtils.isNotEmpty(list)) {
            // The !! holds only because CollectionUtils.isNotEmpty(list) passed. The posters are the same objects,
            // changed in place to carry the response's code URL and invite code.
            val posters = ArrayList<InvitePoster>(list!!.size)
            for (poster in list) {
                poster.qrCode = posterList.codeUrl
                poster.inviteCode = posterList.inviteCode
                posters.add(poster)
            }
            // 海报多于两张时默认选中第二张
            layoutManager.attach(
                findViewById<RecyclerView>(R.id.list),
                if (list.size > 2) 1 else 0
            )
            adapter.replaceData(posters)
        }
        // Appends the label, then the invite code, which alone gets bold and the font size 24.
        SpanUtils.with(findViewById<TextView>(R.id.myInviteFriends))
            .append(getString(R.string.my_invitation_code))
            .append(posterList.inviteCode)
            .setBold().setFontSize(24, true)
            .create()

        // Each handler reads posterList when clicked, so it uses the data from the latest bind.
        findViewById<TextView>(R.id.copy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var downLoadUrl: String = posterList.inviteUrl
                    var inviteCode = posterList.inviteCode
                    MediaSaver.copyToClipboard(buildInviteText(downLoadUrl, inviteCode))
                    ToastUtils.showShort("已复制文案")
                }
            })
        findViewById<LinearLayout>(R.id.shareHaibao)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens ShareDialog only when posters exist, so its callbacks run only after
                    // layoutManager.attach has been called.
                    if (CollectionUtils.isEmpty(list)) {
                        return
                    }
                    ShareDialog().setAllListeners(this@InviteFriendsActivity)
                        .show(supportFragmentManager)
                }
            })
        findViewById<LinearLayout>(R.id.diTuiQrCode)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val qrCodeSaveDialog = QrCodeSaveDialog()
                    // The dialog gets the same codeUrl that bindPosterList stamped into each
                    // poster.
                    qrCodeSaveDialog.setContent(posterList.codeUrl)
                    qrCodeSaveDialog.show(supportFragmentManager)
                }
            })
        // Behaves the same as the copy button.
        findViewById<LinearLayout>(R.id.shareLink)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var downLoadUrl: String = posterList.inviteUrl
                    var inviteCode = posterList.inviteCode
                    MediaSaver.copyToClipboard(buildInviteText(downLoadUrl, inviteCode))
                    ToastUtils.showShort("已复制文案")
                }
            })
    }

}
