/*
 * A non-focusable Button that ignores being pressed while its parent view is pressed, so pressing
 * the containing view does not also highlight the button.
 */
package ice.andrea.contactmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class CustomButton extends Button {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    @Override
    public void setPressed(boolean pressed) {
        if(pressed && ((View)getParent()).isPressed())
            return;
        super.setPressed(pressed);
    }
}
