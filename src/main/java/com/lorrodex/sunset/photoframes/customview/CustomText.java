/*
 * Text view that loads its typeface from a font file in the app's assets, named by an XML
 * attribute. Each constructor passes its attribute set to one helper, which opens the file under
 * fonts/ and applies it; with no attribute set or no font name, the inherited typeface stays.
 */
package com.lorrodex.sunset.photoframes.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrodex.sunset.photoframes.R;

public class CustomText extends TextView {

    public CustomText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public CustomText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    /**
     * Index 0 is the first attribute of the CustomTextView styleable. A file that cannot be opened
     * or parsed only prints a stack trace and leaves the current typeface in place; the typed
     * array is recycled in both cases.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String typefaceName = a.getString(0);
            if (typefaceName != null) {
                try {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typefaceName);
                    setTypeface(myTypeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            a.recycle();
        }
    }
}
