/*
 * Pairs one MorraRecordDo with a UserDo as a serializable bean; both fields start null and are
 * filled through the setters or by code in the same package.
 */
package com.selrono.pp.dao.domain.morra;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class MorraRecordWrap implements Serializable {
    private static final long serialVersionUID = 1L;
    MorraRecordDo record;
    UserDo user;
    public MorraRecordDo getRecord() {
        return record;
    }
    public void setRecord(MorraRecordDo record) {
        this.record = record;
    }
    public UserDo getUser() {
        return user;
    }
    public void setUser(UserDo user) {
        this.user = user;
    }
    
   
}
