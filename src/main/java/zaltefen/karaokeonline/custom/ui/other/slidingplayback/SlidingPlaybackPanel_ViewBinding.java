/*
 * Assigns the panel's play button, close button and seek bar fields from views found under source,
 * and clears them again on unbind.
 */
package zaltefen.karaokeonline.custom.ui.other.slidingplayback;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaltefen.karaokeonline.R;

/**
 * ButterKnife.bind(View) binds the panel itself: source is the panel, which holds the inflated layout.
 */
public class SlidingPlaybackPanel_ViewBinding implements Unbinder {
  private SlidingPlaybackPanel target;

  public SlidingPlaybackPanel_ViewBinding(SlidingPlaybackPanel target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that message.
    target.mActionPlayButton = Utils.findRequiredViewAsType(source, R.id.button_playback_play, "field 'mActionPlayButton'", ImageView.class);
    target.mActionCloseButton = Utils.findRequiredViewAsType(source, R.id.button_playback_close, "field 'mActionCloseButton'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.view_playback_seek_bar, "field 'mSeekBar'", AppCompatSeekBar.class);
  }

  @Override
  public void unbind() {
    SlidingPlaybackPanel target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionPlayButton = null;
    target.mActionCloseButton = null;
    target.mSeekBar = null;
  }
}
