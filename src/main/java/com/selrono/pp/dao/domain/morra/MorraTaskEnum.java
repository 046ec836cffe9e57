/*
 * Lists the two ways a game invitation is sent, each with an id and a message, plus a lookup by id
 * that returns null when nothing matches.
 */
package com.selrono.pp.dao.domain.morra;

public enum MorraTaskEnum {
    TALK((byte)1, "私底下邀请对方玩"),
    RADIO((byte)2, "发到广播邀请大家玩");
    public int id;
    public String desc;
    /**
     * The byte id is widened into an int field, so lookups compare byte input against the int
     * values 1 and 2.
     */
    private MorraTaskEnum(byte id, String desc) {
        this.id = id;
        this.desc = desc;
    }
    
    public static MorraTaskEnum getMorraTaskEnumById(byte id) {
        for(MorraTaskEnum type : values()) {
            if(id == type.id) {
                return type;
            }
        }
        return null;
    }
    
    public static boolean valid(byte id) {
        return getMorraTaskEnumById(id) != null;
    }
}
