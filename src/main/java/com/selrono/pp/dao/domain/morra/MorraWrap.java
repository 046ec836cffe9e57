/*
 * Bundles a MorraDo with its record wrappers, a MorraRankDo and a MorraCount into one serializable
 * object; every field is null until its setter runs.
 */
package com.selrono.pp.dao.domain.morra;

import java.io.Serializable;
import java.util.List;

public class MorraWrap implements Serializable {
    private static final long serialVersionUID = 1L;
    MorraDo morra;
    /**
     * Each element pairs a record with its user; the setter stores the given list reference as is,
     * so later changes to that list show through here.
     */
    List<MorraRecordWrap> wraps;
    MorraRankDo rank;
    MorraCount count;
    public MorraDo getMorra() {
        return morra;
    }
    public void setMorra(MorraDo morra) {
        this.morra = morra;
    }
    public List<MorraRecordWrap> getWraps() {
        return wraps;
    }
    public void setWraps(List<MorraRecordWrap> wraps) {
        this.wraps = wraps;
    }
    public MorraRankDo getRank() {
        return rank;
    }
    public void setRank(MorraRankDo rank) {
        this.rank = rank;
    }
    public MorraCount getCount() {
        return count;
    }
    public void setCount(MorraCount count) {
        this.count = count;
    }
    
    
}
