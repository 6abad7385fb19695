package zaltefen.karaokeonline.custom.ui.listview.advance;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a tap (down then up without moving past the touch slop) into onClickListener(). A drag that
 * the list takes over arrives as a cancel and does nothing.
 */
public abstract class AdvanceItemTouchListener implements View.OnTouchListener {

    private float mDownX;
    private float mDownY;

    public abstract void onClickListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                onClickListener();
            }
        }
        return true;
    }
}
