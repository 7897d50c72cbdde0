package com.telritec.mobile.news.strategy;

import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;

public class TemplateSectionStrategy {

    /**
     * Returns the fragment to use for a specific {@link Section} according to the template
     * it uses.
     *
     * @param section     The {@link Section} to find the right fragment for.
     * @param menuKeyItem The menu key item of the section.
     * @return The fragment for the section.
     */
    public static AbstractSectionFragment instantiateSectionFragment(Section section, int menuKeyItem) {
        AbstractSectionFragment sectionFragment;
        // Only SMARTPHONE gets the smartphone fragment and the menu key. Every other template,
        // including null, gets the tile fragment, and menuKeyItem is not used. Comparing with ==
        // does not throw on a null template.
        if (Section.DPISectionTemplate.SMARTPHONE == section.getTemplate()) {
            sectionFragment = LookAndFeelFactory.getInstance().getSectionTemplateSmartphoneFragment(section, menuKeyItem);
        } else {
            sectionFragment = LookAndFeelFactory.getInstance().getSectionTemplateTileFragment(section);
        }
        return sectionFragment;
    }
}
