/*
 * Full-screen pager for a list of image URLs or local paths passed in the launching Intent, with
 * one ImageDetailFragment per page that receives the min, mid and max zoom scales from the same
 * Intent. An indicator shows the current page and the total. The start page comes from the Intent
 * index or, after recreation, from saved state. When the "from" extra equals "wei", a save button
 * writes the current image to the device. An http image is taken from the image loader's disk
 * cache into MediaStore, falling back to a JPEG under DCIM/Camera, while any other string is
 * decoded as a local file and written there. A saved file is announced to the media scanner.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.bravitec.fragment.ImageDetailFragment;
import net.bravitec.util.PicViewPager;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

/**
 * Image browser
 * 
 */
public class ShowImagePagerActivity extends BaseFragmentActivity {

	/**
	 * Intent extra keys that callers set. The index defaults to 0 and the three scales default to
	 * 0f when absent.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_FROM = "image_from";
	public static final String MIN_IMAGE_SCALE = "min_image_scale";
	public static final String MID_IMAGE_SCALE = "mid_image_scale";
	public static final String MAX_IMAGE_SCALE = "max_image_scale";

	private Context context;
	private PicViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private Button saveImageBtn;
	private float min;
	private float mid;
	private float max;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		this.context = this;
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// May be null if the caller omits it, and the adapter then reports zero pages.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		String fromWhere = getIntent().getStringExtra(EXTRA_IMAGE_FROM);
		min = getIntent().getFloatExtra(MIN_IMAGE_SCALE,0f);
		mid = getIntent().getFloatExtra(MID_IMAGE_SCALE,0f);
		max = getIntent().getFloatExtra(MAX_IMAGE_SCALE,0f);
		mPager = (PicViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator1);
		indicator.setVisibility(View.VISIBLE);
		saveImageBtn = (Button) findViewById(R.id.save_image);
		// The save button is shown only for the exact value "wei". A null, invalid or different
		// value hides it.
		if (StringUtil.valid(fromWhere)) {
			if (fromWhere.equals("wei")) {
				saveImageBtn.setVisibility(View.VISIBLE);
			} else {
				saveImageBtn.setVisibility(View.GONE);
			}
		} else {
			saveImageBtn.setVisibility(View.GONE);
		}
		saveImageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Indexes the same list the adapter pages through, using the pager's current
				// position.
				String imgUrl = urls.get(mPager.getCurrentItem());
				// The file name is the current time in milliseconds followed by .jpg.
				String newImgName = System.currentTimeMillis() + ".jpg";
				LogUtils.w("imageName==:" + newImgName);
				Uri imgUri = null;
				// The check also matches https URLs.
				if(imgUrl.startsWith("http")){
					// The disk cache holds a file only if ImageLoader already downloaded this URL,
					// so imagePath can be null here.
					File cachedFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
					String imagePath = cachedFile == null ? null : cachedFile.getPath();
					LogUtils.w("imagePath==:" + imagePath);
					String pathUri = null;
					try {
						// Copies the cached file into MediaStore and returns a content URI string.
						// A missing file or null path ends in one of the catches and leaves
						// pathUri null.
						pathUri = MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, newImgName, null);
						LogUtils.w("pathUri==:" + pathUri);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// A content URI is turned into a file URI through getUri. Otherwise the cached
					// file, if any, is re-encoded into DCIM/Camera.
					if (pathUri != null){
						imgUri = getUri(pathUri);
					}else if (imagePath != null){
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
						File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + newImgName);
						saveCroppedImage(bitmap, file);
						// file.exists serves as the success check: saveCroppedImage creates no
						// file for a null bitmap and deletes the file after an IOException.
						imgUri = file.exists() ? Uri.fromFile(file) : null;
					}
				}else{
					Bitmap bitmap = getLocalBitmap(imgUrl);
					File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + newImgName );
					saveCroppedImage(bitmap, file);
					imgUri = file.exists() ? Uri.fromFile(file) : null;
				}
				if(imgUri!=null){
					LogUtils.w("imgUri==:" + imgUri);
					// Asks the media scanner to index the new file so it appears in the gallery.
					final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
					ShowImagePagerActivity.this.sendBroadcast(intent);
					YDToast.toastShort("保存成功");
				}else{
					YDToast.toastShort("保存失败");
				}
			}
		});
		// Starts at page 1. setCurrentItem at the end of onCreate fires onPageSelected when the
		// start index differs, which rewrites this text.
		String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the third of five pages passes 3 and 5 to the format
				// string.
				String text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
		if (savedInstanceState != null) {
			// A saved position overrides the index from the Intent after recreation.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
	}

	/**
	 * Resolves a MediaStore content URI to a file URI by reading its DATA column from the first
	 * row. managedQuery ties the cursor to the activity's lifecycle.
	 */
	private Uri getUri(String pathUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor actualimagecursor = managedQuery(Uri.parse(pathUri),proj,null,null,null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		Uri fileUri = Uri.fromFile(new File(img_path));
		LogUtils.w("fileUri==:" + fileUri);
		return fileUri;
	}

	/**
	 * Builds a fresh ImageDetailFragment for each requested position. The state adapter keeps only
	 * pages near the current one and saves the state of the rest.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			// The scales are read from the activity fields at the time each page is created.
			return ImageDetailFragment.newInstance(url,min,mid,max);
		}

	}
//	保存剪裁图片
	public void saveCroppedImage(Bitmap bmp,File file) {
		// A null bitmap returns before any file is created, which callers detect through
		// file.exists.
		if (bmp == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			// Creates missing parent folders such as DCIM/Camera before the file is opened.
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			// Written as JPEG at quality 50, so the saved file is re-encoded rather than copied
			// byte for byte.
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written file so the caller's exists check reports failure.
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
//	获取本地图片
	public Bitmap getLocalBitmap(String url) {
		try {
			// decodeFile returns null for a missing or undecodable file. The catch handles only
			// exceptions it throws.
			Bitmap bitmap = BitmapFactory.decodeFile(url);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Bundle key for the pager position written in onSaveInstanceState and read in onCreate.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with no enter animation and the zoom_out animation
		// for this screen.
		overridePendingTransition(0, R.anim.zoom_out);
	}
}
