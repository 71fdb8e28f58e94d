/*
 * Loads typefaces from the assets "fonts/" folder on first request and keeps each in a static map
 * keyed by file name. Later requests for the same name reuse that Typeface.
 */
package ice.andrea.contactmanager.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static Map<String,Typeface> mFonts = new HashMap<>();

    private FontCache(){}

    public static Typeface getFont(String fontName, Context context) {
        Typeface font = mFonts.get(fontName);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                mFonts.put(fontName, font);
            }
            catch (Exception e) {
                // Any load failure is rethrown unchecked and nothing is stored, so the next call
                // for that name tries again.
                throw new RuntimeException("Error getting font file: fonts/" + fontName+" Using default system font.", e);
            }
        }
        return font;
    }
}
