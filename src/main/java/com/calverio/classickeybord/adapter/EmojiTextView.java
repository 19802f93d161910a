/*
 * A TextView that keeps its creating context and holds an image getter. The getter maps a source
 * name to a drawable resource in that package and scales it to 125% of its intrinsic size.
 */
package com.calverio.classickeybord.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {
    private Context context;

    public EmojiTextView(Context context) {
        super(context);
        this.context = context;
    }

    public EmojiTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public EmojiTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            // If no drawable has that name, getIdentifier returns 0 and getDrawable then throws. A
            // 40x40 drawable gets bounds of 50x50.
            int resourceId = getResources().getIdentifier(source, "drawable", context.getPackageName());
            Drawable d = getResources().getDrawable(resourceId);
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.25d), (int) (d.getIntrinsicHeight() * 1.25d));
            return d;
        }
    };
}
