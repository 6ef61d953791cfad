/*
 * Collects photos and album settings, creates the album on the server, then queues the photos for
 * upload. Photos come from the camera or the gallery through a bottom menu, a permission request
 * and the picker result in onActivityResult. They sit in a four-column grid that can be reordered
 * by drag, and a footer under the grid holds the title, category, pay mode and index switch. The
 * adapter data doubles as state: photo items (type 1) sit beside exactly one non-photo item, so
 * data.size - 1 is taken as the photo count, and refreshCount copies that count into payModeInfo.
 * Tapping the toolbar text runs createAlbum, whose success feeds prepareUploadInfo, which stores
 * one upload record per photo and hands off to XUploadActivity.
 */
package com.xxx.mipan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.logging.Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.xxx.mipan.AppInfo
import com.xxx.mipan.GlideImageEngine
import com.xxx.mipan.MyApplication
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.data.SelectPhotoAdapter
import com.xxx.mipan.bean.PayModeInfo
import com.xxx.mipan.bean.SelectPhotoInfo
import com.xxx.mipan.enums.HotStatus
import com.xxx.mipan.room.UploadPhotoInfo
import com.xxx.mipan.room.UploadPhotoRepository
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.BitmapUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.BottomListDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.DKRetrofitManager
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.CateType
import com.xxx.networklibrary.response.AlbumCategoryInfo
import com.xxx.networklibrary.response.AlbumCategoryListInfo
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.CreateAlbumInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_create_photo_albums.*
import java.io.File

/**
 * Acts as its own listener for grid child clicks, view clicks and the bottom-menu choice, so each
 * callback tells its sources apart by view id, view identity or dialog.
 */
class CreatePhotoAlbumsActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, BottomListDialog.ItemClickListener {
    companion object {
        /**
         * A null activity makes this a no-op.
         */
        fun start(activity: BaseActivity?) {
            activity?.startActivity(Intent(activity, CreatePhotoAlbumsActivity::class.java))
        }
    }

    private lateinit var selectPhotoDialog: BottomListDialog

    private lateinit var selectPhotoAdapter: SelectPhotoAdapter

    /**
     * These footer views are bound in setupFooter; reading any of them before that call throws
     * because they are lateinit.
     */
    private lateinit var count: TextView

    private lateinit var albumTitleEdit: EditText

    private lateinit var albumCategory: TextView

    private lateinit var payMode: TextView

    private lateinit var switchIndex: SwitchCompat

    /**
     * Starts as free, so the footer label first shows the default price text. refreshCount
     * rewrites photoCount, and a result from the pay-mode screen replaces the whole object.
     */
    private var payModeInfo = PayModeInfo(true, null, 0, 0)

    /**
     * onCreate assigns a placeholder before setupFooter reads it, and getDefaultCate or the
     * category screen replaces it later.
     */
    private lateinit var albumCategoryInfo: AlbumCategoryInfo

    private var bitmap: Bitmap? = null

