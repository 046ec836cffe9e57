/*
 * Contract for a pull-to-refresh header: it holds one of the STATE_ constants, is told of state
 * changes along with a message, draws itself from touch coordinates, reports its height and can
 * show a result count.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {

    public final static int STATE_REST = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_SUCCESS = 2;
    public final static int STATE_FAIL = 3;
    public final static int STATE_PULL = 4;
    public final static int STATE_RELEASE = 5;

    public int getState();

    public void stateChange(int state, String msg);

    public boolean draw(Canvas canvas, int startX, int startY, int currentX, int currentY);

    public void toastResultInOtherWay(Context context, int count);

    public int getHeight();//获取header高度,和header绘图相匹配


}
