// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGCustomPushNotificationBuilder):
// only keeps the notification settings; no notification is ever built since no push arrives.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Only stores the settings it is given and never reads them, unlike the XG SDK builder, which uses
 * them to build push notifications.
 */
public class XGCustomPushNotificationBuilder {

	private Uri sound;
	private int defaults;
	private int flags;
	private int icon;
	private int layoutId;
	private int layoutTextId;
	private int layoutTitleId;
	private int layoutIconId;
	private int layoutIconDrawableId;
	private int layoutTimeId;

	public XGCustomPushNotificationBuilder() {
	}

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public XGCustomPushNotificationBuilder setIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLayoutTextId(int layoutTextId) {
		this.layoutTextId = layoutTextId;
	}

	public void setLayoutTitleId(int layoutTitleId) {
		this.layoutTitleId = layoutTitleId;
	}

	public void setLayoutIconId(int layoutIconId) {
		this.layoutIconId = layoutIconId;
	}

	public void setLayoutIconDrawableId(int layoutIconDrawableId) {
		this.layoutIconDrawableId = layoutIconDrawableId;
	}

	public void setLayoutTimeId(int layoutTimeId) {
		this.layoutTimeId = layoutTimeId;
	}
}
