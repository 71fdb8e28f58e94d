/*
 * Reads a font file name from the CustomFont styleable attributes of a TextView and applies the
 * matching typeface, loaded through FontCache.
 */
package ice.andrea.contactmanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ice.andrea.contactmanager.R;

public class CustomFontHelper {
    private CustomFontHelper(){}

    public static void setCustomFont(TextView textview, Context context, AttributeSet attrs) {
        // Skipped when the view is shown in an editing tool rather than a running app.
        if(! textview.isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomFont);
            // Index 0 is the first attribute of CustomFont; if it is absent this is null and the
            // view keeps its own typeface.
            String font = typedArray.getString(0);
            setCustomFont(textview, font, context);
            // Recycled only after the string has been read, since the array must not be used once
            // recycled.
            typedArray.recycle();
        }
    }

    private static void setCustomFont(TextView textview, String font, Context context) {
        if (font != null) {
            Typeface typeface = FontCache.getFont(font,context);
            if (typeface != null) {
                textview.setTypeface(typeface);
            }
        }
    }
}
