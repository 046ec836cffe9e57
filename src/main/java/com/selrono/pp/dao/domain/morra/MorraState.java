/*
 * Lists the lifecycle states of a game, each with a numeric code and a message, plus a lookup by
 * code that returns null for unknown codes.
 */
package com.selrono.pp.dao.domain.morra;

public enum MorraState {
    DEFAULT(1, "新建猜拳"),
    FINISH(2, "猜拳已完成"),
    OVERDUE(3, "没人挑战，已过期");
    public int state;
    public String desc;
    private MorraState(int state, String desc) {
        this.state = state;
        this.desc = desc;
    }
    
    public static MorraState getMorraStateByState(int state) {
        for(MorraState me : values()) {
            if(state == me.state) {
                return me;
            }
        }
        return null;
    }
    
    
    /**
     * The byte is widened to int, so only codes 1 to 3 pass.
     */
    public static boolean valid(byte state) {
        return getMorraStateByState(state) != null;
    }
}
