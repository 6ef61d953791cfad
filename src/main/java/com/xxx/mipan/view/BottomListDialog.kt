/*
 * Shows a bottom dialog that lists strings in a RecyclerView with custom dividers, plus a cancel
 * button. BottomListDialogBuilder holds the items and an optional item listener. The items are
 * loaded into the adapter each time the dialog is attached to a window and cleared when it is
 * detached. An item tap is passed to the listener together with its position, and only the cancel
 * button dismisses the dialog on its own.
 */
package com.xxx.mipan.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R

class BottomListDialog(private val builder: BottomListDialogBuilder) : BottomDialog(builder.getContext()),
        BaseQuickAdapter.OnItemClickListener {

    private val adapter = BottomListAdapter()

    init {
        findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager =
                LinearLayoutManager(context.applicationContext)

        val dividerItemDecoration = DividerItemDecoration(builder.getContext(),
                DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(builder.getContext(),
                R.drawable.custom_divider)
        // This throws if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(drawable!!)
        findViewById<RecyclerView>(R.id.recycler_view)?.addItemDecoration(dividerItemDecoration)

        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        adapter.setOnItemClickListener(this)

        findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The inflation uses the application context and ignores the context parameter.
     */
    override fun createContentView(context: Context?): View {
        return View.inflate(getContext().applicationContext, R.layout.dialog_bottom_list, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The items are loaded here and not in init, so changes made to the builder's list before
        // the dialog is shown are included.
        adapter.setNewData(builder.getItems())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the list while the dialog is detached, and the next attach fills it again.
        adapter.setNewData(null)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The dialog stays open after an item tap. The listener gets the dialog so it can dismiss
        // it.
        builder.getListener()?.onItemClick(this, position)
    }

    interface ItemClickListener {
        fun onItemClick(dialog: BottomListDialog, position: Int)
    }

    class BottomListAdapter : BaseQuickAdapter<String, BaseViewHolder>
    (R.layout.item_dialog_bottom_list, null) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.run {
                getView<TextView>(R.id.tv_item_title)?.text = item
            }
        }
    }

    class BottomListDialogBuilder(private val context: Context) {
        private var items = ArrayList<String>()
        private var listener: ItemClickListener? = null

        fun setListener(listener: ItemClickListener): BottomListDialogBuilder {
            this.listener = listener
            return this
        }

        fun setItems(items: ArrayList<String>): BottomListDialogBuilder {
            // Keeps the caller's list reference, which is read again on each attach.
            this.items = items
            return this
        }

        fun build(): BottomListDialog = BottomListDialog(this)

        fun getContext() = context
        fun getListener() = listener
        fun getItems() = items
    }
}
