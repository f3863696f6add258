/*
 * Shows one image in a full-screen viewer. newInstance packs the url and three zoom limits into
 * the fragment arguments, and onCreate reads them back. onCreateView attaches a PhotoViewAttacher
 * for pinch zoom and sets the limits. onActivityCreated then loads the image while a spinner is
 * visible until loading completes or fails. A tap on the photo, on the space around it, or on the
 * root view closes the hosting activity.
 */
package net.bravitec.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.bravitec.activity.R;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.photoView.PhotoViewAttacher;

/**
 * 图片浏览单个的实现
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private float minScale;
	private float midScale;
	private float maxScale;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;

	/**
	 * Arguments are restored when the framework re-creates the fragment, unlike constructor
	 * parameters. Pass 0 for any scale to keep the attacher's own default.
	 */
	public static ImageDetailFragment newInstance(String imageUrl,float minScale,float midScale,float maxScale) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putFloat("minScale", minScale);
		args.putFloat("midScale", midScale);
		args.putFloat("maxScale", maxScale);
		f.setArguments(args);
		return f;
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the url is empty and all three scales are 0, which later means the
		// defaults are kept.
		if (getArguments() != null) {
			mImageUrl = getArguments().getString("url");
			minScale = getArguments().getFloat("minScale");
			midScale = getArguments().getFloat("midScale");
			maxScale = getArguments().getFloat("maxScale");
		} else {
			mImageUrl = "";
			minScale = 0f;
			midScale = 0f;
			maxScale = 0f;
		}
	}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
			// The id comes from com.czp.library's R, so image_detail_fragment must contain a view
			// with that library id.
			mImageView = (ImageView) v.findViewById(com.czp.library.R.id.image);

			mAttacher = new PhotoViewAttacher(mImageView);
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View tapped, float x, float y) {
					try {
						// getActivity() returns null once the fragment is detached, and the catch
						// then logs the exception instead of crashing on a late tap.
						getActivity().finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});


			// Also closes the activity when a tap on the root view falls outside the image.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						getActivity().finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});


			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					try {
						getActivity().finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Each limit is applied only when nonzero, so 0 keeps the attacher's existing value.
			if (maxScale != 0){
				mAttacher.setMaximumScale(maxScale);
			}
			if (midScale != 0){
				mAttacher.setMediumScale(midScale);
			}
			if (minScale != 0){
				mAttacher.setMinimumScale(minScale);
			}
			progressBar = (ProgressBar) v.findViewById(R.id.loading);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// progressBar is assigned in onCreateView, which runs before this method.
			progressBar.setVisibility(View.VISIBLE);
			BitmapHelp.display(getActivity(),mImageView, mImageUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
					// On failure only the spinner is hidden, and the image view keeps whatever it
					// showed before.
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
					mImageView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					mImageView.setImageBitmap(loadedImage);
					// update() makes the attacher recompute its display for the new bitmap's size
					// instead of the earlier drawable.
					mAttacher.update();
				}


				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
}
