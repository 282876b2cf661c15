/*
 * Glide ImageView target whose setResource hands the loaded Drawable straight to
 * ImageView.setImageDrawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * An {@link ImageViewTarget} that displays {@link Drawable}.
 */
public class DrawableTarget extends ImageViewTarget<Drawable> {

  public DrawableTarget(ImageView view) {
    super(view);
  }

  @Override
  public void setResource(Drawable drawable) {
      view.setImageDrawable(drawable);
  }

}
