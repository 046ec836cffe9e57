/*
 * Packs per-user feature flags into a single long, one bit per feature, and offers static check,
 * set and clear helpers that each take the current value and return the new one. Callers read a
 * stored value, pass it through one or more helpers and store the result, so every change must be
 * written back by the caller. A few grouped operations sit on top of the per-bit helpers:
 * setPropVip and clearAllVip handle the prop bits, setQipaoByPid and getQipaoIdByVip keep and read
 * a single bubble bit, and setNickVip swaps the nickname bits. Numeric pids and types map onto
 * bits only through the switch statements here.
 */
package com.selrono.pp.util;

/**
 * All members are static and the class holds no instance state, so the value being edited lives
 * wherever the caller keeps it.
 */
public class VipUtil {
    /**
     * Public and non-final, so any class can change this one shared value at runtime; the flag
     * helpers below do not consult it.
     */
    public static int rechargeVipIndex = 123456;
    /**
     * Each mask is a single bit, and across all constants bits 1 to 36 are each used exactly once
     * while bit 0 is used by none, so masks can be OR-ed together without collisions. The 1L (or
     * 1l) literal makes the shift run in long arithmetic: 1L<<32 is 4294967296, whereas an int
     * 1<<32 would wrap to 1 because int shift counts are taken mod 32.
     */
    public static final long M_NICK_RED=1L<<2;
    public static final long M_HAMSTER=1L<<1;
    public static final long M_Z=1L<<3;
    public static final long M_RADIO_PINK=1L<<4;
    public static final long M_RADIO_BLUE=1L<<6;
    public static final long M_DOUBI=1L<<7;
    public static final long M_WM=1L<<9;
    public static final long M_ANGEL=1L<<8;
    public static final long M_STRBR=1L<<5;
    public static final long M_KING=1L<<15;
    public static final long M_RE_CHARGE=1L<<12;
    public static final long M_SPY=1L<<14;
    public static final long M_SUPER_RED=1L<<22;
    public static final long M_MONKEY=1L<<17;
    public static final long M_DUNG = 1L<<10;
    public static final long M_SPEED=1L<<16;
    public static final long M_SUPER=1L<<11;
    public static final long M_PRINCESS=1L<<13;
    public static final long M_FAT = 1L<<19;
    public static final long M_FATCAT = 1L<<21;
    public static final long M_COVER=1l<<18;
    public static final long M_NENE =1l<<20;
    public static final long M_LOOK_ME =1l<<23;
    public static final long M_CONFIG_1 =1l<<24;
    public static final long M_CONFIG_2 =1l<<25;
    public static final long M_CONFIG_3 =1l<<26;
    public static final long M_CONFIG_4 =1l<<27;
    public static final long N_NICK_RED_V2 =1l<<29;
    public static final long N_NICK_BLUE =1l<<28;
    public static final long N_NICK_PURPLE =1l<<30;
    /**
     * The is* tests compare (vip & mask) > 0, which works because every mask here is at most
     * 1L<<36 and so positive; a bit-63 mask would AND to a negative number and read as unset.
     */
    public static final long QIPAO_QINQIN =1l<<31;
    public static final long QIPAO_XIUSE =1l<<32;
    public static final long QIPAO_ANGLE =1l<<33;
    public static final long BIAOQING_MXM =1l<<34;
    public static final long BIAOQING_DOG =1l<<35;
    public static final long BIAOQING_OWL =1l<<36;


    /**
     * Strips the eight bits that setPropVip can turn on (angel, dung, cover, nene and the four
     * config bits) and leaves every other bit as it was. Example: M_ANGEL|M_KING is 256+32768 =
     * 33024, and the result is 32768. Each step feeds its output to the next, so once a step
     * returns 0 the rest keep it at 0.
     */
    public static long clearAllVip(long vip){
        vip=clearAngelUser(vip);
        vip=clearDungUser(vip);
        vip=clearCover(vip);
        vip=clearNene(vip);
        vip=clearConfig1(vip);
        vip=clearConfig2(vip);
        vip=clearConfig3(vip);
        vip=clearConfig4(vip);
        return vip;
    }

