/*
 * Packs up to seventeen yes/no task states into one long, one bit per T_ constant, and gives each
 * state an is/set/clear trio that tests, adds or removes its bit without touching the other bits.
 * Callers keep the combined value and feed each returned long back in as the new state. The class
 * also compares two lists by their sorted contents, and its main method prints a table of
 * three-dice outcomes and simulates random rolls. All fields are static final constants, so the
 * methods share no changing state.
 */
package com.selrono.pp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Each flag is a distinct power of two from 1 (bit 0) to 65536 (bit 16). T_PROP is declared after
 * T_MORRA and T_DICE but holds 1024, the bit between T_SFZ and T_MORRA. All flags sit below the
 * sign bit, so `(t & flag) > 0` is a sound test.
 */
public class TaskUtil {

    /**
     * 有无新消息
     */
    public static final long T_MSG = 1l;


    /**
     * 有无群聊
     */
    public static final long T_TALK = 2l;

    /**
     * 送礼物
     */
    public static final long T_GIFT = 4l;

    /**
     * 下载电台
     */
    public static final long T_RADIO = 8l;

    /**
     * 登上排行榜
     */
    public static final long T_TOP = 16l;

    /**
     * 充值
     */
    public static final long T_COIN = 32l;

    /**
     * 关注一个人
     */
    public static final long T_FOLLOW = 64l;

    /**
     * 上传头像
     */
    public static final long T_PHOTO = 128l;

    /**
     *新增语音签名
     */
    public static final long T_VOICE = 256l;

    /**
     *新增身份证
     */
    public static final long T_SFZ = 512l;

    /**
     *新增拳
     */
    public static final long T_MORRA = 2048l;

    /**
     *新增骰子
     */
    public static final long T_DICE = 4096l;

    /**
     *新增道具
     */
    public static final long T_PROP = 1024l;

    /**
     *QQ分享
     */
    public static final long T_QQ_SHARE= 8192l;

    /**
     *微信分享
     */
    public static final long T_WX_SHARE = 16384l;
    /**
     *斗牛
     */
    public static final long T_BULL = 32768l;

    /**
     * This is the highest bit in use, 65536 = 1 << 16. A new flag would take 131072 and needs its
     * own is/set/clear trio.
     */
    public static final long T_MATE = 65536l;


