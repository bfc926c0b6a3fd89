package com.bratetra.wofanshenghuo.activity

import com.theartofdev.edmodo.cropper.CropImageActivity

/**
 * 头像裁剪
 */
class CropActivity : CropImageActivity()
