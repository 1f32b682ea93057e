/*
 * Lets the user pick photos for a forum post and returns their paths to the caller, either several
 * from the device's image library or one new camera shot. The grid is backed by imagePath, whose
 * first entry is a placeholder for the camera tile, followed by library paths that mLoaderCallback
 * loads. selectImagePath holds the picks and is shared with the adapter. Confirming runs
 * DealImageThread to convert each picked path off the main thread, after which the handler closes
 * the screen. Cancel, back and camera results close it directly, and each of these exits goes
 * through setResultData.
 */
package com.ixravel.coach.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.ChoosePhotoAdapter;
import com.ixravel.coach.pub.util.BitmapUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.UmengUtil;
import com.welsanor.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForumChoosePhotoActivity extends BaseActivity implements View.OnClickListener {

    private GridView grid_photo;
    /**
     * Upper limit on photos for the post, counting the oldSize photos the caller already holds; it
     * is replaced by the pic_count extra, with 9 as default.
     */
    int pic_count = 9;
    private Dialog loadingDialog;
    /**
     * True while DealImageThread runs; cancel, confirm and back are ignored meanwhile, so the
     * activity cannot finish mid-conversion.
     */
    private boolean isDealing;
    private ChoosePhotoAdapter photoAdapter;
    private List<String> imagePath;
    private ArrayList<String> selectImagePath;
    /**
     * Scratch list the worker thread fills with converted paths before they are copied back into
     * selectImagePath.
     */
    private ArrayList<String> tmp;
    private File mTmpFile; // 拍照临时文件
    private static final int REQUEST_CAMERA = 100; // 打开相机的返回码
    public static final String RESULT_PATH = "path";
    /**
     * Count of photos the caller already has, from the size extra; it is added to the selection
     * count in every limit check and sent back as oldSize.
     */
    private int oldSize;
    private String picPath = ""; // 拍照得到图片的路径

    @Override
    protected int setLayout() {
        return R.layout.activity_forun_choose_photo;
    }

    @Override
    protected void findView() {
        grid_photo = (GridView) getViewById(R.id.grid_photo);
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getTitleBar().setLeftClickListener(this);
        getTitleBar().setRightClickListener(this);
        getTitleBar().setLeftText("取消");
        getTitleBar().setRightText("发布");
        if (savedInstanceState != null) {
            // Restores the camera output file saved by onSaveInstanceState, so a camera result
            // arriving after the activity was recreated still finds the photo.
            mTmpFile = new File(savedInstanceState.getString("tmpFile"));
        }

        tmp = new ArrayList<String>();

        selectImagePath = new ArrayList<>();
        oldSize = getIntent().getIntExtra("size", 0);
        pic_count = getIntent().getIntExtra("pic_count", 9);
        imagePath = new ArrayList<>();
        // Placeholder filling grid position 0, the camera tile, so library paths start at index 1
        // and a clicked position indexes imagePath directly.
        imagePath.add("carema");
        isDealing = false;
        photoAdapter = new ChoosePhotoAdapter(this, imagePath,
                selectImagePath);
        grid_photo.setAdapter(photoAdapter);
        grid_photo
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position == 0) {
                            // The camera opens only while under the limit; for example, with
                            // pic_count 9, oldSize 3 and 5 picked, 8 < 9, so it opens.
                            if (selectImagePath.size() + oldSize < pic_count) {
                                showCameraAction();
                                UmengUtil.onEvent(ForumChoosePhotoActivity.this,"add_photo_take_photo");
                            } else {
                                Toast.makeText(ForumChoosePhotoActivity.this, "已选中图片", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UmengUtil.onEvent(ForumChoosePhotoActivity.this,"add_photo_from_album");
                            if (selectImagePath.size() + oldSize < pic_count) {
                                if (selectImagePath
                                        .contains(imagePath.get(position))) {
                                    selectImagePath.remove(imagePath.get(position));
                                } else {
                                    selectImagePath.add(imagePath.get(position));
                                }
                                photoAdapter.notifyDataSetChanged();
                            } else if (selectImagePath.size() + oldSize == pic_count) {
                                if (selectImagePath
                                        .contains(imagePath.get(position))) {
                                    selectImagePath.remove(imagePath.get(position));
                                }
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                        getTitleBar().setRightText(
                                "确定(" + (selectImagePath.size() + oldSize) + "/" + pic_count + ")");
                    }
                });
        getTitleBar().setRightText("确定(" + oldSize + "/" + pic_count + ")");
        // Starts the MediaStore query; its callback appends paths to imagePath after the
        // placeholder.
        getSupportLoaderManager().initLoader(0, null, mLoaderCallback);
    }

    private void showCameraAction() {
        // The millisecond timestamp gives each shot its own file name under the coach/imagecaches
        // folder.
        picPath = Environment.getExternalStorageDirectory().getPath() + "/coach/imagecaches/"
                + "coach_" + System.currentTimeMillis() + ".jpg";
        // File.mkdir creates only one level, so the coach folder must exist before imagecaches can
        // be made inside it.
        File dirFile = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/coach");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File dirFile1 = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/coach/imagecaches/");
        if (!dirFile1.exists()) {
            dirFile1.mkdir();
        }

        boolean doesHaveCamera = this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        if (doesHaveCamera) {
            mTmpFile = new File(picPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full image to mTmpFile, which is why the result intent is
            // not read for the photo.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "打不开照相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null) {
                    // A camera shot replaces any album picks, so the returned list holds only the
                    // new photo.
                    selectImagePath.clear();
                    // Decodes the shot through BitmapUtil, turns it by its EXIF rotation and
                    // writes the turned copy via compressHeadPhoto; the path returned is that copy
                    // in updateFile, not mTmpFile.
                    Bitmap bm = BitmapUtil.decodeFile(mTmpFile, 250);
                    int degree = BitmapUtil.readPictureDegree(mTmpFile.getAbsolutePath());
                    Bitmap bitmap = BitmapUtil.rotaingImageView(degree, bm);
                    compressHeadPhoto(bitmap);
                    Log.e("ffff", "" + updateFile.getAbsolutePath());
                    selectImagePath.add(updateFile.getAbsolutePath());
                    setResultData();
                    // Both bitmaps are recycled only after compressHeadPhoto has written the copy
                    // from bitmap.
                    bm.recycle();
                    bitmap.recycle();
                }
            } else {
                // When the shot is cancelled, the temp file is removed and an empty list is
                // returned.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
                selectImagePath.clear();
                setResultData();
            }
        }

    }

    /**
     * Packs the picks under RESULT_PATH together with oldSize, sets result code 50 and finishes;
     * cancel, back, confirm and camera results all leave through here.
     */
    private void setResultData() {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_PATH, selectImagePath);
        data.putExtra("oldSize", oldSize);
        setResult(50, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isDealing)
            return;
        // Back discards the picks, so the caller receives an empty list together with oldSize.
        selectImagePath.clear();
        setResultData();

    }

    @Override
    public void onClick(View v) {
        if (v == getTitleBar().tv_main_title_left) {
            if (isDealing)
                return;
            selectImagePath.clear();
            setResultData();
        } else if (v == getTitleBar().tv_main_title_right) {
            if (isDealing)
                return;
            // The handler dismisses this dialog once the worker thread reports message 20.
            loadingDialog = DialogUtil.getLoadingDialog(this, "正在处理图片，请稍后..");
            loadingDialog.setCancelable(true);
            new DealImageThread().start();
        }

    }

    /**
     * @param path 路径
     * @return 图片旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to degrees; normal, flipped and unlisted orientations, and
        // a file that cannot be read, all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private File updateDir = null;
    private File updateFile = null;

    /**
     * 将图片压缩保存到缓存目录
     *
     * @param bm
     */
    private void compressHeadPhoto(Bitmap bm) {
        // This state only decides where the copy goes; the folders are created beforehand either
        // way.
        String storageState = Environment.getExternalStorageState();
        String pathName = Environment.getExternalStorageDirectory().getPath()
                + "/coach/imagecaches/";
        File dirFile = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/coach");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File dirFile1 = new File(pathName);
        if (!dirFile1.exists()) {
            dirFile1.mkdir();
        }
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            updateDir = new File(pathName);
            if (!updateDir.exists()) {
                updateDir.mkdir();
            }
            updateFile = new File(updateDir.getPath(), "coach_" + System.currentTimeMillis()
                    + ".png");
        } else {
            // Without mounted external storage the copy goes to the app's own cache folder.
            updateFile = new File(getCacheDir(), "coach_" + System.currentTimeMillis() + ".png");
        }

        try {
            FileOutputStream out = new FileOutputStream(updateFile);
            // A failed open or write is only logged, so updateFile still names the target even if
            // it was not fully written.
            bm.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class DealImageThread extends Thread {
        @Override
        public void run() {
            super.run();
            isDealing = true;
            // Each picked path is replaced by the path BitmapUtil.resetImagePath returns, keeping
            // the order.
            if (selectImagePath.size() > 0) {
                tmp.clear();
                for (int i = 0; i < selectImagePath.size(); i++) {
                    tmp.add(BitmapUtil.resetImagePath(
                            selectImagePath.get(i),
                            ForumChoosePhotoActivity.this));
                }
            }

            selectImagePath.clear();
            selectImagePath.addAll(tmp);
            isDealing = false;
            // The work happens off the main thread, so finishing is handed to the handler.
            handler.sendEmptyMessage(20);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 20) {
                // Any failure to dismiss is swallowed, so the result is still delivered.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                setResultData();
            }
        };
    };

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries all external images, newest first by DATE_ADDED; only DATA, the file path,
            // is read later.
            return new CursorLoader(ForumChoosePhotoActivity.this,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null,
                    IMAGE_PROJECTION[1] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                int count = data.getCount();
                // The count check is needed because the do-while reads the first row before it
                // tests moveToNext.
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data
                                .getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        imagePath.add(path);
                    } while (data.moveToNext());
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so initData can rebuild mTmpFile if the activity is
        // recreated while the camera app is in front; without a shot it falls back to picPath.
        if (mTmpFile != null) {
            outState.putString("tmpFile", mTmpFile.getAbsolutePath());
        } else {
            outState.putString("tmpFile", new File(picPath).getAbsolutePath());
        }
    }

}
