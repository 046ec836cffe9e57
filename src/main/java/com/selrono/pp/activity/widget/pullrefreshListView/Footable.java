/*
 * Contract for a footer that draws itself from touch coordinates and reports its height.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.graphics.Canvas;

public interface Footable {

    public boolean draw(Canvas canvas,  int startX,  int startY, int currentX,  int currentY);

    public int getHeight();//获取footer高度
}
