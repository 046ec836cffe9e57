/*
 * Behaves exactly like ListView; it only declares constructors and two nested single-method
 * interfaces, and nothing in this class stores or calls a listener of either type.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Chat-history list type whose two callback interfaces the chat screens implement:
 * OnRefreshListener (older messages asked for) and OnCancelListener (request abandoned).
 */
public class MoMoRefreshListView extends ListView {

	public interface OnRefreshListener {
		/**
		 * Takes no arguments, so the implementer keeps its own state for what to load next.
		 */
		void onRefresh();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public MoMoRefreshListView(Context context) {
		super(context);
	}

	public MoMoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoMoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
