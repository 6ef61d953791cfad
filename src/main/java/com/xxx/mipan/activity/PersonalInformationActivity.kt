/*
 * Lets the signed-in user edit their avatar, nickname and sex. onCreate builds two bottom-sheet
 * dialogs and fills the fields from the cached account, then fetchUserInfo replaces them with the
 * server's values. A new avatar takes this path: photo dialog, permission request,
 * onPermissionsGranted opens the picker with cropping, then onActivityResult uploads the file and
 * keeps the returned URL. submitProfile then sends the nickname, the sex and that URL. The fields
 * sex, headPortraitUrl and localAvatarPath carry state between these steps, and the visible avi
 * indicator marks an upload in progress.
 */
package com.xxx.mipan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mipan.hgshequ.R
import com.xxx.mipan.GlideImageEngine
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.view.BottomListDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.SexEnum
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_personal_information.*
import java.io.File

/**
 * 个人信息
 */
class PersonalInformationActivity : BaseActivity(), BottomListDialog.ItemClickListener {

    /**
     * Server URL of the uploaded avatar, set only when an upload succeeds and returns avatar_url;
     * stays null if no upload succeeded, and is passed to editUserInfo as it is.
     */
    private var headPortraitUrl: String? = null

    /**
     * Path of the picked file, set before its upload starts; after a successful save this local
     * path, not the server URL, is written to accountManager.headPortraitUrl.
     */
    private var localAvatarPath: String? = null

    /**
     * Built in onCreate; onItemClick tells the two dialogs apart by comparing against these
     * references, so neither may be used before onCreate.
     */
    private lateinit var photoDialog: BottomListDialog

    private lateinit var sexDialog: BottomListDialog

    /**
     * Starts from the cached account's sex (WOMAN unless it is the man value) in onCreate, until
     * the server result or the sex dialog sets it.
     */
    private var sex: SexEnum = SexEnum.WOMAN

    override fun requiresLogin(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_information)
        StatusBarUtil.setLightMode(this)
        // The list order (man, then woman) fixes the item indices 0 and 1 handled in onItemClick.
        val sexDialogBuilder = BottomListDialog.BottomListDialogBuilder(this)
        val sexList = ArrayList<String>()
        sexList.add(getString(R.string.dialog_select_sex_man))
        sexList.add(getString(R.string.dialog_select_sex_woman))
        sexDialogBuilder.setItems(sexList)
        sexDialogBuilder.setListener(this)
        sexDialog = sexDialogBuilder.build()

