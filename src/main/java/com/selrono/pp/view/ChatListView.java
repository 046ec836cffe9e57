/*
 * A plain ListView subclass whose constructors only pass their arguments on, so the chat screens
 * can refer to their message list by its own type in layouts and code.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Message list of the group and anonymous chat screens; the screens do the scrolling to the
 * newest message themselves.
 */
public class ChatListView extends ListView {

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
