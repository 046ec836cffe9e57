/*
 * Lists the states of a prop with byte codes and tips, and answers whether a code is known and
 * whether it allows sending chat.
 */
package com.selrono.pp.dao.domain.prop;

public enum PropState {
    FORBID((byte) -1, "下架"), NORMAL((byte) 1, "正常"), BLOCK((byte) 2, "限时");
    public byte state;
    public String tip;

    private PropState(byte state, String tip) {
        this.state = state;
        this.tip = tip;
    }

    /**
     * Only NORMAL (1) returns true; FORBID (-1), BLOCK (2) and any unknown code return false.
     */
    public static final boolean canSendChat(byte state) {
        return state == PropState.NORMAL.state;
    }
    
    public static boolean valid(byte state) {
    	for (PropState s : values()) {
			if (state == s.state) {
				return true;
			}
		}
    	return false;
    }
}
