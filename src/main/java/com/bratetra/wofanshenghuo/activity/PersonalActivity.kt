/*
 * Edits the current user's profile: nickname, birthday, gender and portrait. Each edit writes only
 * its own field into one shared UpdateUserInfo. Saving sends that object through
 * UserInfoPresenter, and onUpdated closes the screen on success. A new portrait comes from the
 * photo wall or the camera, goes through the crop screen when needed, and is uploaded by RemoteApi
 * before its URL is stored. The camera file path survives recreation through the saved instance
 * state.
 */
package com.bratetra.wofanshenghuo.activity

import com.contrarywind.interfaces.IPickerViewData
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.CollectionUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.dialog.picker.ColumnPickerDialog
import com.bratetra.base.dialog.picker.TimePickerDialog
import com.bratetra.base.dialog.picker.item.PickerItem
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.FormEditView
import com.bratetra.base.view.FormFieldView
import com.bratetra.base.view.TitleBar
import com.bratetra.imgloader_lib.HsImageLoaderView
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.GlideImageLoader
import com.bratetra.wofanshenghuo.common.mvp.UserInfoPresenter
import com.bratetra.wofanshenghuo.common.mvp.UserInfoContract
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.view.dialog.ArrayStringItemSelectDialog
import com.bratetra.wofanshenghuo.viewInfo.UpdateUserInfo
import com.theartofdev.edmodo.cropper.CropImage
import com.evvomex.wisdom_impl.ui.PhotoWallActivity
import com.evvomex.wisdom_lib.Wisdom
import com.evvomex.wisdom_lib.bean.Media
import com.evvomex.wisdom_lib.config.typeImage
import com.evvomex.wisdom_lib.util.file.FileUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date

class PersonalActivity : BaseActivity(), UserInfoContract.Callback {
    private val sexArray by lazy {
        listOf(
                PickerItem("男"),
                PickerItem("女")
        )
    }
    /**
     * The presenter reports back to this activity through onUpdated.
     */
    private val presenter by lazy { UserInfoPresenter(this) }
    private val portraitArray by lazy {
        listOf(
                "默认头像",
                "从手机相册选择",
                "拍摄"
        )
    }

    /**
     * Collects only the fields the user changed; setting a field here does not send it until save
     * is tapped.
     */
    private val updateUserInfo by lazy {
        UpdateUserInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        // The camera may still be in front when this screen is recreated.
        savedInstanceState?.getString(KEY_CAMERA_FILE)?.let { cameraFile = File(it) }

        findViewById<TitleBar>(R.id.titleBar).setTitle(getString(R.string.personal_data))

        // Read once; it supplies the initial form values and the baseline for the nickname
        // comparison on save.
        val userDetail = AppCache.getCurrentUser()
        findViewById<View>(android.R.id.content).setOnTouchListener { _, motionEvent ->
            if(motionEvent.action == MotionEvent.ACTION_DOWN){
                // 触摸屏幕时取消EditText焦点
                findViewById<FormEditView>(R.id.nickname).editText.clearFocus()
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(findViewById<FormEditView>(R.id.nickname).editText)
            }
            // Returning false leaves the touch unconsumed, so views below still receive it after
            // focus is cleared.
            false
        }
        findViewById<HsImageLoaderView>(R.id.portrait).setImageUrl(userDetail.head)
        findViewById<SuperTextView>(R.id.replacePortrait).setOnClickListener {
            ArrayStringItemSelectDialog()
                    .setItems(portraitArray)
                    .setOnItemSelectListener(object: ArrayStringItemSelectDialog.ItemSelectListener {
                        override fun onItemSelected(pos: Int, item: String?) {
                            // Only positions 1 and 2 start an action. Position 1 opens the photo
                            // wall for a single image with its camera disabled, and the pick
                            // returns under REQUEST_CODE_PICK_PHOTO.
                            if (pos == 1) {
                                Wisdom.from(this@PersonalActivity)
                                        .mimeTypes(typeImage())
                                        .enableCamera(false)
                                        .imageEngine(GlideImageLoader())
                                        .select(1)
                                        .forResult(REQUEST_CODE_PICK_PHOTO, PhotoWallActivity::class.java)
                            } else if (pos == 2) {
                                // The file is created only after permissions are granted. Its path
                                // is kept in cameraFile so that onActivityResult can crop it and
                                // onSaveInstanceState can keep it.
                                checkCameraPermission {
                                    cameraFile =
                                            FileUtils.createFile(null, "image")
                                    cameraFile?.let {
                                        val intent = IntentUtils.getCaptureIntent(UriUtils.file2Uri(it))
                                        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
                                    }
                                }
                            }
                        }
                    })
                    .show(supportFragmentManager)
        }
        findViewById<FormEditView>(R.id.nickname).titleText = getString(R.string.nickname)
        findViewById<FormEditView>(R.id.nickname).detail = userDetail.nickName
        findViewById<FormFieldView>(R.id.birthday).titleText = getString(R.string.birthday)
        findViewById<FormFieldView>(R.id.birthday).detail = userDetail.birthday
        findViewById<FormFieldView>(R.id.birthday).setOnClickListener {
            TimePickerDialog()
                    .setDate(TimeUtils.string2Date(userDetail.birthday ?: ""))
                    .setOnTimeSelectListener(object: TimePickerDialog.OnTimeSelectListener{
                        override fun onTimeSelected(date: Date?) {
                            // The picked date is formatted as yyyy-MM-dd, so 5 March 1990 becomes
                            // "1990-03-05". The update then copies the field's text, keeping the
                            // screen and the request identical.
                            findViewById<FormFieldView>(R.id.birthday).detail = TimeUtils.date2String(date, "yyyy-MM-dd")

                            updateUserInfo.birthday = findViewById<FormFieldView>(R.id.birthday).detail
                        }
                    })
                    .show(supportFragmentManager)
        }
        findViewById<FormFieldView>(R.id.sex).titleText = getString(R.string.sex)
        findViewById<FormFieldView>(R.id.sex).detail = userDetail.gender
        findViewById<FormFieldView>(R.id.sex).setOnClickListener {
            ColumnPickerDialog()
                    .setItems(sexArray)
                    .setSelected(PickerItem(userDetail.gender))
                    .setOnColumnSelectListener(object : ColumnPickerDialog.OnColumnSelectListener{
                        override fun onColumnSelected(index1: Int, item1: IPickerViewData, index2: Int, item2: IPickerViewData?, index3: Int, item3: IPickerViewData?) {
                            // Only the first column matters here; the second and third column
                            // values are ignored.
                            findViewById<FormFieldView>(R.id.sex).detail = item1.getPickerViewText()

                            updateUserInfo.gender = item1.getPickerViewText()
                        }
                    })
                    .show(supportFragmentManager)
        }

        findViewById<SuperTextView>(R.id.save).setOnClickListener {
            // The nickname is sent only when ObjectUtils.equals reports it differs from the cached value.
            if (!ObjectUtils.equals(findViewById<FormEditView>(R.id.nickname).detail, userDetail.nickName)) {
                updateUserInfo.nickName = findViewById<FormEditView>(R.id.nickname).detail
            }
            // Sends whatever fields have been set so far. The result arrives asynchronously in
            // onUpdated.
            presenter.updateUserInfo(1, updateUserInfo)
        }
    }

