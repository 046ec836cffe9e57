/*
 * Maps integer chat type codes to constants that each hold a display tip. Both static methods scan
 * values() in a loop because the codes are not contiguous.
 */
package com.selrono.pp.dao.domain.chat;

public enum ChatType {

	TEXT	((int)1,	"文本"),
	
	IMAGE	((int)2,	"图片"),
	
	RADIO	((int)3,	"语音"),
	
	TEXTURL	((int)4,	"文字超链接"),
	
	VIDEO	((int)5,	"视频"),
	
	GIFT	((int)6,	"礼物"),
	
	ATME	((int)7,	"AT通知"),
	
	MORRA	((int)8,	"猜拳"),
	
	MOTIFY	((int)9,	"猜拳结果通知"),
		
	REDBAG	((int)88,	"红包"),
	
	NOTIFY	((int)100,	"消息通知"),
	
	LIKE	((int)101,	"赞"),
	
	RECOMMENT((int)102,	"评论回复"),
	
	GROUP	((int)103,	"扎堆通知"),
	
	;
		
	public int type;
	
	public String tip;
	
	ChatType(int type, String tip){
		
		this.type = type;
		this.tip = tip;
	}
	
	/**
	 * Returns null for a code that no constant carries, such as 10, which falls in the gap between
	 * 9 and 88.
	 */
	public static ChatType getType(int key) {
		
		for(ChatType t : ChatType.values()) {
			if(key == t.type) {
				return t;
			}
		}
		
		return null;
	}
	
	public static boolean valid(int key) {
		
		boolean valid = false;
		
		for(ChatType t : ChatType.values()) {
			
			if(key == t.type) {
				valid = true;
				break;
			}
		}
		
		return valid;
	}
}
