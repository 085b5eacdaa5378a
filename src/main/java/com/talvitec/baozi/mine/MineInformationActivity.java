/*
 * Lets the signed-in user change their nickname and avatar, open the password and phone screens,
 * and log out. One Dialog, editDialog, is reused for the nickname and the avatar choices by
 * swapping its content view. The avatar flow is a chain of activity results: a camera shot
 * (TAKE_PHOTO_ID) or a gallery pick (PICTURE_ID) feeds startPhotoZoom. Its crop result
 * (UPLOAD_PHOTO_ID) goes to callUploadHead, which uploads the image Base64-encoded. On success,
 * the nickname or photo the server returns is stored both in the KsApplication singleton and
 * through SpUtil.
 */
package com.talvitec.baozi.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.LoginBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.SpUtil;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 我的信息
 */
public class MineInformationActivity extends BaseActivity {

	private TextView editName, editHead, editPhone, editPassword;
	private Dialog editDialog;
	private Button cancelBt, sureBt;
	private EditText nameEt;
	private Button headCancelBt;
	private TextView takePhotoTv, pictureTv;

	/**
	 * Request codes that tell the three chained results apart in onActivityResult.
	 */
	private static final int TAKE_PHOTO_ID = 101, PICTURE_ID = 102,	UPLOAD_PHOTO_ID = 103;
	/**
	 * The camera's output file sits at the root of external storage; the TAKE_PHOTO_ID branch
	 * rebuilds the same path, so both must keep using this name.
	 */
	private static final String IMAGE_FILE_NAME = "baozi_headImage.jpg";

	@Override
	public void setView() {
		setContentView(R.layout.myinformation_activity);
	}

	@Override
	public void initWidget() {
		setTitleText("个人信息");
		editDialog = new Dialog(this, R.style.dialog_style);
		editName = (TextView) findViewById(R.id.edit_name_tv);
		editHead = (TextView) findViewById(R.id.edit_head_tv);
		editPhone = (TextView) findViewById(R.id.bind_phone_tv);
		editPassword = (TextView) findViewById(R.id.edit_password_tv);
	}

	@Override
	public void startInvoke() {
		// All four views route their clicks to onClick below.
		editName.setOnClickListener(this);
		editHead.setOnClickListener(this);
		editPhone.setOnClickListener(this);
		editPassword.setOnClickListener(this);
	}

