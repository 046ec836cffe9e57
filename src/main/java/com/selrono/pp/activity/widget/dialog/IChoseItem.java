/*
 * Callback that receives the list of keys chosen in ChoseItemDialog.
 */
package com.selrono.pp.activity.widget.dialog;

import java.util.List;

public interface IChoseItem {

    void chose(List<Integer> selected);

}
