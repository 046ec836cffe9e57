/*
 * Maps the three hand shapes of the game to numeric ids 1 to 3, with a linear lookup by id that
 * returns null for an unknown id.
 */
package com.selrono.pp.dao.domain.morra;

public enum MorraEnum {
    STONE(1, "石头"),
    SCISSORS(2, "剪刀"),
    PAPER(3, "布");
    public int id;
    public String name;
    
    private MorraEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }
    
    public static MorraEnum getMorraEnumById(int id) {
        for(MorraEnum me : values()) {
            if(id == me.id) {
                return me;
            }
        }
        return null;
    }
    
    /**
     * The byte is widened to int, so only 1, 2 and 3 pass and anything else, including 0, fails.
     */
    public static boolean valid(byte id) {
        return getMorraEnumById(id) != null;
    }
}