	/**
	 * 如果需要处理公共的点击事件在此处添加，设置监听在startInvoke()中
	 */
	@Override
	public void onClick(View v) {
		// The base class handles its shared clicks first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_name_tv:
			changeName();
			break;
		case	R.id.edit_head_tv:
			changeHead();
			break;
		case	R.id.edit_password_tv:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case	R.id.bind_phone_tv:
			startActivity(new Intent(this, ChangePhoneActivity.class));
			break;
		case	R.id.exit_login_bt://退出登录
			// The local session data is cleared only after the server confirms the logout.
			callExitLogin();
			break;

		default:
			break;
		}
	}
	/**
	 * 修改昵称
	 */
	private void changeName() {
		// A fresh nickname layout is inflated on each call and becomes editDialog's content. Its
		// buttons are looked up in this view after show().
		View view = LayoutInflater.from(this).inflate(R.layout.myinformation_name_dialog_layout, null);
		editDialog.setContentView(view);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = editDialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 100 px; the avatar dialog below uses 200.
		lp.width = display.getWidth() - 100;
		editDialog.getWindow().setAttributes(lp);
		editDialog.show();
		cancelBt = (Button) view.findViewById(R.id.no_bt);
		nameEt = (EditText) view.findViewById(R.id.edit_name_et);
		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		sureBt = (Button) view.findViewById(R.id.sure_bt);
		sureBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open until the request succeeds.
				callModifyNN();
			}
		});
	}
	/**
	 * 修改头像
	 */
	private void changeHead() {
		View view = LayoutInflater.from(this).inflate(R.layout.myinformation_head_dialog_layout, null);
		editDialog.setContentView(view);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = editDialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 200;
		editDialog.getWindow().setAttributes(lp);
		editDialog.show();
		headCancelBt = (Button) view.findViewById(R.id.head_cancel_bt);
		headCancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		takePhotoTv = (TextView) view.findViewById(R.id.takephoto_tv);
		takePhotoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is asked to write to IMAGE_FILE_NAME only when external storage is
				// mounted; the TAKE_PHOTO_ID branch reads that file back.
				if (hasSdcard()) {

					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
				}
				startActivityForResult(intent, TAKE_PHOTO_ID);
				
			}
		});
		pictureTv = (TextView) view.findViewById(R.id.picture_tv);
		pictureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_PICK这个Action */
				intent.setAction(Intent.ACTION_PICK);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, PICTURE_ID);
			}
		});
	}
	
	public static boolean hasSdcard() {
		// True only for the MEDIA_MOUNTED state, so a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling at any step ends the chain; editDialog is left open.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case	TAKE_PHOTO_ID: {
			// The camera writes to the EXTRA_OUTPUT file rather than into data, so the image is
			// read from the fixed path.
			File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + IMAGE_FILE_NAME);
			startPhotoZoom(Uri.fromFile(tempFile));
		}
			break;

		case	PICTURE_ID:
			// The gallery returns the picked image's URI in the result intent.
			if (data != null)
				startPhotoZoom(data.getData());
			break;

		case	UPLOAD_PHOTO_ID:
			// The crop step returns the cropped bitmap in the intent's extras.
			if (data != null)
				callUploadHead(data);
			break;
		}

	}

	/**
	 * Starts a crop intent for a square 320×320 image. return-data true makes the bitmap come back
	 * under the "data" extra, which is where callUploadHead reads it.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, UPLOAD_PHOTO_ID);
	}
	/**
	 * 修改昵称
	 */
	private void callModifyNN() {
		// The name is trimmed, so a blank or whitespace-only name gets a toast and sends no
		// request.
		String userName = nameEt.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			toastPrintShort(this, "请输入新的昵称");
		} else {
			RequestParams params = new RequestParams();
			params.put("id", KsApplication.getInstance().id);
			params.put("token", KsApplication.getInstance().token);
			params.put("nickname", userName);
			// The progress dialog is dismissed first in the callback, whatever the outcome.
			showProgressDialog();
			HttpRequestControl.modifyNN(params, new HttpRequestControl.HttpRequestListener() {

				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					dismissProgressDialog();
					if (statusCode == 200) {
						LoginBean bean = JsonParse.fromJson(responseValue, LoginBean.class);
						if (bean.isSuccess()) {
							editDialog.dismiss();
							// The nickname echoed by the server, not the typed text, is kept in
							// memory and saved through SpUtil.
							KsApplication.getInstance().nickName = bean.getData().getNickName();
							SpUtil.saveStringSP(SpUtil.USER_INFO_NICK_NAME, bean.getData().getNickName());
						} else {
							apiError(bean.getCode(), bean.getMsg());
						}
						// The server message is toasted on both success and failure.
						toastPrintShort(MineInformationActivity.this, bean.getMsg());
					} else {
						httpError(statusCode);
					}
				}
			});
		}
	}
	/**
	 * 上传头像
	 * @param data
	 */
	private void callUploadHead(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// 取得裁剪后的图片
			Bitmap photo = extras.getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is compressed in memory as JPEG at quality 80.
			photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			try {
				stream.flush();
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Base64.DEFAULT wraps the encoded text with line breaks; it is sent as the "photo"
			// parameter.
			String headBase64Code = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			RequestParams params = new RequestParams();
			params.put("id", KsApplication.getInstance().id);
			params.put("token", KsApplication.getInstance().token);
			params.put("photo", headBase64Code);
			showProgressDialog();
			HttpRequestControl.ModifyPhoto(params, new HttpRequestControl.HttpRequestListener() {

				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					dismissProgressDialog();
					if (statusCode == 200) {
						LoginBean bean = JsonParse.fromJson(responseValue, LoginBean.class);
						if (bean.isSuccess()) {
							// The photo value returned by the server replaces the cached one in
							// memory and in SpUtil.
							KsApplication.getInstance().Photo = bean.getData().getPhoto();
							SpUtil.saveStringSP(SpUtil.USER_INFO_PHOTO, bean.getData().getPhoto());
							editDialog.dismiss();
						} else {
							apiError(bean.getCode(), bean.getMsg());
						}
						toastPrintShort(MineInformationActivity.this, bean.getMsg());
					} else {
						httpError(statusCode);
					}
				}
			});
		}
	}
	
	private void callExitLogin() {
		// Only id and token are sent, and no progress dialog is shown.
		RequestParams params = new RequestParams();
		params.put("id", KsApplication.getInstance().id);
		params.put("token", KsApplication.getInstance().token);
		HttpRequestControl.logout(params, new HttpRequestControl.HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
					if (bean.isSuccess()) {
						clearData();
					} else {
						apiError(bean.getCode(), bean.getMsg());
					}
				} else {
					httpError(statusCode);
				}
				
			}
		});
	}

}
