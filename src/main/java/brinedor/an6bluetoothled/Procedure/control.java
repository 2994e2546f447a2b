/*
 * Static UI helpers shared across the app: tinting seek bars, styling text, swapping button
 * backgrounds, spinner adapters with a custom font, driving an ArcProgressStackView, building
 * dialogs and decoding drawables into bitmaps. Colours pass through integer.getColorRes, so
 * callers give colour resource IDs, not ARGB values, and every context comes from
 * App.getContext(). GetDialog stores the inflated view in a static slot that GetDialogView
 * returns, so GetDialogView gives the view of the most recently built dialog. DrawableToBitmap
 * reads a resource's bounds first, then decodes it with a sample size chosen by
 * calculateInSampleSize.
 */
package brinedor.an6bluetoothled.Procedure;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgressStackView;
import brinedor.an6bluetoothled.Library.ProgressIndicator;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class control {

    /**
     * color is a resource ID. SRC_IN replaces the pixel colours but keeps each drawable's alpha,
     * so both the track and the thumb keep their shapes and take the one colour.
     */
    public static void SetSeekBarColor(SeekBar sbCH, int color){
        sbCH.getProgressDrawable().setColorFilter(integer.getColorRes(color), PorterDuff.Mode.SRC_IN);
        sbCH.getThumb().setColorFilter(integer.getColorRes(color), PorterDuff.Mode.SRC_IN);
    }
    /**
     * Foreground and background both use MainActivity.iColMXBackColor, and the value is 1, so the
     * pie starts as a full disc in that single colour until a caller changes it.
     */
    public static ProgressIndicator InitialStormLightPI(View v, int ID) {
        ProgressIndicator InitPI = (ProgressIndicator) v.findViewById(ID);
        InitPI.setPieStyle(true);
        InitPI.setForegroundColor(integer.getColorRes(MainActivity.iColMXBackColor));
        InitPI.setBackgroundColor(integer.getColorRes(MainActivity.iColMXBackColor));
        InitPI.setValue(1f);
        return InitPI;
    }
    public static TextView txtViewInital(View v, int ID, String Ket){
        TextView txtView = (TextView) v.findViewById(ID);
        txtView.setTypeface(MainActivity.tfFont, Typeface.NORMAL);
        txtView.setGravity(Gravity.CENTER);
        txtView.setText(Ket);
        return txtView;
    }
    /**
     * idx is the number of leading entries to grey out, not an index; it must not exceed the array
     * length.
     */
    public static void ClearTxtJudul(TextView[] txtJudul, int idx){
        for (int i = 0; i < idx; i++){
            SetTextSelector(txtJudul[i], false);
        }
    }
    /**
     * true picks the normal font colour and false picks the disabled one; nothing else about the
     * view changes.
     */
    public static void SetTextSelector(TextView txtCleared, boolean valid){
        if (valid){
            txtCleared.setTextColor(integer.getColorRes(R.color.colorFont));
        } else {
            txtCleared.setTextColor(integer.getColorRes(R.color.colorFontDisable));
        }
    }
    /**
     * Hides the first idx layouts with GONE, which also frees their space in the parent, unlike
     * INVISIBLE.
     */
    public static void ClearRelLayout(RelativeLayout[] RelLayout, int idx){
        for (int i = 0; i < idx; i++){
            RelLayout[i].setVisibility(View.GONE);
        }
    }

    /**
     * Each picker value is shown as FirstKet + value*npFormat + LastKet; the multiplication
     * happens before the concatenation. For example, min 0, max 3, npFormat 5, FirstKet "" and
     * LastKet " min" show "0 min", "5 min", "10 min" and "15 min". Call this after the min and max
     * are set, because the labels are built from them.
     */
    public static void FormatNumberPicker(NumberPicker npSelected, final int npFormat, final String FirstKet, final String LastKet){
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return FirstKet+value * npFormat+LastKet;
            }
        };
        npSelected.setFormatter(formatter);
        // One label per value from min to max inclusive, placed at offset value minus min.
        String[] displayedValues = new String[npSelected.getMaxValue() - npSelected.getMinValue() + 1];
        for (int number = npSelected.getMinValue(); number <= npSelected.getMaxValue(); number++)
        {
            displayedValues[number - npSelected.getMinValue()] = formatter.format(number);
        }
        npSelected.setDisplayedValues(displayedValues);
        // Blocking focus on the picker's children keeps its text field from taking focus, so
        // values change only by scrolling and the soft keyboard does not open.
        npSelected.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
    public static void TapButton(TextView txtButton, boolean pressed){
        int drawable;
        if (pressed){
            drawable = R.drawable.button_1x1_pressed;
        } else {
            drawable = R.drawable.button_1x1;
        }
        // Context.getDrawable(int) exists from API 21; older devices set the background by
        // resource ID instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            txtButton.setBackground(App.getContext().getDrawable(drawable));
        } else{
            txtButton.setBackgroundResource(drawable);
        }
    }
    /**
     * Only the pressed state has a left-specific drawable; the released state uses the shared 2x1
     * background, as TapRightButton does.
     */
    public static void TapLeftButton(LinearLayout LayButton, boolean pressed){
        int drawable;
        if (pressed){
            drawable = R.drawable.button_2x1_left_pressed;
        } else {
            drawable = R.drawable.button_2x1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            LayButton.setBackground(App.getContext().getDrawable(drawable));
        } else{
            LayButton.setBackgroundResource(drawable);
        }
    }
    public static void TapRightButton(TextView txtButton, boolean pressed){
        int drawable;
        if (pressed){
            drawable = R.drawable.button_2x1_right_pressed;
        } else {
            drawable = R.drawable.button_2x1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            txtButton.setBackground(App.getContext().getDrawable(drawable));
        } else{
            txtButton.setBackgroundResource(drawable);
        }
    }
    public static void SetImageView(ImageView imgV, int drawable){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            imgV.setImageDrawable(App.getContext().getDrawable(drawable));
        } else{
            imgV.setImageResource(drawable);
        }
    }
    /**
     * Both getView (the closed spinner) and getDropDownView (the open list) are overridden, so the
     * chosen font appears in both. Each row's root view is cast to TextView, which the platform
     * dropdown item layout provides.
     */
    public static ArrayAdapter GetCustomListAdapter(final Typeface tfFont, String[] Items){
        ArrayAdapter adapter = new ArrayAdapter<String>(
                App.getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                Items)
        {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTypeface(tfFont);
                return v;
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView,
                        parent);
                TextView tv = (TextView) v;
                tv.setTypeface(tfFont);
                return v;
            }
        };
        return adapter;
    }
    /**
     * Builds one model per channel at progress 0, taking the channel's colour from the bg_colors
     * array by position. CHName and bg_colors must each hold at least ModelCount entries, or the
     * loop throws.
     */
    public static void InitialApStackRT(ArcProgressStackView apStack, String[] CHName, int ModelCount) {
        String[] bgColors = App.getContext().getResources().getStringArray(R.array.bg_colors);
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        for (int i = 0; i < ModelCount; i++) {
            models.add(new ArcProgressStackView.Model(CHName[i], 0, Color.parseColor(bgColors[i]), Color.parseColor(bgColors[i])));
        }
        apStack.setModels(models);
        apStack.setIsAnimated(true);
        apStack.setIndicatorOrientation(ArcProgressStackView.IndicatorOrientation.HORIZONTAL);
        apStack.setAnimationDuration(900);
        apStack.setDrawWidthFraction(0.8f);
        apStack.animateProgress();
    }
    /**
     * Changes one model's progress and re-runs the animation so the arc moves to the new value
     * over the configured 900 ms.
     */
    public static void SetApStackValue(ArcProgressStackView apStack, int idx, int Val){
        apStack.getModels().get(idx).setProgress(Val);
        apStack.animateProgress();
    }
    /**
     * When the view has no models yet, this builds them all from MainActivity.CHName. On that call
     * the models keep their bg_colors colours and color is not applied. Later calls recolour the
     * model at idx.
     */
    public static void SetApStackColor(ArcProgressStackView apStack, int idx, int color, int count){
        if (apStack.getModels().size()==0){
            InitialApStackRT(apStack, MainActivity.CHName, count);
        } else {
            ArcProgressStackView.Model model = apStack.getModels().get(idx);
            model.setColor(integer.getColorRes(color));
        }
    }

    /**
     * Inflated with no parent because the dialog becomes the parent through setContentView. The
     * view is also kept in the static slot so callers can find its children through GetDialogView.
     */
    public static Dialog GetDialog(int Layout, boolean CancelTouch){
        LayoutInflater li = LayoutInflater.from(App.getContext());
        DialogView[0] = li.inflate(Layout, null);
        Dialog dialog = new Dialog(App.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(DialogView[0]);
        dialog.setCanceledOnTouchOutside(CancelTouch);
        return dialog;
    }
    /**
     * One-element array holding the last dialog's root view; each GetDialog call replaces it.
     */
    private static View[] DialogView = new View[1];
    public static View GetDialogView(){
        return DialogView[0];
    }

    public static Bitmap DrawableToBitmap(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        // This first decode loads no pixels; it only fills outWidth and outHeight, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            drawable = App.getContext().getDrawable(resId);
        } else{
            drawable = App.getContext().getResources().getDrawable(resId);
        }
        // The drawable's intrinsic size is the target size for the sample-size calculation.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inDither = true;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    /**
     * Returns 1 unless the bitmap is larger than the target in some dimension. Otherwise it
     * returns the smaller of the two rounded ratios, so neither side is shrunk below the target.
     * For example, 400x300 against 100x100 gives widthRatio 4 and heightRatio 3, so the result is
     * 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
