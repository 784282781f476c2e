/*
 * Parses the activation reply passed as the "msg" extra with Utils.parseResponse, shows its
 * welcome text, then downloads the channels XML from MainActivity.link in a background AsyncTask.
 * The XML's category elements fill shared tables in Globals: category images, a CategoriesBean per
 * name, channel lists per category, and parent-to-sub-category links. When loading ends, the
 * static list and movies fields are rebuilt from the categories that are not sub-categories,
 * sorted by id. "All Channels" comes first in list, and names containing movies or series in any
 * case go to movies instead. Two buttons open CategoriesActivity with a "live" or "vod" type.
 */
package com.alribex.rj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alribex.beans.CategoriesBean;
import com.alribex.beans.ChannelBean;
import com.alribex.utils.Globals;
import com.alribex.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MenuActivity extends Activity {

	private String msg;
	/**
	 * Filled by extractData from the parsed reply; link comes from MainActivity rather than from
	 * the parsed list.
	 */
	String link, port, welcomeMsg;
	ArrayList<String> parseResult;

	/**
	 * Static lists shared across instances; both are cleared and refilled each time a download
	 * finishes.
	 */
	public static ArrayList<String> list = new ArrayList<String>();
	public static ArrayList<String> movies = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// The extras have to be read first, because parseResponse uses msg.
		getIntentExtras();
		parseResponse();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void getIntentExtras() {
		msg = getIntent().getStringExtra("msg");
		// live_layout starts focused and selected; the listener below keeps exactly one of
		// live_layout and vod_layout selected as focus moves.
		findViewById(R.id.live_layout).setFocusable(true);
		findViewById(R.id.live_layout).requestFocus();
		findViewById(R.id.live_layout).setSelected(true);
		findViewById(R.id.live_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					findViewById(R.id.vod_layout).setSelected(false);
					findViewById(R.id.live_layout).setSelected(true);
				} else {
					findViewById(R.id.live_layout).setSelected(false);
					findViewById(R.id.vod_layout).setSelected(true);
				}
			}
		});
	}

	private void parseResponse() {

		parseResult = Utils.parseResponse(msg);

		// A null or empty result counts as an unexpected reply, and the alert's OK button closes
		// the activity.
		if (parseResult != null && parseResult.size() > 0) {

			extractData(parseResult);

			if (welcomeMsg != null)
				Toast.makeText(MenuActivity.this, welcomeMsg, Toast.LENGTH_LONG).show();

			parseXML(link);

		} else {

			showAlert(getString(R.string.unexpected_response), getString(R.string.app_will_exit));
		}

	}

	private void extractData(ArrayList<String> list) {

		// The positions are fixed: index 1 holds the port and index 9 the welcome text, so the
		// parsed list needs at least 10 entries or get throws.
		port = list.get(1);
		link = MainActivity.link;
		welcomeMsg = list.get(9);

	}

	private void showAlert(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}

	/**
	 * Downloads the channels XML and fills the category and channel tables
	 * from its category nodes.
	 */
	private void parseXML(String xmlLink) {

		// These fields are set up on the UI thread in onPreExecute and then used by
		// doInBackground.
		AsyncTask<String, Void, Void> asyncTask = new AsyncTask<String, Void, Void>() {

			DocumentBuilderFactory dbf;
			DocumentBuilder db = null;
			URL url = null;
			Document doc = null;
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog = new ProgressDialog(MenuActivity.this);
				// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
				progressDialog.setCancelable(false);
				View v = getLayoutInflater().inflate(R.layout.dialog_design, null);
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setText(R.string.getting_data);
				progressDialog.show();
				progressDialog.setContentView(v);

				try {
					url = new URL("http://" + MainActivity.link.trim());
				} catch (MalformedURLException e) {

					e.printStackTrace();
				}
				dbf = DocumentBuilderFactory.newInstance();

				// keep external entities of the downloaded document from being resolved
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {

					e.printStackTrace();
				}

				try {
					db = dbf.newDocumentBuilder();
				} catch (ParserConfigurationException e) {

					e.printStackTrace();
				}

			}

			@Override
			protected Void doInBackground(String... params) {
				try {
					// Parse and network failures are printed and leave doc null.
					doc = db.parse(new InputSource(url.openStream()));
				} catch (SAXException | IOException e) {

					e.printStackTrace();
				}

				if (doc == null) {
					// With no document the activity ends, and the toast is posted through
					// runOnUiThread because a Toast has to be shown from the UI thread.
					MenuActivity.this.finish();
					MenuActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(Utils.getUiContext(), "Error 3", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					// normalize merges adjacent text nodes, so the tree has a stable shape before
					// it is walked.
					doc.getDocumentElement().normalize();

					// getElementsByTagName returns every category element in document order at any
					// depth, so nested ones turn up here again; parseCategory's containsKey check
					// skips those already stored.
					NodeList categoryNodes = doc.getElementsByTagName("category");
					for (int i = 0; i < categoryNodes.getLength(); i++) {
						Node node = categoryNodes.item(i);
						// Category elements without attributes are skipped.
						if (node.getAttributes().getLength() > 0)
							parseCategory(node, false, null);
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Cleared before rebuilding so that repeated loads do not duplicate entries.
				list.clear();
				movies.clear();
				// An empty table leaves both lists empty, without the "All Channels" entry.
				if (!Globals.programsTable.isEmpty()) {
					String name;

					list.add("All Channels");

					ArrayList<CategoriesBean> listCats = new ArrayList<CategoriesBean>();
					for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet()) {
						listCats.add(entry.getValue());
					}
					sortAllChannelAsc(listCats);
					
					for (CategoriesBean categoryBean : listCats) {
						
						name = categoryBean.getCategoryName();

						// Sub-categories are left out here; they are reached through their
						// parent's channel entry.
						if (!Globals.subCategories.containsKey(name)) {

							// Matching ignores case, so "TV Series" and "MOVIES HD" both go to
							// movies.
							if (name.toLowerCase().contains("movies") || name.toLowerCase().contains("series")) {
								movies.add(name);
							} else {
								list.add(name);
							}
						}
					}
				}

				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}

			private void sortAllChannelAsc(ArrayList<CategoriesBean> categoriesList) {
				
				// Sorts in place by category id, ascending, as in the channel grid.
				Collections.sort(categoriesList, new Comparator<CategoriesBean>() {
					@Override
					public int compare(CategoriesBean categoryBean1, CategoriesBean categoryBean2) {
						// ascending order
						return (categoryBean1.getCategoryID() - categoryBean2.getCategoryID());
					}
				});
			}

			private void parseCategory(Node node, boolean forSubcategory, String categoryName) {

				// The first element with a given name wins, and a name already stored is not
				// parsed again.
				if (!Globals.programsTable.containsKey(getCategoryName(node))) {
					// Runs even for an element with no children, so such a category gets an order
					// entry and an image but no programsTable entry.
					saveCategoryInfo(node);

					if (hasChildes(node)) {
						NodeList nodeList = getNodesList(node);
						ArrayList<ChannelBean> channelsArrayList = new ArrayList<ChannelBean>();
						// getChildNodes also returns text nodes such as whitespace; their
						// attributes are null, so parseChannel returns null and they are skipped.
						for (int k = 0; k < nodeList.getLength(); k++) {
							Node channelNode = nodeList.item(k);
							ChannelBean channel = parseChannel(channelNode, getCategoryName(node));
							if (channel != null)
								channelsArrayList.add(channel);
						}
						// Stored only after the children are parsed, so a nested category reached
						// through parseChannel is stored before its parent.
						Globals.programsTable.put(getCategoryName(node), channelsArrayList);
						if (forSubcategory) {
							// Links the parent name passed in to this category's name.
							Globals.subcategoryParentRelation.put(categoryName, getCategoryName(node));
							Globals.subCategories.put(getCategoryName(node), channelsArrayList);
						}
					}

				}
			}

			private ChannelBean parseChannel(Node node, String categoryName) {
				ChannelBean channel = null;
				if (node.getAttributes() == null)
					return channel;
				channel = new ChannelBean();
				channel.setChannelName(getChannelName(node));
				channel.setChannelPicLink(getChannelPicture(node));
				// Any child node makes the element a sub-category entry: it gets an empty video
				// link, and the element itself is parsed as a category with this channel's
				// category as its parent.
				if (hasChildes(node)) {
					channel.setChannelVideoLink("");
					channel.setSubCategory(true);
					parseCategory(node, true, categoryName);
				} else {
					channel.setChannelVideoLink(getChannelVideoLink(node));
					channel.setSubCategory(false);
				}

				return channel;
			}

			private NodeList getNodesList(Node node) {
				return node.getChildNodes();
			}

			private boolean hasChildes(Node node) {
				return node.hasChildNodes();
			}

			private String getCategoryName(Node node) {
				// getNamedItem returns null for a missing attribute, so each of these getters
				// throws NullPointerException when its attribute is absent.
				return node.getAttributes().getNamedItem("name").getNodeValue();
			}

			private String getCategoryPicLink(Node node) {
				return node.getAttributes().getNamedItem("picture").getNodeValue();
			}

			private int getCategoryID(Node node) {
				// The "id" attribute must be a decimal integer, or parseInt throws
				// NumberFormatException.
				return Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
			}

			private String getChannelName(Node node) {
				return node.getAttributes().getNamedItem("name").getNodeValue();
			}

			private String getChannelVideoLink(Node node) {
				return node.getAttributes().getNamedItem("link").getNodeValue();
			}

			private String getChannelPicture(Node node) {
				return node.getAttributes().getNamedItem("picture").getNodeValue();
			}

			private void saveCategoryInfo(Node node) {

				// The image, name and id are all keyed by the category name taken from the "name"
				// attribute.
				Globals.categoriesImages.put(getCategoryName(node), getCategoryPicLink(node));
				CategoriesBean categoryBean = new CategoriesBean();
				categoryBean.setCategoryName(getCategoryName(node));
				categoryBean.setCategoryID(getCategoryID(node));
				Globals.categoryOrder.put(getCategoryName(node), categoryBean);
			}
		};
		asyncTask.execute(xmlLink);

	}

	public void showVOD(View v) {
		// Public with a View parameter, like an onClick handler; passes "vod" as the type, and
		// showLIVE below passes "live".
		startActivity(new Intent(this, CategoriesActivity.class).putExtra("type", "vod"));
	}

	public void showLIVE(View v) {
		startActivity(new Intent(this, CategoriesActivity.class).putExtra("type", "live"));
	}
}
