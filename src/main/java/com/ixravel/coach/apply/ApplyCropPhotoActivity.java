/*
 * Crops a photo for the application: the image comes from the intent's data URI or, when there is
 * none, from the file path in the picPath extra, and is shown in a ClipImageView. For content URIs
 * the bitmap is rotated by the degree PhotoUtil reads for the resolved file path. The title bar's
 * right button clips the image, writes it as a JPEG named by the current time under coach/images
 * on external storage, and returns that path as picPath with RESULT_OK.
 */
package com.ixravel.coach.apply;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.uploadPhoto.PhotoUtil;
import com.ixravel.coach.pub.widget.ClipImageView;
import com.welsanor.base.BaseActivity;

import java.io.ByteArrayOutputStream;

public class ApplyCropPhotoActivity extends BaseActivity implements View.OnClickListener {
	private ClipImageView imageView;
	private Bitmap bitmap;
	private String picPath = "";

	@Override
	protected int setLayout() {
		return R.layout.activity_crop_p;
	}

	@Override
	protected void findView() {
		imageView = (ClipImageView) findViewById(R.id.src_pic);
		getTitleBar().setRightText("确定");
		getTitleBar().setRightClickListener(this);
	}

	private DisplayMetrics mMetrics = new DisplayMetrics();
	
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Uri mImageCaptureUri = getIntent().getData();
		if (mImageCaptureUri == null) {
			String sourcePath = getIntent().getStringExtra("picPath");
			bitmap = BitmapFactory.decodeFile(sourcePath);
		} else {
			System.out.println(mImageCaptureUri);
			// Loaded through PhotoUtil with the limit 600; a null result skips rotation and
			// reaches setBitmap as null.
			bitmap = PhotoUtil.getBitpMap(this, mImageCaptureUri, 600);
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				// Only content URIs are rotated; other URIs keep the identity matrix, so the copy
				// below keeps the loaded orientation.
				if (mImageCaptureUri.toString().startsWith("content:")) {
					String path = PhotoUtil.getFilePath(this, mImageCaptureUri);
					int degree = PhotoUtil.readPictureDegree(path);
					matrix.setRotate(degree);
				}
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		}
		imageView.setBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_right:
			picPath = Environment.getExternalStorageDirectory().getPath()
					+ "/coach/images/" + System.currentTimeMillis() + ".jpg";
			 Bitmap bitmap = imageView.clip();
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        PhotoUtil.writeToFile(picPath, bitmap, 100);
			getIntent().putExtra("picPath", picPath);
			getIntent().setClass(ApplyCropPhotoActivity.this, ApplyInfoActivity.class);
			setResult(Activity.RESULT_OK, getIntent());
			finish();

			break;
		}
	}

}
