// Stand-in for the androidtagview library's TagContainerLayout, which no registry serves: a
// right-to-left flow of tags, one child per tag, each with its text and a cross; taps, long taps
// and cross taps go to the OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TagContainerHelper;

public class TagContainerLayout extends ViewGroup {

    public List<String> tags = new ArrayList<>();
    public Typeface typeface;
    public int maxLength = 23;
    public TagContainerHelper.OnTagClickListener listener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        this.tags = new ArrayList<>(tags);
        rebuild();
    }

    public List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public void addTag(String text) {
        tags.add(text);
        rebuild();
    }

    public void removeTag(int position) {
        tags.remove(position);
        rebuild();
    }

    public void setTagTypeface(Typeface typeface) {
        this.typeface = typeface;
        rebuild();
    }

    public void setTagMaxLength(int maxLength) {
        this.maxLength = maxLength;
        rebuild();
    }

    public void setOnTagClickListener(TagContainerHelper.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void rebuild() {
        removeAllViews();
        int pad = dp(6);
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String text = tags.get(i);

            LinearLayout tag = new LinearLayout(getContext());
            tag.setOrientation(LinearLayout.HORIZONTAL);
            tag.setGravity(Gravity.CENTER_VERTICAL);
            tag.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#E0E0E0"));
            background.setCornerRadius(dp(12));
            tag.setBackground(background);

            TextView label = new TextView(getContext());
            label.setTextColor(Color.BLACK);
            label.setText(text.length() > maxLength ? text.substring(0, maxLength) + "…" : text);
            if (typeface != null)
                label.setTypeface(typeface);
            tag.addView(label);

            TextView cross = new TextView(getContext());
            cross.setTextColor(Color.DKGRAY);
            cross.setText(" ×");
            cross.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTagCrossClick(position);
                }
            });
            tag.addView(cross);

            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTagClick(position, text);
                }
            });
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onTagLongClick(position, text);
                    return listener != null;
                }
            });
            addView(tag);
        }
        requestLayout();
    }

    public int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Lays the tags out in rows from the right edge, wrapping when a row is full.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            width = Integer.MAX_VALUE;
        int gap = dp(4);
        int x = getPaddingRight(), rowHeight = 0, height = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x + child.getMeasuredWidth() + getPaddingLeft() > width && x > getPaddingRight()) {
                height += rowHeight + gap;
                x = getPaddingRight();
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? x : width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int gap = dp(4);
        int x = getPaddingRight(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w + getPaddingLeft() > width && x > getPaddingRight()) {
                y += rowHeight + gap;
                x = getPaddingRight();
                rowHeight = 0;
            }
            child.layout(width - x - w, y, width - x, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
