/*
 * Builds a report form about another user from three inputs: a screenshot picked from the gallery,
 * a report category chosen in a pop-up dialog, and a free-text reason. Picking a photo goes
 * through PhotoUtils.selectPhoto. The result returns in onActivityResult, which shrinks the image,
 * saves a compressed copy and keeps that copy's path in picturePath. Submitting checks the path
 * and the reason, then runs AccusationRunnable with the "Tuid" intent extra, the path, the reason
 * and the category code. The outcome goes back through an AccusationHandler bound to this
 * activity.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.dao.domain.enums.ReportEnum;
import com.selrono.pp.handler.AccusationHandler;
import com.selrono.pp.runnable.AccusationRunnable;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

public class AccusationActivity extends BaseActivity implements OnClickListener {

	private String picturePath;

	private TextView title_name, back, accusation_type;

	private RelativeLayout layout_accusation_type;

	private ImageView image_accusation;

	private EditText accusation_reason;

	private Button btn_submit;
	
	/**
	 * Until the user picks from the dialog, the report is sent as the SEX category.
	 */
	private int type = ReportEnum.SEX.type;
	
	/**
	 * Stays null until showAccusationDialog runs. The category click cases can dismiss it safely
	 * because their views exist only inside that dialog.
	 */
	private Dialog accusation_Dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_accusation);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		image_accusation = (ImageView) findViewById(R.id.image_accusation);
		layout_accusation_type = (RelativeLayout) findViewById(R.id.layout_accusation_type);
		accusation_type = (TextView) findViewById(R.id.accusation_type);
		accusation_reason = (EditText) findViewById(R.id.accusation_reason);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		title_name.setText("举报");
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);
		image_accusation.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		accusation_type.setOnClickListener(this);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_accusation:
			PhotoUtils.selectPhoto(this);
			break;
		case R.id.accusation_type:
			showAccusationDialog();
			break;
		case R.id.btn_submit:
			// The screenshot check comes first, so a form with no picture and no reason shows only
			// the screenshot toast. Each break leaves the switch without submitting.
			if(StringUtil.isBlank(picturePath)){
				Toast.makeText(mBaseContext, "请上传截图", Toast.LENGTH_SHORT).show();
				break ;
			}
			if(StringUtil.isBlank(accusation_reason.getText().toString())){
				Toast.makeText(mBaseContext, "请输入举报原因", Toast.LENGTH_SHORT).show();
				break;
			}
			showProgressDialog(mBaseContext);
			// If the intent lacks "Tuid", getIntExtra supplies 0 as the reported user's id. The
			// progress dialog shown just above stays up until the handler reacts.
			ThreadUtil.execute(new AccusationRunnable(getIntent().getIntExtra("Tuid",0), picturePath, accusation_reason.getText().toString(), type,new AccusationHandler(this)));
			break;
		// Each category case updates the label, closes the dialog and stores the matching
		// ReportEnum code. For example, tapping text_abuse shows "辱骂" and sets type to ABUSE.type.
		case R.id.text_sexy :
			accusation_type.setText("色情");
			accusation_Dialog.dismiss();
			type = ReportEnum.SEX.type;
			break ;
		case R.id.text_abuse :
			accusation_type.setText("辱骂");
			accusation_Dialog.dismiss();
			type = ReportEnum.ABUSE.type;
			break ;
		case R.id.text_cheating :
			accusation_type.setText("欺诈");
			accusation_Dialog.dismiss();
			type = ReportEnum.CHEAT.type;
			break ;
		case R.id.text_Spam :
			accusation_type.setText("垃圾广告");
			accusation_Dialog.dismiss();
			type = ReportEnum.SPAM.type;
			break ;
		case R.id.text_others :
			accusation_type.setText("其他");
			accusation_Dialog.dismiss();
			type = ReportEnum.OTHER.type;
			break ;
		default:
			break;
		}
	}

    /**
     * A new view and Dialog are built on every call, and the field is pointed at the newest one,
     * which the category cases then dismiss.
     */
    public void showAccusationDialog(){
    	View view = LayoutInflater.from(mBaseContext).
    			inflate(R.layout.view_accusation_type_dialog, null);
    	
    	view.findViewById(R.id.text_sexy).setOnClickListener(this);
    	view.findViewById(R.id.text_abuse).setOnClickListener(this);
    	view.findViewById(R.id.text_cheating).setOnClickListener(this);
    	view.findViewById(R.id.text_Spam).setOnClickListener(this);
     	view.findViewById(R.id.text_others).setOnClickListener(this);
    	
    	accusation_Dialog = new Dialog(mBaseContext,R.style.AlertDialogStyle);
    	accusation_Dialog.setContentView(view);
    	accusation_Dialog.show();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the only case handled; a cancelled pick or a null data Uri leaves
		// picturePath and the preview unchanged.
		case 0:
			if (data != null && resultCode == RESULT_OK && data.getData() != null) { 
				if (!FileUtils.isSdcardExist()) {
					showCustomToast("SD卡不可用,请检查");
					break ;
				}
				Uri uri = data.getData();
				String path = "";
				String[] proj = { MediaStore.Images.Media.DATA };
				// managedQuery hands the cursor's lifecycle to the activity, so it is not closed
				// here.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row is read. If the cursor is empty, no path is set and
					// submit will still ask for a screenshot.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
						Bitmap uploadBitmap = PhotoUtils.getSmallBitmap(path);
						// picturePath holds the compressed copy's path, not the gallery file's
						// path, so the copy is what AccusationRunnable receives.
						picturePath = PhotoUtils.compressAndSave(uploadBitmap);
						image_accusation.setImageBitmap(uploadBitmap);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void uploadSuccess(){
		
	}
	
}
