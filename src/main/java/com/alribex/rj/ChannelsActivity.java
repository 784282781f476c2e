/*
 * Shows the channels of one category in a grid backed by the shared Globals.list, which this
 * activity refills from Globals.programsTable on every resume, using the static filterType taken
 * from the launching intent. "All Channels" gathers the channels of every category in ascending
 * category id order, skipping some categories by name; any other value shows that one category.
 * Tapping a sub-category saves the current filter on Globals.parentStack and opens a nested
 * ChannelsActivity, and tapping a channel records its position and opens a mobile or TV player
 * depending on screen size. Pressing back empties the list and pops the parent filter, so the
 * previous screen refills with its own category when it resumes.
 */
package com.alribex.rj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alribex.adapters.ChannelsAdapter;
import com.alribex.beans.CategoriesBean;
import com.alribex.beans.ChannelBean;
import com.alribex.utils.Globals;
import com.alribex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ChannelsActivity extends Activity implements AdapterView.OnItemClickListener {
	private final static String TAG = "ChannelsActivity";
	GridView gridView;
	/**
	 * Static, so it is shared by every ChannelsActivity instance; each onResume replaces it with a
	 * new adapter bound to Globals.list.
	 */
	public static ChannelsAdapter ca;
	/**
	 * Shared by nested instances: onCreate overwrites it from the intent and onBackPressed
	 * restores the parent's value, so a returning screen filters with its own category again.
	 */
	static String filterType;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channels);
		Utils.setUiContext(this);
		Utils.setAppContext(getApplicationContext());
		// Only the filter is read here; the grid is built in onResume, so it is rebuilt every time
		// this screen comes back.
		getIntentExtras();

	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.channels_grid);
		// The adapter wraps Globals.list itself, so later changes to that list appear after
		// notifyDataSetChanged.
		ca = new ChannelsAdapter(this, Globals.list,
				R.layout.channel_item);
		gridView.setAdapter(ca);
		gridView.setOnItemClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		Utils.setUiContext(this);
		Utils.setAppContext(getApplicationContext());
		// The grid must exist before categoriesFilteration runs, because that method calls
		// gridView.setSelection.
		initGridView();
		categoriesFilteration();
	}

	public void onBackPressed() {
		// Once the activity finishes, the shared list is emptied so the previous ChannelsActivity
		// can refill it from the restored filter in its own onResume.
		super.onBackPressed();
		Globals.list.clear();
		ca.notifyDataSetChanged();
		// An empty stack means this was the first channel screen, so filterType keeps its value.
		if (!Globals.parentStack.empty()) {
			filterType = Globals.parentStack.pop();
		}
	}

	/**
	 * Sort Cats acording to id
	 * @param categoriesList
	 */
	private void sortAllChannelAsc(ArrayList<CategoriesBean> categoriesList) {
		
		// Sorts in place by getCategoryID, ascending; for example, ids 5, 2, 9 come out as 2, 5,
		// 9.
		Collections.sort(categoriesList, new Comparator<CategoriesBean>() {
			@Override
			public int compare(CategoriesBean categoryBean1, CategoriesBean categoryBean2) {
				// ascending order
				return (categoryBean1.getCategoryID() - categoryBean2.getCategoryID());
			}
		});
	}

	private void categoriesFilteration() {
		// Cleared first so repeated resumes do not append the same channels again.
		Globals.list.clear();

		// A null or empty filter leaves the grid empty and skips setSelection.
		if (filterType != null && !filterType.equals("")) {

			if (filterType.equals("All Channels")) {

				ArrayList<CategoriesBean> listCats = new ArrayList<CategoriesBean>();
				// The map's own iteration order is replaced by the sort on category id below.
				for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet()) {
					listCats.add(entry.getValue());
				}
				sortAllChannelAsc(listCats);
				
				for (CategoriesBean category : listCats) {

					// Case-sensitive substring checks: "Kids Movies" is skipped, but a name
					// containing only "movies" in lower case is kept.
					if (!category.getCategoryName().contains("Movies")
							&& !category.getCategoryName().contains("SERIES")
							&& !category.getCategoryName().contains(getString(R.string.wadialze2ab))) {

						ArrayList<ChannelBean> arrayList = Globals.programsTable
								.get(category.getCategoryName());

						// categories without channels have no entry in the table
						if (arrayList != null)
							for (ChannelBean channelBean : arrayList) {

								Globals.list.add(channelBean);

								if (ca != null)
									ca.notifyDataSetChanged();
							}
					}
				}
			} else {
				// Any other filter is used as an exact category name; an unknown name gives null
				// and an empty grid.
				ArrayList<ChannelBean> tempList = Globals.programsTable
						.get(filterType);
				if (tempList != null)
					for (ChannelBean channelBean : tempList) {

						Globals.list.add(channelBean);

						if (ca != null)
							ca.notifyDataSetChanged();
					}
			}
			// Scrolls to Globals.channelIndex, the position saved the last time a channel was
			// opened.
			gridView.setSelection(Globals.channelIndex);
		}
	}

	private void getIntentExtras() {
		
		// Null when the extra is absent, which leaves the grid empty.
		filterType = getIntent().getStringExtra("filterType");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position indexes Globals.list, the same list the adapter shows.
		if (Globals.list.get(position).isSubCategory()) {
			// The current filter is saved so that the child's onBackPressed can restore it.
			Globals.parentStack.add(filterType);
			// Emptied before the child starts; the child refills it in its onResume.
			Globals.list.clear();
			ca.notifyDataSetChanged();

			// The child's filter is the label text of the tapped cell, so it has to match a key of
			// Globals.programsTable to show anything.
			startActivity(new Intent(this, ChannelsActivity.class)
					.putExtra(
							"filterType",
							((TextView) view
									.findViewById(R.id.grid_item_label))
									.getText().toString()));

		} else {
			// Saved so that setSelection returns to this item when the grid is refilled.
			Globals.channelIndex = position;
			// Link, name and image link are read back from the cell's text views rather than from
			// Globals.list.
			String channelLink = ((TextView) view
					.findViewById(R.id.grid_item_link)).getText().toString();
			String channelName = ((TextView) view
					.findViewById(R.id.grid_item_label)).getText().toString();
			String imgLink = ((TextView) view
					.findViewById(R.id.grid_item_img_link)).getText()
					.toString();
			// Screens smaller than large open MobilePlayerActivity, and large or xlarge screens
			// open TVPlayerActivity. The "number" extra is one-based: position 2 is sent as the
			// String "3" to the mobile player and as the int 3 to the TV player.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE
					&& (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				//mobile
				startActivity(new Intent(Utils.getUiContext(),
						MobilePlayerActivity.class)
						.putExtra("link", channelLink)
						.putExtra("name", channelName)
						.putExtra("number", position + 1 + "")
						.putExtra("imgLink", imgLink)
						.putExtra("catName", filterType));
			} else {
				//TV
				startActivity(new Intent(Utils.getUiContext(),
						TVPlayerActivity.class)
						.putExtra("link", channelLink)
						.putExtra("name", channelName)
						.putExtra("number", position + 1).putExtra("imgLink", imgLink)
						.putExtra("catName", filterType));
			}
		}
	}
}
