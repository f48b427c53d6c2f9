package com.quaderel.news.presenter;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain (non-mvp) fragments.
 */
public class BaseFragment extends Fragment {
}
