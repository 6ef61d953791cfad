/*
 * Shows one album's photos in a list. onCreate takes the album id from the launch intent and wires
 * up the toolbar, the list and an empty view. loadAlbum fetches the album details, which decide
 * isOwnAlbum and whether the toolbar unlock text shows, then chains into a photo-list request
 * whose result fills PhotoAlbumsAdapter and adds a user header for other users' albums. Tapping a
 * photo opens OriginalPhotoDialog over the same photos list. A selection in that dialog, the
 * toolbar unlock text, an item's unlock button and a successful result for request code 1 all lead
 * to unlockAlbum.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.AppInfo
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.MyApplication
import com.xxx.mipan.adapter.data.PhotoAlbumsAdapter
import com.xxx.mipan.enums.FollowStatus
import com.xxx.mipan.enums.IsBuyStatus
import com.xxx.mipan.enums.IsFreeStatus
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.FollowButton
import com.xxx.mipan.view.OriginalPhotoDialog
import com.xxx.mipan.view.UnlockDialog
import com.xxx.mipan.view.XRecyclerView
import com.xxx.networklibrary.DKRetrofitManager
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.OriginalPhotoInfo
import com.xxx.networklibrary.response.UserInfo

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy

class PhotosActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    /**
     * Set in onCreate only when the extra is non-empty; onNewIntent replaces it only with another
     * non-empty id.
     */
    private var albumId :String?= null
    private var albumsAdapter :PhotoAlbumsAdapter ?= null
    private var emptyView :EmptyView ?= null
    /**
     * Written in doOnNext before flatMap reads it, so the photo endpoint follows the latest
     * successful album response; after a failed response it keeps its previous value (false at
     * first).
     */
    private var isOwnAlbum :Boolean = false
    private var albumInfo : AlbumInfo? = null
    /**
     * Replaced as a whole on each load whose photo list is non-null, and handed to the photo
     * dialog on item clicks.
     */
    private var photos :ArrayList<OriginalPhotoInfo> = arrayListOf()
    /**
     * Created eagerly, registered as a lifecycle observer in onCreate, then removed and nulled in
     * onDestroy.
     */
    private var photoDialog :OriginalPhotoDialog? = OriginalPhotoDialog()
    /**
     * Every selection, whatever the position, leads to unlockAlbum; nulled in onDestroy.
     */
    private var photoDialogListener : OriginalPhotoDialog.OnPhotoSelectedListener ?= object : OriginalPhotoDialog.OnPhotoSelectedListener{
        override fun onPhotoSelected(position: Int) {
            unlockAlbum()
        }
    }
    companion object Launcher {
        /**
         * Passes false for the safety-code flag.
         */
        fun start(activity:BaseActivity?, albumId :String?, transitionView :View?) {
            start(activity, albumId, false, transitionView)
        }
        fun start(activity:BaseActivity?, albumId :String?, showSafetyCode :Boolean?, transitionView :View?) {
            // A null activity returns before any intent is started; the extra keys must match
            // those read in onCreate, loadAlbum and onNewIntent.
            val intent = Intent(activity ?: return, PhotosActivity::class.java)
            intent.putExtra("EXTRA_ALBUM_ID", albumId)
            intent.putExtra("EXTRA_SHOW_SAFETY_CODE", showSafetyCode)
            if(transitionView == null) {
                activity?.startActivity(intent)
            } else {
                // Scales up from the transition view's own bounds, starting at its top-left corner
                // (0, 0) with its full width and height.
                val options = ActivityOptionsCompat.makeScaleUpAnimation(transitionView, 0, 0, transitionView.width, transitionView.height)
                activity?.startActivity(intent, options.toBundle())
            }
        }
    }
    /**
     * Inflates a new header on each call and sets it at header index 0, so a reload swaps the
     * header instead of stacking another one.
     */
    private fun bindHeader(info :UserInfo?) {

        val headerView = View.inflate(applicationContext, R.layout.view_header_information, null)
        headerView.findViewById<CircleImageView>(R.id.iv_head_portrait)?.run {
            // Loads the avatar as a bitmap capped at 200 px, skipping the memory cache; a null URL
            // shows the fallback icon.
            ImageLoader2.with(this@PhotosActivity)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(200)
                    .load(info?.avatar_url)
                    .centerCrop()
                    .placeholder(R.mipmap.icon_head_portrait)
                    .error(R.mipmap.icon_head_portrait)
                    .fallback(R.mipmap.icon_head_portrait)
                    .into(this)
        }
        headerView.findViewById<TextView>(R.id.tv_nickname).text = info?.nickname
        headerView.findViewById<TextView>(R.id.tv_follow_count).text = info?.follow_num
        headerView.findViewById<FollowButton>(R.id.follow_button)?.run {
            // Shows the follow button only when the header user differs from the signed-in
            // account.
            if(accountManager?.uid != info?.uid) {
                visibility = View.VISIBLE
                // Any isfollow value other than the FOLLOW code, including null, counts as not
                // followed.
                val isFollow = when (info?.isfollow) {
                    FollowStatus.FOLLOW.code -> true
                    FollowStatus.UN_FOLLOW.code -> false
                    else -> false
                }
                bindFollowState(info?.uid, isFollow)
            } else {
                visibility = View.GONE
            }
            // The listener is attached even when the button is hidden.
            setOnFollowListener(object : FollowButton.OnFollowListener {
                override fun onFollowStarted() {
                    loadingDialog.show()
                }
                override fun onFollowed() {
                    loadingDialog.dismiss()
                    headerView.findViewById<TextView>(R.id.tv_follow_count)?.run {
                        // The count is parsed back from the displayed text; text that is not a
                        // number, such as an empty follow_num, becomes 0, so a first follow shows
                        // "1".
                        var count = try {
                             text.toString().toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        count++
                        text = count.toString()
                    }
                }
                override fun onUnfollowed() {
                    loadingDialog.dismiss()
                    headerView.findViewById<TextView>(R.id.tv_follow_count)?.run {
                        val count = try {
                            text.toString().toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        // Clamped at zero: a shown "0" gives -1, which is displayed as "0".
                        val result = count - 1
                        text = if(result >= 0) {
                            result.toString()
                        } else {
                            "0"
                        }
                    }
                }
                override fun onFollowFailed() {
                    loadingDialog.dismiss()
                }
            })
        }
        albumsAdapter?.setHeaderView(headerView, 0)
    }
    /**
     * Runs from onCreate, from empty-view retry clicks and from onNewIntent. The safety-code
     * dialog appears at most once per first-buy flag, because the flag is cleared before the
     * dialog is shown.
     */
    private fun loadAlbum() {
        if(intent.getBooleanExtra("EXTRA_SHOW_SAFETY_CODE", false)) {
            if(accountManager?.isFirstBuyAlbum == true) {
                accountManager?.isFirstBuyAlbum = false
                safetyCodeDialog.show()
            }
        }
        // Dismissed in the error and completion callbacks, so a non-success photo response still
        // closes it on completion.
        loadingDialog.show()
        //首先获取详情--不是自己的详情需要单独获取用户信息-获取相册详情时得到了用户的uid
        RetrofitManager.getAlbumInfo(applicationContext, albumId)
            .doOnNext(Consumer<BaseResponse<AlbumInfo>> { resp ->
                if(resp.code == NetworkConfig.NET_CODE_SUCCESS) {
                    val info = resp.content
                    albumInfo = info
                    if(accountManager?.uid == info?.uid) {
                        isOwnAlbum = true
                    } else {
                        isOwnAlbum = false
                        // Shows unlock only when the album is not bought and not free. For
                        // example, NOT_BUY with a free album falls through and is hidden.
                        // return@Consumer skips the hide below.
                        if(IsBuyStatus.NOT_BUY.code == info?.isbuy && info?.isfree == IsFreeStatus.NOT_FREE.code) {
                            findViewById<TextView>(R.id.tv_toolbar_right_unlock).run {
                                visibility = View.VISIBLE
                            }
                            return@Consumer
                        }
                    }
                    findViewById<TextView>(R.id.tv_toolbar_right_unlock).run {
                        visibility = View.GONE
                    }
                }
            })
            .flatMap(Function { _: BaseResponse<AlbumInfo> ->
                when {
                    // The photo source depends on whether the install channel is in MyApplication.channels. On
                    // that path, isOwnAlbum picks "mylist" for the owner and "list" for everyone
                    // else.
                    AppInfo.getChannel() in MyApplication.channels -> RetrofitManager.getAlbumPhotos(applicationContext, albumId, if (isOwnAlbum) "mylist" else "list")
                    else -> DKRetrofitManager.getAlbumPhotos(applicationContext, albumId)
                }
            })
            .subscribeBy({ error ->
                error.printStackTrace()
                //错误响应
                emptyView?.visibility = View.VISIBLE
                // A click on the empty view re-runs the whole chain, including the album details
                // request.
                emptyView?.setError(error)
                emptyView?.setOnClickListener {
                    loadAlbum()
                }
                loadingDialog.dismiss()
            }, {
                loadingDialog.dismiss()
            }, { resp ->
                //正常响应
                if (resp.code != NetworkConfig.NET_CODE_SUCCESS) {
                    emptyView?.visibility = View.VISIBLE
                    emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                    emptyView?.setOnClickListener {
                        loadAlbum()
                    }
                    return@subscribeBy
                }
                // Only other users' albums get the user header; the owner's view has none.
                if (!isOwnAlbum) bindHeader(resp.content?.user)
                // A null list keeps the previous photos and adapter data.
                resp.content?.list?.let { photos ->
                    this.photos = photos
                    albumsAdapter?.setNewData(photos)
                }
            })
            .run { addDisposable(this) }
    }
    private fun unlockAlbum() {
        openFirstBanner()
    }
    /**
     * Opens payment for the content id as an album order, with null as the second argument.
     */
    override fun onUnlock(goodsType: UnlockDialog.GoodsType, contentId: String?) {
        PaymentActivity.start(this, null, contentId, OrderType.ALBUM)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results with no data intent are ignored.
        if (RESULT_OK != resultCode || null == data) {
            return
        }
        when (requestCode) {
            1 -> unlockAlbum()
        }
    }
    override fun onClick(v: View?) {
        // The view is looked up again by id on each click; in this file, only that TextView
        // registers this listener.
        if(v == findViewById<TextView>(R.id.tv_toolbar_right_unlock)) {
            unlockAlbum()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos)
        StatusBarUtil.setLightMode(this)
        albumsAdapter = PhotoAlbumsAdapter(this)
        val albumId = intent.getStringExtra("EXTRA_ALBUM_ID")
        // A missing or empty id finishes the activity before any listener, adapter or load is set
        // up.
        if(albumId == null || albumId.isEmpty()) {
            Log.e("PhotosActivity", "mAlbumId 不能为空")
            finishAfterTransition()
            return
        }
        this.albumId = albumId
        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<TextView>(R.id.tv_toolbar_right_unlock).run {
            visibility = View.GONE
            setOnClickListener(this@PhotosActivity)
        }
        findViewById<XRecyclerView>(R.id.recycler_view)?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = albumsAdapter
        }
        // Starts in the no-data state and is shared with the adapter, which shows it while the
        // list is empty.
        emptyView = EmptyView(applicationContext).apply { setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA) }
        albumsAdapter?.run {
            emptyView = this@PhotosActivity.emptyView
            onItemClickListener = this@PhotosActivity
            onItemChildClickListener = this@PhotosActivity
        }
        // The first load starts before the photo dialog is registered as a lifecycle observer.
        loadAlbum()
        photoDialog?.run {
            lifecycle.addObserver(this)
        }
    }

    override fun onDestroy() {
        // Clears the listener, adapter and dialog references and unregisters the dialog before the
        // base class tears down.
        photoDialogListener = null
        albumsAdapter = null
        photoDialog?.run {
            lifecycle.removeObserver(this)
        }
        photoDialog = null
        super.onDestroy()
    }
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if(view?.id == R.id.btn_unlock) {
            unlockAlbum()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The isAdded check keeps the dialog from being shown twice; after onDestroy the null
        // dialog fails the check, so nothing opens.
        if(photoDialog?.isAdded == false) {
            photoDialog?.setSourceTag(albumId)
                    ?.setPhotoList(photos)
                    ?.setCurrentPosition(position)
                    ?.setListener(photoDialogListener)
                    ?.showDialog(supportFragmentManager)
        }
    }

    override fun requiresLogin(): Boolean {
        return false
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent is needed here because loadAlbum reads the safety-code flag from intent; an
        // intent with another album id loads that album.
        setIntent(intent)
        // A missing or empty id keeps the current albumId, so the same album is reloaded.
        intent?.getStringExtra("EXTRA_ALBUM_ID")?.takeIf { it.isNotEmpty() }?.let { albumId = it }
        loadAlbum()
    }
}
