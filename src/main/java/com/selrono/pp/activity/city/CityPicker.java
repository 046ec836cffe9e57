/*
 * Builds a three-level place chooser from one LocationDao. The province list is loaded once, and
 * each lower level is fetched by its parent's lid whenever the wheel above it settles. A wheel's
 * item index is also the index into the matching list field, which is why names() keeps one entry
 * per place and selected() reads the wheel index straight into the list. A refill of an upper
 * wheel cascades down through loadCities into loadCounies, and the getters only read the current
 * lists and wheel indexes.
 */
package com.selrono.pp.activity.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.domain.TxLocationDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels side by side for province, city and district (county), read from the location
 * table through LocationDao. Changing a wheel refills the wheels to its right with the places
 * under the new choice, starting at their first entry. The getters give the chosen places' lids
 * (0 when a level has no entries) and their names.
 */
public class CityPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;

	private LocationDao locationDao;
	/**
	 * These start empty rather than null, so selected() and names() can always take the size and
	 * iterate; each is replaced whole on reload.
	 */
	private List<TxLocationDo> provinces = new ArrayList<TxLocationDo>();
	private List<TxLocationDo> cities = new ArrayList<TxLocationDo>();
	private List<TxLocationDo> counies = new ArrayList<TxLocationDo>();

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		provincePicker = addPicker(context);
		cityPicker = addPicker(context);
		counyPicker = addPicker(context);

		locationDao = new LocationDao(context);
		// A null result keeps the empty list, which gives an empty province wheel and empty levels
		// below it.
		List<TxLocationDo> list = locationDao.getProvinces();
		if (list != null) {
			provinces = list;
		}
		provincePicker.setData(names(provinces));
		// This must come before loadCities, which reads the province wheel's index to find the
		// parent.
		provincePicker.setDefault(0);
		loadCities();

		// Only endSelect refills; selecting is ignored, so while a wheel is still being dragged
		// the wheels to its right keep the old places.
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				loadCities();
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				loadCounies();
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
	}

	private ScrollerNumberPicker addPicker(Context context) {
		ScrollerNumberPicker picker = new ScrollerNumberPicker(context);
		addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return picker;
	}

	private void loadCities() {
		cities = children(selected(provinces, provincePicker));
		cityPicker.setData(names(cities));
		cityPicker.setDefault(0);
		// setDefault(0) does not call the city wheel's listener, so the districts have to be
		// refilled here directly.
		loadCounies();
	}

	private void loadCounies() {
		counies = children(selected(cities, cityPicker));
		counyPicker.setData(names(counies));
		counyPicker.setDefault(0);
	}

	private List<TxLocationDo> children(TxLocationDo parent) {
		// An empty parent level gives null here, which becomes an empty child level without a
		// query.
		if (parent == null || parent.getLid() == null) {
			return new ArrayList<TxLocationDo>();
		}
		List<TxLocationDo> list = locationDao.getLocationsByFid(parent.getLid());
		return list == null ? new ArrayList<TxLocationDo>() : list;
	}

	private static TxLocationDo selected(List<TxLocationDo> list, ScrollerNumberPicker picker) {
		int index = picker.getSelected();
		// This also covers an empty list: the wheel reports index 0, which is out of range for
		// size 0, so null comes back.
		if (index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	private static ArrayList<String> names(List<TxLocationDo> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (TxLocationDo location : list) {
			// A null name becomes "" instead of being dropped, so wheel positions stay aligned
			// with list indexes.
			names.add(location.getName() == null ? "" : location.getName());
		}
		return names;
	}

	private static Integer code(TxLocationDo location) {
		// The lid is unboxed only after the null check, and any missing place or lid maps to 0.
		return location == null || location.getLid() == null ? 0 : location.getLid();
	}

	public Integer getProvince_code() {
		return code(selected(provinces, provincePicker));
	}

	public Integer getCity_code() {
		return code(selected(cities, cityPicker));
	}

	public Integer getCouny_code() {
		return code(selected(counies, counyPicker));
	}

	/**
	 * The chosen names joined by spaces, e.g. "广东 深圳 南山区"; empty levels are left out.
	 */
	public String getCity_string() {
		StringBuilder sb = new StringBuilder();
		append(sb, selected(provinces, provincePicker));
		append(sb, selected(cities, cityPicker));
		append(sb, selected(counies, counyPicker));
		return sb.toString();
	}

	private static void append(StringBuilder sb, TxLocationDo location) {
		if (location == null || location.getName() == null) {
			return;
		}
		if (sb.length() > 0) {
			sb.append(' ');
		}
		sb.append(location.getName());
	}
}
