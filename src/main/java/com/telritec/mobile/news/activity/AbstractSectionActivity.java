/*
 * Shows a single section screen. After the menu setup in the parent onCreate, it sets its own
 * layout, reads the section from the "extra.section" extra and adds the fragment chosen by
 * TemplateSectionStrategy to the linear layout.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.strategy.TemplateSectionStrategy;

/**
 * Abstract class des activités de section
 */
public abstract class AbstractSectionActivity extends AbstractMenuActivity {

    public static String TAG = "AbstractSectionActivity";

    public static final String EXTRA__SECTION = "extra.section";

    /**
     * Section
     */
    protected Section mSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_abstract_section);

        final Bundle bundle = getIntent().getExtras();
        // Without extras the activity closes before touching the toolbar or fragments.
        if (bundle == null) {
            finish();
            return;
        }
        mSection = bundle.getParcelable(EXTRA__SECTION);

        drawToolbar(true, true, null);

        getSupportFragmentManager().beginTransaction().add(R.id.linearLayout,
                                                           TemplateSectionStrategy.instantiateSectionFragment
                                                               (mSection, 1)).commit();
    }
}
