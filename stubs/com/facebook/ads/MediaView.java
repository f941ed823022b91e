// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no ad ever fills.
// An empty view that takes its place in the native ad's layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
