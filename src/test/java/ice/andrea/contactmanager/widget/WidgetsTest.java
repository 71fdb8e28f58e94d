/*
 * Inflates the main layout anew for each test, since JUnit builds a fresh instance per test, and
 * checks that two views share the DejaVuSans.ttf font and that the export button cannot be pressed
 * while its parent is.
 */
package ice.andrea.contactmanager.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ice.andrea.contactmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final View main = LayoutInflater.from(context).inflate(R.layout.main, null);

    @Test
    public void customViewsTakeTheFontThatTheirAttributeNames() {
        TextView title = main.findViewById(R.id.navigation_bar_title);
        // assertSame needs the very Typeface object that FontCache returns, not merely an equal
        // font.
        assertSame(FontCache.getFont("DejaVuSans.ttf", context), title.getTypeface());
        assertSame(title.getTypeface(), ((TextView) main.findViewById(R.id.EditText01)).getTypeface());
    }

    @Test
    public void buttonStaysUnpressedWhileItsParentIsPressed() {
        View export = main.findViewById(R.id.export_contact);
        ((View) export.getParent()).setPressed(true);
        export.setPressed(true);
        // With the parent pressed, setPressed(true) leaves the button unpressed; after the parent
        // is released the same call takes hold.
        assertFalse(export.isPressed());
        ((View) export.getParent()).setPressed(false);
        export.setPressed(true);
        assertTrue(export.isPressed());
    }
}
