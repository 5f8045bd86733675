/*
 * A single-photo story editor that loads the one image path passed in the intent, scales it down
 * in the background and shows it in a pinch, drag and rotate view. That view is clipped by a
 * template mask and framed by a template asset, both picked from Constants.selectedTempTitle and
 * Constants.tmpBackgroundPos. Text styled in TextStyleActivity comes back through that activity's
 * static fields, is drawn into a bitmap and added to layMain as a ClipArt. Save, share and preview
 * all render layMain to a PNG and publish the file, bitmap and path through static fields on
 * Constants, which the share call and ViewTempActivity then read.
 */
package com.fenvalor.appsstar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvalor.R;
import com.fenvalor.appsstar.FastBlur;
import com.fenvalor.appsstar.ResizeImage;
import com.fenvalor.appsstar.TextStyleActivity;
import com.fenvalor.appsstar.TouchManager;
import com.fenvalor.appsstar.Vector2D;
import com.fenvalor.appsstar.clip.ClipArt;
import com.fenvalor.appsstar.fragment.MaskFrameLayout;
import com.fenvalor.appsstar.utils.Constants;
import com.fenvalor.appsstar.utils.Functions;
import com.fenvalor.appsstar.utils.MyImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Views and display metrics are cached in fields by findID, which must run before anything that
 * touches them; only bitmap resizing and blurring run off the UI thread.
 */
