/*
 * Shows a list dialog where the user picks one item, or several when multi is true, from the
 * SelectorDo entries an ISelector supplies. initData marks the entries whose key is in the
 * caller's selected list, then binds them to an ItemSelectorAdapter. Each item click updates the
 * entries' flags and that same list, hands the list to IChoseItem.chose and closes the dialog. The
 * list passed in is changed in place, so the caller's own list holds the new keys.
 */
package com.selrono.pp.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.adapter.ItemSelectorAdapter;
import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.ListViewForScrollView;

import java.util.List;

public class ChoseItemDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Row to scroll to on show; only values above zero cause a setSelection call, so the default 0
     * leaves the list where it starts.
     */
    private int selection = 0;
    private Activity activity;
    private TxDialog txDialog;
    private TextView tip;
    private ListViewForScrollView selects;
    private ItemSelectorAdapter adapter;
    private List<SelectorDo> data;

    private boolean multi;
    private String title;
    private ISelector selector;
    /**
     * The caller's list, changed in place by onItemClick; in multi mode a click never shrinks it
     * below one key.
     */
    private List<Integer> selected;
    private IChoseItem choseItem;

    private int size;

    public ChoseItemDialog(Activity activity, boolean multi, String title, ISelector selector, List<Integer> selected,
            IChoseItem choseItem) {
        this.activity = activity;
        this.multi = multi;
        this.title = title;
        this.selector = selector;
        this.selected = selected;
        this.choseItem = choseItem;
        size = ScreenUtil.getScreenWidth(activity);
    }

    public ChoseItemDialog(Activity activity, boolean multi, String title, ISelector selector, List<Integer> selected,
            IChoseItem choseItem, int selection) {
        this.activity = activity;
        this.multi = multi;
        this.title = title;
        this.selector = selector;
        this.selected = selected;
        this.choseItem = choseItem;
        this.selection = selection;
        size = ScreenUtil.getScreenWidth(activity);
    }

    public void showTips() {
        if (txDialog != null) {
            txDialog.cancel();
            txDialog = null;
        }
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_chose, null);
        initView(layout);
        initData();
        txDialog = new TxDialog(activity);
        // Width is 92% of the screen width and height 10% of the screen height; a 1080 by 1920
        // screen gives 993 by 192.
        txDialog.setDialogSize((int) (size * 0.92), (int) (ScreenUtil.getScreenHeight(activity) * 0.1));
        txDialog.setMyContentView(layout);
        txDialog.show();
    }

    private void initView(RelativeLayout layout) {
        tip = (TextView) layout.findViewById(R.id.tip);
        selects = (ListViewForScrollView) layout.findViewById(R.id.selects);
    }

    /**
     * Keys are matched by value with Integer.equals, checking every selected key against every
     * entry. Unmatched entries keep whatever selected flag the ISelector gave them.
     */
    private void initData() {
        tip.setText(title);
        data = selector.getSelectors();
        for (SelectorDo s : data) {
            for (Integer sd : selected) {
                if (sd.equals(s.getKey())) {
                    s.setSelected(true);
                }
            }
        }
        adapter = new ItemSelectorAdapter(activity, data);
        selects.setAdapter(adapter);
        selects.setOnItemClickListener(this);
        if (selection > 0) {
            selects.setSelection(selection);
        }
    }

    public void dismiss() {
        if (txDialog != null) {
            txDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * arg2 is the clicked row's index into data; the flag read before any change decides the
     * branch.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        boolean wasSelected = data.get(arg2).isSelected();
        if (multi) {
            if (wasSelected) {
                // A selected entry is deselected only while more than one key is selected, so
                // multi mode keeps at least one. With selected [3], clicking key 3 changes
                // nothing.
                if (selected.size() > 1) {
                    NumericUtil.removeIntFromList(selected, data.get(arg2).getKey());
                    data.get(arg2).setSelected(!wasSelected);
                }
            } else {
                selected.add(data.get(arg2).getKey());
                data.get(arg2).setSelected(!wasSelected);
            }
        } else {
            // In single mode, clicking an unselected row clears every other flag and resets the
            // list to that one key; clicking the row that is already selected leaves the state
            // unchanged.
            if (!wasSelected) {
                for (int x = 0; x < data.size(); x++) {
                    if (x != arg2) {
                        data.get(x).setSelected(false);
                    }
                }
                data.get(arg2).setSelected(!wasSelected);
                selected.clear();
                selected.add(data.get(arg2).getKey());
            }
        }
        // Runs for every click, including ones that changed nothing, so the callback always gets
        // the current list and the dialog closes after a single click.
        adapter.notifyDataSetChanged();
        choseItem.chose(selected);
        dismiss();
    }
}
