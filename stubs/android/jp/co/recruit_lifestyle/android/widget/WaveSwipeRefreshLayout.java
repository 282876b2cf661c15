// Stand-in for the wave pull-to-refresh layout, which no registry here serves. The support
// library's SwipeRefreshLayout does the work; the wave colour becomes the colour of the disc behind
// its spinner.
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        setProgressBackgroundColorSchemeColor(color);
    }

    /**
     * Unlike the library's own listener interface, this one extends SwipeRefreshLayout's.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