public class EditorActivity_1Grid extends FragmentActivity {
	Animation animation;
	ClipArt clipArt;
	/**
	 * REQ_CODE marks the return from TextStyleActivity and CHOOSE_IMAGE_REQUEST_CODE the return
	 * from the image picker; onActivityResult tells the two apart by these values.
	 */
	private static int REQ_CODE = 1, CHOOSE_IMAGE_REQUEST_CODE = 123, OPEN_SHAREKIT_REQUEST_CODE = 3;
	private Context context;
	private String imagePath1;
	/**
	 * Next id handed to an added ClipArt; it starts at 1000 and only goes up, one step per ClipArt
	 * added.
	 */
	private int count = 1000;
	private Bitmap bitmpaTemp1 = null, bitmpaTemp2 = null;
	private Display display;
	private int displaywidth;
	private Resources res;
	private ImageView imgSquareImage, imgSave, imgBack, imgAddText, imgShare, imgViewStory;
	private FrameLayout frameLayoutCenter, layMain;
	private LinearLayout layoutContainer;
	private FrameLayout layPopupAdPlaceHolder;
	/**
	 * While true, SandboxView ignores touches and clip-art clicks skip disableall; this class
	 * only ever sets it to false, in onBackPressed.
	 */
	private boolean IsNativeAdVisible = false;
	private int frameGridType;
	private View  view1;
	private MaskFrameLayout maskLayOneFrame;
	private FrameLayout FrameLayOne;
	/**
	 * sandboxViewId1 is the id given to the photo view, and onTouch compares against it to decide
	 * whether to hit-test the mask; positionX and positionY hold the last touch point in that
	 * view's coordinates.
	 */
	private int sandboxViewId1, positionX, positionY;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editor);

		// findID fills imagePath1 and every view field, so it has to come before the null check
		// and before any listener below uses layMain.
		findID();
		fullscreenAdmob();
		// imagePath1 stays null unless the intent carried a list with exactly one path, so an
		// empty list or a list of two or more paths also ends here.
		if (imagePath1 != null) {
			initFunction();
		} else {
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate, so the listeners below are still attached before the
			// activity closes.
			finish();
		}
		layoutContainer.setVisibility(View.INVISIBLE);
		clipArt = new ClipArt(context);

		imgSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every ClipArt gets disableAll called before layMain is drawn into the saved
				// bitmap.
				disableall();
				captureImage(layMain);
			}
		});
		imgAddText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disableall();
				startActivityForResult(new Intent(EditorActivity_1Grid.this, TextStyleActivity.class), REQ_CODE);
			}
		});
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditorActivity_1Grid.this, Home.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
			}
		});

		imgSquareImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseImage();
			}
		});

		imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disableall();
				// captureImageTemp must run first because shareFile reads
				// Constants.finalSavedFile, which that call sets; if the write fails, nothing is
				// shared.
				if (!captureImageTemp(layMain)) return;
				Constants.shareFile(Constants.finalSavedFile.getAbsolutePath(), EditorActivity_1Grid.this, "");
			}
		});

		imgViewStory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disableall();
				if (!captureImageTemp(layMain)) return;
				Intent i = new Intent(EditorActivity_1Grid.this, ViewTempActivity.class);
				startActivity(i);
			}
		});

	}

	private void findID() {
		context = EditorActivity_1Grid.this;
		res = context.getResources();
		// Only the first and only entry of the list is used; the grid type comes from the static
		// Constants.frameGridType rather than from the intent.
		ArrayList<String> imagesPathList = getIntent().getStringArrayListExtra("imagePathList");
		frameGridType = Constants.frameGridType;

		if (imagesPathList != null && imagesPathList.size() == 1) {
			imagePath1 = imagesPathList.get(0);
		}
		display = getWindowManager().getDefaultDisplay();
		displaywidth = display.getWidth();
		frameLayoutCenter = (FrameLayout) findViewById(R.id.frameLayoutCenter);
		layMain = (FrameLayout) findViewById(R.id.layMain);
		imgSquareImage = (ImageView) findViewById(R.id.imgSquareImage);
		imgSave = (ImageView) findViewById(R.id.imgSave);
		imgBack = (ImageView) findViewById(R.id.imgBack);

		imgAddText = (ImageView) findViewById(R.id.imgAddText);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgViewStory = (ImageView) findViewById(R.id.imgViewStory);

		// The frame layout is inflated with layMain as the parent for layout params but without
		// attaching, and it is then added to frameLayoutCenter.
		View inflatedView1 = getLayoutInflater().inflate(R.layout.frameinflate_for1grid, layMain, false);
		frameLayoutCenter.addView(inflatedView1);
		maskLayOneFrame = (MaskFrameLayout) inflatedView1.findViewById(R.id.maskLayOneFrame);
		FrameLayOne = (FrameLayout) inflatedView1.findViewById(R.id.FrameLayOne);

		// The cast requires layMain to sit inside a RelativeLayout in activity_editor; otherwise
		// it throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layMain.getLayoutParams();

		// The canvas is narrower and taller than the screen: on a 1080 px wide display layMain
		// becomes 980 by 1380 px.
		params.width = displaywidth - 100;
		params.height = displaywidth + 300;
		layMain.setLayoutParams(params);
		layPopupAdPlaceHolder = (FrameLayout) findViewById(R.id.layPopupAdPlaceHolder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

	}

	@SuppressLint("NewApi")
	private void initFunction() {

		new GetResizedBitmaps().execute();

	}

	/**
	 * Call this only after view1 is set; it installs the mask drawable, sets the frame as
	 * background and replaces any earlier children with the photo view.
	 */
	private void manageOneFrameCollage(Drawable maskDrawable, Drawable frameDrawable) {
		maskLayOneFrame.setmDrawableMask(maskDrawable);
		FrameLayOne.setBackgroundDrawable(frameDrawable);
		maskLayOneFrame.removeAllViews();
		maskLayOneFrame.addView(view1);
	}

	@SuppressLint("WrongConstant")
	public void customToast(Context con) {
		// con must be an Activity, because the cast throws otherwise; the toast uses the custom
		// designtoast layout, centred and shown for the long duration.
		Activity act = (Activity) con;
		LayoutInflater li = act.getLayoutInflater();
		View toastlay = li.inflate(R.layout.designtoast, (ViewGroup) act.findViewById(R.id.toastcustom));
		TextView tv = (TextView) toastlay.findViewById(R.id.texttoast);
		tv.setText("Use fingers to adjust image");
		Toast t = new Toast(con);
		t.setView(toastlay);
		t.setDuration(Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();

	}

	private void chooseImage() {
		startActivityForResult(new Intent(EditorActivity_1Grid.this, MyImagePickerActivity.class), CHOOSE_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked file is scaled to the display width on the UI thread; a null result, such as
		// an unreadable format, only shows a toast.
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			Bitmap bit = new ResizeImage(getApplicationContext()).getBitmap(data.getStringExtra("NewImagePath"), displaywidth);
			if (bit != null) {
				new GetImageAsync().execute(bit);
			} else {
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
			}
		}

		// The styled text itself is not in the result intent; getText reads it from
		// TextStyleActivity's static fields.
		if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
			getText();
		}

	}

	/**
	 * Takes the centred square whose side is the shorter edge, e.g. 400x600 gives cropW 0, cropH
	 * 100 and a 400x400 crop, and 600x400 gives cropW 100, cropH 0.
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int dim = (height > width) ? width : height;
		int newHeight = (height > width) ? height - (height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0) ? 0 : cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0) ? 0 : cropH;
		return Bitmap.createBitmap(bitmap, cropW, cropH, dim, newHeight);
	}

	/**
	 * Turns a picked image into a blurred square backdrop for imgSquareImage, with a
	 * non-cancelable progress dialog shown while it runs.
	 */
	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap> {
		ProgressDialog dialog = new ProgressDialog(EditorActivity_1Grid.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... bitmaps) {

			Bitmap bitmap = cropToSquare(bitmaps[0]);
			FastBlur blur = new FastBlur();
			// The square is blurred with radius 35 off the UI thread, and the result is set on the
			// view in onPostExecute.
			bitmap = blur.fastblur(bitmap, 35);
			return bitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			dialog.dismiss();
			if (result != null) {
				imgSquareImage.setImageBitmap(result);
			} else {
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getText() {
		// A null bitmap, from empty text, makes AddBitmapOnFramelayout add nothing.
		AddBitmapOnFramelayout(this, textAsBitmap(TextStyleActivity.strEditText, TextStyleActivity.textsize, TextStyleActivity.textcolor, TextStyleActivity.fontTypeFace));

	}

	private void captureImage(FrameLayout layout) {

		Calendar cal = Calendar.getInstance();

		// The bitmap is the layout's current size, so layMain must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap returnedBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(returnedBitmap);
		layout.draw(canvas);

		// The saved file goes under the app name on external storage as book plus the current
		// milliseconds, so two saves in the same millisecond would use the same name.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
		folder.mkdirs();
		File imageFile = new File(folder, "book" + cal.getTimeInMillis() + ".png");

		MediaScannerConnection.scanFile(this, new String[] { imageFile.getPath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});

		try (OutputStream fout = new FileOutputStream(imageFile)) {
			returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			// These statics are set only after the PNG is fully written and closed; on any
			// exception they keep their previous values and the user is told it failed.
			Constants.finalSavedFile = imageFile;
			Constants.finalSavedBitmap = returnedBitmap;
			Constants.finalSavedPath = Uri.parse(imageFile.getAbsolutePath());
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(imageFile));
			sendBroadcast(intent);
			Toast.makeText(this, "Save Successfuly...", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
		}

	}

	private boolean captureImageTemp(FrameLayout layout) {

		Calendar cal = Calendar.getInstance();

		// Same rendering as captureImage, but the file goes into a .temp subfolder with no
		// broadcast and no toast on success, for share and preview only; false when it failed.
		Bitmap returnedBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(returnedBitmap);
		layout.draw(canvas);

		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.temp/");
		folder.mkdirs();
		File imageFile = new File(folder, "book" + cal.getTimeInMillis() + ".png");

		MediaScannerConnection.scanFile(this, new String[] { imageFile.getPath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});

		try (OutputStream fout = new FileOutputStream(imageFile)) {
			returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			Constants.finalSavedFile = imageFile;
			Constants.finalSavedBitmap = returnedBitmap;
			Constants.finalSavedPath = Uri.parse(imageFile.getAbsolutePath());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	/**
	 * The bitmap is sized to fit the text exactly: with ascent -20 and descent 5, baseline is 20
	 * and height is (int)(25.5) = 25, and the text is drawn with its left edge at x 0.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeFace) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeFace);
		paint.setTextAlign(Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		float baseline = Math.abs(paint.ascent()); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + paint.descent() + 0.5f);
		// Empty text measures zero width, and createBitmap would throw for a zero width, so null
		// is returned instead.
		if (width == 0) {
			return null;
		}
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(Context con, Bitmap bitmap) {

		// Each ClipArt built here takes the next id from count and gets the same click listener,
		// so tapping it calls disableall. Exactly one ClipArt is added for the text.
		if (bitmap != null) {
			try {
				int x = 0;
				int y;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					x = displaywidth;
					y = display.getHeight();
					ClipArt clipArt = new ClipArt(con, bitmap, x, y);
					layMain.addView(clipArt);
					clipArt.setId(count++);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				}

				// If Display lacks these methods, NoSuchMethodException skips straight to the
				// outer catch, which adds the ClipArt at the display size.
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				try {
					x = (Integer) mGetRawW.invoke(display);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					ClipArt clipArt = new ClipArt(con, bitmap, 0, 0);
					layMain.addView(clipArt);
					clipArt.setId(count++);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					ClipArt clipArt = new ClipArt(con, bitmap, 0, 0);
					layMain.addView(clipArt);
					clipArt.setId(count++);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					ClipArt clipArt = new ClipArt(con, bitmap, 0, 0);
					layMain.addView(clipArt);
					clipArt.setId(count++);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				}
				// on failure the fallback clip art is the text's only one
				try {
					y = (Integer) mGetRawH.invoke(display);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					ClipArt clipArt = new ClipArt(con, bitmap, x, 0);
					layMain.addView(clipArt);
					y = count++;
					clipArt.setId(y);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					ClipArt clipArt = new ClipArt(con, bitmap, x, 0);
					layMain.addView(clipArt);
					y = count++;
					clipArt.setId(y);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					ClipArt clipArt = new ClipArt(con, bitmap, x, 0);
					layMain.addView(clipArt);
					y = count++;
					clipArt.setId(y);
					clipArt.setOnClickListener(new clipArtClickListener());
					return;
				}

				// This ClipArt receives the raw size when both reflective calls worked.
				ClipArt clipArt = new ClipArt(con, bitmap, x, y);
				layMain.addView(clipArt);
				clipArt.setId(count++);
				clipArt.setOnClickListener(new clipArtClickListener());
			} catch (NoSuchMethodException e) {
				ClipArt clipArt = new ClipArt(con, bitmap, displaywidth, display.getHeight());
				layMain.addView(clipArt);
				clipArt.setId(count++);
				clipArt.setOnClickListener(new clipArtClickListener());
			}

		}
	}

	/**
	 * Loads and scales the photo in the background, then builds the masked and framed photo view
	 * on the UI thread; a null result closes the activity.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String> {

		Bitmap resizedBitmap1;
		ProgressDialog dialog = new ProgressDialog(EditorActivity_1Grid.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The photo is scaled to two thirds of the display width, e.g. 720 px on a 1080 px
			// screen.
			resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
			return null;
		}

		@Override
		@SuppressLint("ResourceType")
		protected void onPostExecute(final String result) {
			dialog.dismiss();
			if (resizedBitmap1 != null) {

				view1 = new SandboxView(context, resizedBitmap1);

				// The id stored here is the one onTouch checks before running the mask hit test,
				// so the view and the field must always get the same value.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					sandboxViewId1 = View.generateViewId();
					view1.setId(sandboxViewId1);
				} else {
					view1.setId(1);
					sandboxViewId1 = 1;
				}

				Bitmap bitmapFrame1 = null;
				Bitmap bitmapMask1 = null;
				String frameName = null;
				String maskName = null;
				// Each template title sets a frame and mask name prefix; if two checks matched,
				// the later one would win because there are no else branches.
				if (Constants.selectedTempTitle.equalsIgnoreCase("wedding")) {
					frameName = "one_frame1_";
					maskName = "one_mask1_";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("food")) {
					frameName = "two_frame1_";
					maskName = "two1_mask";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("cloude")) {
					frameName = "one_frame2_";
					maskName = "one_mask2_";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("photography")) {
					frameName = "two_frame2_";
					maskName = "two2_mask";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("memories")) {
					frameName = "one_frame3_";
					maskName = "one_mask3_";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("travel")) {
					frameName = "two_frame3_";
					maskName = "two3_mask";
				}

				// Template positions start at zero while asset names start at one, so for wedding
				// at position 0 the frame is templates/one_frame1_1 and the mask is
				// templates/one_mask1_1.
				int templatePos = Constants.tmpBackgroundPos + 1;
				bitmapFrame1 = Functions.getBitmapFromAsset(EditorActivity_1Grid.this, "templates/" + frameName + templatePos);
				bitmapMask1 = Functions.getBitmapFromAsset(EditorActivity_1Grid.this, "templates/" + maskName + templatePos);

				manageOneFrameCollage(new BitmapDrawable(res, bitmapMask1), new BitmapDrawable(res, bitmapFrame1));

				imgSquareImage.setBackgroundColor(Color.WHITE);
				customToast(context);
			} else {
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Clicks on any added ClipArt call disableall unless the ad flag is set.
	 */
	class clipArtClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!IsNativeAdVisible)
				disableall();

		}
	}

	/**
	 * Runs disableAll on each ClipArt child of layMain; other children such as the inflated frame
	 * are left alone.
	 */
	public void disableall() {
		int childcount = layMain.getChildCount();
		for (int i = 0; i < childcount; i++) {
			if (layMain.getChildAt(i) instanceof ClipArt) {
				((ClipArt) layMain.getChildAt(i)).disableAll();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A first back press only hides a visible layoutContainer, clears its placeholder and
		// tells clipArt the new flag; only a later press leaves the screen.
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			layPopupAdPlaceHolder.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			clipArt.checkadVisibility(IsNativeAdVisible);
		} else {
			super.onBackPressed();
			if (bitmpaTemp1 != null && !bitmpaTemp1.isRecycled()) {
				bitmpaTemp1.recycle();
				bitmpaTemp1 = null;
			}
			if (bitmpaTemp2 != null && !bitmpaTemp2.isRecycled()) {
				bitmpaTemp2.recycle();
				bitmpaTemp2 = null;
			}
			view1 = null;

			// Drawable callbacks are cleared and the view tree emptied after super.onBackPressed
			// so the activity's bitmaps and views are no longer referenced from drawables.
			unbindDrawables(findViewById(R.id.parent));
			System.gc();

		}
	}

	/**
	 * Walks the tree depth first, children before their parent is emptied, clearing each
	 * background's callback.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// Some ViewGroup subclasses, such as AdapterView, throw UnsupportedOperationException
			// from removeAllViews, so that exception is ignored here.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
			}
		}
	}

	/**
	 * Draws one bitmap with its own position, scale and rotation, updated by one-finger drags and
	 * two-finger pinch and twist gestures fed through a TouchManager built for two pointers.
	 */
	public class SandboxView extends View implements View.OnTouchListener {
		private float angle = 0;
		private boolean isInitialized = false;
		private Vector2D position = new Vector2D();
		private float scale = 1;
		public TouchManager touchManager = new TouchManager(2);
		private Matrix transform = new Matrix();
		private Vector2D vca = null, vcb = null, vpa = null, vpb = null;
		private final Bitmap bitmap;
		private final int height;

		private final int width;
		Paint paint;

		public SandboxView(Context context, Bitmap bitmap) {
			super(context);

			this.bitmap = bitmap;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			setOnTouchListener(this);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		/**
		 * Matrix.postRotate takes degrees while angle is kept in radians, e.g. 1.5708 becomes
		 * about 90.
		 */
		private float getDegreesFromRadians(float radians) {
			return (float) (radians * 180.0D / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The view has no size until layout, so the bitmap is first centred in the view on the
			// first draw rather than in the constructor.
			if (!this.isInitialized) {
				this.position.set(getWidth() / 2, getHeight() / 2);
				this.isInitialized = true;
			}
			// The order matters: the bitmap centre is moved to the origin, rotated and scaled
			// about it, then moved to position; a 400x300 bitmap is first shifted by -200, -150.
			this.transform.reset();
			this.transform.postTranslate(-this.width / 2.0F, -this.height / 2.0F);
			this.transform.postRotate(getDegreesFromRadians(this.angle));
			this.transform.postScale(this.scale, this.scale);

			this.transform.postTranslate(this.position.getX(), this.position.getY());
			canvas.drawBitmap(this.bitmap, this.transform, paint);

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning true while the ad is visible consumes the touch without moving the photo.
			if (IsNativeAdVisible)
				return true;

			disableall();
			// Touches outside the view, on its zero row or column, or on a transparent mask pixel
			// return false so the photo stays put in those areas.
			if (v.getId() == sandboxViewId1) {
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {
					if (maskLayOneFrame.getMaskBitmap().getPixel(positionX, positionY) == Color.TRANSPARENT) {
						return false;
					}
				} else {
					return false;
				}
			}

			// The stored current and previous points are cleared before every update, so they only
			// hold values from this event.
			this.vca = null;
			this.vcb = null;
			this.vpa = null;
			this.vpb = null;
			try {
				this.touchManager.update(event);
				// One pressed pointer moves the image by that pointer's move delta; two pointers
				// rescale and rotate it instead.
				if (this.touchManager.getPressCount() == 1) {
					this.vca = this.touchManager.getPoint(0);
					this.vpa = this.touchManager.getPreviousPoint(0);
					this.position.add(this.touchManager.moveDelta(0));
				} else if (this.touchManager.getPressCount() == 2) {
					this.vca = this.touchManager.getPoint(0);
					this.vpa = this.touchManager.getPreviousPoint(0);
					this.vcb = this.touchManager.getPoint(1);
					this.vpb = this.touchManager.getPreviousPoint(1);
					Vector2D v1 = this.touchManager.getVector(0, 1);
					Vector2D v2 = this.touchManager.getPreviousVector(0, 1);
					float f1 = v1.getLength();
					float f2 = v2.getLength();
					// Scale grows by the ratio of finger distances, e.g. spreading from 100 to 150
					// px multiplies it by 1.5; a zero previous distance is skipped to avoid
					// dividing by zero.
					if (f2 != 0.0F) {
						this.scale = (f1 / f2 * this.scale);
					}
					// The signed angle between the previous and current finger vectors is
					// subtracted, so the image turns along with the fingers.
					this.angle -= Vector2D.getSignedAngleBetween(v1, v2);
				}
				invalidate();
				return true;
			} catch (Throwable ignored) {
			}
			return true;
		}

	}

	void fullscreenAdmob() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
