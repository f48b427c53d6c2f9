package com.quaderel.news.common.base;

/**
 * Result codes that the screens' results share.
 */
public final class BaseActivity {
    /** A social sign-in came back. */
    public static final int SOCIAL_RESULT = 0x101;

    private BaseActivity() {
    }
}
