/*
 * Builds a two-photo collage screen. onCreate reads two image paths from the launching intent, and
 * GetResizedBitmaps decodes them off the UI thread. Each photo is wrapped in a SandboxView that
 * can be dragged, scaled and rotated, and placed in one of two MaskFrameLayouts; the masks and the
 * frame overlay come from assets picked by Constants.selectedTempTitle and
 * Constants.tmpBackgroundPos. A picked background image is cropped square and blurred, and styled
 * text from TextStyleActivity is rendered to a bitmap and added to layMain as a ClipArt. Save,
 * share and view draw layMain into a PNG and publish the result through static Constants fields.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
 * Activity that is also an OnTouchListener; its own onTouch forwards events to the first mask's
 * SandboxView, separate from each SandboxView's own listener.
 */
public class EditorActivity_2Grid extends Activity implements OnTouchListener
{

	/**
	 * Default display width in pixels, set in findId. It sizes layMain, the resize targets for the
	 * photos and the picked background, and the clip art added from API 17.
	 */
	private int displaywidth;

	private FrameLayout frameLayoutCenter;
	private FrameLayout layMain;
	private ImageView imgSquareImage;
	private ImageView imgSave;
	private ImageView imgViewStory;
	private ImageView imgShare;
	private ImageView imgBack;
	private ImageView imgAddText;

	private Display screenDisplay;

	/**
	 * Request code for TextStyleActivity; a RESULT_OK reply under it makes onActivityResult call
	 * getText.
	 */
	private final static int REQ_CODE = 1;
	/**
	 * Next view id for an added ClipArt; each add uses it then increments it, so text layers get
	 * 1000, 1001, 1002 and so on.
	 */
	private int count = 1000;
	/**
	 * While true, SandboxView.onTouch swallows every event and clip-art clicks skip disableall;
	 * onBackPressed resets it to false.
	 */
	private boolean IsNativeAdVisible = false;

	private MaskFrameLayout maskLayOneFrame;

	private Resources res;

