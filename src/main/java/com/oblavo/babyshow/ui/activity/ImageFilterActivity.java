/*
 * Lets the user apply one of a row of image filters to a photo and returns the chosen result to
 * the caller. onCreate loads the photo into currentBitmap, shows it, then builds one tappable
 * thumbnail per FilterInfo. The photo comes either from a content Uri, downsampled to fit
 * Utils.screenWidth, or from a file path in the "imageUrl" extra, rotated by its EXIF orientation.
 * A tap runs ProcessImageTask off the UI thread, and a non-null result becomes requestBitmap and
 * is displayed, with isFiltering allowing one task at a time. The use button saves the filtered or
 * original bitmap and returns its path with type "takePic"; back or cancel returns type "cancel"
 * and recycles both bitmaps.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.oblavo.HaoRan.ImageFilter.BlackWhiteFilter;
import com.oblavo.HaoRan.ImageFilter.BrightContrastFilter;
import com.oblavo.HaoRan.ImageFilter.ColorToneFilter;
import com.oblavo.HaoRan.ImageFilter.GammaFilter;
import com.oblavo.HaoRan.ImageFilter.HslModifyFilter;
import com.oblavo.HaoRan.ImageFilter.IImageFilter;
import com.oblavo.HaoRan.ImageFilter.Image;
import com.oblavo.HaoRan.ImageFilter.LightFilter;
import com.oblavo.HaoRan.ImageFilter.PixelateFilter;
import com.oblavo.HaoRan.ImageFilter.SaturationModifyFilter;
import com.oblavo.HaoRan.ImageFilter.SharpFilter;
import com.oblavo.HaoRan.ImageFilter.SoftGlowFilter;
import com.oblavo.HaoRan.ImageFilter.YCBCrLinearFilter;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageFilterActivity extends Activity {

    /**
     * Results are set with CameraCaptureActivity.REQUEST_CODE, not with this value.
     */
    public static int REQUEST_CODE = 0x09;
    AQuery aQuery = null;
    private Activity thisActivity = this;
    private LinearLayout imageFilterLL;
    private ImageView mImageView;
    private ImageView mBtnCancel;
    private ImageView imageMark;
    private Button mBtnUse;
    /**
     * Decoded and possibly downsampled or rotated source; every filter runs on this bitmap, so
     * filters replace one another rather than stack.
     */
    private Bitmap currentBitmap;
    /**
     * Latest filter result, null until a task returns a bitmap; after the unfiltered entry runs it
     * is the same object as currentBitmap.
     */
    private Bitmap requestBitmap;
    ByteArrayInputStream streamImage;
    private Intent intent ;
    /**
     * Thumbnail side in pixels (70 dp), also used to place the selection marker vertically.
     */
    private int imageWidth = 0;//记录选择框
    private List<FilterInfo> filterArray = new ArrayList<FilterInfo>();
    /**
     * Read and written only on the UI thread, in the click listener and onPostExecute.
     */
    private Boolean isFiltering = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