        // Camera is item 0 and gallery is item 1, matching the photoDialog branch of onItemClick.
        val photoDialogBuilder = BottomListDialog.BottomListDialogBuilder(this)
        val photoList = ArrayList<String>()
        photoList.add(getString(R.string.dialog_select_photo_item_camera))
        photoList.add(getString(R.string.dialog_select_photo_item_gallery))
        photoDialogBuilder.setItems(photoList)
        photoDialogBuilder.setListener(this)
        photoDialog = photoDialogBuilder.build()
        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }
        tv_toolbar_right_text.setOnClickListener {
            // The indicator is shown while an avatar upload runs, so saving is refused until
            // upload completes and headPortraitUrl can hold the new URL.
            if (avi.visibility == View.VISIBLE) {
                ToastUtil.showToast(applicationContext, getString(R.string.mine_personal_information_upload_tip))
            } else {
                submitProfile()
            }
        }
        rl_set_head_portrait.setOnClickListener {
            photoDialog.show()
        }
        rl_sex.setOnClickListener {
            sexDialog.show()
        }
        // Cached values are shown at once; fetchUserInfo may overwrite them when the server
        // answers. tv_sex is not set here, only the sex field.
        loadAvatar(accountManager?.headPortraitUrl)
        et_user_id.text = accountManager?.uid
        et_nickname.setText(accountManager?.nickname)
        // Any cached code other than the man code, including null, maps to WOMAN.
        sex = if (accountManager?.sex == SexEnum.MAN.sex) SexEnum.MAN else SexEnum.WOMAN
        fetchUserInfo()
    }

    /**
     * 加载头像
     */
    private fun loadAvatar(url: String?) {
        // Decodes as RGB_565 at 100 px and skips the memory cache while keeping transformed
        // results on disk, so a new image at a reused path is decoded again rather than served
        // from memory.
        ImageLoader2.with(this).asDrawable().load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(100)
                .placeholder(iv_head_portrait.drawable)
                .placeholder(R.mipmap.icon_camera)
                .error(R.mipmap.icon_camera)
                .into(iv_head_portrait)
    }

    /**
     * 提交个人资料
     */
    private fun submitProfile() {
        // Surrounding spaces are dropped, so a nickname of only spaces, e.g. "   ", becomes "" and
        // is rejected.
        val nickname = et_nickname.text.toString().trim()
        if (nickname.isEmpty()) {
            ToastUtil.showToast(applicationContext, getString(R.string.mine_personal_information_invalid_nickname))
            return
        }
        // Copies the integer code now, so a sex change made while the request runs does not alter
        // the value cached on success.
        val sex = sex.sex
        loadingDialog.show()
        // Only on a success code are the account fields updated; the loading dialog closes in
        // onComplete or onError.
        addDisposable(RetrofitManager.editUserInfo(applicationContext, nickname, sex, headPortraitUrl).subscribeBy(onNext = {
            val msgId = if (it.code == NetworkConfig.NET_CODE_SUCCESS) {
                // Null unless a picture was picked on this screen, so the cached avatar is left
                // alone otherwise.
                localAvatarPath?.let {
                    accountManager?.headPortraitUrl = it
                }
                accountManager?.nickname = nickname
                accountManager?.sex = sex
                R.string.mine_personal_information_save_success_tip
            } else {
                R.string.mine_personal_information_save_fail_tip
            }
            ToastUtil.showToast(applicationContext, getString(msgId))
        }, onError = {
            it.printStackTrace()
            ToastUtil.showToast(applicationContext, getString(R.string.mine_personal_information_save_fail_tip))
            loadingDialog.dismiss()
        }, onComplete = {
            loadingDialog.dismiss()
        }))
    }

    /**
     * 更新 UI 信息
     */
    private fun fetchUserInfo() {
        // Dismissed in onError or onComplete of the request below.
        loadingDialog.show()
        addDisposable(RetrofitManager.getUserInfo(applicationContext).subscribeBy(onNext = { result ->
            if (result.code == NetworkConfig.NET_CODE_SUCCESS && result.content != null) {
                result.content?.let {
                    // The nickname shown below is read back from accountManager after login stores
                    // the profile, not taken from the result directly.
                    accountManager?.login(it)
                    loadAvatar(it.avatar_url)
                    it.uid?.let {
                        et_user_id.text = it
                    }
                    accountManager?.nickname?.let {
                        et_nickname.setText(it)
                    }
                    // Sets both the sex field and its label; any server code other than the man
                    // code counts as woman.
                    tv_sex?.let { sexView ->
                        val sexId = if (it.sex == SexEnum.MAN.sex) {
                            sex = SexEnum.MAN
                            R.string.mine_personal_information_sex_man
                        } else {
                            sex = SexEnum.WOMAN
                            R.string.mine_personal_information_sex_woman
                        }
                        sexView.text = getString(sexId)
                    }
                }
            }
        }, onError = {
            it.printStackTrace()
            loadingDialog.dismiss()
        }, onComplete = {
            loadingDialog.dismiss()
        }))
    }

    /**
     * Routes by dialog reference, then by item index as built in onCreate.
     */
    override fun onItemClick(dialog: BottomListDialog, item: Int) {
        when (dialog) {
            sexDialog -> {
                when (item) {
                    0 -> {
                        sex = SexEnum.MAN
                        tv_sex?.text = getString(R.string.mine_personal_information_sex_man)
                    }
                    1 -> {
                        sex = SexEnum.WOMAN
                        tv_sex?.text = getString(R.string.mine_personal_information_sex_woman)
                    }
                }
            }
            photoDialog -> {
                when (item) {
                    0 -> {
                        // Request codes 0 and 2 must match the branches in onPermissionsGranted.
                        requestCameraPermission(0)
                    }
                    1 -> {
                        // Gallery uses request code 2, which onPermissionsGranted maps to the
                        // gallery picker.
                        requestReadStoragePermission(2)
                    }
                }
            }
        }
        // Runs for every click, even an index matched by no branch.
        dialog.dismiss()
    }


    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        // Code 0 opens the camera and 2 the single-select gallery; any other code opens no picker.
        val selectionModel = when (requestCode) {
            0 -> {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
            }
            2 -> {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .previewEggs(true)
            }
            else -> null
        }
        selectionModel?.let {
            it.imageEngine(GlideImageEngine) // the picker loads its pictures through Glide
            // Both sources share these options: a square crop with a circular overlay, compression
            // at quality 30, and the result returned under CHOOSE_REQUEST.
            it.enableCrop(true)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(true)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .cropCompressQuality(30)
                    .minimumCompressSize(30)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .isDragFrame(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing Intent is ignored, leaving the current avatar and paths
        // unchanged.
        if (resultCode == Activity.RESULT_OK && null != data) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Only the first result is used, matching the single selection mode.
                    PictureSelector.obtainMultipleResult(data)?.let {
                        it.firstOrNull()?.let {
                            // Prefers the cropped file, then the compressed file, then the
                            // original path.
                            localAvatarPath = if (it.isCut) {
                                it.cutPath
                            } else {
                                if (it.isCompressed) it.compressPath else it.path
                            }
                            avi.smoothToShow()
                            addDisposable(RetrofitManager.uploadAvatar(applicationContext, File(localAvatarPath)).subscribeBy(onNext = {
                                if (it.code == NetworkConfig.NET_CODE_SUCCESS) {
                                    // The preview loads the local file rather than the returned
                                    // URL; a failed upload leaves headPortraitUrl and the preview
                                    // unchanged.
                                    it.content?.avatar_url?.let {
                                        headPortraitUrl = it
                                        loadAvatar(localAvatarPath)
                                    }
                                }
                            }, onError = {
                                it.printStackTrace()
                                avi.smoothToHide()
                            }, onComplete = {
                                avi.smoothToHide()
                            }))
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * 启动个人信息页面
         *
         * @param activity context
         */
        fun start(activity: BaseActivity?) {
            // A null activity starts nothing.
            activity?.let {
                activity.startActivity(Intent(it, PersonalInformationActivity::class.java))
            }
        }

    }

}
