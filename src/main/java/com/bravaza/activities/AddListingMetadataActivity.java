/*
 * Lets the user choose a listing package and a category before creating a listing. The screen
 * builds radio groups from AppSession.currentUser.listingPackages and listingCategories, fetching
 * them first when either is missing. proceed sends the choice to the server and, once the input
 * form arrives, stores it in AppSession.currentInputForm and starts AddListingActivity with the
 * ids it needs. Categories are nested, and addCategoryViews flattens them into one indented group.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.ilister.R;
import com.bravaza.backend.AddListingGetFieldsResponseHandler;
import com.bravaza.backend.AddListingGetMetadataResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.ListingCategory;

import java.util.HashMap;

public class AddListingMetadataActivity extends AppActivity
{
	@Override
	protected CharSequence getActivityTitle()
	{
		return getResources().getString(R.string.add_listing_metadata_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_listing_metadata_activity);
		
		// buildForm reads both lists, so it runs at once only when both are cached, and otherwise
		// only after the metadata request succeeds.
		if ((AppSession.currentUser.listingPackages != null) && (AppSession.currentUser.listingCategories != null))
		{
			buildForm();
		}
		else
		{
			AppSession.apiClient.addListingGetMetadata(new AddListingGetMetadataResponseHandler(this) {
				@Override
				public void onSuccess()
				{
					AddListingMetadataActivity.this.buildForm();
				}
			});
		}
	}
	
	/**
	 * Each package is an untyped HashMap read by the keys "sid", "name" and "description".
	 */
	@SuppressWarnings("rawtypes")
	private void buildForm()
	{
		// The captions and proceed button become visible here, so they appear only once the form
		// has data.
		findViewById(R.id.package_caption).setVisibility(View.VISIBLE);
		findViewById(R.id.category_caption).setVisibility(View.VISIBLE);
		findViewById(R.id.proceed_button).setVisibility(View.VISIBLE);
		
		RadioGroup packagesRadioGroup = (RadioGroup) findViewById(R.id.listing_packages);
		for (HashMap listingPackage : AppSession.currentUser.listingPackages)
		{
			RadioButton radioButton = new RadioButton(AddListingMetadataActivity.this);
			radioButton.setTag(listingPackage.get("sid"));
			radioButton.setText((CharSequence) listingPackage.get("name"));
			TextView description = new TextView(this);
			description.setText((CharSequence) listingPackage.get("description"));
			// Each package adds two children, its radio button and then its description text, so
			// buttons sit at even child indexes.
			packagesRadioGroup.addView(radioButton);
			packagesRadioGroup.addView(description);
		}
		// Child 0 is the first package's radio button; an empty package list leaves none checked.
		if (packagesRadioGroup.getChildCount() > 0) packagesRadioGroup.check(packagesRadioGroup.getChildAt(0).getId());
		
		RadioGroup categoriesRadioGroup = (RadioGroup) findViewById(R.id.listing_categories);
		addCategoryViews(AppSession.currentUser.listingCategories, categoriesRadioGroup, 0);
		// Child 0 of the category group is the first top-level category.
		if (categoriesRadioGroup.getChildCount() > 0) categoriesRadioGroup.check(categoriesRadioGroup.getChildAt(0).getId());
	}
	
	/**
	 * Walks the category tree depth first, adding each category directly followed by its
	 * subcategories to the same parent group. Since all levels share one RadioGroup, only one
	 * category at any depth can be selected.
	 */
	private void addCategoryViews(ListingCategory[] categories, ViewGroup parent, int level)
	{
		for (ListingCategory listingCategory : categories)
		{
			RadioButton radioButton = new RadioButton(AddListingMetadataActivity.this);
			radioButton.setTag(listingCategory.id);
			radioButton.setText(listingCategory.name);
			float density = getResources().getDisplayMetrics().density;
			// The indent is 30 dp per level, for example level 2 on a density of 1.5 gives 2 * 30
			// * 1.5 = 90 pixels.
			int leftMargin = (int) (level * 30 * density);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(leftMargin, 0, 0, 0);
			radioButton.setLayoutParams(params);
			parent.addView(radioButton);
			if (listingCategory.subcategories != null) addCategoryViews(listingCategory.subcategories, parent, level + 1);
		}
	}
	
	public void proceed(View view)
	{
		RadioGroup packagesRadioGroup = (RadioGroup) findViewById(R.id.listing_packages);
		RadioButton selectedPackage = (RadioButton) packagesRadioGroup.findViewById(packagesRadioGroup.getCheckedRadioButtonId());
		RadioGroup categoriesRadioGroup = (RadioGroup) findViewById(R.id.listing_categories);
        RadioButton selectedCategory = (RadioButton) categoriesRadioGroup.findViewById(categoriesRadioGroup.getCheckedRadioButtonId());
        // A missing selection gives no tags, so the toast appears. The package sid tag must be a
        // numeric String.
        final Integer selectedPackageSid = selectedPackage == null ? null : Integer.parseInt((String) selectedPackage.getTag());
        final String selectedCategoryId = selectedCategory == null ? null : (String) selectedCategory.getTag();
        if ((selectedPackage == null) || (selectedCategory == null))
		{
			Toast.makeText(this, getResources().getString(R.string.add_listing_metadata_please_select), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The category id is given both to the request and to the handler's constructor.
			AppSession.apiClient.addListingGetFields(selectedPackageSid, selectedCategoryId, new AddListingGetFieldsResponseHandler(this, selectedCategoryId) {
				@Override
				public void onSuccess(InputForm inputForm, String sessionId, Integer listingSid)
				{
					AppSession.currentInputForm = inputForm;
					// This screen is not finished, so backing out of AddListingActivity returns
					// here with the same choices.
					Intent intent = new Intent(context, AddListingActivity.class);
					// These four extra names are the ones AddListingActivity reads in its
					// onCreate.
					intent.putExtra("packageSid", selectedPackageSid);
					intent.putExtra("categoryId", selectedCategoryId);
					intent.putExtra("listingSid", listingSid);
					intent.putExtra("sessionId", sessionId);
					AddListingMetadataActivity.this.startActivity(intent);
				}
			});
		}
	}
}
