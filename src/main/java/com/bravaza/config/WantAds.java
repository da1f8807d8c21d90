/*
 * Forms the base for the want-ad style categories that Housing, Jobs, Personals and Services
 * extend. It overrides only the search icon and the posting form, leaving every other layout to
 * AppConfig.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class WantAds extends AppConfig {
    
    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_want_ads;
    }
    
    /**
     * Builds four sections in order: title, address ending with ZipCode, the video id, then the
     * description. The Field objects come from the caller's map, so each absent key becomes a null
     * entry in its section.
     */
    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fields) {
        ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();

        FieldsSection section = new FieldsSection("Listing Information");
        section.fields.add(fields.get("Title"));
        sections.add(section);
        
        section = new FieldsSection("Address");
        section.fields.add(fields.get("Address"));
        section.fields.add(fields.get("City"));
        section.fields.add(fields.get("State"));
        section.fields.add(fields.get("ZipCode"));
        sections.add(section);
        
        section = new FieldsSection("Video");
        section.fields.add(fields.get("feature_youtube_video_id"));
        sections.add(section);
           
        section = new FieldsSection("Description");
        section.fields.add(fields.get("Description"));
        sections.add(section);  
        
        return sections;
    }
}
