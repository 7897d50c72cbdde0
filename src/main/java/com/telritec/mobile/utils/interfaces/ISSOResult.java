/*
 * Callback interface that receives an SSOResult when an operation finishes.
 */
package com.telritec.mobile.utils.interfaces;

import com.telritec.mobile.utils.model.SSOResult;

public interface ISSOResult {
    public void onFinished(SSOResult pStatus);
}