    // 请求相机和存储权限，授权后执行 action
    private fun checkCameraPermission(
        action: () -> Unit
    ) {
        // Camera and storage are requested together. The action runs from onGranted; otherwise
        // onDenied only shows a toast.
        PermissionUtils.permission(
            PermissionConstants.CAMERA,
            PermissionConstants.STORAGE
        ).rationale(object : PermissionUtils.OnRationaleListener {
            override fun rationale(activity: UtilsTransActivity, callback: PermissionUtils.OnRationaleListener.ShouldRequest) {
                LogUtils.d("设置拒绝权限后再次请求的回调接口")
                // Continues with the request straight away, without showing any rationale UI.
                callback.again(true)
            }

        }).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(granted: MutableList<String>) {
                action.invoke()
            }

            override fun onDenied(permanentDenied: MutableList<String>, denied: MutableList<String>) {
                // An empty permanentDenied list means asking again can still succeed. Otherwise
                // the message points the user to the app settings.
                val intentMsg = if (CollectionUtils.isEmpty(permanentDenied)) "请开启相机权限!" else "请到应用设置中打开相机权授权!"
                ToastUtils.showShort(intentMsg)
            }

        }).request()
    }

    /**
     * Target file of the most recent camera capture; it is restored in onCreate after recreation.
     */
    private var cameraFile: File? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the path so the file can still be cropped if the activity is recreated while the
        // camera is open.
        cameraFile?.let { outState.putString(KEY_CAMERA_FILE, it.path) }
    }

    /**
     * Holds only the latest upload; a new upload replaces the reference without disposing the
     * previous one.
     */
    private var uploadDisposable: Disposable? = null

    override fun onUpdated(index: Int, success: Boolean) {
        if (success) {
            // A failed update keeps the screen open with the entered values, so the user can save
            // again.
            finish()
        }
    }

    /**
     * 上传头像图片，成功后显示新头像并记录头像地址
     */
    private fun uploadPortrait(path: String) {
        // On success the new URL is shown right away and stored in head, but it is sent only on
        // the next save.
        uploadDisposable = RemoteApi.uploadFile(path) { imgUrl ->
            findViewById<HsImageLoaderView>(R.id.portrait).setImageUrl(imgUrl)
            updateUserInfo.head = imgUrl
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from every request are ignored.
        if (Activity.RESULT_OK != resultCode) return
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // A camera shot is cropped first; the cropped image returns under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE and is handled below.
            CropImage.activity(UriUtils.file2Uri(cameraFile!!))
                    .start(this, CropActivity::class.java)
        }

        if (data != null) {
            if (requestCode == REQUEST_CODE_PICK_PHOTO) {
                // Only the first entry is read, since the photo wall was limited to one selection.
                val result: Media = Wisdom.obtainResult(data)[0]
                if (result.isAudio) {
                    uploadPortrait(result.path)
                } else {
                    CropImage.activity(result.uri)
                            .start(this, CropActivity::class.java)
                }
            }

            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val uri = CropImage.getActivityResult(data).uri
                LogUtils.d("裁剪回调的图片路径：" + uri)
                // The upload uses the cropped file's path; a null path skips the upload.
                uri.path?.let { uploadPortrait(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the upload stops its callback from touching views after the activity is gone.
        if (uploadDisposable != null) {
            uploadDisposable!!.dispose()
        }
    }

    companion object {
        /**
         * The request codes must differ from each other so that the onActivityResult branches stay
         * apart.
         */
        const val REQUEST_CODE_TAKE_PHOTO = 102
        const val REQUEST_CODE_PICK_PHOTO = 101
        /**
         * Bundle key for the camera file path.
         */
        private const val KEY_CAMERA_FILE = "camera_file"
    }
}
