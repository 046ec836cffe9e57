/*
 * Chat message kinds, each with a byte code and a display tip.
 */
package com.selrono.pp.dao.domain.group;

public enum GroupChatType {
	TEXT((byte)1, "文本"),
	IMAGE((byte)2, "图片"),
	RADIO((byte)3, "语音"),
	TEXTURL((byte)4, "文字超链接"),
	VIDEO((byte)5, "视频"),
	GIFT((byte)6, "礼物"),
	
	MORRA((byte)8, "猜拳"),
	MOTIFY((byte)9, "猜拳结果通知"),
	NEW_MSG((byte)11, "新消息通知"),
	
	REDBAG((byte)88, "红包"),
	NOTIFY((byte)100,"消息通知");
	
	public byte type;
	public String tip;
	
	GroupChatType(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}
	
	/**
	 * The codes are not contiguous: 7, 10 and everything from 12 to 87 have no constant, so
	 * getType((byte)7) returns null and valid((byte)7) returns false.
	 */
	public static GroupChatType getType(byte key) {
		for (GroupChatType type : GroupChatType.values()) {
			if(key == type.type) {
				return type;
			}
		}
		return null;
	}
	
	public static boolean valid(byte key) {
		for (GroupChatType type : GroupChatType.values()) {
			if(key == type.type) {
				return true;
			}
		}
		return false;
	}
	
	
}
