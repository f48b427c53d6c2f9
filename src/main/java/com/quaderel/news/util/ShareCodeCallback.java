/*
 * The result of a share code request: the parsed model, or a failure with no detail.
 */
package com.quaderel.news.util;

import com.quaderel.news.model.ShareCodeDataModel;

/** The answer of ShareCodeLoader. */
public interface ShareCodeCallback {
    void onSuccess(ShareCodeDataModel model);

    void onFailure();
}
