/*
 * Creates tile-layout section fragments: the factory stores the section in the arguments under
 * "arg.section", and the adapter hook builds a TileAdapter for that section from the host
 * activity. The live timeline flag passed to the hook decides how the tile adapter is set up.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.adapter.AbstractTileAdapter;
import com.telritec.mobile.news.adapter.TileAdapter;
import com.telritec.mobile.news.entity.editorial.Section;

public class SectionTemplateTileFragment extends AbstractSectionTemplateTileFragment {
	
	public static SectionTemplateTileFragment newInstance(Section section) {
		
		SectionTemplateTileFragment lSectionFragment = new SectionTemplateTileFragment();
		Bundle lArgs = new Bundle();
		lArgs.putParcelable("arg.section", section);
		lSectionFragment.setArguments(lArgs);
		
		return lSectionFragment;
	}

	@Override
	AbstractTileAdapter getAdapter(final Section section, final boolean hasTimelineLive) {
		// Unlike the smartphone variant, hasTimelineLive is forwarded to the tile adapter.
		return new TileAdapter(getActivity(), section, hasTimelineLive);
	}
}