    @SuppressLint("CheckResult")
    private fun refreshCount() {
        // The count runs on the main thread, where the list changes, and also stores the total in
        // payModeInfo.photoCount, which createAlbum uses to reject an album with no photos. The
        // label shows the total out of the 99-photo limit, for example "12/99".
        Observable.just("").subscribeOn(AndroidSchedulers
                .mainThread()).map {
            var total = 0
            for (info in selectPhotoAdapter.data) {
                // Only type 1 items are photos, so the empty-state item and the trailing add tile
                // are never counted.
                if (info.type == 1) {
                    total++
                }
            }

            payModeInfo.photoCount = total
            return@map total
        }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = { total ->
            count.text = String.format("%s/99", total)
        }, onError = {
            it.printStackTrace()
            count.text = String.format("%s/99", 0)
        }, onComplete = {})


    }

    /**
     * Replaces every photo with a single type 0 item, the empty state. onActivityResult removes
     * that item once photos arrive. The footer's clear button and the first onResume both use
     * this.
     */
    private fun resetSelectList() {
        val list = arrayListOf<SelectPhotoInfo>()
        val info = SelectPhotoInfo()
        info.type = 0
        list.add(info)

        selectPhotoAdapter.setNewData(list)
        refreshCount()
    }

    @SuppressLint("CheckResult")
    private fun prepareUploadInfo(createAlbumInfo: CreateAlbumInfo) {
        val infoList = arrayListOf<UploadPhotoInfo>()
        // index is the item's position in the adapter data, so it follows the order left by any
        // drag. Photos always precede the trailing tile, so they get indices 0 to n-1 in display
        // order.
        selectPhotoAdapter.data.forEachIndexed { index: Int, selectPhotoInfo: SelectPhotoInfo ->
            if (selectPhotoInfo.type == 1) {

                run {
                    // Missing values become empty strings instead of failing the record.
                    val uid = accountManager?.uid ?: ""
                    val albumId = createAlbumInfo.album_id ?: ""
                    val localPath = selectPhotoInfo.mLocalMedia?.path ?: ""
                    val serverKey = createAlbumInfo.server_pub_key ?: ""
                    // Each photo gets four local work paths under filesDir/upload/<album_id> and
                    // three object keys under oss_folder. For example, album_id "a1" and index 3
                    // give .../upload/a1/temp_3, t_3, b_3 and 3, and the keys oss_folder+"3",
                    // oss_folder+"t_3" and oss_folder+"b_3".
                    val tempPath = applicationContext.filesDir.absolutePath + "/upload" + "/" + albumId + "/temp_" + index
                    val tPath = applicationContext.filesDir.absolutePath + "/upload" + "/" + albumId + "/t_" + index
                    val bPath = applicationContext.filesDir.absolutePath + "/upload" + "/" + albumId + "/b_" + index
                    val path = applicationContext.filesDir.absolutePath + "/upload" + "/" + albumId + "/" + index
                    val objectKey = createAlbumInfo.oss_folder + index
                    val thumb = createAlbumInfo.oss_folder + "t_" + index
                    val big = createAlbumInfo.oss_folder + "b_" + index
                    val uploadPhotoInfo = UploadPhotoInfo(uid, albumId, index, localPath, serverKey, tempPath, tPath, bPath, path, objectKey, thumb, big)

                    infoList.add(uploadPhotoInfo)
                }
            }
        }

        // The screen moves to XUploadActivity and closes only after the records are stored. On
        // failure it stays open, and the error is only printed and logged.
        UploadPhotoRepository(applicationContext).insert(infoList).subscribeBy(onError = {
            it.printStackTrace()
            Logger.log("jdoe  it = ${it.message}")
        }, onComplete = {
            XUploadActivity.start(this, createAlbumInfo.album_id)
            finish()
        })
    }

    @SuppressLint("CheckResult")
    private fun createAlbum() {
        // The photo count is checked first, then the trimmed title. Each failure shows its own tip
        // and sends nothing.
        if (payModeInfo.photoCount == 0) {
            ToastUtil.showToast(applicationContext, getString(R.string.upload_create_page_no_picture_tip))
            return
        }

        val title = albumTitleEdit.text.trim().toString()
        if (title.isEmpty()) {
            ToastUtil.showToast(applicationContext, getString(R.string.upload_create_page_no_title_tip))
            return
        }

        // The index switch decides the hot status sent with the album.
        val status = if (switchIndex.isChecked) {
            HotStatus.ON.code
        } else {
            HotStatus.OFF.code
        }

        // Sends the title, the photo count from refreshCount as text, the chosen category's id,
        // the pay settings and the hot status. The loading dialog is dismissed on error or on
        // completion.
        loadingDialog.show()
        RetrofitManager.createAlbum(applicationContext, title, payModeInfo.photoCount.toString(), albumCategoryInfo.cate_id, payModeInfo.isFree, payModeInfo.price, payModeInfo.freeNumbers.toString(), status).subscribeBy(onError = {
            it.printStackTrace()
            ToastUtil.showToast(applicationContext, getString(R.string.upload_create_page_create_album_error_tip))
            loadingDialog.dismiss()
        }, onComplete = {
            loadingDialog.dismiss()
        }, onNext = { baseResponse ->
            if (baseResponse.code != NetworkConfig.NET_CODE_SUCCESS) {
                ToastUtil.showToast(applicationContext, baseResponse.message)
                return@subscribeBy
            }

            val createAlbumInfo = baseResponse.content ?: return@subscribeBy

            // 上传图片
            prepareUploadInfo(createAlbumInfo)

        }).let { addDisposable(it) }
    }

    @SuppressLint("CheckResult")
    private fun getDefaultCate() {
        val observable: Observable<BaseResponse<AlbumCategoryListInfo>>
        // The install channel decides which server serves the category list: RetrofitManager for
        // a channel in MyApplication.channels, DKRetrofitManager for any other.
        if (AppInfo.getChannel() in MyApplication.channels) {
            observable = RetrofitManager.getAlbumCategoryList(applicationContext, CateType.PICTURE_CATE_SELECT_LIST)
        } else {
            observable = DKRetrofitManager.getAlbumCategoryList(applicationContext)
        }
        observable.subscribeBy(onError = {
            it.printStackTrace()
        }, onComplete = {}, onNext = { baseResponse ->
            if (baseResponse.code == NetworkConfig.NET_CODE_SUCCESS) {
                baseResponse.content?.also {
                    val list = it.list
                    if (list != null && list.isNotEmpty()) {
                        // Replaces the placeholder category from onCreate. An empty list or a
                        // failed call keeps whatever category is already set.
                        albumCategoryInfo = list[0]    // list有默认分类
                        albumCategory.text = albumCategoryInfo.cate_title
                    }
                }
            }
        }).let { addDisposable(it) }
    }

    /**
     * Must run after selectPhotoAdapter exists and albumCategoryInfo is set, because it attaches
     * the footer to the adapter and reads the category title. onCreate keeps that order.
     */
    private fun setupFooter() {
        val footerView = View.inflate(this, R.layout.footer_create_photo_albums, null)
        footerView.findViewById<TextView>(R.id.tv_clear).setOnClickListener { resetSelectList() }
        count = footerView.findViewById(R.id.tv_count)
        albumTitleEdit = footerView.findViewById(R.id.et_album_title)
        albumCategory = footerView.findViewById(R.id.tv_album_category)
        payMode = footerView.findViewById(R.id.tv_pay_mode)
        switchIndex = footerView.findViewById(R.id.switch_is_index)
        selectPhotoAdapter.addFooterView(footerView)
        albumCategory.setOnClickListener(this)
        payMode.setOnClickListener(this)

        albumCategory.text = albumCategoryInfo.cate_title
        // Uses the same label rule as the pay-mode result in onActivityResult: the default text
        // when free, otherwise the currency symbol followed by the formatted price.
        payMode.text = if (payModeInfo.isFree) {
            getString(R.string.upload_create_page_price_default)
        } else {
            String.format("%s%s", SymbolUtil.getCurrentSymbolByHtml(applicationContext), AmountUtil.formatAmount2(payModeInfo.price))
        }

        // 默认分类
        getDefaultCate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_photo_albums)

        StatusBarUtil.setLightMode(this)

        // The placeholder must exist before setupFooter runs, which reads its title.
        albumCategoryInfo = AlbumCategoryInfo(null, getString(R.string.upload_create_page_cate_default))

        // 选择图片对话框
        val selectPhotoDialogBuilder = BottomListDialog.BottomListDialogBuilder(this)
        // The item order fixes the positions onItemClick maps: 0 is the camera and 1 is the
        // gallery.
        val list = arrayListOf<String>()
        list.add(getString(R.string.dialog_select_photo_item_camera))
        list.add(getString(R.string.dialog_select_photo_item_gallery))
        selectPhotoDialogBuilder.setItems(list)
        selectPhotoDialogBuilder.setListener(this)
        selectPhotoDialog = selectPhotoDialogBuilder.build()

        // 左按钮
        val leftButton = findViewById<ImageButton>(R.id.ib_toolbar_left_icon)
        leftButton.setOnClickListener { finishAfterTransition() }

        // 右按钮
        val rightText = findViewById<TextView>(R.id.tv_toolbar_right_text)
        rightText.setOnClickListener(this)

        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = GridLayoutManager(this, 4)
        selectPhotoAdapter = SelectPhotoAdapter(this)
        // Photos (type 1) and the add tile (type 2) each take one of the four columns. Any other
        // position, including one with no item, spans the full row of 4.
        selectPhotoAdapter.setSpanSizeLookup { gridLayoutManager, position ->
            val type = selectPhotoAdapter.getItem(position)?.type
            if (type == 1 || type == 2) {
                return@setSpanSizeLookup 1
            }
            4
        }

        // 拖拽
        val callback: ItemDragAndSwipeCallback = ItemDragAndSwipeCallback(selectPhotoAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recycler_view)
        // 开启拖拽
        selectPhotoAdapter.enableDragItem(itemTouchHelper)
        selectPhotoAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, position: Int) {
                // Rebinds every tile once a drag ends, so each view shows the item now at its
                // position.
                selectPhotoAdapter.notifyDataSetChanged()
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, position: Int) {
                if (position == selectPhotoAdapter.data.size - 1) {
                    selectPhotoAdapter.notifyItemChanged(position)
                }
            }
        })
        selectPhotoAdapter.onItemChildClickListener = this

        recycler_view.adapter = selectPhotoAdapter
        // Comes after the adapter is created and attached, because it adds the footer to that
        // adapter.
        setupFooter()

        // 第一次创建相册时弹出对话框
        if (accountManager != null && accountManager!!.isFirstCreateAlbum) {
            accountManager?.isFirstCreateAlbum = false
            safetyCodeDialog.show()
        }

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            // Either add view opens the camera/gallery menu.
            R.id.rl_none, R.id.iv_add -> {
                selectPhotoDialog.show()
            }
            R.id.ib_delete -> {
                // Removes the tapped item and recounts. The trailing tile is untouched, so
                // deleting the last photo leaves only that tile and a count of 0.
                adapter?.remove(position)
                refreshCount()
            }

        }
    }

    /**
     * Menu position 0 (camera) maps to request 0, and position 1 (gallery) maps to request 2.
     * These match the cases in onPermissionsGranted.
     */
    override fun onItemClick(dialog: BottomListDialog, position: Int) {
        if (dialog == selectPhotoDialog) {
            when (position) {
                0 -> {
                    requestCameraPermission(0)
                }
                1 -> {
                    requestReadStoragePermission(2)
                }
            }
        }
        // Any dialog that reports a click is dismissed, whichever choice was made.
        dialog?.dismiss()
    }

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        when (requestCode) {
            0 -> {
                // data.size - 1 is the photo count. For example, 98 photos plus the add tile give
                // a size of 99, so the camera still opens, while 99 photos block it. The empty
                // state has size 1, which counts as 0 photos.
                if (99 > selectPhotoAdapter.data.size - 1) {
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(GlideImageEngine)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {

                    ToastUtil.showToast(applicationContext, String.format(getString(R.string.upload_create_page_chose_count_tip), 99))
                }
            }
            2 -> {
                // Limits the picker to the remaining room. For example, 90 photos leave 9 picks,
                // and the empty state allows 99.
                val count = selectPhotoAdapter.data.size - 1
                if (99 > count) {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(99 - count)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .previewEggs(true)
                            .imageEngine(GlideImageEngine)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {

                    ToastUtil.showToast(applicationContext, String.format(getString(R.string.upload_create_page_chose_count_tip), 99))
                }
            }
            3 -> {
                bitmap?.also {
                    BitmapUtil.saveBitmapToGallery(applicationContext, it)?.also {
                        ToastUtil.showToast(applicationContext, getString(R.string.base_save_safe_code_success_tip))
                    }
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // CHOOSE_REQUEST is the request code for both the camera and gallery pickers.
                PictureConfig.CHOOSE_REQUEST -> {
                    // 第一项
                    val firstItem = selectPhotoAdapter.getItem(0)
                    // The empty-state item is removed first, so the list afterwards holds only
                    // photos and the trailing tile.
                    if (firstItem != null && firstItem.type == 0) {
                        selectPhotoAdapter.remove(0)
                    }

                    // 最后一项不是类型2时补上一项
                    val lastItem = selectPhotoAdapter.getItem(selectPhotoAdapter.data.size - 1)
                    // Appends the add tile when it is missing. Right after the empty state is
                    // removed the data is empty, getItem(-1) yields nothing, and the tile is
                    // added.
                    if (lastItem == null || lastItem.type != 2) {
                        val info = SelectPhotoInfo()
                        info.type = 2
                        selectPhotoAdapter.addData(info)
                    }

                    // 新图片
                    val selectPhotoInfos = arrayListOf<SelectPhotoInfo>()
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    for (localMedia in selectList) {
                        val path = localMedia.path
                        val file = File(path)
                        Log.i("CreatePhotoAlbums", "path = $path")
                        // A path that does not exist yet is sent to the media scanner and left out
                        // of this batch.
                        if (!file.exists()) {
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                            continue
                        }

                        val selectPhotoInfo = SelectPhotoInfo()
                        selectPhotoInfo.type = 1
                        selectPhotoInfo.mLocalMedia = localMedia
                        selectPhotoInfos.add(selectPhotoInfo)
                    }

                    val size = selectPhotoAdapter.data.size
                    // New photos go just before the trailing tile. For example, [p0, p1, add] has
                    // size 3, so the new photos are inserted at index 2 and the tile stays last.
                    selectPhotoAdapter.addData(size - 1, selectPhotoInfos)
                    refreshCount()
                }
                4 -> {
                    // Reads the category chosen on the screen started with request code 4 in
                    // onClick.
                    albumCategoryInfo = data.getSerializableExtra("EXTRA_CATEGORY_INFO") as AlbumCategoryInfo
                    albumCategory.text = albumCategoryInfo.cate_title
                }
                5 -> {
                    // Replaces the whole pay-mode object with the one returned by the screen
                    // started with request code 5, then redraws its label.
                    payModeInfo = data.getSerializableExtra("EXTRA_PAY_MODE_INFO") as PayModeInfo
                    payMode.text = if (payModeInfo.isFree) {
                        getString(R.string.upload_create_page_price_default)
                    } else {
                        String.format("%s%s", SymbolUtil.getCurrentSymbolByHtml(applicationContext), AmountUtil.formatAmount2(payModeInfo.price))
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // When any photo is present, leaving asks for confirmation, and the right button finishes
        // without creating anything. The empty state has size 1 and leaves at once.
        if (selectPhotoAdapter.data.size - 1 > 0) {
            BasicDialog.BasicDialogBuilder(this).apply {
                setTitle(getString(R.string.upload_create_page_confirm_cancel))
                setRightButton { dialog, which ->
                    finish()
                }
            }.create().show()
        } else {
            super.onBackPressed()
        }

    }

    override fun onClick(v: View?) {
        // Views are matched by identity: the toolbar and category views are looked up by id, and
        // the pay view uses the stored field. Request codes 4 and 5 must match the cases in
        // onActivityResult.
        if (v == this.findViewById<TextView>(R.id.tv_toolbar_right_text)) {
            createAlbum()
        } else if (v == this.findViewById<TextView>(R.id.tv_album_category)) {
            AlbumCategoryActivity.start(this, 4)
        } else if (v == payMode) {
            SetPayModeActivity.start(this, payModeInfo, 5)
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter starts with no data, so the first resume builds the empty state, and later
        // resumes leave a non-empty list unchanged.
        if (selectPhotoAdapter.data.size == 0) {
            resetSelectList()
        }
    }

    /**
     * Tells BaseActivity that this screen needs a logged-in account.
     */
    override fun requiresLogin(): Boolean {
        return true
    }
}
