/*
 * Shows a white dialog with rounded corners whose auth button closes it and then runs a callback
 * set by the caller. Views are looked up through a per-instance id cache that fills lazily and
 * empties when the view is destroyed.
 */
package com.bratetra.wofanshenghuo.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.Callback
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.dialog.NormalDialog
import com.bratetra.wofanshenghuo.R

class TBAuthDialog : NormalDialog() {
	private var action: Callback? = null
	private var viewCache:HashMap<Int, View?>? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_auth_tb, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		view.background = DrawableBuilder.create().solidColor(Color.WHITE).cornerRadius(SizeUtils.dp2px(8f)).build()
		(findCachedView(R.id.auth) as SuperTextView).setOnClickListener {
			dismiss()
			// Runs after dismiss(). If setAction was never called, the click only closes the
			// dialog.
			action?.call()
		}
	}

	fun setAction(action: Callback): TBAuthDialog {
		this.action = action
		return this
	}

	fun clearViews(){
		viewCache?.clear()
	}

	// Looks up views by id once and keeps them for later calls.
	fun findCachedView(id: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap()
		}
		var view = viewCache!![id]
		// A missing entry or one cached as null triggers a fresh lookup. Before the view exists,
		// this returns null and caches nothing.
		if (view == null) {
			val root = getView() ?: return null
			view = root.findViewById(id)
			viewCache!![id] = view
		}
		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops references to destroyed views so a recreated view is looked up anew.
		clearViews()
	}
}
