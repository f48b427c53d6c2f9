// Stand-in for the Walle channel reader (com.meituan.android.walle), not served: the build writes
// no channel into the package, so there is none to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