    /**
     * Maps a prop type to its bit and ORs it into vip: 4 angel, 5 dung, 8 cover, 9 nene, 26 to 29
     * config 1 to 4. Bits already set stay set, so several props can be active together, unlike
     * the bubbles. Any other type falls through the switch and returns vip unchanged. Example:
     * type 8 on vip 2 (hamster) gives 2|262144 = 262146.
     */
    public static long setPropVip(int type,long vip){
        switch (type){
            case 4:
                vip=setAngelUser(vip);
                break;
            case 5:
                vip=setDungUser(vip);
                break;
            case 8:
                vip=setCover(vip);
                break;
            case 9:
                vip=setNene(vip);
                break;
            case 26:
                vip=setConfig1(vip);
                break;
            case 27:
                vip=setConfig2(vip);
                break;
            case 28:
                vip=setConfig3(vip);
                break;
            case 29:
                vip=setConfig4(vip);
                break;
        }
        return vip;
    }


    /**
     * Every is* check below first asks NumericUtil.isNullOr0 and then masks. The masked value can
     * only be 0 or the mask itself, so > 0 is a plain bit test: vip 4 gives true here, vip 8 gives
     * false.
     */
    public static boolean isNickRedUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_NICK_RED)>0;
    }
    /**
     * Kept private, like the other nickname setters, so the nickname bits can only be switched
     * through setNickVip and clearNickVip. When isNullOr0 flags the input the result is just the
     * mask; for a plain 0 either branch would give the same value, 4.
     */
    private static long setNickRedUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_NICK_RED;
        }else{
            vip=M_NICK_RED;
        }
        return vip;
    }
    /**
     * Returns 0 for an input isNullOr0 flags, otherwise ANDs with the inverted mask, which clears
     * only this bit: 4|16 = 20 becomes 16. Clearing a bit that is not set returns the value
     * unchanged.
     */
    private static long clearNickRedUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_NICK_RED);
        }
        return vip;
    }

    /**
     * Radio pink (bit 4) and radio blue (bit 6) have public helpers and are independent of each
     * other, but setNickVip clears both when it applies the purple nickname, pid 32.
     */
    public static boolean isRadioPinkUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_RADIO_PINK)>0;
    }
    public static long setRadioPinkUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_RADIO_PINK;
        }else{
            vip=M_RADIO_PINK;
        }
        return vip;
    }
    public static long clearRadioPinkUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_RADIO_PINK);
        }
        return vip;
    }

    public static boolean isRadioBlueUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_RADIO_BLUE)>0;
    }
    public static long setRadioBlueUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_RADIO_BLUE;
        }else{
            vip=M_RADIO_BLUE;
        }
        return vip;
    }
    public static long clearRadioBlueUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_RADIO_BLUE);
        }
        return vip;
    }

    /**
     * Angel, dung, cover, nene and the four config bits form the prop group that setPropVip sets
     * one at a time and clearAllVip removes together.
     */
    public static boolean isAngelUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_ANGEL)>0;
    }
    public static long setAngelUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_ANGEL;
        }else{
            vip=M_ANGEL;
        }
        return vip;
    }
    public static long clearAngelUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_ANGEL);
        }
        return vip;
    }

    public static boolean isDungUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_DUNG)>0;
    }
    public static long setDungUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_DUNG;
        }else{
            vip=M_DUNG;
        }
        return vip;
    }
    public static long clearDungUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_DUNG);
        }
        return vip;
    }


    /**
     * Bit 12 (4096); no switch in this class maps a pid or type to it, so it changes only through
     * these helpers directly.
     */
    public static boolean isRechargeUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_RE_CHARGE)>0;
    }
    public static long setRechargeUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_RE_CHARGE;
        }else{
            vip=M_RE_CHARGE;
        }
        return vip;
    }
    public static long clearRechargeUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_RE_CHARGE);
        }
        return vip;
    }

    /**
     * Spy (bit 14, 16384) and speed (bit 16, 65536) are reported by isUse for pids 6 and 7, but no
     * switch here sets them, and setQipaoByPid leaves them alone.
     */
    public static boolean isSpy(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_SPY)>0;
    }
    public static long setSpy(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_SPY;
        }else{
            vip=M_SPY;
        }
        return vip;
    }
    public static long clearSpy(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_SPY);
        }
        return vip;
    }
    public static boolean isSpeed(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_SPEED)>0;
    }
    public static long setSpeed(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_SPEED;
        }else{
            vip=M_SPEED;
        }
        return vip;
    }
    public static long clearSpeed(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_SPEED);
        }
        return vip;
    }

    public static boolean isCover(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_COVER)>0;
    }
    public static long setCover(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_COVER;
        }else{
            vip=M_COVER;
        }
        return vip;
    }
    public static long clearCover(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_COVER);
        }
        return vip;
    }
    /**
     * Nene is prop type 9 and bit 20 (1048576); cover above is type 8 and bit 18 (262144).
     */
    public static boolean isNene(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_NENE)>0;
    }
    public static long setNene(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_NENE;
        }else{
            vip=M_NENE;
        }
        return vip;
    }
    public static long clearNene(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_NENE);
        }
        return vip;
    }

    /**
     * Super red is nickname pid 10 and bit 22; its setter and clearer are private like the red
     * nickname's, and setNickVip clears it on every call before choosing the new nickname.
     */
    public static boolean isSuperRedUser(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_SUPER_RED)>0;
    }
    private static long setSuperRedUser(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_SUPER_RED;
        }else{
            vip=M_SUPER_RED;
        }
        return vip;
    }
    private static long clearSuperRedUser(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_SUPER_RED);
        }
        return vip;
    }

    /**
     * The bubble setters from here to setAngle are public and only OR in their own bit, so calling
     * one directly keeps any bubble already present; setQipaoByPid is the path that leaves a
     * single bubble.
     */
    public static boolean isMonkey(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_MONKEY)>0;
    }
    public static long setMonkey(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_MONKEY;
        }else{
            vip=M_MONKEY;
        }
        return vip;
    }
    public static long clearMonkey(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_MONKEY);
        }
        return vip;
    }
    public static boolean isDoubi(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_DOUBI)>0;
    }
    public static long setDoubi(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_DOUBI;
        }else{
            vip=M_DOUBI;
        }
        return vip;
    }
    public static long clearDoubi(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_DOUBI);
        }
        return vip;
    }
    /**
     * M_SUPER is bit 11 (2048) and bubble pid 16; it is a separate bit from M_SUPER_RED, bit 22,
     * which is nickname pid 10.
     */
    public static boolean isSuper(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_SUPER)>0;
    }
    public static long setSuper(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_SUPER;
        }else{
            vip=M_SUPER;
        }
        return vip;
    }
    public static long clearSuper(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_SUPER);
        }
        return vip;
    }
    public static boolean isStrbr(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_STRBR)>0;
    }
    public static long setStrbr(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_STRBR;
        }else{
            vip=M_STRBR;
        }
        return vip;
    }
    public static long clearStrbr(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_STRBR);
        }
        return vip;
    }
    public static boolean isKing(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_KING)>0;
    }
    public static long setKing(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_KING;
        }else{
            vip=M_KING;
        }
        return vip;
    }
    public static long clearKing(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_KING);
        }
        return vip;
    }
    /**
     * Tests M_HAMSTER, bit 1 (value 2), which is bubble pid 11 and the first bubble
     * getQipaoIdByVip checks.
     */
    public static boolean isHmaster(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_HAMSTER)>0;
    }
    public static long setHmaster(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_HAMSTER;
        }else{
            vip=M_HAMSTER;
        }
        return vip;
    }
    public static long clearHmaster(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_HAMSTER);
        }
        return vip;
    }
    public static boolean isPrincess(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_PRINCESS)>0;
    }
    public static long setPrincess(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_PRINCESS;
        }else{
            vip=M_PRINCESS;
        }
        return vip;
    }
    public static long clearPrincess(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_PRINCESS);
        }
        return vip;
    }
    public static boolean isFat(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_FAT)>0;
    }
    public static long setFat(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_FAT;
        }else{
            vip=M_FAT;
        }
        return vip;
    }
    public static long clearFat(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_FAT);
        }
        return vip;
    }
    public static boolean isWm(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_WM)>0;
    }
    public static long setWm(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_WM;
        }else{
            vip=M_WM;
        }
        return vip;
    }
    public static long clearWm(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_WM);
        }
        return vip;
    }
    public static boolean isFatcat(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_FATCAT)>0;
    }
    public static long setFatcat(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_FATCAT;
        }else{
            vip=M_FATCAT;
        }
        return vip;
    }
    public static long clearFatcat(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_FATCAT);
        }
        return vip;
    }
    public static boolean isZ(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&M_Z)>0;
    }
    public static long setZ(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|M_Z;
        }else{
            vip=M_Z;
        }
        return vip;
    }
    public static long clearZ(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~M_Z);
        }
        return vip;
    }

    /**
     * QinQin, XiuSe and Angle use bits 31 to 33, above the int range, and as pids 33 to 35 they
     * are the last bubbles getQipaoIdByVip checks. QIPAO_ANGLE (bit 33) is a separate bit from
     * M_ANGEL (bit 8).
     */
    public static boolean isQinQin(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&QIPAO_QINQIN)>0;
    }
    public static long setQinQin(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|QIPAO_QINQIN;
        }else{
            vip=QIPAO_QINQIN;
        }
        return vip;
    }
    public static long clearQinQin(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~QIPAO_QINQIN);
        }
        return vip;
    }
    public static boolean isXiuSe(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&QIPAO_XIUSE)>0;
    }
    public static long setXiuSe(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|QIPAO_XIUSE;
        }else{
            vip=QIPAO_XIUSE;
        }
        return vip;
    }
    public static long clearXiuSe(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~QIPAO_XIUSE);
        }
        return vip;
    }
    public static boolean isAngle(long vip){
        return !NumericUtil.isNullOr0(vip)&&(vip&QIPAO_ANGLE)>0;
    }
    public static long setAngle(long vip){
        if(!NumericUtil.isNullOr0(vip)){
            vip=vip|QIPAO_ANGLE;
        }else{
            vip=QIPAO_ANGLE;
        }
        return vip;
    }
    public static long clearAngle(long vip){
        if(NumericUtil.isNullOr0(vip)){
            vip=0;
        }else{
            vip=vip&(~QIPAO_ANGLE);
        }
        return vip;
    }
    /**
     * Replaces whatever bubble is present with the one for pid and keeps all other bits. Pids 11
     * to 21 and 33 to 35 each set one bubble bit; any other pid leaves the bubble bits cleared, so
     * it removes the current bubble. Example: vip = M_KING|M_SPY = 32768+16384 = 49152 with pid 11
     * becomes 16384 after clearing and 16386 after setHmaster.
     */
    public static long setQipaoByPid(long vip, int pid) {
        // only one bubble may be active, so drop every bubble bit first
        if (NumericUtil.isNotNullOr0(vip)) {
            // The fourteen masks cleared here are the same fourteen bits the switch below can set,
            // so every bubble the switch knows is removed before the new one goes in.
            vip = vip & (~QIPAO_ANGLE) & (~M_SUPER) & (~M_KING) & (~M_HAMSTER) & (~M_PRINCESS) & (~M_FAT) & (~M_WM)
                    & (~M_FATCAT) & (~M_STRBR) & (~M_Z) & (~M_MONKEY)&(~M_DOUBI)&(~QIPAO_XIUSE)&(~QIPAO_QINQIN);
        }
        // A value the check above skips goes straight to the switch; for 0 the chosen setter
        // returns only its mask, so pid 18 gives 32768.
        switch (pid) {
            case 11:
                vip = setHmaster(vip);
                break;
            case 12:
                vip = setZ(vip);
                break;
            case 13:
                vip = setStrbr(vip);
                break;
            case 14:
                vip = setDoubi(vip);
                break;
            case 15:
                vip = setWm(vip);
                break;
            case 16:
                vip = setSuper(vip);
                break;
            case 17:
                vip = setPrincess(vip);
                break;
            case 18:
                vip = setKing(vip);
                break;
            case 19:
                vip = setMonkey(vip);
                break;
            case 20:
                vip = setFat(vip);
                break;
            case 21:
                vip = setFatcat(vip);
                break;
            case 33:
                vip = setQinQin(vip);
                break;
            case 34:
                vip = setXiuSe(vip);
                break;
            case 35:
                vip = setAngle(vip);
                break;
        }
        return vip;
    }
    /**
     * Answers whether the feature for pid is on: nickname pids 1, 10 and 30 to 32, radio 2 and 3,
     * spy 6, speed 7, bubbles 11 to 21 and 33 to 35, and look-me 25. Any other pid, or a vip that
     * isNullOr0 flags, returns false. Example: vip 16386 with pid 6 is true and with pid 18 is
     * false.
     */
    public static boolean isUse(long vip,int pid){
        boolean isUse=false;
        if(!NumericUtil.isNullOr0(vip)){
            switch (pid){
                case 1:
                    isUse=isNickRedUser(vip);
                    break;
                case 2:
                    isUse=isRadioPinkUser(vip);
                    break;
                case 3:
                    isUse=isRadioBlueUser(vip);
                    break;
                case 6:
                    isUse=isSpy(vip);
                    break;
                case 7:
                    isUse=isSpeed(vip);
                    break;
                case 10:
                    isUse=isSuperRedUser(vip);
                    break;
                case 11:
                    isUse=isHmaster(vip);
                    break;
                case 12:
                    isUse=isZ(vip);
                    break;
                case 13:
                    isUse=isStrbr(vip);
                    break;
                case 14:
                    isUse=isDoubi(vip);
                    break;
                case 15:
                    isUse=isWm(vip);
                    break;
                case 16:
                    isUse=isSuper(vip);
                    break;
                case 17:
                    isUse=isPrincess(vip);
                    break;
                case 18:
                    isUse=isKing(vip);
                    break;
                case 19:
                    isUse=isMonkey(vip);
                    break;
                case 20:
                    isUse=isFat(vip);
                    break;
                case 21:
                    isUse=isFatcat(vip);
                    break;
                case 25:
                    isUse = isLookMe(vip);
                    break;
                case 30:
                    isUse=isNickBlue(vip);
                    break;
                case 31:
                    isUse=isNickRed_V2(vip);
                    break;
                case 32:
                    isUse=isNickPurple(vip);
                    break;
                case 33:
                    isUse=isQinQin(vip);
                    break;
                case 34:
                    isUse=isXiuSe(vip);
                    break;
                case 35:
                    isUse=isAngle(vip);
                    break;
            }
        }
        return isUse;
    }
    /**
     * Returns the pid of the first bubble bit found, checking 11 to 21 then 33 to 35, or 0 when no
     * bubble bit is set; this inverts setQipaoByPid for those pids. After setQipaoByPid only one
     * bubble is set, so the order matters only if a direct setter left two: hamster plus king
     * (2+32768) gives 11.
     */
    public static int getQipaoIdByVip(long vip) {
        int pid = 0;
        if (isHmaster(vip)) {
            pid = 11;
        } else if (isZ(vip)) {
            pid = 12;
        } else if (isStrbr(vip)) {
            pid = 13;
        } else if (isDoubi(vip)) {
            pid = 14;
        } else if (isWm(vip)) {
            pid = 15;
        } else if (isSuper(vip)) {
            pid = 16;
        } else if (isPrincess(vip)) {
            pid = 17;
        } else if (isKing(vip)) {
            pid = 18;
        } else if (isMonkey(vip)) {
            pid = 19;
        } else if (isFat(vip)) {
            pid = 20;
        } else if (isFatcat(vip)) {
            pid = 21;
        }else if (isQinQin(vip)) {
            pid = 33;
        }else if (isXiuSe(vip)) {
            pid = 34;
        }else if (isAngle(vip)) {
            pid = 35;
        }
        return pid;
    }

    /**
     * Look-me is bit 23 (8388608) and pid 25 in isUse; no switch here sets it.
     */
    public static boolean isLookMe(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & M_LOOK_ME) > 0;
    }

    public static long setLookMe(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | M_LOOK_ME;
        } else {
            vip = M_LOOK_ME;
        }
        return vip;
    }

    public static long clearLookMe(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~M_LOOK_ME);
        }
        return vip;
    }

    /**
     * The four config bits (24 to 27) are prop types 26 to 29 in setPropVip and are removed by
     * clearAllVip; isUse has no pid for them.
     */
    public static boolean isConfig1(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & M_CONFIG_1) > 0;
    }

    public static long setConfig1(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | M_CONFIG_1;
        } else {
            vip = M_CONFIG_1;
        }
        return vip;
    }

    public static long clearConfig1(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~M_CONFIG_1);
        }
        return vip;
    }

    public static boolean isConfig2(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & M_CONFIG_2) > 0;
    }

    public static long setConfig2(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | M_CONFIG_2;
        } else {
            vip = M_CONFIG_2;
        }
        return vip;
    }

    public static long clearConfig2(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~M_CONFIG_2);
        }
        return vip;
    }

    public static boolean isConfig3(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & M_CONFIG_3) > 0;
    }

    public static long setConfig3(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | M_CONFIG_3;
        } else {
            vip = M_CONFIG_3;
        }
        return vip;
    }

    public static long clearConfig3(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~M_CONFIG_3);
        }
        return vip;
    }

    public static boolean isConfig4(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & M_CONFIG_4) > 0;
    }

    public static long setConfig4(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | M_CONFIG_4;
        } else {
            vip = M_CONFIG_4;
        }
        return vip;
    }

    public static long clearConfig4(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~M_CONFIG_4);
        }
        return vip;
    }

    /**
     * Nick blue is bit 28 and pid 30; nick red v2 is bit 29 and pid 31; nick purple is bit 30 and
     * pid 32.
     */
    public static boolean isNickBlue(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & N_NICK_BLUE) > 0;
    }
    private static long setNickBlue(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | N_NICK_BLUE;
        } else {
            vip = N_NICK_BLUE;
        }
        return vip;
    }
    private static long clearNickBlue(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~N_NICK_BLUE);
        }
        return vip;
    }

    public static boolean isNickPurple(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & N_NICK_PURPLE) > 0;
    }
    private static long setNickPurple(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | N_NICK_PURPLE;
        } else {
            vip = N_NICK_PURPLE;
        }
        return vip;
    }
    private static long clearNickPurple(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~N_NICK_PURPLE);
        }
        return vip;
    }

    public static boolean isNickRed_V2(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & N_NICK_RED_V2) > 0;
    }
    private static long setNickRed_V2(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | N_NICK_RED_V2;
        } else {
            vip = N_NICK_RED_V2;
        }
        return vip;
    }
    private static long clearNickRed_V2(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~N_NICK_RED_V2);
        }
        return vip;
    }
    /**
     * Leaves at most one nickname bit set: the nested calls clear blue, red v2, purple, red and
     * super red, then pid picks which one to set. Any pid other than 1, 10, 30, 31 or 32 just
     * clears all five. Example: vip 20 (red nickname 4 plus radio pink 16) with pid 32 becomes 16,
     * then 16+1073741824, then 1073741824 once pink is cleared.
     */
    public static long setNickVip(long vip,int pid){
        vip=clearSuperRedUser(clearNickRedUser(clearNickPurple(clearNickRed_V2(clearNickBlue(vip)))));
        if ((pid == 1)) {
            vip  = setNickRedUser(vip);
        }else if ((pid == 10)) {
            vip  = setSuperRedUser(vip);
        }else if (pid==30){
            vip  = setNickBlue(vip);
        }else if (pid==31){
            vip  = setNickRed_V2(vip);
        }else if (pid==32){
            vip  = setNickPurple(vip);
            // Only pid 32 drops the radio bits; the other nickname pids keep radio pink and blue
            // as they were.
            vip=clearRadioBlueUser(clearRadioPinkUser(vip));
        }
        return vip;
    }
    /**
     * Unlike setNickVip, removes only the bit for pid and leaves the other nickname and radio bits
     * alone; an unknown pid returns vip unchanged.
     */
    public static long clearNickVip(long vip,int pid){
        if (pid == 1) {
            vip  = clearNickRedUser(vip);
        }else if ((pid == 10)) {
            vip  = clearSuperRedUser(vip);
        }else if (pid==30){
            vip  = clearNickBlue(vip);
        }else if (pid==31){
            vip  = clearNickRed_V2(vip);
        }else if (pid==32){
            vip  = clearNickPurple(vip);
        }
        return vip;
    }
    /**
     * Answers only for pids 30 to 32; pids 1 and 10, which isUse does answer, return false here,
     * as does any other pid. There is no isNullOr0 check at this level, but each called check does
     * its own.
     */
    public static boolean isNickVip(long vip,int pid){
        boolean isNickVip=false;
        switch (pid){
            case 30:
                isNickVip=isNickBlue(vip);
                break;
            case 31:
                isNickVip=isNickRed_V2(vip);
                break;
            case 32:
                isNickVip=isNickPurple(vip);
                break;
        }
        return isNickVip;
    }

    /**
     * The three BIAOQING bits (34 to 36) have public helpers but no pid in any switch here; MXM is
     * 1L<<34 = 17179869184, dog 1L<<35 and owl 1L<<36.
     */
    public static boolean isMXM(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & BIAOQING_MXM) > 0;
    }
    public static long setMXM(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | BIAOQING_MXM;
        } else {
            vip = BIAOQING_MXM;
        }
        return vip;
    }
    public static long clearMXM(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~BIAOQING_MXM);
        }
        return vip;
    }

    public static boolean isDog(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & BIAOQING_DOG) > 0;
    }
    public static long setDog(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | BIAOQING_DOG;
        } else {
            vip = BIAOQING_DOG;
        }
        return vip;
    }
    public static long clearDog(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~BIAOQING_DOG);
        }
        return vip;
    }
    public static boolean isOwl(long vip) {
        return !NumericUtil.isNullOr0(vip) && (vip & BIAOQING_OWL) > 0;
    }
    public static long setOwl(long vip) {
        if (!NumericUtil.isNullOr0(vip)) {
            vip = vip | BIAOQING_OWL;
        } else {
            vip = BIAOQING_OWL;
        }
        return vip;
    }
    public static long clearOwl(long vip) {
        if (NumericUtil.isNullOr0(vip)) {
            vip = 0;
        } else {
            vip = vip & (~BIAOQING_OWL);
        }
        return vip;
    }

    /**
     * Checks only the pid, never a vip value: 11 to 21 and 33 to 36 give true, so 22 gives false
     * and 36 gives true.
     */
    public static boolean isQiPao(int pid){
        return (pid >= 11 && pid <= 21)||(pid >= 33 && pid <= 36);
    }

}
