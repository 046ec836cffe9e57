/*
 * Sex choices keyed by an Integer (0 not given, 1 male, 2 female). The enum exposes selector
 * options through ISelector.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum SexEnum implements ISelector {
    DEFAULT(0, "不想填写"),
    MALE(1, "男"),
    FEMALE(2, "女");

    public Integer key;
    public String value;

    SexEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }


    @Override
    public List<SelectorDo> getSelectors() {
        List<SelectorDo> selectors = new ArrayList<>();
        SexEnum[] edus = SexEnum.values();
        for (SexEnum edu : edus) {
            if(edu != SexEnum.DEFAULT)
                selectors.add(new SelectorDo(edu.key, edu.value));
        }
        return selectors;
    }
}