	/**
	 * Last touch point in the touched SandboxView's own coordinates, used as the pixel to sample
	 * in that view's mask bitmap.
	 */
	private int positionX, positionY;
	private FrameLayout frameLayOne, layPopupAdPlaceHolder;
	/**
	 * Ids given to view1 and view2 so SandboxView.onTouch can tell which mask layout to sample.
	 */
	private int sandboxViewId1, sandboxViewId2;
	Animation animation;
	private LinearLayout layoutContainer;
	ClipArt clipArt;
	private MaskFrameLayout maskLayTwoFrame;
	private int frameGridType;
	/**
	 * Set only when the intent list holds exactly two paths; otherwise both stay null.
	 */
	private String imagePath1, imagePath2;
	private View view1, view2;
	/**
	 * Recycled and set back to null in onBackPressed whenever one is set and not yet recycled.
	 */
	private Bitmap bitmpaTemp1 = null, bitmpaTemp2 = null, bitmpaTemp3 = null;
	private Context context;
	/**
	 * Request code for MyImagePickerActivity, matched in onActivityResult to load a new
	 * background.
	 */
	private static int CHOOSE_IMAGE_REQUEST_CODE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editor);
		// findId must run first, because it fills imagePath1 and displaywidth and binds the views
		// that initFunction's task later fills.
		findId();
		if (imagePath1 != null)
		{
			initFunction();
		} else
		{
			Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
		}
		// The container starts hidden; onBackPressed treats a visible container as a popup to
		// close before leaving.
		layoutContainer.setVisibility(View.INVISIBLE);
		clipArt = new ClipArt(context);
		fullscreenAdmob();
		imgBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Starts Home with a slide animation without finishing this activity.
				Intent intent = new Intent(EditorActivity_2Grid.this, Home.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
			}
		});
		imgAddText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Runs disableAll on each ClipArt child of layMain before the text screen opens.
				disableall();
				Intent intent = new Intent(EditorActivity_2Grid.this, TextStyleActivity.class);
				startActivityForResult(intent, REQ_CODE);
			}
		});
		imgSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				disableall();
				// Runs disableall first so every ClipArt has had disableAll called before layMain
				// is drawn into the saved bitmap.
				captureImage(layMain);
			}
		});

		imgSquareImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseImage();
			}
		});
		imgShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The share and view actions first write a temporary capture, whose file is then
				// read back through Constants.finalSavedFile; a failed capture stops them.
				disableall();
				if (!captureImageTemp(layMain)) return;
				Constants.shareFile(Constants.finalSavedFile.getAbsolutePath(), EditorActivity_2Grid.this, "");
			}
		});
		imgViewStory.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				disableall();
				if (!captureImageTemp(layMain)) return;
				Intent intent = new Intent(EditorActivity_2Grid.this, ViewTempActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds views and reads inputs: the image list from the intent, the grid type and the display
	 * width. It then inflates the two-mask layout into frameLayoutCenter and resizes layMain.
	 */
	void findId()
	{
		context = EditorActivity_2Grid.this;
		res = context.getResources();
		ArrayList<String> list = getIntent().getStringArrayListExtra("imagePathList");
		frameGridType = Constants.frameGridType;

		// A list of any other size, or none, leaves imagePath1 null, so onCreate shows a toast and
		// calls finish.
		if (list != null && list.size() == 2)
		{
			imagePath1 = list.get(0);
			imagePath2 = list.get(1);
		}
		screenDisplay = this.getWindowManager().getDefaultDisplay();
		displaywidth = screenDisplay.getWidth();
		frameLayoutCenter = (FrameLayout) findViewById(R.id.frameLayoutCenter);
		layMain = (FrameLayout) findViewById(R.id.layMain);
		imgSquareImage = (ImageView) findViewById(R.id.imgSquareImage);
		imgSave = (ImageView) findViewById(R.id.imgSave);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgAddText = (ImageView) findViewById(R.id.imgAddText);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgViewStory = (ImageView) findViewById(R.id.imgViewStory);
		// layMain is passed only so the inflated root gets layout params; attach is false, and the
		// view is added to frameLayoutCenter instead.
		View inflatedView = getLayoutInflater().inflate(R.layout.frameinflate_for2grid, layMain, false);
		frameLayoutCenter.addView(inflatedView);
		maskLayOneFrame = (MaskFrameLayout) inflatedView.findViewById(R.id.maskLayOneFrame);
		maskLayTwoFrame = (MaskFrameLayout) inflatedView.findViewById(R.id.maskLayTwoFrame);
		frameLayOne = (FrameLayout) inflatedView.findViewById(R.id.frameLayOne);
		// layMain's params are cast to RelativeLayout.LayoutParams, so its parent in
		// activity_editor must be a RelativeLayout. On a 1080-pixel-wide display it becomes 980
		// wide and 1380 high.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layMain.getLayoutParams();
		lp.width = displaywidth - 100;
		lp.height = displaywidth + 300;
		layMain.setLayoutParams(lp);
		layPopupAdPlaceHolder = (FrameLayout) findViewById(R.id.layPopupAdPlaceHolder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
	}

	void initFunction()
	{
		// Starts the decode of both photos; the collage is built only when that task finishes.
		new GetResizedBitmaps().execute();

	}

	/**
	 * Shows a non-cancelable loading dialog, decodes both photos in the background, then on the UI
	 * thread builds the SandboxViews, loads template assets and fills the masks.
	 */
	class GetResizedBitmaps extends AsyncTask<String, Void, String>
	{
		ProgressDialog dialog = new ProgressDialog(EditorActivity_2Grid.this);
		Bitmap resizedBitmap1, resizedBitmap2;

		@Override
		protected String doInBackground(String... arg0)
		{
			// The size argument is the display width over 1.5, truncated; a 1080-pixel display
			// passes 720 for both photos.
			resizedBitmap1 = new ResizeImage(context).getBitmap(imagePath1, (int) (displaywidth / 1.5f));
			resizedBitmap2 = new ResizeImage(context).getBitmap(imagePath2, (int) (displaywidth / 1.5f));
			return null;
		}

		@SuppressLint({ "NewApi" })
		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();

			// Both decodes must succeed; if either is null the activity shows a toast and finishes
			// without building a collage.
			if (resizedBitmap1 != null && resizedBitmap2 != null)
			{
				view1 = new SandboxView(context, resizedBitmap1);
				view2 = new SandboxView(context, resizedBitmap2);

				// From API 17, generateViewId supplies ids that do not collide with
				// resource-generated ids; older devices get fixed ids 1 and 2.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					sandboxViewId1 = View.generateViewId();
					view1.setId(sandboxViewId1);
					sandboxViewId2 = View.generateViewId();
					view2.setId(sandboxViewId2);
				} else
				{
					view1.setId(1);
					sandboxViewId1 = 1;
					view2.setId(2);
					sandboxViewId2 = 2;
				}
				String frameName = null;
				// Asset numbers are one-based. With title "food" and tmpBackgroundPos 0, the frame
				// is templates/two_frame1_1 and the masks are templates/two1_mask1_1 and
				// templates/two1_mask1_2.
				int tempPos = Constants.tmpBackgroundPos + 1;
				String maskName = null;
				// A title outside these six leaves frameName and maskName null, and the asset paths
				// then contain the text "null".
				if (Constants.selectedTempTitle.equalsIgnoreCase("wedding"))
				{
					frameName = "one_frame1_";
					maskName = "one_mask1_";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("food"))
				{
					frameName = "two_frame1_";
					maskName = "two1_mask";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("cloude"))
				{
					frameName = "one_frame2_";
					maskName = "one_mask2_";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("photography"))
				{
					frameName = "two_frame2_";
					maskName = "two2_mask";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("memories"))
				{
					frameName = "one_frame3_";
					maskName = "one_mask3_";
				}
				if (Constants.selectedTempTitle.equalsIgnoreCase("travel"))
				{
					frameName = "two_frame3_";
					maskName = "two3_mask";
				}
				Bitmap bitmapFrame = Functions.getBitmapFromAsset(EditorActivity_2Grid.this, "templates/" + frameName + tempPos);
				Bitmap bitmapMaskOne = Functions.getBitmapFromAsset(EditorActivity_2Grid.this, "templates/" + maskName + tempPos
						+ "_" + 1);
				Bitmap bitmapMaskTwo = Functions.getBitmapFromAsset(EditorActivity_2Grid.this, "templates/" + maskName + tempPos
						+ "_" + 2);
				// Mask one and view1 go together, as do mask two and view2; the frame image
				// becomes frameLayOne's background.
				manageOneFrameCollage(new BitmapDrawable(res, bitmapMaskOne), new BitmapDrawable(res, bitmapMaskTwo),
						new BitmapDrawable(res, bitmapFrame));
				imgSquareImage.setBackgroundColor(Color.WHITE);

			} else
			{
				Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
				EditorActivity_2Grid.this.finish();
			}
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}
	}

	/**
	 * Clearing each mask layout before adding leaves its SandboxView as child 0, which onTouch and
	 * dispatchEventToView read by index.
	 */
	private void manageOneFrameCollage(Drawable maskFrameOne, Drawable maskFrameTwo, Drawable frameDrawable)
	{
		maskLayOneFrame.setmDrawableMask(maskFrameOne);
		maskLayTwoFrame.setmDrawableMask(maskFrameTwo);
		frameLayOne.setBackgroundDrawable(frameDrawable);
		maskLayOneFrame.removeAllViews();
		maskLayOneFrame.addView(view1);
		maskLayTwoFrame.removeAllViews();
		maskLayTwoFrame.addView(view2);
	}

	/**
	 * 
	 * open the image picker
	 * 
	 */
	private void chooseImage()
	{
		Intent intent = new Intent(EditorActivity_2Grid.this, MyImagePickerActivity.class);
		startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Handles two request codes independently. A picked image is decoded on the UI thread at full
	 * display width, then cropped and blurred in GetImageAsync. A text result is rendered through
	 * getText.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_IMAGE_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				Bitmap bitmap = new ResizeImage(getApplicationContext()).getBitmap(data.getStringExtra("NewImagePath"),
						displaywidth);
				if (bitmap != null)
				{
					new GetImageAsync().execute(bitmap);
				} else
				{
					// A path that ResizeImage cannot decode leaves the current background
					// unchanged and shows a toast.
					Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (requestCode == REQ_CODE && resultCode == RESULT_OK)
		{
			getText();
		}

	}

	/**
	 * 
	 * Blur the image in background
	 * 
	 */

	private class GetImageAsync extends AsyncTask<Bitmap, Void, Bitmap>
	{
		ProgressDialog dialog = new ProgressDialog(EditorActivity_2Grid.this);

		/**
		 * Crops the picked bitmap to a centred square, then blurs it with radius 35, all off the
		 * UI thread; the array slot is reused to hold each intermediate bitmap.
		 */
		@Override
		protected Bitmap doInBackground(Bitmap... bitmaps)
		{
			bitmaps[0] = cropToSquare(bitmaps[0]);
			bitmaps[0] = new FastBlur().fastblur(bitmaps[0], 35);
			return bitmaps[0];
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// A null result leaves the old background in place and asks the user to retry.
			dialog.dismiss();
			if (bitmap != null)
			{
				imgSquareImage.setImageBitmap(bitmap);
			} else
			{
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();

		}
	}

	/**
	 * 
	 * Get the original image And convert it into square shape
	 * 
	 */
	private Bitmap cropToSquare(Bitmap srcBmp)
	{
		// Takes the centred square whose side is the shorter edge. For 400x300 the side is 300,
		// the x offset is max(50,0)=50 and the y offset is max(-50,0)=0, so the crop is columns 50
		// to 349.
		int dim = Math.min(srcBmp.getWidth(), srcBmp.getHeight());
		return Bitmap.createBitmap(srcBmp, Math.max((srcBmp.getWidth() - srcBmp.getHeight()) / 2, 0),
				Math.max((srcBmp.getHeight() - srcBmp.getWidth()) / 2, 0), dim, dim);
	}

	/**
	 * 
	 * add text on image
	 * 
	 */

	private void getText()
	{
		// Reads the text, size, colour and typeface that TextStyleActivity left in its static
		// fields; textAsBitmap may return null, which AddBitmapOnFramelayout ignores.
		Bitmap bitmap = textAsBitmap(TextStyleActivity.strEditText, TextStyleActivity.textsize, TextStyleActivity.textcolor,
				TextStyleActivity.fontTypeFace);
		AddBitmapOnFramelayout(EditorActivity_2Grid.this, bitmap);
	}

	/**
	 * Sizes the bitmap to fit the text exactly: width is the measured advance and height is ascent
	 * plus descent, each rounded. A measure of 120.3, ascent -30.2 and descent 7.9 give 120 by 38.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface type)
	{
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(type);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		float baseline = -paint.ascent(); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + paint.descent() + 0.5f);
		// Zero width occurs for empty text; returning null avoids Bitmap.createBitmap, which
		// rejects a zero dimension.
		if (width == 0)
		{
			return null;
		}
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		// Drawing at y = baseline puts the top of the ascent at the bitmap's top edge.
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void AddBitmapOnFramelayout(Context mContext, Bitmap mBitmap)
	{
		if (mBitmap != null)
		{
			try
			{
				Method mGetRawW = null, mGetRawH = null;
				int realWidth = 0, realHeight = 0;
				// From API 17 one clip art sized to the display is added. Below it the raw size is
				// read by reflection; a reflection failure adds the clip art with a zero dimension
				// instead, and otherwise it is added with the raw size.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					realWidth = displaywidth;
					realHeight = screenDisplay.getHeight();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, realWidth, realHeight);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				}
				// Looks the methods up by name; if either is absent, NoSuchMethodException jumps
				// to the outer catch.
				mGetRawH = Display.class.getMethod("getRawHeight");
				mGetRawW = Display.class.getMethod("getRawWidth");
				try
				{
					// invoke returns an Object that is cast to Integer and unboxed into realWidth.
					realWidth = (Integer) mGetRawW.invoke(screenDisplay);
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, 0, 0);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, 0, 0);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, 0, 0);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				}
				try
				{
					// A failure here keeps the width already read and passes zero only for the
					// height.
					realHeight = (Integer) mGetRawH.invoke(screenDisplay);
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, realWidth, 0);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, realWidth, 0);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
					ClipArt mClipArt = new ClipArt(mContext, mBitmap, realWidth, 0);
					layMain.addView(mClipArt);
					mClipArt.setId(count++);
					mClipArt.setOnClickListener(new clipArtClickListener());
					return;
				}
				ClipArt mClipArt = new ClipArt(mContext, mBitmap, realWidth, realHeight);
				layMain.addView(mClipArt);
				mClipArt.setId(count++);
				mClipArt.setOnClickListener(new clipArtClickListener());
			} catch (NoSuchMethodException e)
			{
				// raw display size not available on this platform: the display size is used
				ClipArt mClipArt = new ClipArt(mContext, mBitmap, displaywidth, screenDisplay.getHeight());
				layMain.addView(mClipArt);
				mClipArt.setId(count++);
				mClipArt.setOnClickListener(new clipArtClickListener());
			}
		}
	}

	/**
	 * Capturing Whole Screen/Layout as a Bitmap and store it into SD card
	 */

	private void captureImage(FrameLayout layMain)
	{

		// Draws layMain at its current size into an ARGB bitmap and writes it as PNG to <external
		// storage>/<app_name>/book<millis>.png, creating the folder when needed.
		Calendar calendar = Calendar.getInstance();
		Bitmap bm = Bitmap.createBitmap(layMain.getWidth(), layMain.getHeight(), Bitmap.Config.ARGB_8888);
		layMain.draw(new Canvas(bm));
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name)
				+ "/";
		File myDir = new File(root);
		myDir.mkdirs();
		File file = new File(myDir, "book" + calendar.getTimeInMillis() + ".png");
		MediaScannerConnection.scanFile(EditorActivity_2Grid.this, new String[] { file.getPath() }, null,
				new MediaScannerConnection.OnScanCompletedListener()
				{
					public void onScanCompleted(String path, Uri uri)
					{
					}
				});

		// Any exception while writing shows "Please try again" and skips the assignments below, so
		// the Constants fields keep their earlier values.
		try (OutputStream out = new FileOutputStream(file))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// Share and view read these static fields, so they must be updated only after the PNG
			// was written.
			Constants.finalSavedFile = file;
			Constants.finalSavedBitmap = bm;
			Constants.finalSavedPath = Uri.parse(file.getAbsolutePath());
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(file));
			EditorActivity_2Grid.this.sendBroadcast(mediaScanIntent);
			Toast.makeText(EditorActivity_2Grid.this, "Save Successfuly...", Toast.LENGTH_LONG).show();
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(EditorActivity_2Grid.this, "Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works like captureImage but writes into the hidden .temp folder and neither broadcasts a
	 * media scan nor shows a toast on success; returns false when the capture failed.
	 */
	private boolean captureImageTemp(FrameLayout layMain)
	{

		Calendar calendar = Calendar.getInstance();
		Bitmap bm = Bitmap.createBitmap(layMain.getWidth(), layMain.getHeight(), Bitmap.Config.ARGB_8888);
		layMain.draw(new Canvas(bm));

		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name)
				+ "/.temp" + "/";
		File tempDir = new File(root);
		tempDir.mkdirs();
		File file = new File(tempDir, "book" + calendar.getTimeInMillis() + ".png");
		MediaScannerConnection.scanFile(EditorActivity_2Grid.this, new String[] { file.getPath() }, null,
				new MediaScannerConnection.OnScanCompletedListener()
				{
					public void onScanCompleted(String path, Uri uri)
					{
					}
				});

		try (OutputStream out = new FileOutputStream(file))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Constants.finalSavedFile = file;
			Constants.finalSavedBitmap = bm;
			Constants.finalSavedPath = Uri.parse(file.getAbsolutePath());
			// Returning true lets share and view go on with the file just stored in
			// Constants.finalSavedFile.
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(EditorActivity_2Grid.this, "Please try again", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	// release drawable callbacks and detach child views recursively
	private void unbindDrawables(View view)
	{
		// Clears background callbacks depth-first, visiting every child before its parent's
		// children are removed.
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews; the
			// empty catch lets the recursion finish for them.
			try
			{
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e)
			{
			}
		}
	}

	/**
	 * Visits only the direct children of layMain and calls disableAll on those that are ClipArt.
	 */
	public void disableall()
	{
		for (int i = 0; i < layMain.getChildCount(); i++)
		{

			if (layMain.getChildAt(i) instanceof ClipArt)
			{
				((ClipArt) layMain.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * The first back press closes a visible popup container and clears the ad flag. Otherwise the
	 * activity goes back, recycles the temporary bitmaps, drops the two photo views and unbinds
	 * drawables under R.id.parent.
	 */
	@Override
	public void onBackPressed()
	{
		if (layoutContainer.getVisibility() == View.VISIBLE)
		{
			layPopupAdPlaceHolder.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			// Reports the cleared flag to the ClipArt made in onCreate.
			clipArt.checkadVisibility(IsNativeAdVisible);
		} else
		{
			super.onBackPressed();
			if (bitmpaTemp1 != null && !bitmpaTemp1.isRecycled())
			{
				bitmpaTemp1.recycle();
				bitmpaTemp1 = null;
			}
			if (bitmpaTemp2 != null && !bitmpaTemp2.isRecycled())
			{
				bitmpaTemp2.recycle();
				bitmpaTemp2 = null;
			}
			if (bitmpaTemp3 != null && !bitmpaTemp3.isRecycled())
			{
				bitmpaTemp3.recycle();
				bitmpaTemp3 = null;
			}
			view1 = null;
			view2 = null;
			unbindDrawables(findViewById(R.id.parent));
			System.gc();
		}
	}

	/**
	 * Click listener for each added ClipArt; it runs disableall only while the ad flag is false.
	 */
	class clipArtClickListener implements OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			if (!IsNativeAdVisible)
			{
				disableall();
			}
		}

	}

	/**
	 * Custom View that draws a bitmap which can be moved, scaled and rotated by touch.
	 */
	public class SandboxView extends View implements OnTouchListener
	{
		/**
		 * Drawing setup: filtering, anti-aliasing and dither smooth the bitmap when it is scaled
		 * or rotated.
		 */
		Paint paint;

		private final Bitmap bitmap;
		/**
		 * Current (vca, vcb) and previous (vpa, vpb) points of the first two pointers; all are
		 * reset to null at the start of each handled event.
		 */
		private Vector2D vpa = null;
		private Vector2D vpb = null;
		private Vector2D vca = null;
		private Vector2D vcb = null;

		private final int width;
		/**
		 * Created with 2, matching the one- and two-finger cases handled in onTouch.
		 */
		public TouchManager touchManager = new TouchManager(2);

		private final int height;
		private boolean isInitialized = false;
		/**
		 * Screen point where the bitmap's centre is drawn; it is set in the first onDraw and moved
		 * by drags.
		 */
		private Vector2D position = new Vector2D();
		private Matrix transform = new Matrix();
		private float scale = 1f;
		/**
		 * Rotation in radians, converted to degrees in onDraw for Matrix.postRotate.
		 */
		private float angle = 0F;

		/**
		 * <p>
		 * Creates a new instance of this class.
		 * </p>
		 * 
		 * @param context
		 *            The context this view will run in.
		 * @param bitmap
		 *            The {@link Bitmap} instance to use as the content of this
		 *            view.
		 */
		public SandboxView(Context context, Bitmap bitmap)
		{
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

		private float getDegreesFromRadians(float radians)
		{
			return (float) ((radians * 180.0) / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			// initialize position
			if (!isInitialized)
			{
				// The view's size is known only after layout, so the bitmap is centred on the
				// first draw rather than in the constructor.
				position.set(getWidth() / 2, getHeight() / 2);
				isInitialized = true;
			}

			// transform
			transform.reset();
			// Moves the bitmap centre to the origin, rotates and scales about it, then moves it to
			// position. A 200x100 bitmap at scale 2, angle 0, position (300,400) maps corner (0,0)
			// to (-100,-50), then (-200,-100), then (100,300).
			transform.postTranslate(-width / 2f, -height / 2f);
			transform.postRotate(getDegreesFromRadians(angle));
			transform.postScale(scale, scale);
			transform.postTranslate(position.getX(), position.getY());

			canvas.drawBitmap(bitmap, transform, paint);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{

			// Returning true consumes the event without moving the image while the ad flag is set.
			if (IsNativeAdVisible)
				return true;
			else
			{
				disableall();
				// ignore touches outside the view or on transparent mask pixels
				if (view.getId() == sandboxViewId2)
				{
					positionX = (int) event.getX();
					positionY = (int) event.getY();
					if (positionX <= 0 || positionY <= 0 || positionX >= view.getWidth() || positionY >= view.getHeight())
					{
						return false;
					}
					int clickColor = maskLayTwoFrame.getMaskBitmap().getPixel(positionX, positionY);
					if (clickColor == Color.TRANSPARENT)
					{
						return false;
					}
				}
				if (view.getId() == sandboxViewId1)
				{
					positionX = (int) event.getX();
					positionY = (int) event.getY();
					if (positionX <= 0 || positionY <= 0 || positionX >= view.getWidth() || positionY >= view.getHeight())
					{
						return false;
					}
					int clickColor = maskLayOneFrame.getMaskBitmap().getPixel(positionX, positionY);
					if (clickColor == Color.TRANSPARENT)
					{
						return false;
					}
				}

				vpa = null;
				vpb = null;
				vca = null;
				vcb = null;

				try
				{

					touchManager.update(event);

					// One finger drags by its move delta. Two fingers scale by the ratio of
					// current to previous finger distance, so 100 to 150 multiplies scale by 1.5,
					// and subtract the signed angle between the two finger vectors.
					if (touchManager.getPressCount() == 1)
					{
						vca = touchManager.getPoint(0);
						vpa = touchManager.getPreviousPoint(0);
						position.add(touchManager.moveDelta(0));
					}
					else if (touchManager.getPressCount() == 2)
					{
						vca = touchManager.getPoint(0);
						vpa = touchManager.getPreviousPoint(0);
						vcb = touchManager.getPoint(1);
						vpb = touchManager.getPreviousPoint(1);

						Vector2D vca_vcb = touchManager.getVector(0, 1);
						Vector2D vpa_vpb = touchManager.getPreviousVector(0, 1);
						float scaleDelta = vca_vcb.getLength() / vpa_vpb.getLength();
						if (vpa_vpb.getLength() != 0)
						{
							scale *= scaleDelta;
						}
						float angleDelta = Vector2D.getSignedAngleBetween(vca_vcb, vpa_vpb);
						angle -= angleDelta;
					}
					// Redraws with the new transform; every handled event, even one with no
					// pointer change, triggers a redraw.
					invalidate();
					return true;
				}
				catch (Throwable t)
				{
				}
				// Any throwable from touch handling is dropped, and the event is still reported as
				// consumed.
				return true;
			}
		}
	}

	/**
	 * When the second mask holds a SandboxView, the event is sent on to the first mask's content;
	 * it always returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (maskLayTwoFrame.getChildCount() > 0 && maskLayTwoFrame.getChildAt(0) instanceof SandboxView)
		{
			dispatchEventToView(maskLayOneFrame, event);
		}
		return false;
	}

	/**
	 * Sends the event to child 0 when it is a SandboxView, otherwise to the mask layout itself.
	 */
	private void dispatchEventToView(FrameLayout maskLayout, MotionEvent event)
	{
		if (maskLayout.getChildAt(0) instanceof SandboxView)
		{
			maskLayout.getChildAt(0).dispatchTouchEvent(event);
		}
		else
		{
			maskLayout.dispatchTouchEvent(event);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Has an empty body, so its call from onCreate does nothing.
	 */
	void fullscreenAdmob()
	{
	}
}
