// Stand-in for the Twitter kit (com.twitter.sdk.android), which cannot be had here: sign-in ends at
// once as failed, so the caller shows its "sign-in failed" path.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TwitterLoginButton extends Button {
    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
