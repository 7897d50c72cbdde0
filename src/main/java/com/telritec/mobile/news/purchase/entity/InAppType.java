/*
 * A class implementing the billing library's ProductType annotation interface; annotationType
 * returns null.
 */
package com.telritec.mobile.news.purchase.entity;

import com.android.billingclient.api.BillingClient;

import java.lang.annotation.Annotation;

public class InAppType implements  BillingClient.ProductType {
  public Class<? extends Annotation> annotationType() {
    return null;
  }
}
