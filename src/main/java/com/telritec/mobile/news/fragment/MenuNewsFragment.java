/*
 * Empty fragment that inherits all its behaviour from AbstractBaseFragment.
 */
package com.telritec.mobile.news.fragment;

public class MenuNewsFragment extends AbstractBaseFragment {

}
