/*
 * Describes the rental-listing category by overriding AppConfig hooks: the rent values offered for
 * price choices, the search icon, the sort options, the sections on a listing's detail page, the
 * fields in each search result row and the layout of the posting form. Every method builds and
 * returns a new list or array on each call, so a caller may change what it gets back without
 * affecting later calls. The detail page and result rows construct their own Field objects from
 * names. The posting form instead reuses Field objects the caller supplies in a map keyed by field
 * name.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.SortingField;
import com.bravaza.fields.BooleanField;
import com.bravaza.fields.Field;
import com.bravaza.fields.IntegerField;
import com.bravaza.fields.ListField;
import com.bravaza.fields.MoneyField;
import com.bravaza.fields.StringField;
import com.bravaza.fields.TextField;

import java.util.ArrayList;
import java.util.HashMap;

public class HomesForRent extends AppConfig {

    /**
     * Returns a fresh array on each call. The values climb unevenly from 0 to 50000, and the array
     * ends with -1, so it is not ascending as a whole. Any code that searches or sorts it must
     * allow for that last entry.
     */
    @Override
    public int[] getPriceFieldValues() {
        return new int[] {0, 100, 200, 300, 500, 750, 1000, 1500, 2000, 3000, 4000, 5000, 7500, 10000, 30000, 50000, -1};
    }
    
    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_homes_for_rent;
    }
    
    /**
     * Offers two sort options, kept in the order they are added: activation_date first, then the
     * Rent field. Rent is the same name used by the money field on the detail page and in result
     * rows.
     */
    @Override
    public ArrayList<SortingField> getSortingFields() {
        ArrayList<SortingField> sortingFields = new ArrayList<SortingField>();

    	sortingFields.add(new SortingField("Posted", "activation_date"));
    	sortingFields.add(new SortingField("Rent", "Rent"));
    	
    	return sortingFields;
    }
    
    /**
     * Builds four sections. The first is untitled and holds the main facts. The other three are
     * made only of BooleanField entries for property, lot and community features. New Field
     * objects are created on each call, and each section keeps its fields in the order they are
     * added.
     */
    @Override
    public ArrayList<FieldsSection> getListingDetailsSections() {
        ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();
       
        // This first section gets a null heading, unlike the later ones, so whatever renders
        // sections has to accept a null title.
        FieldsSection section = new FieldsSection(null);
        
        section.fields.add(new TextField("Comments", false));
        section.fields.add(new MoneyField("Rent"));
        section.fields.add(new ListField("Beds"));
        section.fields.add(new ListField("Baths"));
        section.fields.add(new IntegerField("SquareFeet"));
        section.fields.add(new IntegerField("YearBuilt"));
        section.fields.add(new ListField("PropertyType"));
        section.fields.add(new ListField("GarageSize"));
        section.fields.add(new IntegerField("LotSize"));
        section.fields.add(new IntegerField("NumberOfFloors"));
        section.fields.add(new StringField("Address"));
        section.fields.add(new StringField("City"));
        section.fields.add(new ListField("State"));
        sections.add(section);

        // Reassigning section starts a new object. The previous one is already stored in sections,
        // so later adds do not change it.
        section = new FieldsSection("Property Features:");
        section.fields.add(new BooleanField("Basement"));
        section.fields.add(new BooleanField("CentralAir"));
        section.fields.add(new BooleanField("LaundryRoom"));
        section.fields.add(new BooleanField("SpaHotTub"));
        section.fields.add(new BooleanField("Fireplace"));
        section.fields.add(new BooleanField("SwimmingPool"));
        section.fields.add(new BooleanField("DiningRoom"));
        section.fields.add(new BooleanField("MainFloorBathroom"));
        section.fields.add(new BooleanField("DisabilityFeatures"));
        section.fields.add(new BooleanField("MainFloorBedroom"));
        section.fields.add(new BooleanField("FamilyRoom"));
        sections.add(section);
        
        section = new FieldsSection("Lot Features:");
        section.fields.add(new BooleanField("GolfCourseLot"));
        section.fields.add(new BooleanField("Waterfront"));
        section.fields.add(new BooleanField("CornerLot"));
        section.fields.add(new BooleanField("CityLightsView"));
        section.fields.add(new BooleanField("MountainView"));
        section.fields.add(new BooleanField("WaterView"));
        section.fields.add(new BooleanField("RiverView"));
        section.fields.add(new BooleanField("OceanView"));
        sections.add(section);

        section = new FieldsSection("Community Features:");
        section.fields.add(new BooleanField("ExerciseArea"));
        section.fields.add(new BooleanField("Golf"));
        section.fields.add(new BooleanField("RecreationFacilities"));
        section.fields.add(new BooleanField("SeniorCommunity"));
        section.fields.add(new BooleanField("SecurityFeatures"));
        section.fields.add(new BooleanField("Tennis"));
        sections.add(section);   
        
        return sections;
    }

    /**
     * Returns four result-row entries. Rent and PropertyType pass false for showCaption, while
     * Beds and Baths pass true.
     */
    @Override
    public ArrayList<SearchResultField> getSearchResultsFields() {
        ArrayList<SearchResultField> fields = new ArrayList<SearchResultField>();

		fields.add(new SearchResultField(new MoneyField("Rent"), false));
        fields.add(new SearchResultField(new ListField("PropertyType"), false));
        fields.add(new SearchResultField(new ListField("Beds"), true));
        fields.add(new SearchResultField(new ListField("Baths"), true));

        return fields;
    }
    
    /**
     * Uses the caller's field map rather than new Field objects, so the form works on the same
     * instances the caller holds. HashMap.get returns null for an absent key. Every name here must
     * therefore be in the map, including Zip and feature_youtube_video_id, which the detail page
     * never uses. Otherwise a null entry is added to that section.
     */
    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fields) {
        ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();

        // Rent sits after YearBuilt in this section, instead of near the top as on the detail
        // page.
        FieldsSection section = new FieldsSection("Property Information");
        section.fields.add(fields.get("PropertyType"));
        section.fields.add(fields.get("Beds"));
        section.fields.add(fields.get("Baths"));
        section.fields.add(fields.get("YearBuilt"));
        section.fields.add(fields.get("Rent"));
        section.fields.add(fields.get("SquareFeet"));
        section.fields.add(fields.get("NumberOfFloors"));
        section.fields.add(fields.get("GarageSize"));
        sections.add(section);
        
        section = new FieldsSection("Address");
        section.fields.add(fields.get("Address"));
        section.fields.add(fields.get("City"));
        section.fields.add(fields.get("State"));
        section.fields.add(fields.get("Zip"));
        sections.add(section);  
        
        section = new FieldsSection("Video");
        section.fields.add(fields.get("feature_youtube_video_id"));
        sections.add(section);  
        
        section = new FieldsSection("Property Features");
        section.fields.add(fields.get("Basement"));
        section.fields.add(fields.get("CentralAir"));
        section.fields.add(fields.get("DiningRoom"));
        section.fields.add(fields.get("DisabilityFeatures"));
        section.fields.add(fields.get("FamilyRoom"));
        section.fields.add(fields.get("Fireplace"));
        section.fields.add(fields.get("LaundryRoom"));
        section.fields.add(fields.get("MainFloorBathroom"));
        section.fields.add(fields.get("MainFloorBedroom"));
        section.fields.add(fields.get("SpaHotTub"));
        section.fields.add(fields.get("SwimmingPool"));
        sections.add(section);  
        
        section = new FieldsSection("Lot Features");
        // LotSize is grouped with the lot features here, whereas the detail page puts it in the
        // untitled first section.
        section.fields.add(fields.get("LotSize"));
        section.fields.add(fields.get("CornerLot"));
        section.fields.add(fields.get("GolfCourseLot"));
        section.fields.add(fields.get("Waterfront"));
        section.fields.add(fields.get("CityLightsView"));
        section.fields.add(fields.get("MountainView"));
        section.fields.add(fields.get("RiverView"));
        section.fields.add(fields.get("OceanView"));
        section.fields.add(fields.get("WaterView"));
        sections.add(section);  
        
        section = new FieldsSection("Community Features");
        section.fields.add(fields.get("ExerciseArea"));
        section.fields.add(fields.get("Golf"));
        section.fields.add(fields.get("RecreationFacilities"));
        section.fields.add(fields.get("SeniorCommunity"));
        section.fields.add(fields.get("SecurityFeatures"));
        section.fields.add(fields.get("Tennis"));
        sections.add(section);  
        
        // Comments comes last on the form, though the detail page lists it first.
        section = new FieldsSection("Seller Comments");
        section.fields.add(fields.get("Comments"));
        sections.add(section);      
        
        return sections;
    }
}
