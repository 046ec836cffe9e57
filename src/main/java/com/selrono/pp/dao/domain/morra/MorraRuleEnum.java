/*
 * Defines the three outcomes of a round, each with a result code and a message, and decides the
 * outcome for two shapes given as MorraEnum ids. getResultByType resolves both ids through
 * MorraEnum and then picks the outcome in nested switches, where equal shapes give EQUAL.
 */
package com.selrono.pp.dao.domain.morra;

public enum MorraRuleEnum {
    EQUAL(1, "额~~，你们打平了，本金已返回，和他再来一局一决雌雄吧！"), 
    WIN(2, "WOW~~恭喜，你赢取了本局猜拳胜利！乘热打铁再来一局吧！"), 
    FAIL(3, "很遗憾，输掉了这局猜拳，再接再厉！风水轮流转，下个赢家就是你了！");
    public int rst;
    public String desc;
    
    private MorraRuleEnum(int rst, String desc) {
        this.rst = rst;
        this.desc = desc;
    }
    
    public static MorraRuleEnum getType(int result) {
        for(MorraRuleEnum type : values()) {
            if(result == type.rst) {
                return type;
            }
        }
        return null;
    }
    
    public static boolean valid(int rst) {
        return getType(rst) != null;
    }
    
    /**
     * WIN means the shape of ttype beats the shape of ftype: ftype 3 (PAPER) with ttype 2
     * (SCISSORS) gives WIN, and ftype 1 (STONE) with ttype 2 gives FAIL. An id outside 1 to 3
     * leaves fm or tm null, and switching on a null enum throws NullPointerException, so both ids
     * must be valid.
     */
    public static MorraRuleEnum getResultByType(int ftype, int ttype) {
        MorraRuleEnum ret = null;
        MorraEnum fm = MorraEnum.getMorraEnumById(ftype);
        MorraEnum tm = MorraEnum.getMorraEnumById(ttype);
        switch (fm) {
            case PAPER: {
                switch (tm) {
                    case SCISSORS:
                        ret = MorraRuleEnum.WIN;
                    break;
                    case STONE:
                        ret = MorraRuleEnum.FAIL;
                    break;
                    default:
                        ret = MorraRuleEnum.EQUAL;
                    break;
                }
                break;
            }
            case STONE: {
                switch (tm) {
                    case SCISSORS:
                        ret = MorraRuleEnum.FAIL;
                    break;
                    case PAPER:
                        ret = MorraRuleEnum.WIN;
                    break;
                    default:
                        ret = MorraRuleEnum.EQUAL;
                    break;
                }
                break;
            }
            // Any non-null fm other than PAPER or STONE reaches this branch, which means SCISSORS.
            default: {
                switch (tm) {
                    case PAPER:
                        ret = MorraRuleEnum.FAIL;
                    break;
                    case STONE:
                        ret = MorraRuleEnum.WIN;
                    break;
                    default:
                        ret = MorraRuleEnum.EQUAL;
                    break;
                }
                
                break;
            }
        }
        return ret;
    }

}
