/*
 * Reads the image address from its arguments in onCreate, builds a plain full-size ImageView in
 * onCreateView, and starts the load in onActivityCreated, when both the view and the activity
 * exist. The only link back to the host is the tap, which reaches ImagePagerActivity through
 * getActivity.
 */
package com.selrono.pp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrono.pp.R;
import com.selrono.pp.activity.ImagePagerActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;

/**
 * One page of ImagePagerActivity: the picture at the given url (or local path), fitted to the
 * screen. Tapping it shows or hides the pager's title bar.
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Argument key under which newInstance stores the address.
	 */
	private static final String KEY_URL = "url";

	private String mImageUrl;
	private ImageView mImageView;

	public static Fragment newInstance(String imageUrl, ImagePagerActivity activity) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, imageUrl);
		// The fragment manager keeps arguments when it recreates the fragment, so the address
		// survives that, unlike a field.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the address is null, and it is passed on to the loader as it is.
		mImageUrl = getArguments() != null ? getArguments().getString(KEY_URL) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(inflater.getContext());
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Also false when detached, since getActivity is then null.
				if (getActivity() instanceof ImagePagerActivity) {
					((ImagePagerActivity) getActivity()).setTitleShow();
				}
			}
		});
		return mImageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mImageView exists; R.drawable.photo_default is passed along
		// with the address and the view.
		GlideImageUtil.setPhotoFast(getActivity(), null, mImageUrl, mImageView, R.drawable.photo_default);
	}
}
