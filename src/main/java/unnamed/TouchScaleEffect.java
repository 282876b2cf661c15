/*
 * Adds a press effect to a view: it shrinks to 90% on touch down and grows back on release, cancel
 * or outside touch, both around its centre over 100 ms. attachTouchEffect installs a touch
 * listener that routes every event through dispatchTouch to handleTouch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class TouchScaleEffect {

    public static boolean dispatchTouch(View view, MotionEvent event) {
        return TouchScaleEffect.handleTouch(view, event);
    }

    public static boolean handleTouch(View view, MotionEvent event) {
        // ACTION_MOVE and other actions start no animation, so the view stays shrunk while the
        // finger moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            shrinkView(view);
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            expandView(view);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    public static void shrinkView(View view) {
        ScaleAnimation shrinkAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setInterpolator(new DecelerateInterpolator());
        shrinkAnimation.setDuration(100);
        // fillAfter keeps the view at 0.9 scale after the animation ends instead of snapping back
        // to full size.
        shrinkAnimation.setFillAfter(true);
        view.startAnimation(shrinkAnimation);
    }

    public static void expandView(View view) {
        // Starts at 0.9 to match the shrunk state, whether or not a shrink actually ran.
        ScaleAnimation expandAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setInterpolator(new DecelerateInterpolator());
        expandAnimation.setDuration(100);
        expandAnimation.setFillAfter(true);
        view.startAnimation(expandAnimation);
    }

    public static void attachTouchEffect(View view){
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchScaleEffect.dispatchTouch(v, event);
            }
        });
    }

}
