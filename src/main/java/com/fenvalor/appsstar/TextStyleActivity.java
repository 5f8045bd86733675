/*
 * An activity where the user types a message and picks its typeface, colour and size, then
 * confirms with a done button. The choices live in public static fields (strEditText,
 * fontTypeFace, textcolor, textsize), so they outlive each instance and onCreate reapplies them on
 * the next launch. The typeface grid is filled from the "font" asset folder and the size grid from
 * a fixed drawable array. Clicking layIconPopUp shows layoutContainer and sets IsNativeAdVisible,
 * which blocks clicks and editing. Back reverses that before it can leave the screen.
 */
package com.fenvalor.appsstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalor.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextStyleActivity extends Activity implements View.OnClickListener {

    Display display;
    private EditText etInputText;
    /**
     * Holds the text read when Done is pressed. Being static, it outlives this activity instance.
     */
    public static String strEditText;
    private Button btnFontStyle,btnFontColor;
    private Button btnFontSize;
    LinearLayout requestPopup,layoutContainer;
    FrameLayout frameLayout;
    TextView tvPreview;
    private FontAdapter fontAdapter;

    /**
     * The three style fields are shared by every instance. onCreate treats null or 0 as unset and
     * replaces the value with a default.
     */
    public static Typeface fontTypeFace;
    public static int textcolor;
    public static float textsize;
    GridView gridFontStyle, gridFontSize;
    LinearLayout layFontStyle, layFontSize;
    ImageView btnTextDone;
    Animation animation;

    /**
     * Twenty size images, one per grid cell. Index i pairs with size 22 + 4·i in
     * fontItemClickListener, so index 5 means 42.
     */
    private Integer[] fontsize_drawable = { R.drawable.text_22, R.drawable.text_26,
            R.drawable.text_30, R.drawable.text_34, R.drawable.text_38,
            R.drawable.text_42, R.drawable.text_46, R.drawable.text_50,
            R.drawable.text_54, R.drawable.text_58, R.drawable.text_62,
            R.drawable.text_66, R.drawable.text_70, R.drawable.text_74,
            R.drawable.text_78, R.drawable.text_82, R.drawable.text_86,
            R.drawable.text_90, R.drawable.text_94, R.drawable.text_98 };
    /**
     * True while layoutContainer is shown after a layIconPopUp click. While it is true, onClick
     * ignores all clicks and touches on the input field are consumed. onBackPressed clears it.
     */
    private boolean IsNativeAdVisible=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textsyles);

        findid();
        // Returning true consumes the touch, so the field cannot take the cursor or start editing
        // while the flag is set. Returning false lets EditText handle the touch as usual.
        etInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(IsNativeAdVisible) {
                    etInputText.setCursorVisible(false);
                    return true;
                }else{
                    etInputText.setCursorVisible(true);
                    return false;
                }
            }
        });

        // A null typeface is replaced by Typeface.DEFAULT and stored, so later readers of
        // fontTypeFace get a non-null value.
        if (fontTypeFace == null) {
            etInputText.setTypeface(Typeface.DEFAULT);
            fontTypeFace=Typeface.DEFAULT;

        } else {
            etInputText.setTypeface(fontTypeFace);
        }

        // A colour of 0, which is fully transparent black, counts as unset. It is replaced by
        // opaque black; a colour picked earlier is shown again.
        if (textcolor == 0) {
            etInputText.setTextColor(Color.parseColor("#000000"));
            textcolor = Color.parseColor("#000000");
        } else {
            etInputText.setTextColor(textcolor);
        }

        // A size of 0 counts as unset; the field and the stored size always agree.
        if (textsize == 0) {
            etInputText.setTextSize(22);
            textsize = 22;
        } else {
            etInputText.setTextSize(textsize);
        }

    }

    /**
     * Binds every view and wires the listeners. It must run after setContentView and before
     * onCreate touches etInputText.
     */
    private void findid() {

        display = getWindowManager().getDefaultDisplay();
        etInputText = (EditText) findViewById(R.id.etInputText);
        layFontStyle = (LinearLayout) findViewById(R.id.layFontStyle);
        layFontSize = (LinearLayout) findViewById(R.id.layFontSize);
        btnFontStyle = (Button) findViewById(R.id.btnFontStyle);
        btnFontColor = (Button) findViewById(R.id.btnFontColor);
        btnFontSize = (Button) findViewById(R.id.btnFontSize);
        btnTextDone = (ImageView) findViewById(R.id.btnTextDone);
        gridFontStyle = (GridView) findViewById(R.id.galleryFontStyle);
        gridFontSize = (GridView) findViewById(R.id.galleryFontSize);
        requestPopup = (LinearLayout) findViewById(R.id.layIconPopUp);
        frameLayout = (FrameLayout) findViewById(R.id.layPopupAdPlaceHolder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        tvPreview = (TextView) findViewById(R.id.tvPreview);
        // The size panel starts hidden, so the typeface panel is the one shown first.
        layFontSize.setVisibility(View.GONE);

        btnFontStyle.setOnClickListener(this);
        btnFontColor.setOnClickListener(this);
        btnFontSize.setOnClickListener(this);
        btnTextDone.setOnClickListener(this);

        setFontStyleAdapter();

        gridFontSize.setAdapter(new TextFontSizeAdp(this));
        gridFontSize.setOnItemClickListener(new fontItemClickListener());
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale);

        BitmapFactory.decodeResource(getResources(), R.drawable.done);
        // The container stays hidden until the layIconPopUp click shows it.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
    }

    /**
     * Lists the files under the "font" asset folder and passes the "font/" prefix to FontAdapter,
     * so each row's tag becomes a full asset path. If listing or adapter setup throws, the stack
     * trace is printed and the grid has no adapter, but the click listener below is still
     * attached.
     */
    private void setFontStyleAdapter() {

        String[] list = null;

        try {
            list = getAssets().list("font");
            Log.e("Size",list.length+"");
            fontAdapter = new FontAdapter(TextStyleActivity.this,R.layout.item_list_font_style,list,"font/");
            gridFontStyle.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridFontStyle.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the path FontAdapter stored on the row's preview view. FontAdapter sets
                // that tag only when the typeface loaded.
                TextView tv_preview = (TextView) view.findViewById(R.id.tv_preview);
                // The typeface is built twice from the same path: once for tvPreview, and once for
                // the stored fontTypeFace that the input field uses.
                tvPreview.setTypeface(Typeface.createFromAsset(getAssets(),tv_preview.getTag().toString()));
                tvPreview.setTag(""+tv_preview.getTag().toString());
                fontTypeFace = Typeface.createFromAsset(getAssets(),tv_preview.getTag().toString());
                etInputText.setTypeface(fontTypeFace);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // While the flag is set, every button, including Done, does nothing.
        if(!IsNativeAdVisible)
        switch (v.getId()) {
            case R.id.btnFontStyle:
                // The typeface and size panels are mutually exclusive: opening one hides the
                // other.
                layFontStyle.setVisibility(View.VISIBLE);
                layFontSize.setVisibility(View.GONE);
                break;
            case R.id.btnFontColor:
                colorpicker();
                break;
            case R.id.btnFontSize:
                layFontSize.setVisibility(View.VISIBLE);
                layFontStyle.setVisibility(View.GONE);
                break;

            case R.id.btnTextDone:
                // The text is written to the static field even when it is blank. Only the trim
                // check decides whether to finish. For example, "   " trims to length 0 and shows
                // the toast.
                strEditText = etInputText.getText().toString();
                if (strEditText.trim().length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Some Message", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The result Intent carries no extras. The chosen text and style are available
                    // only through the static fields.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            case R.id.layIconPopUp:
                // The keyboard is hidden using the clicked view's window token. A null manager is
                // skipped.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                etInputText.setCursorVisible(false);
                // The scale animation is cancelled, reset and cleared from requestPopup before the
                // view is hidden and disabled, so no animation is left attached to it.
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                // From here on, onClick and the field's touch listener refuse input until
                // onBackPressed clears the flag.
                IsNativeAdVisible=true;
                if(layoutContainer.getVisibility() == View.VISIBLE) {

                }
                break;

        }
    }

    /**
     * The dialog always opens at green, not at the current textcolor. OK stores the colour and
     * applies it to the field; Cancel leaves both unchanged.
     */
    public void colorpicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textcolor = color;
                        etInputText.setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        dialog.show();
    }

    /**
     * Supplies one ImageView per entry of fontsize_drawable. getView builds a new view on every
     * call instead of reusing convertView, and both item and id are the position.
     */
    class TextFontSizeAdp extends BaseAdapter {
        TextStyleActivity ctx;
        int imageBackground;

        public TextFontSizeAdp(TextStyleActivity maincontext) {
            ctx = maincontext;
        }

        @Override
        public int getCount() {
            return fontsize_drawable.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = new ImageView(ctx);
            image.setImageResource(fontsize_drawable[position]);
            // FIT_XY stretches each size image to fill its cell, with 5-pixel padding on every
            // side.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setPadding(5, 5, 5, 5);
            image.setBackgroundResource(imageBackground);
            return image;

        }

    }

    /**
     * Maps grid position p to size 22 + 4·p, from 22 at position 0 to 98 at position 19. For
     * example, position 3 gives 34. Any position outside 0–19 changes nothing. setTextSize(float)
     * interprets the value in scaled pixels.
     */
    class fontItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position == 0) {
                textsize = 22;
                etInputText.setTextSize(22);
            } else if (position == 1) {
                textsize = 26;
                etInputText.setTextSize(26);
            } else if (position == 2) {
                textsize = 30;
                etInputText.setTextSize(30);
            } else if (position == 3) {
                textsize = 34;
                etInputText.setTextSize(34);
            } else if (position == 4) {
                textsize = 38;
                etInputText.setTextSize(38);
            } else if (position == 5) {
                textsize = 42;
                etInputText.setTextSize(42);
            } else if (position == 6) {
                textsize = 46;
                etInputText.setTextSize(46);
            } else if (position == 7) {
                textsize = 50;
                etInputText.setTextSize(50);
            } else if (position == 8) {
                textsize = 54;
                etInputText.setTextSize(54);
            } else if (position == 9) {
                textsize = 58;
                etInputText.setTextSize(58);
            } else if (position == 10) {
                textsize = 62;
                etInputText.setTextSize(62);
            } else if (position == 11) {
                textsize = 66;
                etInputText.setTextSize(66);
            } else if (position == 12) {
                textsize = 70;
                etInputText.setTextSize(70);
            } else if (position == 13) {
                textsize = 74;
                etInputText.setTextSize(74);
            } else if (position == 14) {
                textsize = 78;
                etInputText.setTextSize(78);
            } else if (position == 15) {
                textsize = 82;
                etInputText.setTextSize(82);
            } else if (position == 16) {
                textsize = 86;
                etInputText.setTextSize(86);
            } else if (position == 17) {
                textsize = 90;
                etInputText.setTextSize(90);
            } else if (position == 18) {
                textsize = 94;
                etInputText.setTextSize(94);
            } else if (position == 19) {
                textsize = 98;
                etInputText.setTextSize(98);
            }

        }

    }

    /**
     * Maps positions 0–9 to fixed font files at the asset root, without the "font/" prefix that
     * FontAdapter uses. Any other position keeps the previous fontTypeFace and reapplies it.
     */
    class fontTypeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (position == 0) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "Creator_Campotype_smcp.otf");

            } else if (position == 1) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "Gangnam.ttf");

            } else if (position == 2) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "GREEB___.ttf");

            } else if (position == 3) {
                fontTypeFace = Typeface
                        .createFromAsset(getAssets(), "Calcula.ttf");

            } else if (position == 4) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "Little Snorlax.ttf");

            } else if (position == 5) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "Miss Smarty Pants Skinny.ttf");
            } else if (position == 6) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "Miss Smarty Pants.ttf");

            } else if (position == 7) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "POSTOFFICE.ttf");

            } else if (position == 8) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "riesling.ttf");

            } else if (position == 9) {
                fontTypeFace = Typeface.createFromAsset(getAssets(),
                        "beacon.ttf");
            }

            // Applied after the chain, so the field always shows whatever fontTypeFace now holds.
            etInputText.setTypeface(fontTypeFace);

        }
    }

    /**
     * While the container is visible, back empties frameLayout, hides the container and clears the
     * flag, so input works again. The container is set to GONE rather than INVISIBLE; both count
     * as not visible, so the next back press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if(layoutContainer.getVisibility() == View.VISIBLE){
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible=false;
        }else{
            super.onBackPressed();
        }
    }

    /**
     * ArrayAdapter over font file names. Each row's preview text is drawn in its own font and
     * tagged with assetPath + name, and the grid's click listener reads that tag back.
     */
    public class FontAdapter extends ArrayAdapter {
        private Context context;
        private int layoutResourceId;
        private String[] list;
        AssetManager assetManager;
        String assetPath;
        public FontAdapter(Context context, int layoutResourceId,String[] list,String assetPath) {
            super(context, layoutResourceId,list);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.list = list;
            this.assetManager = context.getAssets();
            this.assetPath = assetPath;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // View-holder pattern: a new row is inflated once and its holder is stored in the
            // row's tag. A recycled row gets its holder back from that tag. The row's tag holds
            // the holder and tv_preview's tag holds the path, so the two never clash.
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.tv_preview = (TextView) row.findViewById(R.id.tv_preview);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            try {
                // A typeface is created from assets on every bind. If loading throws, the trace is
                // printed and the row is returned with whatever typeface and tag it already had,
                // which on a recycled row belong to another font.
                holder.tv_preview.setTypeface(Typeface.createFromAsset(context.getAssets(),assetPath+list[position]));
                holder.tv_preview.setTag(assetPath+list[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }

    /**
     * Caches the row's preview TextView, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tv_preview;
    }
}
