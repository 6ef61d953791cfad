/*
 * Lets the user choose whether an item is free or paid and, for paid, a price and a free count,
 * editing the PayModeInfo passed in through the intent. onCreate sets the result once, before any
 * edits, holding the same payModeInfo object that onCheckedChanged and checkAndSave change later.
 * Selecting a radio button switches the isFree flag and the price section. Every exit path first
 * goes through checkAndSave, which can block leaving until a valid price is entered.
 */
package com.xxx.mipan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.bean.PayModeInfo
import com.xxx.mipan.view.CNYEditText
import com.xxx.mipan.view.CounterView
import com.xxx.mipan.view.ToastUtil

class SetPayModeActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Assigned from the intent extra in onCreate, so no other method may run before onCreate.
     */
    private lateinit var payModeInfo: PayModeInfo

    companion object {
        /**
         * The extra key must match the one read in onCreate; the caller receives the object back
         * in onActivityResult under requestCode.
         */
        fun start(activity: BaseActivity, payModeInfo: PayModeInfo, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SetPayModeActivity::class.java).putExtra("EXTRA_PAY_MODE_INFO", payModeInfo), requestCode)
        }
    }

    override fun requiresLogin(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pay_mode)
        StatusBarUtil.setLightMode(this)
        // The cast throws if the extra is missing or is not a PayModeInfo.
        payModeInfo = intent.getSerializableExtra("EXTRA_PAY_MODE_INFO") as PayModeInfo
        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener(this)
        val data = Intent()
        data.putExtra("EXTRA_PAY_MODE_INFO", payModeInfo)
        // Set up front, so both the back key and the toolbar button return RESULT_OK.
        setResult(Activity.RESULT_OK, data)
        // The listener is registered before check() so that the initial selection also runs
        // onCheckedChanged, which shows or hides the price section and fills it in.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.radio_group).check(if (payModeInfo.isFree) R.id.rb_fee else R.id.rb_pay)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_fee -> {
                findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
                payModeInfo.isFree = true
            }
            R.id.rb_pay -> {
                findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE
                payModeInfo.isFree = false
                // 将数据填充到之前的初始状态
                findViewById<CNYEditText>(R.id.et_album_price).setText(payModeInfo.price)
                findViewById<CounterView>(R.id.counter_view).setMaxCount(payModeInfo.photoCount)
                findViewById<CounterView>(R.id.counter_view).setCount(payModeInfo.freeNumbers)
            }
        }
    }

    override fun onBackPressed() {
        // Returns false when paid mode has no valid price, which keeps the screen open.
        if (checkAndSave())
            super.onBackPressed()

    }

    override fun onClick(view: View?) {
        if (view == findViewById<ImageButton>(R.id.ib_toolbar_left_icon)) {
            if (checkAndSave())
                finishAfterTransition()
        }
    }

    /**
     * Free mode reads nothing and passes. In paid mode the price must be above 0: for 0 or below,
     * a toast is shown, false is returned, and neither price nor freeNumbers is changed. A price
     * of 12.5f is stored as "12.5".
     */
    private fun checkAndSave(): Boolean {
        if (!payModeInfo.isFree) {
            val price = findViewById<CNYEditText>(R.id.et_album_price).getPrice()
            if (price > 0f) {
                payModeInfo.price = price.toString()
            } else {
                ToastUtil.showToast(applicationContext, getString(R.string.toast_please_input_price))
                return false
            }

            payModeInfo.freeNumbers = findViewById<CounterView>(R.id.counter_view).getCount()
        }
        return true
    }
}
