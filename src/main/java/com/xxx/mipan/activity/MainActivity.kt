/*
 * Home screen that holds two tab fragments, home and me, and switches between them from the bottom
 * navigation by hiding and showing them rather than replacing them. Back presses return from the
 * me tab to the home tab; elsewhere a second press within 500 ms is needed to exit. The
 * create-album button checks login, then reads the user's local upload records to choose between
 * upload tips and a dialog that resumes an upload. Activity results open album creation (request
 * 2) or fetch video info and play it (request 3), and a new intent carrying EXTRA_START_TO_ME
 * selects the me tab.
 */
package com.xxx.mipan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.fragment.BaseFragment
import com.xxx.mipan.fragment.MainFragment
import com.xxx.mipan.fragment.MeFragment
import com.xxx.mipan.room.UploadPhotoRepository
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.VideoType
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页Activity
 */
class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    companion object Starter {
        fun startActivity(activity: BaseActivity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
        }

        /**
         * The intent is built even when activity is null, but it is only started when activity is
         * non-null; the EXTRA_START_TO_ME flag is read back in onNewIntent.
         */
        fun startActivityToMe(activity: BaseActivity?) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("EXTRA_START_TO_ME", true)
            if (activity != null) {
                activity.startActivity(intent)
            }
        }
    }

    // Milliseconds of the back press that last showed the exit toast; starting at 0 means the
    // first press always shows the toast.
    private var lastBackPressedTime: Long = 0 // 最后一次点击退出的时间
    // Each tab fragment is created once and reused, so switching tabs keeps its state.
    private val homeFragment = MainFragment()
    private val meFragment = MeFragment()
    // Stays null until the first tab selection, which switchFragment treats as the initial add.
    private var currentFragment: Fragment? = null
    private var uploadPhotoRepository: UploadPhotoRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtil.setLightMode(this)
        // Built with the application context, so it does not hold a reference to this activity.
        uploadPhotoRepository = UploadPhotoRepository(applicationContext)
        mBottomNavigationView.setOnCheckedChangeListener(this)
        btn_create_photo_albums.setOnClickListener(this)
        // Runs after the listener is registered above, so that this selection reaches
        // onCheckedChanged.
        mBottomNavigationView.setSelectedItem(0)
    }

    /**
     * 添加Fragment
     */
    private fun addFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets this run after the state is saved, at the cost of the
        // transaction possibly not being restored.
        supportFragmentManager.beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss()
        currentFragment = fragment
    }

    /**
     * 切换Fragment
     */
    private fun switchFragment(fragment: Fragment) {
        if (currentFragment == null) {
            // Nothing is shown yet, so the home fragment is added directly.
            addFragment(homeFragment)
        } else {
            val transaction: FragmentTransaction
            // A fragment not yet in the manager is added; one already added, or the current one,
            // is only shown, so the same instance is never added twice.
            if (currentFragment != fragment && !fragment.isAdded) {
                transaction = supportFragmentManager.beginTransaction().hide(currentFragment!!).add(R.id.frame_layout, fragment)
            } else {
                transaction = supportFragmentManager.beginTransaction().hide(currentFragment!!).show(fragment)
            }
            transaction.commitAllowingStateLoss()
        }
        currentFragment = fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, or results without data, are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        when (requestCode) {
            2 -> {// 创建相册
                CreatePhotoAlbumsActivity.start(this)
            }
            3 -> {// 获取视频信息并播放
                // With no video id, the method returns before the loading view is shown.
                val videoId = data.getStringExtra("VIDEO_ID") ?: return
                val orderType = data.getSerializableExtra("ORDER_TYPE") as OrderType
                loading.visibility = View.VISIBLE
                // OrderType.VIDEO maps to VideoType.VIDEO and any other order type to SMALL_VIDEO;
                // the loading view is hidden again on error or completion.
                val disposable = RetrofitManager.getVideoInfo(applicationContext, videoId, if (orderType == OrderType.VIDEO) VideoType.VIDEO else VideoType.SMALL_VIDEO)
                        .subscribeBy(
                                onError = {
                                    it.printStackTrace()
                                    loading.visibility = View.GONE
                                },
                                onComplete = {
                                    loading.visibility = View.GONE
                                },
                                onNext = {
                                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                        // A reply whose code is not the success code only shows
                                        // the server message, and no player is opened.
                                        ToastUtil.showToast(applicationContext, it.message)
                                    } else {
                                        BaseVideoPlayerActivity.launch(this, null, it.content)
                                    }
                                }
                        )
                addDisposable(disposable)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent)
        if (intent == null) {
            return
        }
        val isStartToMe = intent.getBooleanExtra("EXTRA_START_TO_ME", false)
        if (isStartToMe) {
            // Selecting item 1 goes through onCheckedChanged, which switches to the me fragment.
            mBottomNavigationView.setSelectedItem(1)
        }
    }

    override fun onBackPressed() {
        if (meFragment == currentFragment) {
            mBottomNavigationView.setSelectedItem(0)
        } else {
            val time = System.currentTimeMillis()
            // Example: a toast at 1000 ms stores 1000; a press at 1300 (gap 300) exits, while a
            // press at 1600 (gap 600) shows the toast again and stores 1600.
            if (time - lastBackPressedTime > 500) {
                ToastUtil.showToast(applicationContext, getString(R.string.main_main_page_exit_tip))
                lastBackPressedTime = time
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Ids other than the two tab buttons return without switching.
        val targetFragment: BaseFragment = when (checkedId) {
            R.id.mRadioButtonHome -> homeFragment
            R.id.mRadioButtonMe -> meFragment
            else -> return
        }
        switchFragment(targetFragment)
    }

    // The home screen opens without a login.
    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onClick(view: View?) {
        when (view) {
            btn_create_photo_albums -> {
                // Only an explicit false sends the user to login; a null accountManager gives
                // null, so the code carries on.
                if (accountManager?.isLogin == false) {
                    LoginActivity.start(this)
                    return
                }
                // No stored upload records leads to the upload tips screen with 2; otherwise a
                // dialog offers to resume uploading into the album of the first record.
                uploadPhotoRepository?.getPhotosByUid(accountManager?.uid)?.subscribeBy(
                        onNext = { result ->
                            if (result.isEmpty()) {
                                UploadTipsActivity.start(this, 2)
                            } else {
                                val builder = BasicDialog.BasicDialogBuilder(this)
                                builder.setTitle(getString(R.string.main_main_page_upload_tip))
                                builder.setRightButton { _, _ ->
                                    val albumId = result.first().albumId
                                    XUploadActivity.start(this, albumId)
                                }
                                builder.create().show()
                            }
                        }
                )
            }
        }
    }
}
