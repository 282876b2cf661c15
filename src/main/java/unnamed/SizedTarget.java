/*
 * Glide target whose size is fixed when it is constructed. getSize reports that size to the
 * callback at once, without measuring a view, and throws when Util.isValidDimensions rejects it.
 */
package unnamed;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

@Deprecated
public abstract class SizedTarget<Z> extends BaseTarget<Z> {

    public final int width;
    public final int height;

    public SizedTarget() {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which the validity check accepts as
        // meaning the image's own size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException( "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + width + " and height: " + height + ", either provide dimensions in the constructor" +            " or call override()");
        }
        cb.onSizeReady(width, height);
    }

    /**
     * getSize answers at once and keeps no callback, so there is nothing to remove.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }
}
