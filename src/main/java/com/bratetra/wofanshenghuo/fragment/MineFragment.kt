/*
 * Drives the account page: it shows the signed-in user's header and balance, an advert banner, a
 * message badge and an invite-code row, and turns each menu row into a launcher. When the view is
 * created it wires the click listeners, starts the banner request, fills the outerChains map from
 * AppCache or the network, and asks whether a code can be bound. Every onResume then calls
 * refresh, which redraws the header and balance, rechecks unread messages and asks the bind
 * question again. Most rows look up a link in outerChains by a fixed integer id and do nothing
 * while that id is absent, so they stay inert until the chain list has arrived. The two Disposable
 * fields let a new request replace an older one and let teardown cancel answers that would touch a
 * view no longer there.
 */
package com.bratetra.wofanshenghuo.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.page.LazyFragment
import com.bratetra.base.view.BannerPointView
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.BindInviteCodeActivity
import com.bratetra.wofanshenghuo.activity.InviteFriendsActivity
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity
import com.bratetra.wofanshenghuo.activity.PersonalActivity
import com.bratetra.wofanshenghuo.activity.SettingCenterActivity
import com.bratetra.wofanshenghuo.adapter.BannerAdapter
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.web.WebActivity
import com.bratetra.wofanshenghuo.net.SilentErrorCallback
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.NumberUtils
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.viewInfo.BannerAdvertInfo
import com.bratetra.wofanshenghuo.viewInfo.CanBindCode
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain
import com.bratetra.wofanshenghuo.viewInfo.UserDetail
import com.to.aboomy.banner.Banner
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Extends LazyFragment, which obtains the layout through createView; each lifecycle override here
 * calls super before doing its own work.
 */
class MineFragment : LazyFragment() {

    companion object {
        /**
         * Returns a fresh instance with no arguments bundle; nothing in this class reads
         * arguments.
         */
        @JvmStatic
        fun newInstance(): Fragment {
            return MineFragment()
        }
    }

    /**
     * Handle of the latest canBindCode request. loadCanBindCode disposes it before replacing it,
     * so at most one answer is pending, and both teardown callbacks dispose it.
     */
    private var canBindCodeRequest: Disposable? = null
    /**
     * Handle of the banner request, disposed the same way before a new request and on teardown.
     */
    private var bannerRequest: Disposable? = null
    /**
     * Outer-chain entries keyed by their id, filled by cacheOuterChains and read by the click
     * listeners at tap time. SparseArray.get returns null for a missing key, which is what each
     * listener's null check tests. The map is never cleared, so a second fill merges over the
     * first.
     */
    private var outerChains = SparseArray<GetAllOuterChain>()

    /**
     * Asks the server whether the user may still bind an invite code, then shows or hides the row.
     * It returns early for guests and whenever AppCache holds false, so after one false answer no
     * request is sent while that value stays cached. Both onViewCreated and refresh call it, so on
     * first display the onResume call disposes the request started in onViewCreated.
     */
    private fun loadCanBindCode() {
        val login: Boolean = AppCache.getCurrentUser().isLogin()
        if (!login) return
        if (!AppCache.isCanBindCode()) return
        if (canBindCodeRequest != null) {
            canBindCodeRequest!!.dispose()
        }
        this.canBindCodeRequest = ApiFactory.newRequest()
            .setUrl("api/app/user/canBindCode")
            .postJson()
            .compose(
                RxTransformers.transformResponse(
                    CanBindCodeCallback(),
                    SilentErrorCallback()
                )
            )
            .subscribe(Consumer<CanBindCode> { data ->
                requireView().findViewById<LinearLayout>(R.id.bindInvitationCode).setVisibility(
                    if (data.canBindCode) View.VISIBLE else View.INVISIBLE
                )
                // Stored so the early return above skips later requests once the answer is false.
                AppCache.setCanBindCode(data.canBindCode)
                data.canBindCode
            })
    }

