package com.telritec.mobile.news.parser;

import android.content.Context;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.editorial.Section;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;
import com.telritec.mobile.utils.parser.handler.AbstractJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic parser to create a tree structure from a JSON hierarchy.
 */
public class MenuParser extends AbstractJsonParser<List<Section>, JSONObject> {
    private static final String TAG = "MenuParser";
    private final Context mContext;
    private List<Section> mSections = new ArrayList<>();

    public MenuParser(Context context) {
        mContext = context;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            // The root list sits under "main" at level 1 with no parent. If anything here throws,
            // mSections keeps its previous value, which starts as an empty list.
            mSections = createSections(json.getJSONArray("main"), 1, null);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Transform a JSONArray into a list of Section objects.
     *
     * @param jsonSectionObjects JSONArray containing the section JSONObjects
     * @param level              Depth of these sections in the wider menu structure
     * @param parentSection      The parent section for the sections being populated (can be NULL)
     */
    private List<Section> createSections(JSONArray jsonSectionObjects, int level,
                                         Section parentSection) {
        List<Section> sections = new ArrayList<>();

        for (int idx = 0; idx < jsonSectionObjects.length(); idx++) {
            // The try is per item, so a malformed entry is logged and skipped without losing its
            // siblings.
            try {
                JSONObject jsonObject = jsonSectionObjects.getJSONObject(idx);

                Section section = createSection(jsonObject, level, parentSection);
                // A null section is one deliberately dropped, such as a live timeline.
                if (section != null) {
                    sections.add(section);
                }
            } catch (JSONException e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
        return sections;
    }

    /**
     * Returns a section from a JSONObject.
     *
     * @param jsonObject JSONObject to map the section from
     * @param level      Depth of this section in the wider menu structure
     * @return section    The populated section (can be NULL if section is ignored based on their template)
     */
    private Section createSection(JSONObject jsonObject, int level, Section parentSection) {
        Section section = new Section(mContext);
        section.setParent(parentSection);
        String keyName = null;
        boolean isTimelineLive = false;
        try {
            // keyName is set before each read so that the catch at the end can log which field
            // failed.
            keyName = "label";
            if (hasValidString(jsonObject, keyName)) {
                section.setLabel(jsonObject.getString(keyName));
            }

            // The label is read first because the id embeds it. For example, id "12" and label
            // "Sport" give "12-Sport".
            keyName = "id";
            if (hasValidString(jsonObject, keyName)) {
                // The label is appended to the id to make it unique
                section.setId(String.format("%s-%s", jsonObject.getString(keyName), section.getLabel()));
            } else {
                // Without an id, a random UUID keeps ids distinct, but it changes on every parse.
                section.setId(UUID.randomUUID().toString());
            }

            keyName = "feed";
            if (hasValidString(jsonObject, keyName)) {
                section.setFeed(jsonObject.getString(keyName));
            }
            section.setLevel(level);

            // Optional fields
            keyName = "options";
            if (hasValidString(jsonObject, keyName)) {
                JSONObject jsonSectionOptions = jsonObject.getJSONObject(keyName);

                keyName = "content_type";
                if (hasValidString(jsonSectionOptions, keyName)) {
                    String contentType = jsonSectionOptions.getString(keyName);

                    // Any other content_type value leaves the content type unset.
                    if (contentType.equals("dpi")) {
                        section.setContentType(Section.DPISectionContentType.DPI);
                    } else if (contentType.equals("rss")) {
                        section.setContentType(Section.DPISectionContentType.RSS);
                    }
                } /* If it's not explicit in the JSON now we know it must be a article */ else {
                    section.setContentType(Section.DPISectionContentType.DPI);
                }

                keyName = "color";
                if (hasValidColor(jsonSectionOptions, keyName)) {
                    section.setColor(jsonSectionOptions.getString(keyName));
                } else /* If the section doesn't has it color we take the default one */ {
                    // toHexString of an opaque ARGB colour gives eight hex digits including alpha.
                    // For example, 0xFF2196F3 gives "#ff2196f3".
                    section.setColor(String.format("#%s",
                            Integer.toHexString(APIUpgradeHelper.getColor(mContext, R.color.app_color))));
                }


                keyName = "template";
                if (hasValidString(jsonSectionOptions, keyName)) {
                    String templateName = jsonSectionOptions.getString(keyName);

                    // Ignore en_direct template for timeline live
                    if (templateName.equals("en_direct")) {
                        // A live timeline is attached to its parent (only the first one found),
                        // then dropped from the returned list at the end of this method.
                        isTimelineLive = true;
                        section.setTemplate(Section.DPISectionTemplate.TIMELINE_LIVE);
                        if (parentSection != null && parentSection.getTimelineLive() == null) {
                            parentSection.setTimelineLive(section);
                        }

                    }
                }

                keyName = "is_free";
                if (hasValidString(jsonSectionOptions, keyName)) {
                    // getBoolean also accepts the strings "true" and "false". Other values throw
                    // and end the remaining parsing of this section.
                    section.setFree(jsonSectionOptions.getBoolean(keyName));
                }
            }

            keyName = "childrens";
            // Children are parsed recursively one level deeper with this section as parent. This
            // is why the parent already exists when a child registers itself as a live timeline.
            if (hasValidString(jsonObject, keyName)) {
                try {
                    section.setChildren(
                            createSections(jsonObject.getJSONArray(keyName), level + 1, section));
                } catch (JSONException e) {
                    ExceptionHelper.handleException(TAG, e, true);
                }
            }
        } catch (JSONException e) {
            // After any JSONException the section is still returned, holding only the fields read
            // before the failure.
            ExceptionHelper.handleException(TAG, e, true, keyName);
        }

        // This check comes after the catch, so a live section is dropped even when it was parsed
        // only partly.
        if (isTimelineLive) {
            return null;
        }
        return section;
    }

    @Override
    public List<Section> getResult() {
        return mSections;
    }

    @Override
    public void onParseError(Exception e) {

    }
}
