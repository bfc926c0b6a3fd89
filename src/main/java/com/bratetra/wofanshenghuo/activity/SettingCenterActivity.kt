/*
 * Renders the account settings screen and wires each row to its action: profile, two notification
 * and privacy switches, Taobao and WeChat linking, phone, cache size, version check and logout. A
 * switch tap writes one field into the shared updateUserInfo object and calls
 * presenter.updateUserInfo with code 1 or 2. The presenter answers through onUpdated, which
 * resyncs the switch from AppCache and nulls that field. WeChat binding is asynchronous: login is
 * started, an RxEvent carries the result back, and bindWx posts it before the user detail is
 * reloaded into AppCache. Every Rx subscription goes to presenter.addDisposable and is handed to
 * presenter.destroy in onDestroy.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.Callback
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.FormBaseView
import com.bratetra.base.view.FormFieldView
import com.bratetra.base.view.FormSwitchView
import com.bratetra.base.view.TitleBar
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.net_lib.BaseResponse
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.RxBus
import com.bratetra.rx_lib.RxEvent
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppUpdater
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.mvp.UserInfoContract
import com.bratetra.wofanshenghuo.common.mvp.UserInfoPresenter
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.util.PermissionHelper
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.view.dialog.AlterCustomDialog
import com.bratetra.wofanshenghuo.viewInfo.PlatformVersion
import com.bratetra.wofanshenghuo.viewInfo.UpdateUserInfo
import com.bratetra.wofanshenghuo.viewInfo.UserDetail
import com.bratetra.wofanshenghuo.wxapi.WXEntryActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Locale

/**
 * Implements UserInfoContract.Callback so the presenter can report finished switch updates through
 * onUpdated.
 */
class SettingCenterActivity : BaseActivity(), UserInfoContract.Callback {

