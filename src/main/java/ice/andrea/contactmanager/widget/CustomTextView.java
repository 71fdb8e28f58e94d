/*
 * A TextView with only the XML-inflation constructor, which hands its attributes to
 * CustomFontHelper to set the font.
 */
package ice.andrea.contactmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }
}
