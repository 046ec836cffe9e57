/*
 * Shows a modal dialog that announces new packs. Its one button closes the dialog and passes the
 * pack list to the activity's showNewPackInfo. The dialog cannot be cancelled by back press or an
 * outside touch, so the button is the only way to close it. playSound separately plays the
 * level_up sound.
 */
package com.selrono.pp.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;

import com.selrono.pp.R;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.PackInfo;

import java.util.List;

public class NewPackDialog {
	private Dialog dialog = null;
	MainActivity activity;
	private List<PackInfo> data;
	MediaPlayer player = null;
	
	public NewPackDialog(MainActivity activity, List<PackInfo> data) {
		this.activity = activity;
		this.data = data;
	}

	public void show() {
		View newpackview = LayoutInflater.from(activity).inflate(
				R.layout.view_new_pack_dialog, null);
		newpackview.findViewById(R.id.btn_pos).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
						activity.showNewPackInfo(data);
					}
				});

		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(newpackview);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Nulls the field after dismissing, so a second call does nothing until show creates a new
	 * dialog.
	 */
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Creates a new player on each call and keeps only the latest one in the field.
	 */
	public void playSound(){
		player = MediaPlayer.create(activity, R.raw.level_up);
		player.start();
	}

}
