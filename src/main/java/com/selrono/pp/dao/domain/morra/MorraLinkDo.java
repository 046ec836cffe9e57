/*
 * Serializable holder for a hasRob flag and an integer status, each with a plain getter and setter
 * that accept any value without checks.
 */
package com.selrono.pp.dao.domain.morra;

import java.io.Serializable;

public class MorraLinkDo implements Serializable {
    private static final long serialVersionUID = 1L;
    boolean hasRob;
    int status;
    public boolean isHasRob() {
        return hasRob;
    }
    public void setHasRob(boolean hasRob) {
        this.hasRob = hasRob;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    
    
}