//        全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
//        背景透明
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_imagefilter);
        aQuery = new AQuery(thisActivity);
        //获取动画位移
        imageMark = (ImageView) findViewById(R.id.image_filter_mark);
        // imageWidth has to be set before setImageMarkMargin, which derives the marker's top
        // margin from it.
        imageWidth = getImageViewWidth();
        setImageMarkMargin(imageMark, 3);
        //获取上个页面的intent
        initBundle();
        //初始化控件
        initActivity();
        //加载滤镜
        loadImageFilters();
        //为控件设置点击事件
        setOnClick();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are nulled after recycling, so after onBackPressed has already recycled
        // them these checks do nothing.
        if (requestBitmap != null && !requestBitmap.isRecycled()) {
            requestBitmap.recycle();
            requestBitmap = null;
        }
        // If requestBitmap was the same object as currentBitmap, isRecycled is already true here,
        // so the bitmap is not recycled a second time.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    //加载数据
    private void initBundle() {
        intent = getIntent();
        Uri uri = intent.getData();
        String path = null;
        // Only this branch sets path, so EXIF rotation below applies to file paths and never to
        // content Uris.
        if (uri == null) {
            path = intent.getStringExtra("imageUrl");
            currentBitmap = Utils.getDiskBitmap(path);
        } else {
            Log.e("uri", uri.toString());
            try {

                ContentResolver cr = this.getContentResolver();

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                //inJustDecodeBounds为true只解析图片的边缘尺寸
                bitmapOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set no pixels are decoded; only outWidth and outHeight
                // are filled in.
                currentBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, bitmapOptions);
                // 获取宽高
                int width = bitmapOptions.outWidth;
                int height = bitmapOptions.outHeight;
                // 图片宽度大于屏幕宽时增大采样率
                int fullWidth = width;

                // Raises the sample size until the scaled width fits the screen, e.g. width 3000
                // on a 1080 screen: 2 gives 1500, 3 gives 1000, so the loop stops at 3.
                bitmapOptions.inSampleSize = 1;
                while (width > Utils.screenWidth) {

                    bitmapOptions.inSampleSize += 1;
                    width = fullWidth / bitmapOptions.inSampleSize;
                }

                bitmapOptions.inJustDecodeBounds = false;
                // The Uri is opened a second time because the first stream was consumed by the
                // bounds-only decode.
                currentBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, bitmapOptions);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed ExifInterface or a missing tag yields -1, which matches no case, leaving
            // degree at 0.
            int tag = exifInterface == null ? -1 : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int degree = 0;
            if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
            if (degree != 0 && currentBitmap != null) {
                Matrix m = new Matrix();
                // Rotation about the centre; createBitmap fits the rotated bounds, so 90 and 270
                // degrees swap width and height.
                m.setRotate(degree, (float) currentBitmap.getWidth() / 2, (float) currentBitmap.getHeight() / 2);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
            }
        }

    }

    //初始化控件并显示图片
    private void initActivity() {
        mImageView = (ImageView) findViewById(R.id.image_filter);
        mBtnCancel = (ImageView) findViewById(R.id.imagefilter_button_cancel);
        mBtnUse = (Button) findViewById(R.id.imagefilter_button_use);
        // AQuery shows currentBitmap with a fade-in.
        aQuery.id(mImageView).animate(android.R.anim.fade_in).image(currentBitmap);
    }

    //设置按钮事件
    private void setOnClick() {
        mBtnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path;
                // requestBitmap is null when no task has returned a bitmap, so the unfiltered
                // source is saved.
                if (requestBitmap == null) {
                    path = Utils.saveRomBitmap(currentBitmap);
                } else {
                    path = Utils.saveRomBitmap(requestBitmap);
                }
                // The incoming intent is reused as the result, so its original data and extras
                // travel back, with "imageUrl" overwritten by the saved path.
                intent.putExtra("type", "takePic");
                intent.putExtra("imageUrl", path);
                setResult(CameraCaptureActivity.REQUEST_CODE, intent);
                thisActivity.finish();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadImageFilters() {
        // The list index doubles as each thumbnail's view tag, so the order here decides which
        // thumbnail runs which filter; the first entry's null filter restores the original.
        filterArray.add(new FilterInfo(R.drawable.natural, "", null));
        filterArray.add(new FilterInfo(R.drawable.art, "", new YCBCrLinearFilter(
                new YCBCrLinearFilter.Range(-0.3f, 0.3f))));
        filterArray.add(new FilterInfo(R.drawable.brave, "", new BrightContrastFilter()));
        filterArray.add(new FilterInfo(R.drawable.gentleman, "", new SaturationModifyFilter()));
        filterArray.add(new FilterInfo(R.drawable.elegant, "", new LightFilter()));
        filterArray.add(new FilterInfo(R.drawable.clean, "", new HslModifyFilter(60)));
        filterArray.add(new FilterInfo(R.drawable.cold, "", new SoftGlowFilter(10, 0.1f, 0.1f)));
        filterArray.add(new FilterInfo(R.drawable.security, "", new YCBCrLinearFilter(new YCBCrLinearFilter.Range(-0.276f, 0.163f), new YCBCrLinearFilter.Range(-0.202f, 0.5f))));
        filterArray.add(new FilterInfo(R.drawable.lonely, "", new GammaFilter(50)));
        filterArray.add(new FilterInfo(R.drawable.dream, "", new SoftGlowFilter(10, 0.1f, 0.1f)));
        filterArray.add(new FilterInfo(R.drawable.lady, "", new HslModifyFilter(40)));
        filterArray.add(new FilterInfo(R.drawable.recall, "", new BlackWhiteFilter()));
        filterArray.add(new FilterInfo(R.drawable.fairy, "", new HslModifyFilter(60)));
        filterArray.add(new FilterInfo(R.drawable.strong, "", new SharpFilter()));
        filterArray.add(new FilterInfo(R.drawable.able, "", new PixelateFilter()));
        filterArray.add(new FilterInfo(R.drawable.movement, "", new BrightContrastFilter()));
        filterArray.add(new FilterInfo(R.drawable.rely, "", new HslModifyFilter(300)));
        filterArray.add(new FilterInfo(R.drawable.hero, "", new ColorToneFilter(Color.rgb(33, 168, 254), 192)));
        imageFilterLL = (LinearLayout) findViewById(R.id.linearlayout_image_filter);
        for (int i = 0; i < filterArray.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_imagefilter_indicator, null);
            // The click listener reads this tag back to find the FilterInfo.
            view.setTag(i);
            FilterInfo filterInfo = filterArray.get(i);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(filterInfo.iconId);
            setImageViewSize(icon, imageWidth, imageWidth);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(filterInfo.title);
            view.setOnClickListener(filterViewClick);
            imageFilterLL.addView(view);
        }
    }

    /**
     * iconId is a drawable shown as the thumbnail, and filter may be null.
     */
    private class FilterInfo {
        public int iconId;
        public IImageFilter filter;
        public String title;

        public FilterInfo(int iconId, String title, IImageFilter filter) {
            this.iconId = iconId;
            this.filter = filter;
            this.title = title;
        }
    }

    private View.OnClickListener filterViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a task runs. The flag is cleared in onPostExecute, whether or
            // not a bitmap came back.
            if (!isFiltering) {
                // Set before the task starts so a second tap during processing is ignored until
                // onPostExecute clears it.
                isFiltering = true;
                int index = (Integer) v.getTag();
                // Moves the marker under the tapped thumbnail, using its left edge within the row
                // as the offset.
                setImageMarkMargin(imageMark, v.getLeft());
                FilterInfo filterInfo = filterArray.get(index);
                IImageFilter filter = filterInfo.filter;
                new ProcessImageTask(ImageFilterActivity.this, filter).execute();
            }

        }
    };

    // 处理选中的某个滤镜
    public class ProcessImageTask extends AsyncTask<Void, Void, Bitmap> {
        private IImageFilter filter;
        private Activity activity = null;

        public ProcessImageTask(Activity activity, IImageFilter imageFilter) {
            this.filter = imageFilter;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(Void... arg0) {
            Bitmap image = null;
            Image img = null;
            try {
                img = new Image(currentBitmap);

                if (this.filter != null) {
                    img = filter.process(img);
                    img.copyPixelsFromBuffer();
                    image = img.getImage();
                } else {
                    // Without a filter the source itself is returned, so requestBitmap becomes the
                    // same object as currentBitmap.
                    image = currentBitmap;
                }
            } catch (Exception e) {
                if (img != null && img.destImage.isRecycled()) {
                    img.destImage.recycle();
                    img.destImage = null;
                    System.gc();
                }
                // Any exception yields null, which onPostExecute treats as no change.
                return null;
            } finally {
                if (img != null && img.image.isRecycled()) {
                    img.image.recycle();
                    img.image = null;
                    System.gc();
                }
            }

            return image;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the previous image and requestBitmap in place.
            if (result != null) {
                requestBitmap = result;
                try {
                    mImageView.setImageBitmap(requestBitmap);
                } catch (Exception e) {
                }
            }
            // Cleared whatever the outcome, so a failed filter does not block later taps.
            isFiltering = false;
        }
    }

    private void setImageViewSize(View view, int width, int height) {
        // Each thumbnail is sized to the same pixel width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);

    }

    private void setImageMarkMargin(ImageView view, int margin) {
        // Marker is 20 x 5 dp; its left margin is 25 dp plus the given offset and its top is
        // imageWidth minus 10 dp, e.g. at density 2 that is 50 + offset px left and 140 - 20 = 120
        // px top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AQUtility.dip2pixel(this, 20), AQUtility.dip2pixel(this, 5));
        params.setMargins(AQUtility.dip2pixel(this, 25) + margin, this.imageWidth - AQUtility.dip2pixel(this, 10), 0, AQUtility.dip2pixel(this, 10));
        view.setLayoutParams(params);
    }

    private int getImageViewWidth() {
        // 70 dp converted to pixels, e.g. 210 px at density 3.
        return AQUtility.dip2pixel(this, 70);

    }

    private int getScreenWidth() {
        WindowManager wm = getWindowManager();
        // Not called from anywhere in this class; the downsampling uses Utils.screenWidth instead.
        return wm.getDefaultDisplay().getWidth();

    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; the result is set and the activity finished
        // explicitly after the bitmaps are released.
        intent.putExtra("type", "cancel");
        setResult(CameraCaptureActivity.REQUEST_CODE, intent);
        if (requestBitmap != null && !requestBitmap.isRecycled()) {
            requestBitmap.recycle();
            requestBitmap = null;
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        this.thisActivity.finish();
    }
}
