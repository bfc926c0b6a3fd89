/*
 * Shows product videos as full-screen vertical pages and plays the selected page with one shared
 * RelationAssist player. onCreate reads cid, start position and page from the extras that start()
 * writes. It then fills a MultipleAdapter either from AppCache's video list or by asking
 * ProductListPresenter for page 1. When ViewPagerLayoutManager reports a selected page, playVideo
 * moves the player into that item's container. Presenter results come back through showProducts,
 * where page 1 replaces the list and later pages append. A child click opens the share dialog,
 * whose save path downloads the video, fetches a share URL, copies text and offers a WeChat share.
 * Its subscriptions are held in disposables until onDestroy.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SizeUtils
import com.kk.taurus.playerbase.assist.AssistPlay
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler
import com.kk.taurus.playerbase.assist.RelationAssist
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.dialog.NormalDialog
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.recycler.PullRecyclerView
import com.bratetra.base.recycler.adapter.MultipleAdapter
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.ViewPagerLayoutManager
import com.bratetra.wofanshenghuo.common.mvp.ProductListContract
import com.bratetra.wofanshenghuo.common.mvp.ProductListPresenter
import com.bratetra.wofanshenghuo.common.web.WebActivity
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.util.UrlUtils
import com.bratetra.wofanshenghuo.util.VideoDownloader
import com.bratetra.wofanshenghuo.view.cover.ErrorCover
import com.bratetra.wofanshenghuo.view.cover.LoadingCover
import com.bratetra.wofanshenghuo.view.cover.StartCover
import com.bratetra.wofanshenghuo.view.cover.EmptyCover
import com.bratetra.wofanshenghuo.view.dialog.DialogConfirmListener
import com.bratetra.wofanshenghuo.view.dialog.VideoSaveShareDialog
import com.bratetra.wofanshenghuo.view.dialog.VideoShareBottomDialog
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain
import com.bratetra.wofanshenghuo.viewInfo.HighCommissionUrl
import com.bratetra.wofanshenghuo.viewInfo.ListProduct
import com.bratetra.wofanshenghuo.wxapi.WXEntryActivity
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.reactivex.functions.Consumer

/**
 * 商品视频翻页播放页
 */
class VideoDisPlayActivity : BaseActivity(), ProductListContract.View, PullRecyclerView.OnLoadMoreListener, ViewPagerLayoutManager.OnPageChangeListener {
    private lateinit var pullRecyclerView: PullRecyclerView
    private lateinit var adapter: MultipleAdapter
    private lateinit var presenter: ProductListContract.Presenter
    /**
     * Only one player exists, and it is re-attached to whichever page is selected, so at most one
     * video plays at a time.
     */
    private var player: RelationAssist? = null
    /**
     * Sent with every presenter.loadPage call; it stays 0 when the extra is missing.
     */
    private var cid: Long = 0
    /**
     * Collects the download subscriptions from saveVideo so onDestroy can dispose them together.
     */
    private val disposables: DisposableHolder = DisposableHolder.create()