    /**
     * Created in onCreate before any listener can fire; it sends the switch updates and also
     * collects every disposable this screen creates.
     */
    private lateinit var presenter: UserInfoContract.Presenter

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_setting_center)
        findViewById<TitleBar>(R.id.titleBar).setTitle(getString(R.string.setting_center))
        presenter = UserInfoPresenter(this)

        findViewById<RelativeLayout>(R.id.portrait).setOnClickListener {
            val i = Intent(this@SettingCenterActivity, PersonalActivity::class.java)
            startActivity(i)
        }

        findViewById<FormSwitchView>(R.id.orderNotice).apply {
            setTitleText(getString(R.string.order_return_notice))
            // The starting state comes from the cached user, not from a server request.
            setChecked(AppCache.getCurrentUser().isOrderNoticed)
            checkBox.setOnClickListener {
                // Disabling the checkbox blocks further taps until onUpdated re-enables it, so
                // only one request per switch is in flight.
                checkBox.isEnabled = false
                // Sends 1 for on and 0 for off, read from the switch state at the moment of the
                // tap.
                updateUserInfo.isOrderNotice = if (isChecked()) 1 else 0
                // Code 1 tells onUpdated to restore the notice switch; the privacy switch uses 2.
                presenter.updateUserInfo(1, updateUserInfo)
            }
        }
        findViewById<FormSwitchView>(R.id.orderPrivacy).apply {
            setTitleText(getString(R.string.order_privacy_settings))
            setChecked(AppCache.getCurrentUser().isOrderPrivacyed)
            checkBox.setOnClickListener {
                checkBox.isEnabled = false
                updateUserInfo.isOrderPrivacy = if (isChecked()) 1 else 0
                presenter.updateUserInfo(2, updateUserInfo)
            }
        }
        findViewById<FormFieldView>(R.id.taobao).apply {
            setTitleText(getString(R.string.taobao_account_certification))
            setHintText(getString(R.string.unauthorized))
            // The label only reflects login state at creation time; onActivityResult recomputes it
            // after request 10 returns.
            setDetail(if (TaobaoHelper.isTaobaoLoggedIn()) getString(R.string.have_authorized) else "")
            setOnClickListener {
                val i = Intent(this@SettingCenterActivity, TaoBaoAuthActivity::class.java)
                // Request code 10 is matched in onActivityResult to refresh this row.
                this@SettingCenterActivity.startActivityForResult(i, 10)
            }
        }
        findViewById<FormFieldView>(R.id.weChat).apply {
            setTitleText(getString(R.string.wechat_number))
            setHintText(getString(R.string.unbounded))
            if (!AppCache.getCurrentUser().unionId.isNullOrEmpty()) {
                setDetail(getString(R.string.bounded))
            }
            // Taps within 1500 ms of the previous one are ignored, so login or the unbind dialog
            // cannot be started twice.
            ClickUtils.applySingleDebouncing(this, 1500L, View.OnClickListener {
                // An empty or null unionId means no WeChat account is bound, so a tap starts
                // login; otherwise it asks to confirm unbinding.
                if (AppCache.getCurrentUser().unionId.isNullOrEmpty()) {
                    WXEntryActivity.login()
                } else {
                    AlterCustomDialog(this@SettingCenterActivity)
                            .setContent("您确定要解除微信绑定吗？")
                            .setCancelButton("取消", AlterCustomDialog.ButtonClickListener {
                                //取消
                            })
                            .setOkButton("确定", AlterCustomDialog.ButtonClickListener {
                                unbindWxFor {
                                    AppCache.setCurrentUser(it)
                                    // The label is recomputed from the freshly loaded user instead
                                    // of being cleared outright, so the server's answer decides
                                    // what is shown.
                                    findViewById<FormFieldView>(R.id.weChat).setDetail(if (AppCache.getCurrentUser().unionId.isNullOrEmpty()) "" else getString(R.string.bounded))
                                }
                            })
                            .show()
                }
            })


            // Every RxEvent on the bus reaches this subscriber; code 0 is handled as a WeChat
            // login result, and its data is posted by bindWx as the "code" parameter. Other codes
            // are ignored.
            val disposable = RxBus.getInstance().observe(RxEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.code == 0) {
                            bindWx(it.data) {
                                AppCache.setCurrentUser(it)
                                findViewById<FormFieldView>(R.id.weChat).setDetail(getString(R.string.bounded))
                            }
                        }
                    }
            // Registering with the presenter lets onDestroy end this bus subscription along with
            // the network calls.
            presenter.addDisposable(disposable)
        }
        findViewById<FormFieldView>(R.id.phoneBinding).apply {
            setTitleText(getString(R.string.phone_binding))
            setHintText(getString(R.string.unbounded))
            setOnClickListener {
                ReplacePhoneActivity.start(this@SettingCenterActivity)
            }
        }

        findViewById<FormFieldView>(R.id.cache).apply {
            // The title starts with an empty size and refreshCacheSize fills in the real figure
            // once the background measurement finishes.
            setTitleText(getString(R.string.clear_cache,""))
            refreshCacheSize()
            setOnClickListener {
                AlterCustomDialog(this@SettingCenterActivity)
                        .setContent("您确定要清楚缓存吗？")
                        .setCancelButton("取消", AlterCustomDialog.ButtonClickListener {
                            //取消
                        })
                        .setOkButton("确定", AlterCustomDialog.ButtonClickListener {
                            CleanUtils.cleanExternalCache()
                            CleanUtils.cleanInternalCache()
                            // The size is measured again after both caches are cleaned, so the
                            // title shows what is left.
                            refreshCacheSize()
                        })
                        .show()
            }
        }
        findViewById<FormFieldView>(R.id.version).apply {
            setTitleText(getString(R.string.version_code))
        }
        // Logout clears AppCache and closes this screen; nothing else is reset here.
        findViewById<SuperTextView>(R.id.outLogin).setOnClickListener {
            AlterCustomDialog(this).setTitle("提示")
                    .setContent("确认退出蜗返生活")
                    .setOkButton("确定") {
                        AppCache.clearCache()
                        finish()
                    }
                    .setCancelButton("取消", null)
                    .show()
        }
        // The version row gets both its label and its click handler only from this request's
        // result.
        presenter.addDisposable(checkVersion())
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter.destroy receives every disposable registered through addDisposable in this
        // activity.
        presenter.destroy()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so changes made in PersonalActivity and a changed phone show
        // up when returning here.
        findViewById<HsImageLoaderView>(R.id.img).setImageUrl(AppCache.getCurrentUser().head)
        findViewById<TextView>(R.id.name).setText(AppCache.getCurrentUser().nickName)
        findViewById<SuperTextView>(R.id.level).setText(AppCache.getCurrentUser().userTypeStr)
        findViewById<FormFieldView>(R.id.phoneBinding).setDetail(AppCache.getCurrentUser().phone)
    }

    /**
     * Posts platform=1 and compares the installed version code with the server's. On error the row
     * shows the installed version name and gets no click handler. Example: installed 12, server 13
     * gives hasNew, so the row shows the new name and a tap asks for storage permission before
     * AppUpdater runs; installed 13 or higher shows the installed name and a toast on tap.
     */
    private fun checkVersion(): Disposable {
        return ApiFactory.newRequest()
                .setUrl("api/app/system/getVersion")
                .addParam("platform", 1)
                .postJson()
                .compose(RxTransformers.transformResponse(object : TypeCapture<PlatformVersion>() {

                }, object : ErrorCallback {
                    override fun onError(code: String?, message: String?) {
                        findViewById<FormFieldView>(R.id.version).setDetail(com.blankj.utilcode.util.AppUtils.getAppVersionName())
                    }

                }))
                .subscribe {
                    // Only a strictly higher server code counts as newer; equal codes show no
                    // update.
                    val hasNew = com.blankj.utilcode.util.AppUtils.getAppVersionCode() < it.versionCode
                    findViewById<FormFieldView>(R.id.version).setDetail(if (hasNew) "检查到最新版本${it.versionName}" else com.blankj.utilcode.util.AppUtils.getAppVersionName())
                    // hasNew is captured when the response arrives, so the click behavior stays
                    // fixed until another check runs.
                    findViewById<FormFieldView>(R.id.version).setOnClickListener {
                        if (hasNew) {
                            PermissionHelper.requestStoragePermission(object : Callback {
                                override fun call() {
                                    AppUpdater.checkAppUpdate(this@SettingCenterActivity, null)
                                }
                            })
                        } else {
                            ToastUtils.showShort("已是最新版本，无需升级")
                        }
                    }
                }
    }


    /**
     * The success flag is not read; the switch is always reset to what AppCache holds, so the
     * cache, not the tap, decides the shown state.
     */
    override fun onUpdated(which: Int, success: Boolean) {
        if (which == 1) {
            findViewById<FormSwitchView>(R.id.orderNotice).apply {
                checkBox.isEnabled = true
                setChecked(AppCache.getCurrentUser().isOrderNoticed)
            }
            // Setting the field back to null keeps the shared object from resending this value
            // with the next update for the other switch.
            updateUserInfo.isOrderNotice = null
        }
        if (which == 2) {
            findViewById<FormSwitchView>(R.id.orderPrivacy).apply {
                checkBox.isEnabled = true
                setChecked(AppCache.getCurrentUser().isOrderPrivacyed)
            }
            updateUserInfo.isOrderPrivacy = null
        }
    }

    /**
     * One lazily created instance is shared by both switches; each field is non-null only while
     * its request is pending.
     */
    private val updateUserInfo by lazy { UpdateUserInfo() }

    /**
     * The response body is ignored. On success the user detail is fetched again and passed to
     * onUserDetail.
     * BindWxConsumer below does the same thing.
     */
    private class UnbindWxConsumer(private val onUserDetail: (UserDetail) -> Unit) : Consumer<BaseResponse<Any>> {
        override fun accept(response: BaseResponse<Any>) {
            RemoteApi.loadUserDetail(object : ResultCallback<UserDetail> {
                override fun onResult(userDetail: UserDetail) {
                    onUserDetail(userDetail)
                }
            })
        }
    }

    /**
     * Like UnbindWxConsumer it ignores the bind response and passes a reloaded UserDetail to the
     * callback.
     */
    private class BindWxConsumer(private val onUserDetail: (UserDetail) -> Unit) : Consumer<BaseResponse<Any>> {
        override fun accept(response: BaseResponse<Any>) {
            RemoteApi.loadUserDetail(object : ResultCallback<UserDetail> {
                override fun onResult(userDetail: UserDetail) {
                    onUserDetail(userDetail)
                }
            })
        }
    }

    /**
     * Errors are shown as toasts by ErrorToastCallback; on success UnbindWxConsumer reloads the
     * user detail and only then runs onUserDetail.
     */
    private fun unbindWxFor(onUserDetail: (UserDetail) -> Unit) {
        val disposable = ApiFactory.newRequest()
                .setUrl("api/app/user/unbindWx")
                .postJson()
                .compose(RxTransformers.handleResponse(ErrorToastCallback()))
                .subscribe(UnbindWxConsumer(onUserDetail))
        presenter.addDisposable(disposable)
    }

    /**
     * data is the payload of the RxEvent and is sent unchanged as the "code" parameter.
     */
    private fun bindWx(data: Any?, onUserDetail: (UserDetail) -> Unit) {
        val disposable = ApiFactory.newRequest()
                .setUrl("api/app/user/bindWx")
                .addParam("code", data)
                .postJson()
                .compose(RxTransformers.handleResponse(ErrorToastCallback()))
                .subscribe(BindWxConsumer(onUserDetail))
        presenter.addDisposable(disposable)
    }

    /**
     * Measuring runs on an IO thread because it walks both cache directories; onSuccess then
     * updates the title with the summed size.
     */
    private fun refreshCacheSize(){
        ThreadUtils.executeByIo(object :ThreadUtils.SimpleTask<String>(){
            override fun doInBackground(): String {
                val file1 = PathUtils.getInternalAppCachePath()
                val file2 =PathUtils.getExternalAppCachePath()
                // The internal and external cache lengths are added, so the title shows one
                // combined figure.
                val size1 = FileUtils.getLength(file1)
                val size2 = FileUtils.getLength(file2)
                return formatSize(size1+size2)
            }

            override fun onSuccess(result: String?) {
                // A null result falls back to an empty string, so the title then shows no size.
                findViewById<FormBaseView>(R.id.cache).setTitleText(
                        getString(R.string.clear_cache,result?:""))
            }
        })

    }

    /**
     * Chooses the unit by powers of 1024 and always prints three decimals. Negative sizes give an
     * empty string. Examples: 500 gives 500.000B, 1536 gives 1536/1024 = 1.5, shown as 1.500KB,
     * and 3145728 gives 3.000MB.
     */
    private fun formatSize(size:Long):String{
        val result = if(size<0)
                ""
            else if (size<1024)
            String.format(Locale.getDefault(),"%.3fB",size.toDouble())
            else if (size<1024*1024)
                String.format(Locale.getDefault(),"%.3fKB",size.toDouble()/1024)
            else if (size<1024*1024*1024)
                String.format(Locale.getDefault(),"%.3fMB",size.toDouble()/(1024*1024))
            else
                String.format(Locale.getDefault(),"%.3fGB",size.toDouble()/(1024*1024*1024))
        return result
    }
    /**
     * TaobaoHelper sees every result first; only request 10, started from the Taobao row, then
     * refreshes that row's label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        TaobaoHelper.handleActivityResult(this, requestCode, resultCode, data)
        if (requestCode == 10) {
            findViewById<FormFieldView>(R.id.taobao).setDetail(if (TaobaoHelper.isTaobaoLoggedIn()) getString(R.string.have_authorized) else "")
        }
    }
}