    /**
     * Attaches a listener to every menu view. Rows backed by a link read outerChains at a fixed id
     * and launch WebActivity with that entry's link; most also require a login and otherwise open
     * LoginGuideActivity, while withdrawal, customer service, new guide and common problems open
     * for guests too. Rows leading to native screens (personal, invite friends, bind code,
     * settings) only check login.
     */
    private fun initClickListeners() {
        requireView().findViewById<SuperTextView>(R.id.withdrawal).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Id 5; while the chain list has not loaded, the tap is simply ignored.
                    if (outerChains[5] != null) {
                        WebActivity.launchAgentWeb(
                            getContext(),
                            outerChains[5].link
                        )
                    }
                }
            })
        // The header opens the personal page when signed in, else the login guide.
        requireView().findViewById<View>(R.id.userClick).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val item: UserDetail = AppCache.getCurrentUser()
                    if (item.isLogin()) {
                        val intent = Intent(getActivity(), PersonalActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginGuideActivity.start(getActivity()!!)
                    }
                }
            })
        requireView().findViewById<ImageView>(R.id.message).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //消息
                    if (outerChains[6] != null) {
                        // The login check sits inside the null check, so without the chain list
                        // even a guest tap does nothing instead of opening the login guide; every
                        // login-guarded link row below follows this order.
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[6].link
                            )
                            // Opening the message link also hides the badge and zeroes AppCache's
                            // message count; the badge stays hidden until checkUnreadMessages in a
                            // later refresh reports true.
                            requireView().findViewById<View>(R.id.messageTag)
                                .setVisibility(View.GONE)
                            AppCache.setMessageNum(0)
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.myOrder).setOnClickListener(
            object : View.OnClickListener {
                //我的订单
                override fun onClick(v: View) {
                    // Id 8, login required.
                    if (outerChains[8] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[8].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.fansOrder).setOnClickListener(
            object : View.OnClickListener {
                //粉丝订单
                override fun onClick(v: View) {
                    // Id 7, login required.
                    if (outerChains[7] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[7].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.myFans).setOnClickListener(
            object : View.OnClickListener {
                //我的粉丝
                override fun onClick(v: View) {
                    // Id 10, login required.
                    if (outerChains[10] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[10].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.myEarnings).setOnClickListener(
            object : View.OnClickListener {
                //我的收益
                override fun onClick(v: View) {
                    // Id 9, login required.
                    if (outerChains[9] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[9].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.myCollection).setOnClickListener(
            object : View.OnClickListener {
                //我的收藏
                override fun onClick(v: View) {
                    // Id 12, login required.
                    if (outerChains[12] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[12].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.inviteFriends)
            .setOnClickListener(object : View.OnClickListener {
                //邀请好友
                override fun onClick(v: View) {
                    // No chain lookup: a signed-in user goes straight to InviteFriendsActivity.
                    val item: UserDetail = AppCache.getCurrentUser()
                    if (item.isLogin()) {
                        val intent = Intent(getActivity()!!, InviteFriendsActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginGuideActivity.start(getActivity()!!)
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.talentCertification)
            .setOnClickListener(object : View.OnClickListener {
                //达人认证
                override fun onClick(v: View) {
                    // Id 11, login required.
                    if (outerChains[11] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[11].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.shippingAddress)
            .setOnClickListener(object : View.OnClickListener {
                //收货地址
                override fun onClick(v: View) {
                    // Id 21, login required.
                    if (outerChains[21] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[21].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.customerService)
            .setOnClickListener(object : View.OnClickListener {
                //客户服务
                override fun onClick(v: View) {
                    // Id 15 with no login check; the whole entry goes to MediaSaver.openOuterChain
                    // instead of its link going to WebActivity.
                    if (outerChains[15] != null) {
                        MediaSaver.openOuterChain(
                            getContext(),
                            outerChains[15]
                        )
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.bindInvitationCode)
            .setOnClickListener(object : View.OnClickListener {
                //绑定邀请码
                override fun onClick(v: View) {
                    // The row is shown or hidden by loadCanBindCode, but a tap is only gated by
                    // login here.
                    val item: UserDetail? = AppCache.getCurrentUser()
                    if (item!!.isLogin()) {
                        val intent = Intent(getActivity(), BindInviteCodeActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginGuideActivity.start(getActivity()!!)
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.newGuide)
            .setOnClickListener(object : View.OnClickListener {
                //新手引导
                override fun onClick(v: View) {
                    // Id 18, open to guests.
                    if (outerChains[18] != null) {
                        WebActivity.launchAgentWeb(
                            getContext(),
                            outerChains[18].link
                        )
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.commonProblems)
            .setOnClickListener(object : View.OnClickListener {
                //常见问题
                override fun onClick(v: View) {
                    // Id 19, open to guests.
                    if (outerChains[19] != null) {
                        WebActivity.launchAgentWeb(
                            getContext(),
                            outerChains[19].link
                        )
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.settingCenter)
            .setOnClickListener(object : View.OnClickListener {
                //设置中心
                override fun onClick(v: View?) {
                    // Settings is a native screen and needs a login.
                    val item: UserDetail = AppCache.getCurrentUser()
                    if (item.isLogin()) {
                        val intent = Intent(getActivity(), SettingCenterActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginGuideActivity.start(getActivity()!!)
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.feedback)
            .setOnClickListener(object : View.OnClickListener {
                //反馈中心
                override fun onClick(v: View?) {
                    // Id 13, login required.
                    if (outerChains[13] != null) {
                        val item: UserDetail = AppCache.getCurrentUser()
                        if (item.isLogin()) {
                            WebActivity.launchAgentWeb(
                                getContext(),
                                outerChains[13].link
                            )
                        } else {
                            LoginGuideActivity.start(getActivity()!!)
                        }
                    }
                }
            })
    }

    /**
     * Fetches the adverts with place set to 4 and toggles between the banner and the emptyLine
     * placeholder. A non-empty list shows the banner with a new BannerPointView indicator and a
     * BannerAdapter over the list; an empty list hides the banner and shows the line. It runs only
     * from onViewCreated, so each new view fetches once.
     */
    private fun loadBanner() {
        if (bannerRequest != null) {
            bannerRequest!!.dispose()
        }
        // The response is handled inside the TypeCapture's onResult, so subscribe takes no
        // consumer; the Disposable is kept only for cancelling.
        bannerRequest = ApiFactory.newRequest()
            .setUrl("api/app/advert/listAdvert")
            .addParam("place", 4)
            .get()
            .compose(
                RxTransformers.transformResponse(
                    object : TypeCapture<List<BannerAdvertInfo>>() {
                        override fun onResult(data: List<BannerAdvertInfo>) {
                            // Each non-empty result builds a fresh indicator and adapter,
                            // replacing whatever the banner held.
                            if (CollectionUtils.isNotEmpty(data)) {
                                requireView().findViewById<Banner>(R.id.banner)
                                    .setVisibility(View.VISIBLE)
                                val indicator = BannerPointView(
                                    getActivity()
                                )
                                // -0x1 is the ARGB int 0xFFFFFFFF, opaque white; the sizes are
                                // converted from dp to pixels, with dots 3dp high, 5dp wide and a
                                // maximum width of 9dp.
                                indicator.setPointColor(-0x1)
                                indicator.setPointHeight(SizeUtils.dp2px(3F))
                                indicator.setPointWidth(SizeUtils.dp2px(5F))
                                indicator.setMaxPointWidth(SizeUtils.dp2px(9F))
                                indicator.setPointRadius(SizeUtils.dp2px(1.5F))
                                indicator.setPointMargin(SizeUtils.dp2px(3F))
                                requireView().findViewById<Banner>(R.id.banner)
                                    .setIndicator(indicator)
                                requireView().findViewById<Banner>(R.id.banner)
                                    .setAdapter(BannerAdapter(data))
                                requireView().findViewById<View>(R.id.emptyLine).setVisibility(
                                    View.GONE
                                )
                            } else {
                                // With no adverts the banner takes no space (GONE) and the thin
                                // placeholder line is shown in its place.
                                requireView().findViewById<View>(R.id.emptyLine)
                                    .setVisibility(View.VISIBLE)
                                requireView().findViewById<Banner>(R.id.banner)
                                    .setVisibility(View.GONE)
                            }
                        }
                    }, SilentErrorCallback()
                )
            )
            .subscribe()
    }

    /**
     * Writes the label, a 4dp gap, a ¥ sign at 10dp and the amount at 14dp bold, both in
     * color_E84747, into the balance view; the true flag of setFontSize means the size is in dp.
     * The balance string goes through NumberUtils.parseDoubleOrDefault with 0.0 as fallback and
     * then Double.toString, so "12.50" parsed to 12.5 shows as ¥12.5 and a parsed 3 shows as ¥3.0.
     */
    private fun showBalance() {
        val color = ContextCompat.getColor(getActivity()!!, R.color.color_E84747)
        SpanUtils.with(requireView().findViewById(R.id.balance))
            .append(getString(R.string.balance))
            .appendSpace(SizeUtils.dp2px(4F))
            .append("¥")
            .setFontSize(10, true).setForegroundColor(color)
            .append(
                NumberUtils.parseDoubleOrDefault(
                    AppCache
                        .getCurrentUser().balance, 0.0
                ).toString()
            )
            .setFontSize(14, true).setForegroundColor(color)
            .setBold()
            .create()
    }

    /**
     * Fills the header from AppCache's user only, so refresh updates the cache first when needed.
     * A signed-in user gets avatar, nickname, a user-type badge and the invite code, each badge
     * hidden with GONE when its text is null or empty; a guest gets the placeholder avatar, the
     * click-to-login text and both badges hidden.
     */
    private fun refreshUserInfo() {
        val userInfo: UserDetail = AppCache.getCurrentUser()
        if (userInfo.isLogin()) {
            requireView().findViewById<HsImageLoaderView>(R.id.headImg).setImageUrl(userInfo.head)
            requireView().findViewById<TextView>(R.id.headName).setText(userInfo.nickName)
            requireView().findViewById<SuperTextView>(R.id.registration)
                .setText(userInfo.getUserTypeStr())
            requireView().findViewById<SuperTextView>(R.id.registration).setVisibility(
                if (userInfo.getUserTypeStr().isNullOrEmpty()) View.GONE else View.VISIBLE
            )
            requireView().findViewById<TextView>(R.id.inviteCode)
                .setText(getString(R.string.invite_code, userInfo.inviteCode))
            requireView().findViewById<TextView>(R.id.inviteCode).setVisibility(
                if (userInfo.inviteCode.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
        } else {
            requireView().findViewById<HsImageLoaderView>(R.id.headImg).setImageResource(R.drawable.ic_user_preview)
            requireView().findViewById<TextView>(R.id.headName)
                .setText(getString(R.string.click_login))
            requireView().findViewById<SuperTextView>(R.id.registration).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.inviteCode).setVisibility(View.GONE)
        }
    }

    /**
     * A non-empty token together with a cached user lacking an id means the user record must be
     * fetched first; the header and balance are then drawn in the callback from whatever was
     * stored in AppCache. Otherwise they are drawn at once from the cache, guest or not. The
     * unread check and loadCanBindCode run in both cases without waiting for the fetch.
     */
    fun refresh() {
        if (!TextUtils.isEmpty(AppCache.getUserToken())
            && null == AppCache.getCurrentUser().id
        ) {
            RemoteApi.loadUserDetail(object : ResultCallback<UserDetail?> {
                override fun onResult(data: UserDetail?) {
                    // The fetched value is stored before drawing, because refreshUserInfo and
                    // showBalance read only AppCache.
                    AppCache.setCurrentUser(data)
                    refreshUserInfo()
                    showBalance()
                }
            })
        } else {
            refreshUserInfo()
            showBalance()
        }
        RemoteApi.checkUnreadMessages(
            object : ResultCallback<Boolean> {
                override fun onResult(data: Boolean) {
                    // true shows the badge and false hides it without keeping its space. An answer
                    // that comes after the view is gone changes nothing.
                    view?.findViewById<View>(R.id.messageTag)?.setVisibility(
                        if (data) View.VISIBLE else View.GONE
                    )
                }
            })
        loadCanBindCode()
    }

    /**
     * Disposes both requests again; onDestroyView has already done so whenever a view existed, and
     * disposing an already disposed Disposable has no effect.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bannerRequest != null) {
            bannerRequest!!.dispose()
        }
        if (canBindCodeRequest != null) {
            canBindCodeRequest!!.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to this fragment redraws the header and rechecks messages and the bind
        // flag.
        refresh()
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // attachToRoot is false; the fragment machinery adds the returned view to its container.
        return inflater.inflate(R.layout.fragment_mine, parent, false)
    }

    /**
     * The listeners read outerChains only at tap time, so they can be attached before the chains
     * are loaded. When AppCache has no chains they are fetched remotely and stored only in this
     * fragment's map; a null result would throw at the !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Badge background with 6dp rounded corners and a 1dp opaque white stroke.
        view.findViewById<View>(R.id.messageTag).setBackground(
            DrawableBuilder.create().cornerRadius(
                SizeUtils.dp2px(6F)
            ).stroke(SizeUtils.dp2px(1F), -0x1).build()
        )
        initClickListeners()
        loadBanner()
        val cachedChains = AppCache.getOuterChainList()
        if (CollectionUtils.isEmpty(cachedChains)) {
            RemoteApi.loadOuterChain(object : ResultCallback<List<GetAllOuterChain>?> {
                override fun onResult(data: List<GetAllOuterChain>?) {
                    cacheOuterChains(data!!)
                }
            })
        } else {
            cacheOuterChains(cachedChains)
        }
        loadCanBindCode()
    }

    /**
     * Puts each entry under its own id; with duplicate ids the later entry replaces the earlier,
     * and an empty list leaves the map as it was. Example: entries with ids 8 and 9 make the order
     * and earnings rows respond to taps.
     */
    private fun cacheOuterChains(outerChainList: List<GetAllOuterChain>) {
        for (item in outerChainList) {
            outerChains.put(item.id, item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Their answers need the view; a new view loads them again.
        bannerRequest?.dispose()
        canBindCodeRequest?.dispose()
    }

    /**
     * Empty subclass of TypeCapture<CanBindCode> passed to transformResponse in loadCanBindCode;
     * subclassing fixes CanBindCode as the type argument of its generic superclass, which an
     * anonymous-free plain instance of a generic class would not record.
     */
    internal class CanBindCodeCallback : TypeCapture<CanBindCode>()

}