    override fun applyStatusBar(): Boolean {
        return com.to.aboomy.statusbar_lib.StatusBarUtils.transparencyBar(this,false);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to TaobaoHelper without filtering, after the base class has
        // handled it.
        TaobaoHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val backView = ImageView(this)
        // The isFinishing check keeps repeated taps from calling onBackPressed again while the
        // activity is already closing.
        backView.setOnClickListener { if (!isFinishing) onBackPressed() }
        backView.setImageResource(R.drawable.ic_video_back)
        // The back button is 32dp square, 14dp from the left and 25dp from the top, drawn over the
        // list because it is a child of the PullRecyclerView.
        val frameLayoutParams = FrameLayout.LayoutParams(SizeUtils.dp2px(32f), SizeUtils.dp2px(32f))
        frameLayoutParams.leftMargin = SizeUtils.dp2px(14f)
        frameLayoutParams.topMargin = SizeUtils.dp2px(25f)
        pullRecyclerView = PullRecyclerView(this)
        pullRecyclerView.addView(backView, frameLayoutParams)
        setContentView(pullRecyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The !! throws if the activity was started without extras; start() always puts all three
        // keys.
        val bundle = intent.extras!!
        cid = bundle.getLong(KEY_CID, 0L)
        initPlayer()
        adapter = MultipleAdapter()
        val viewPagerLayoutManager = ViewPagerLayoutManager(this)
        // Opens at the caller's list position, or at position 0 when the extra is absent.
        viewPagerLayoutManager.setCurrentPosition(bundle.getInt(KEY_LIST_POSITION, 0))
        viewPagerLayoutManager.setPageChangeListener(this)
        pullRecyclerView.setLayoutManager(viewPagerLayoutManager)
        pullRecyclerView.setAdapter(adapter)
        pullRecyclerView.setRefreshAndLoadMoreListener(this)
        presenter = ProductListPresenter(this)
        val videoPlayList = AppCache.getVideoPlayList()
        // A null or empty cache falls back to a network load of page 1; otherwise the cached items
        // are shown with no request.
        if (videoPlayList == null || videoPlayList.isEmpty()) {
            onRefresh()
        } else {
            for (videoList in videoPlayList) {
                // Items are given type 3 here, as showProducts does, so both data paths reach the
                // adapter with the same type.
                videoList.itemType = 3
            }
            adapter.addData(videoPlayList)
            // The caller's page number is applied only in the cached branch; a missing extra reads
            // as 0.
            pullRecyclerView.setCurrentPage(bundle.getInt(KEY_CURRENT_PAGE))
        }
        // Any child click inside an item opens the share dialog for that position's product; the
        // cast assumes every item is a ListProduct.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position) as ListProduct
            showShareDialog(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown releases the player, then the presenter's work, then pending downloads, and
        // finally asks the shared RxFFmpegInvoke instance to exit.
        player?.destroy()
        presenter.dispose()
        disposables.disposeAll()
        RxFFmpegInvoke.getInstance().exit()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onRefresh() {
        presenter.loadPage(1, cid)
    }

    override fun onResume() {
        super.onResume()
        // The receiver is looked up by the "pause_cover" key registered in initPlayer, so the two
        // keys must stay identical.
        if (player != null) {
            var pauseCoverView = player?.getReceiverGroup()?.getReceiver("pause_cover") as StartCover
            // 暂停遮罩显示时保持暂停
            if (pauseCoverView.view == null || pauseCoverView.view!!.visibility != View.VISIBLE) {
                player?.resume()
            }
        }
    }

    override fun onPageSelected(position: Int, item: View) {
        val frameLayout = item.findViewById<FrameLayout>(R.id.layoutContainer)
        // Position indexes adapter.data directly. For example, a swipe to position 2 moves the
        // player into item 2's layoutContainer and plays its dyVideoUrl.
        val productList = (adapter.data[position] as ListProduct?)!!
        playVideo(frameLayout, productList.dyVideoUrl)
    }

    override fun onLoadFailed(page: Int) {
        // Every failed load, including the page 1 refresh, is reported to the recycler as a failed
        // load-more.
        pullRecyclerView.onLoadMoreFailed()
    }

    /**
     * Nothing is stopped on detach, because the next onPageSelected re-attaches the same player
     * elsewhere.
     */
    override fun onPageDetached(position: Int, beforeItem: View) {
    }

    override fun onLoadMore(page: Int) {
        presenter.loadPage(page, cid)
    }

    override fun showProducts(page: Int, list: MutableList<out ListProduct>) {
        // The total is set from this page's size before the empty check. An empty page then
        // returns without stopping the player, so the current video keeps playing.
        pullRecyclerView.setTotalCount(list.size)
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        // The player is stopped before the data changes, since the container it is attached to may
        // be rebound.
        player?.stop()
        for (listProduct in list) {
            listProduct.itemType = 3
        }
        // Page 1 replaces the whole list, and any other page (for example 3) is appended.
        if (page == 1) {
            adapter.replaceData(list)
        } else {
            adapter.addData(list)
        }
    }

    private fun initPlayer() {
        // The player is built with the application context from Utils.getApp() rather than the
        // activity.
        val relationAssist = RelationAssist(Utils.getApp())
        relationAssist.setAspectRatio(AspectRatio.AspectRatio_FILL_HEIGHT)
        relationAssist.setEventAssistHandler(object : OnAssistPlayEventHandler() {
            override fun onAssistHandle(assist: AssistPlay?, eventCode: Int, bundle: Bundle?) {
                super.onAssistHandle(assist, eventCode, bundle)
                // Event code -111 stops the player; every other code gets only the default
                // handling.
                if (-111 == eventCode) {
                    player?.stop()
                }
            }
        })
        // Covers are registered under string keys, and onResume reads "pause_cover" back by that
        // key.
        val manager = ReceiverGroup(null)
        manager.addReceiver("loading_cover", LoadingCover(this))
        manager.addReceiver("replay_cover", EmptyCover(this))
        manager.addReceiver("pause_cover", StartCover(this))
        manager.addReceiver("error_cover", ErrorCover(this))
        relationAssist.setReceiverGroup(manager)
        player = relationAssist
    }

    private fun showShareDialog(listProduct: ListProduct) {
        val videoShareBottomDialog = VideoShareBottomDialog()
        videoShareBottomDialog.setListener(object : VideoShareBottomDialog.VideoShareListener {
            override fun onReport(videoShareBottomDialog: VideoShareBottomDialog) {
                videoShareBottomDialog.dismiss()
                // The outer-chain entry with id 23 is found in the cached list, and its link is
                // opened in WebActivity with this product's itemId added as a query parameter.
                MediaSaver.findOuterChainById(23, AppCache.getOuterChainList(), object : ResultCallback<GetAllOuterChain> {
                    override fun onResult(getAllOuterChain: GetAllOuterChain) {
                        WebActivity
                                .launchAgentWeb(this@VideoDisPlayActivity,
                                        UrlUtils.appendQueryParam(getAllOuterChain.link,
                                                "itemId",
                                                listProduct.itemId.toString()
                                        )
                                )
                    }
                })
            }

            override fun onWechatShare(videoShareBottomDialog: VideoShareBottomDialog) {
                videoShareBottomDialog.dismiss()
                saveVideo(listProduct, "\u5206\u4eab\u5230\u5fae\u4fe1", 0)
            }

            override fun onThirdShare(videoShareBottomDialog: VideoShareBottomDialog) {
                videoShareBottomDialog.dismiss()
                saveVideo(listProduct, "\u5206\u4eab\u5230\u5fae\u4fe1", 0)
            }

            override fun onMomentsShare(videoShareBottomDialog: VideoShareBottomDialog) {
                videoShareBottomDialog.dismiss()
                // The share type here is 1, while both other share actions pass 0; saveVideo hands
                // it through to WXEntryActivity.shareVideo.
                saveVideo(listProduct, "\u5206\u4eab\u5230\u670b\u53cb\u5708", 1)
            }
        })
        videoShareBottomDialog.show(supportFragmentManager)
    }

    private fun saveVideo(listProduct: ListProduct, shareText: String, shareType: Int) {
        val vid = listProduct.dyVideoUrl

        // The high-commission URL is fetched only after the download callback fires, so the dialog
        // never appears before the file exists.
        val disposable = VideoDownloader.downloadVideo(this,
                vid
        ) {
            RemoteApi.loadHighCommissionUrl(
                    listProduct.itemId,
                    Consumer<HighCommissionUrl> { highCommissionUrl ->
                        val format = String.format("%1s\n%2s", listProduct.itemDesc, highCommissionUrl.shareUrl)
                        MediaSaver.copyToClipboard(format)
                        val videoSaveShareDialog = VideoSaveShareDialog()
                        videoSaveShareDialog.setListener(object : DialogConfirmListener {
                            override fun onConfirm(normalDialog: NormalDialog) {
                                normalDialog.dismiss()
                                // Here `it` is the value VideoDownloader passed to the download
                                // callback, not the HighCommissionUrl.
                                WXEntryActivity.shareVideo(this@VideoDisPlayActivity, shareType, it)
                            }

                        })
                        videoSaveShareDialog.setShareText(shareText);
                        videoSaveShareDialog.show(supportFragmentManager)
                    }
            )
        }

        // downloadVideo may return null, and only a non-null disposable is tracked for onDestroy.
        disposable?.let(disposables::add)
    }

    private fun playVideo(frameLayout: ViewGroup, videoUrl: String) {
        // If the player is null nothing happens. Otherwise the same instance is moved into the new
        // container, given the URL and started.
        player?.let {
            it.attachContainer(frameLayout, true)
            it.setDataSource(DataSource(videoUrl))
            it.play()
        }
    }

    companion object {
        private const val KEY_CID = "cid"
        private const val KEY_LIST_POSITION = "list_position"
        private const val KEY_CURRENT_PAGE = "current_page"

        @JvmStatic
        fun start(context: Context, cid: Long, currentPage: Int, listPosition: Int) {
            val intent = Intent(context, VideoDisPlayActivity::class.java)
            val bundle = Bundle()
            // These keys must match the ones onCreate reads: cid as a long, and list_position and
            // current_page as ints.
            bundle.putLong(KEY_CID, cid)
            bundle.putInt(KEY_LIST_POSITION, listPosition)
            bundle.putInt(KEY_CURRENT_PAGE, currentPage)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
