package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.adapter.SmartphoneAdapter;
import com.telritec.mobile.news.entity.editorial.Section;

/**
 * Object defining a smartphone section fragment
 */

public class SectionTemplateSmartphoneFragment extends AbstractSectionTemplateSmartphoneFragment {

	/**
	 * Section and position go into the fragment arguments under arg.section and arg.position, so
	 * they survive fragment recreation.
	 */
	public static SectionTemplateSmartphoneFragment newInstance(Section section, int position) {

		SectionTemplateSmartphoneFragment lSectionFragment = new SectionTemplateSmartphoneFragment();
		Bundle lArgs = new Bundle();
		lArgs.putParcelable("arg.section", section);
		lArgs.putInt("arg.position", position);
		lSectionFragment.setArguments(lArgs);

		return lSectionFragment;
	}

	@Override
	SmartphoneAdapter getAdapter(final Section section, final boolean isMainSection) {
		// isMainSection is not passed on; this adapter takes only the activity and the section.
		return new SmartphoneAdapter(getActivity(), section);
	}
}
