/*
 * Builds its own view tree in code: a grid of emoticon pictures above a tab bar, both sized from a
 * 40dp bar height. setNewFace fills sets with the lists the vip value allows, rebuilds one tab per
 * set and shows the first set. Grid taps and the delete key act on the EmoticonsEditText passed to
 * setEditText and do nothing until it is set. Pictures come from PPApplication.mEmoticonsId, keyed
 * by each emoticon's token string.
 */
package com.selrono.pp.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrono.pp.R;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon keyboard: a grid with the emoticons of one set above a bar with one tab per set and a
 * delete key. Tapping an emoticon inserts its token at the cursor of the EmoticonsEditText given
 * with setEditText; delete removes the emoticon (or character) before the cursor. The basic and
 * 豆丁 sets are always offered; the cat, dog and owl sets only when the user's vip bits include
 * them (setNewFace).
 */
public class EmoteInputView extends LinearLayout {

	private static final int COLUMNS = 7;

	private GridView gridView;
	private LinearLayout tabBar;
	private EmoteAdapter adapter;
	private EmoticonsEditText editText;
	private final List<List<String>> sets = new ArrayList<List<String>>();
	private final List<ImageView> tabs = new ArrayList<ImageView>();
	/**
	 * Bar height in px. It also sets the tab widths, the tab padding and how much of the panel
	 * height is left for the grid.
	 */
	private int barHeight;

	public EmoteInputView(Context context) {
		super(context);
		init(context);
	}

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 3 the bar is 120px.
		barHeight = (int) (40 * density);

		gridView = new GridView(context);
		gridView.setNumColumns(COLUMNS);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing((int) (8 * density));
		gridView.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
		adapter = new EmoteAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insertEmote(adapter.getItem(position));
			}
		});
		// The grid is 200dp high until setLayoutEmojiHeight replaces that height.
		addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));

		tabBar = new LinearLayout(context);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

		// Called with 0 so that the grid and tabs exist before any caller passes the user's vip
		// value.
		setNewFace(0);
	}

	public void setEditText(EmoticonsEditText editText) {
		this.editText = editText;
	}

	/**
	 * Offers the emoticon sets the vip bits allow and shows the first one.
	 */
	public void setNewFace(long vip) {
		sets.clear();
		addSet(PPApplication.mEmoticons_Emoji);
		addSet(PPApplication.mEmoticons_DouDing);
		if (VipUtil.isMXM(vip)) {
			addSet(PPApplication.mEmoticons_Cat);
		}
		if (VipUtil.isDog(vip)) {
			addSet(PPApplication.mEmoticons_Dog);
		}
		if (VipUtil.isOwl(vip)) {
			addSet(PPApplication.mEmoticons_Owl);
		}
		buildTabs();
		selectSet(0);
	}

	/**
	 * Height of the whole panel in px (e.g. the soft keyboard's height, so the panel can take its
	 * place); the grid gets what the tab bar leaves.
	 */
	public void setLayoutEmojiHeight(int height) {
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Example: a 600px panel with a 120px bar leaves 480px for the grid. A height below the
		// bar height gives 0 rather than a negative size.
		params.height = Math.max(0, height - barHeight);
		gridView.setLayoutParams(params);
	}

	private void addSet(List<String> set) {
		// Skipping null and empty lists guarantees that every stored set has a first token for its
		// tab icon.
		if (set != null && !set.isEmpty()) {
			sets.add(set);
		}
	}

	private void buildTabs() {
		tabBar.removeAllViews();
		tabs.clear();
		Context context = getContext();
		// With a 120px bar, tabs get 20px padding and are 180px wide.
		int padding = barHeight / 6;
		for (int i = 0; i < sets.size(); i++) {
			final int index = i;
			ImageView tab = new ImageView(context);
			tab.setPadding(padding, padding, padding, padding);
			tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Integer icon = PPApplication.mEmoticonsId.get(sets.get(i).get(0));
			if (icon != null) {
				tab.setImageResource(icon);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectSet(index);
				}
			});
			tabs.add(tab);
			tabBar.addView(tab, new LayoutParams(barHeight * 3 / 2, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		View space = new View(context);
		// The zero-width spacer with weight 1 takes the leftover width, which pushes the delete
		// key to the right end.
		tabBar.addView(space, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

		ImageView delete = new ImageView(context);
		delete.setPadding(padding, padding, padding, padding);
		delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
		delete.setImageResource(R.drawable.delete_icon);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteBeforeCursor();
			}
		});
		tabBar.addView(delete, new LayoutParams(barHeight * 3 / 2, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void selectSet(int index) {
		// With no sets, or an index past the end, the grid is emptied instead of failing.
		if (index < 0 || index >= sets.size()) {
			adapter.setData(new ArrayList<String>());
			return;
		}
		for (int i = 0; i < tabs.size(); i++) {
			// Only the chosen tab gets the light grey background; the others are made transparent.
			tabs.get(i).setBackgroundColor(i == index ? 0xffe5e5e5 : 0x00000000);
		}
		adapter.setData(sets.get(index));
	}

	private void insertEmote(String token) {
		if (editText == null || token == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A selection of -1 means the field has no cursor yet, so the token is added at the end.
		if (start < 0 || end < 0) {
			text.append(token);
		} else {
			// The selection ends can be reversed after a backwards drag, hence min and max. A
			// collapsed selection inserts the token at the cursor.
			text.replace(Math.min(start, end), Math.max(start, end), token);
		}
	}

	/**
	 * Deletes the selection, or else the emoticon picture or single character before the cursor.
	 */
	private void deleteBeforeCursor() {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0 || end < 0) {
			// Without a cursor, deletion acts at the end of the text.
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
			return;
		}
		if (end == 0) {
			return;
		}
		int from = end - 1;
		// Example: in "ab" followed by a token whose EmoticonSpan covers 2 to 9, with the cursor
		// at 9, from becomes 2 and the whole token is deleted. getSpans also returns spans that
		// merely start at or contain the cursor, so only spans ending exactly there count. With no
		// such span, one character is removed.
		for (EmoticonsTextView.EmoticonSpan span : text.getSpans(end, end, EmoticonsTextView.EmoticonSpan.class)) {
			if (text.getSpanEnd(span) == end) {
				from = text.getSpanStart(span);
			}
		}
		text.delete(from, end);
	}

	private static class EmoteAdapter extends BaseAdapter {
		private final Context context;
		private List<String> data = new ArrayList<String>();

		EmoteAdapter(Context context) {
			this.context = context;
		}

		void setData(List<String> data) {
			// The adapter keeps the list itself, not a copy, so it shows one of the stored sets
			// directly.
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView instanceof ImageView) {
				imageView = (ImageView) convertView;
			} else {
				// Cells are 30dp squares, sized once when the cell is created; reused cells keep
				// their size.
				int size = (int) (30 * context.getResources().getDisplayMetrics().density);
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			Integer resId = PPApplication.mEmoticonsId.get(data.get(position));
			if (resId != null) {
				imageView.setImageResource(resId);
			} else {
				// The picture is cleared for an unknown token, so a reused cell does not keep
				// showing the previous emoticon.
				imageView.setImageDrawable(null);
			}
			return imageView;
		}
	}
}
