/*
 * Lists the kinds of broadcast message, each with an int type code from 1 to 7 and a tip, plus a
 * lookup by code that returns null for unknown codes and a validity check built on it.
 */
package com.selrono.pp.dao.domain.radio;

public enum RadioType {
    TEXT(1, "文字广播"),
    RADIO(2, "语音广播"),
    MARRO(3, "猜拳广播"),
    REDBAG(4, "红包广播"),
    PROP(5, "道具广播"),
    FLOWER(6, "送鲜花广播"),
    HITGIFT(7, "连击礼物广播")
    ;
    public int type;
    public String tip;

    private RadioType(int type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    public static RadioType getType(int key) {
        for (RadioType t : RadioType.values()) {
            if (key == t.type) {
                return t;
            }
        }
        return null;
    }

    public static boolean valid(int key) {
        return getType(key) != null;
    }
}
