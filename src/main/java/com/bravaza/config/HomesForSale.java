/*
 * Describes the for-sale listing category with the same six AppConfig hooks as the rental
 * category, but keyed on a Price field instead of Rent, with its own price values and icon. Each
 * method returns a newly built array or list on every call. Detail sections and result rows create
 * their own Field objects by name. The posting form pulls existing Field objects out of a map the
 * caller passes in, so that map must hold every name the form asks for.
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

public class HomesForSale extends AppConfig {
	
    /**
     * Returns a new array each call. It rises from 0 to 10000000 in widening steps and closes with
     * -1, so the whole array is not ascending, and code that relies on sort order must deal with
     * the final value.
     */
    @Override
    public int[] getPriceFieldValues() {
        return new int[] {0, 1000, 2000, 3000, 5000, 7500, 10000, 15000, 20000, 30000, 40000,
                          50000, 75000, 100000, 300000, 500000, 750000, 1000000, 1500000, 10000000,
                          -1};
    }
  
    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_homes_for_sale;
    }
	
	/**
	 * Offers two sort options in insertion order: activation_date, then Price. Price is the same
	 * name the money field uses on the detail page and in result rows.
	 */
	@Override
	public ArrayList<SortingField> getSortingFields() {
		ArrayList<SortingField> sortingFields = new ArrayList<SortingField>();

		sortingFields.add(new SortingField("Posted", "activation_date"));
		sortingFields.add(new SortingField("Price", "Price"));
		
		return sortingFields;
	}
	
	/**
	 * Builds four sections in order: an untitled block of main facts, then property, lot and
	 * community feature sections made only of BooleanField entries. The Field objects are
	 * constructed fresh on each call, and the order of adds sets the display order within each
	 * section.
	 */
	@Override
	public ArrayList<FieldsSection> getListingDetailsSections() {
		ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();
		
		// The first section is created with a null heading, so the code that draws sections has to
		// cope with a missing title.
		FieldsSection section = new FieldsSection(null);
		
		section.fields.add(new TextField("Comments", false));
		section.fields.add(new MoneyField("Price"));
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
		
		// Assigning a new FieldsSection leaves the earlier one intact, because it was already
		// added to sections before the variable was reused.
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
     * Returns four entries. Price and PropertyType pass false for showCaption, and Beds and Baths
     * pass true.
     */
    @Override
    public ArrayList<SearchResultField> getSearchResultsFields() {
        ArrayList<SearchResultField> fields = new ArrayList<SearchResultField>();

		fields.add(new SearchResultField(new MoneyField("Price"), false));
        fields.add(new SearchResultField(new ListField("PropertyType"), false));
        fields.add(new SearchResultField(new ListField("Beds"), true));
        fields.add(new SearchResultField(new ListField("Baths"), true));

        return fields;
    }
	
    /**
     * Fills the form from the caller's map instead of making new fields, so edits land on the
     * caller's own Field instances. A key missing from the map makes HashMap.get return null, and
     * that null is still added to its section. This applies to Zip and feature_youtube_video_id
     * too, which the detail page does not use.
     */
    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fields) {
        ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();

        // Price comes after YearBuilt here, not near the top as it does on the detail page.
        FieldsSection section = new FieldsSection("Property Information");
        section.fields.add(fields.get("PropertyType"));
        section.fields.add(fields.get("Beds"));
        section.fields.add(fields.get("Baths"));
        section.fields.add(fields.get("YearBuilt"));
        section.fields.add(fields.get("Price"));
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
        // LotSize joins the lot features on the form, while the detail page shows it among the
        // main facts.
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

        // Comments is placed in its own final section, whereas the detail page lists it first.
        section = new FieldsSection("Seller Comments");
        section.fields.add(fields.get("Comments"));
        sections.add(section);

        return sections;
    }
}