    /**
     * True only if T_MSG's bit is set in t. For t = 5 (T_MSG|T_GIFT), 5 & 1 = 1, so true; for t =
     * 4, 4 & 1 = 0, so false. When NumericUtil.isNullOr0 accepts t, the bit is not examined and
     * the result is false. Every other is method has this shape with its own flag.
     */
    public static boolean isMsg(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_MSG) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns t with T_MSG's bit added and all other bits kept; for t = 6, 6 | 1 = 7, and setting
     * a bit that is already set leaves t unchanged. When NumericUtil.isNullOr0 accepts t, the
     * result is the T_MSG flag alone.
     */
    public static long setMsg(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_MSG;
        }
        return T_MSG;
    }

    /**
     * Clears the bit through the mask ~T_MSG; for t = 7, 7 & ~1 = 6, and clearing an unset bit
     * leaves t unchanged. When NumericUtil.isNullOr0 accepts t, the result is 0.
     */
    public static long clearMsg(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_MSG;

    }

    /**
     * T_TALK is bit 1; for t = 3, 3 & 2 = 2, so true.
     */
    public static boolean isTalk(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_TALK) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setTalk(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_TALK;
        }
        return T_TALK;
    }

    public static long clearTalk(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_TALK;

    }


    public static boolean isGift(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_GIFT) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * For t = 1 (T_MSG only), 1 | 4 = 5, so the message bit survives.
     */
    public static long setGift(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_GIFT;
        }
        return T_GIFT;
    }

    public static long clearGift(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_GIFT;

    }

    public static boolean isRadio(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_RADIO) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setRadio(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_RADIO;
        }
        return T_RADIO;
    }

    /**
     * For t = 24 (T_RADIO|T_TOP), 24 & ~8 = 16, leaving only T_TOP.
     */
    public static long clearRadio(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_RADIO;

    }

    public static boolean isTop(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_TOP) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setTop(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_TOP;
        }
        return T_TOP;
    }

    public static long clearTop(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_TOP;

    }

    /**
     * For t = 96 (T_COIN|T_FOLLOW), 96 & 32 = 32, so true.
     */
    public static boolean isCoin(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_COIN) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setCoin(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_COIN;
        }
        return T_COIN;
    }

    public static long clearCoin(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_COIN;

    }

    public static boolean isFollow(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_FOLLOW) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setFollow(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_FOLLOW;
        }
        return T_FOLLOW;
    }

    public static long clearFollow(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_FOLLOW;

    }


    public static boolean isPhoto(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_PHOTO) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setPhoto(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_PHOTO;
        }
        return T_PHOTO;
    }

    public static long clearPhoto(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_PHOTO;

    }

    public static boolean isVoice(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_VOICE) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setVoice(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_VOICE;
        }
        return T_VOICE;
    }

    public static long clearVoice(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_VOICE;

    }

    public static boolean isSfz(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_SFZ) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setSfz(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_SFZ;
        }
        return T_SFZ;
    }

    public static long clearSfz(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_SFZ;

    }

    /**
     * T_MORRA is 2048, bit 11. For t = 1024 (T_PROP only), 1024 & 2048 = 0, so false; bit order
     * differs from declaration order here.
     */
    public static boolean isMorra(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_MORRA) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setMorra(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_MORRA;
        }
        return T_MORRA;
    }

    public static long clearMorra(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_MORRA;

    }


    public static boolean isDice(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_DICE) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setDice(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_DICE;
        }
        return T_DICE;
    }

    public static long clearDice(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_DICE;

    }



    /**
     * T_PROP is 1024, bit 10, one below T_MORRA.
     */
    public static boolean isProp(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_PROP) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setProp(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_PROP;
        }
        return T_PROP;
    }

    public static long clearProp(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_PROP;

    }


    public static boolean isQQShare(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_QQ_SHARE) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setQQShare(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_QQ_SHARE;
        }
        return T_QQ_SHARE;
    }

    public static long clearQQShare(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_QQ_SHARE;

    }


    public static boolean isWXShare(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_WX_SHARE) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setWXShare(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_WX_SHARE;
        }
        return T_WX_SHARE;
    }

    public static long clearWXShare(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_WX_SHARE;

    }


    /**
     * T_BULL is 32768, bit 15.
     */
    public static boolean isBull(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_BULL) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setBull(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_BULL;
        }
        return T_BULL;
    }

    public static long clearBull(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_BULL;

    }


    public static boolean isMate(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            if ((t & T_MATE) > 0) {
                return true;
            }
        }
        return false;
    }

    public static long setMate(long t) {
        if (!NumericUtil.isNullOr0(t)) {
            return t | T_MATE;
        }
        return T_MATE;
    }

    /**
     * For t = 65537 (T_MATE|T_MSG), clearing leaves 1.
     */
    public static long clearMate(long t) {
        if (NumericUtil.isNullOr0(t)) {
            return 0l;
        }
        return t & ~T_MATE;

    }

    /**
     * True when both lists have the same size and, after sorting, equal elements at each index.
     * Order is ignored but repeats count: [2,2,1] and [1,2,2] match. [2,2,1] and [2,3,2] do not,
     * because sorted they are [1,2,2] and [2,2,3], which differ at index 0. Lists of different
     * sizes return false without being sorted.
     */
    public static<T extends Comparable<T>>  boolean compare(List<T> list1,List<T> list2){
        if(list1.size()==list2.size()){
            // Both lists are sorted in place, so the caller's lists come back reordered. A list
            // that rejects modification makes Collections.sort throw
            // UnsupportedOperationException, and null elements throw during natural-order
            // comparison.
            Collections.sort(list1);
            Collections.sort(list2);
            for (int i=0;i<list1.size();i++){
                // Elements are matched with equals, not compareTo, so two items that the ordering
                // treats as equal still fail here unless equals agrees.
                if (!list1.get(i).equals(list2.get(i))){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Prints a few diagnostic values, then lists every distinct three-dice combination and runs a
     * fixed number of random rolls.
     */
    public static void main(String[] args){
        // 0 & 0x80 is 0, so this prints 0.
        int g=(0&0x80);
        System.out.println(g);
        System.out.println(System.currentTimeMillis());
        List<List<Integer>> jzys=new ArrayList<List<Integer>>();
        int i=1,j=1,k=1;

        // d numbers the printed rows starting from 1.
        int d=1;
        // The loops keep i ≥ j ≥ k, so each multiset of three faces appears once. That gives 56
        // rows rather than 216 ordered rolls.
        for(i=1;i<7;i++){
            for(j=1;j<i+1;j++){
                for(k=1;k<j+1;k++){
                    int sum=i+j+k;
                    int doz=0;
                    // a pair means exactly two of the three dice are equal
                    if((i==j&&i!=k)||(i==k&&i!=j)||(j==k&&j!=i)){
                        // Records the repeated face as doz; for 3-3-1, i == j gives doz = 3.
                        // Triples fail the outer test, so doz stays 0 for them and for rolls with
                        // all faces different.
                        if(i==j){
                            doz=j;
                        }else if(i==k){
                            doz=i;
                        }else if(j==k){
                            doz=k;
                        }
                    }

                    List<Integer> ii=new ArrayList<Integer>();
                    ii.add(i);
                    ii.add(j);
                    ii.add(k);
                    jzys.add(ii);

                    // Each row shows the number, faces and sum, then a parity label (the first one
                    // for an even sum), a size label (the first one for sums of 9 or less), a
                    // triple label, and a pair label with the paired face. For example, 3-3-1 has
                    // sum 7, which is odd and at most 9, plus pair 3.
                    System.out.println("编号"+(d++)+":"+" "+i+"-"+j+"-"+k+"  "+sum+"  "+((sum%2==0)?"双":"单")+"  "+(sum<=9?"小":"大")+"  "+(((i==j&&j==k))?"豹子":"  ")+"  "+((doz!=0)?"对子"+doz:""));
                }
            }
        }

        List<Integer> ctt=Arrays.asList(2,2,1);
        List<Integer> cttxc=Arrays.asList(2,3,2);


        int coc=0;
        int doc=0;
        int tryc=0;
        boolean bo=true;
        // Runs 217 rounds, because tryc is checked before it is incremented: the round that sees
        // tryc = 216 is still counted and then breaks.
        while (bo){
            List<Integer> abc=new ArrayList<Integer>();
            List<Integer> soc=Arrays.asList(1,2,3,4,5,6);
            // Each die reshuffles the six faces and then picks a random index, so every face is
            // equally likely for each die.
            for(int h=0;h<3;h++){
                Collections.shuffle(soc);
                abc.add(soc.get(new Random().nextInt(soc.size())));
            }

            boolean is=false;

            for(int hh=0;hh<jzys.size();hh++){
                String debug=jzys.get(hh).get(0)+","+jzys.get(hh).get(1)+","+jzys.get(hh).get(2);
            }

            // coc counts triples, where all three faces are equal.
            if(abc.get(0).equals(abc.get(1))&&abc.get(2).equals(abc.get(1)))
                coc++;

            // These == tests compare Integer objects. They act as value checks here because faces
            // 1 to 6 come from autoboxed literals, and Integer.valueOf caches those, so equal
            // faces share one object.
            if((abc.get(0)==abc.get(1)&&abc.get(0)!=abc.get(2))||
                    (abc.get(0)==abc.get(2)&&abc.get(0)!=abc.get(1))||
                    (abc.get(1)==abc.get(2)&&abc.get(1)!=abc.get(0))){
                // doc counts rolls with exactly two equal faces. doz is always 1 to 6 in this
                // branch, so doz > 0 holds whenever the outer test passes.
                int doz=0;
                if(abc.get(0)==abc.get(1)){
                    doz=abc.get(1);
                }else if(abc.get(0)==abc.get(2)){
                    doz=abc.get(0);
                }else if(abc.get(1)==abc.get(2)){
                    doz=abc.get(1);
                }
                if(doz>0)
                doc++;
            }


            if(tryc>=216)
                break;
            tryc++;
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        // Keeps the first 11 characters of the millisecond timestamp; substring throws if the
        // string is shorter.
        String tel =timestamp.substring(0, 11);
        System.out.println(tel);
    }
}
