package com.selrono.pp.view.swipemenulistview;

/**
 * Fills the menu that is revealed when a row of SwipeMenuListView is swiped left; called once for
 * every row view the list creates.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
