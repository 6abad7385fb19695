package zaltefen.karaokeonline.custom.ui;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * A FloatingActionButton that MaterialSheetFab can morph into its sheet. show() and hide() come from
 * FloatingActionButton; show(x, y) first moves the button by the given translation.
 */
public class AnimatedFloatingActionButton extends FloatingActionButton implements AnimatedFab {
    public AnimatedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(float translationX, float translationY) {
        setTranslationX(translationX);
        setTranslationY(translationY);
        show();
    }
}
