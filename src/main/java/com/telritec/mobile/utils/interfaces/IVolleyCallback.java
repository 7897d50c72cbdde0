/*
 * Callback interface that is handed an SSOResult once a request completes.
 */
package com.telritec.mobile.utils.interfaces;

import com.telritec.mobile.utils.model.SSOResult;

public interface IVolleyCallback {
    public void onFinished(SSOResult pStatus);
}
