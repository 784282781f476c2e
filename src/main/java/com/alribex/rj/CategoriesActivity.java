/*
 * Shows the category grid and the favorites grid and opens the next screen on a tap. Category
 * names come from MenuActivity's shared lists, chosen by the "type" extra. Favorites are reloaded
 * from FavsDataSource into Globals.favsList and Globals.favsChannels on every resume. A category
 * tap opens ChannelsActivity filtered by that name; a favorite tap opens TVPlayerActivity on large
 * and extra-large screens, MobilePlayerActivity otherwise. parseXML downloads an XML channel list
 * from MainActivity.link, fills the Globals tables recursively and appends top-level category
 * names ordered by id.
 */
package com.alribex.rj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alribex.adapters.CategoriesAdapter;
import com.alribex.adapters.FavsAdapter;
import com.alribex.beans.CategoriesBean;
import com.alribex.beans.ChannelBean;
import com.alribex.beans.FavsBean;
import com.alribex.db.FavsDataSource;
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

public class CategoriesActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String TAG = "CategoriesActivity";

    /**
     * Raw server response taken from the "msg" extra and handed to Utils.parseResponse.
     */
    private String msg;
    GridView lv, favsGrid;

    ArrayList<String> parseResult;
    /**
     * Names shown in the category grid; for "vod" and "live" it is the same list object as
     * MenuActivity's, so names appended here also appear there.
     */
    ArrayList<String> list;

    // Adapter
    public static CategoriesAdapter adapter;
    /**
     * Both adapters are public static fields, replaced on every onCreate.
     */
    public static FavsAdapter favsAdapter;

    // IPTV Vars
    String port;
    String link;
    String welcomeMsg;
    /**
     * Content type from the intent; initUIComponents calls equals on it, so the extra must be
     * present.
     */
    String type;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup UI
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so this setup runs ahead of the
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        // Extras are read first because initUIComponents depends on type.
        getIntentExtras();
        initUIComponents();
    }

    private void parseResponse(){
        // extractData reads indices 1 and 9 of this result, so it needs at least ten entries.
        parseResult = Utils.parseResponse(msg);

        if (parseResult != null && parseResult.size() > 0) {
            extractData(parseResult);
            if (welcomeMsg != null) {
                Toast.makeText(this, welcomeMsg, Toast.LENGTH_LONG).show();
            }
        } else {
            // A null or empty parse shows an alert whose OK button finishes the activity, and no
            // XML is loaded.
            showAlert(getString(R.string.unexpected_response),
                    getString(R.string.app_will_exit));
            return;
        }

        parseXML(link);
    }

    private void initUIComponents() {
        // Any other type gets an empty list, so the category grid starts blank.
        if (type.equals("vod")) {
            list = MenuActivity.movies;
        } else if (type.equals("live")) {
            list = MenuActivity.list;
        } else {
            list = new ArrayList<>();
        }
        lv = (GridView) findViewById(R.id.cats_list_view);

        adapter = new CategoriesAdapter(CategoriesActivity.this, list, R.layout.category_item);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);


        favsGrid = (GridView) findViewById(R.id.favs_list_view);
        // A fresh list is bound to favsAdapter here; fillFavList later clears and refills this
        // same object rather than replacing it, so the adapter keeps showing it.
        Globals.favsList = new ArrayList<FavsBean>();

        favsAdapter = new FavsAdapter(CategoriesActivity.this, Globals.favsList, R.layout.channel_item);
        favsGrid.setAdapter(favsAdapter);
        favsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the tapped favorite's index in shared state before a player starts.
                Globals.channelIndex = position;
                // Link, name and picture link are read back from the tapped row's text views
                // rather than from Globals.favsList.
                String link = ((TextView) view.findViewById(R.id.grid_item_link)).getText().toString();
                String name = ((TextView) view.findViewById(R.id.grid_item_label)).getText().toString();
                String imgLink = ((TextView) view.findViewById(R.id.grid_item_img_link)).getText().toString();

                // On large screen devices we will open Tv Player Activity
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    // TVPlayerActivity receives the number as an int while MobilePlayerActivity
                    // below receives it as a String, e.g. position 2 sends 3 and "3"; each player
                    // must read the type it is sent.
                    startActivity(new Intent(Utils.getUiContext(), TVPlayerActivity.class)
                            .putExtra("link", link)
                            .putExtra("name", name)
                            .putExtra("number", (position + 1))
                            .putExtra("imgLink", imgLink)
                            .putExtra("catName", "Favorites")
                    );
                } else { // On small screen devices we will open Mobile Player Activity
                    startActivity(new Intent(Utils.getUiContext(), MobilePlayerActivity.class)
                            .putExtra("link", link)
                            .putExtra("name", name)
                            .putExtra("number", "" + (position + 1))
                            .putExtra("imgLink", imgLink)
                            .putExtra("catName", "Favorites")
                    );
                }
            }
        });

        favsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shared contexts so Intents built with Utils.getUiContext in the click
        // handlers start from this activity.
        Utils.setUiContext(this);
        Utils.setAppContext(getApplicationContext());
        // Reloading on each resume picks up favorites added or removed on other screens.
        fillFavList();
    }

    private void fillFavList() {

        // Both shared lists are cleared first so a reload does not duplicate entries.
        Globals.favsList.clear();
        Globals.favsChannels.clear();

        // getAllChannels opens and closes the database itself, so no open or close call is needed
        // here.
        FavsDataSource dataSource = new FavsDataSource(this);
        ArrayList<FavsBean> tempList = dataSource.getAllChannels();

        for(FavsBean bean : tempList){
            Globals.favsList.add(bean);

            // Each favorite is mirrored as a non-subcategory ChannelBean in Globals.favsChannels,
            // at the same index it has in Globals.favsList.
            ChannelBean cb = new ChannelBean();
            cb.setCategory(bean.getCatName());
            cb.setChannelName(bean.getChannelName());
            cb.setChannelPicLink(bean.getChannelImgLink());
            cb.setChannelVideoLink(bean.getChannelLink());
            cb.setSubCategory(false);
            Globals.favsChannels.add(cb);
        }

        favsAdapter.notifyDataSetChanged();
    }

    public void openChannelsActivity(View v){

        // The tapped button's label becomes the filterType extra for ChannelsActivity.
        startActivity(new Intent(Utils.getUiContext(), ChannelsActivity.class)
                .putExtra("filterType", ((Button) v).getText().toString())
        );
    }

    private void extractData(ArrayList<String> pResult) {
        // Prepare for server login response
        port = pResult.get(1);
        // The XML address comes from MainActivity.link, not from the parsed response.
        link = MainActivity.link;
        welcomeMsg = pResult.get(9);

    }

    private void getIntentExtras() {
        Intent in = getIntent();
        msg = in.getStringExtra("msg");
        type = in.getStringExtra("type");
    }

    /**
     * Pressing OK dismisses the dialog and also finishes the activity.
     */
    private void showAlert(String title, String msg) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
    }

    private void parseXML(String link) {

        // Download and parsing run on a worker thread, while onPreExecute and onPostExecute run on
        // the UI thread and own the progress dialog.
        new AsyncTask<String, Void, Void>(){

            URL url = null;
            ProgressDialog progressDialog;
            DocumentBuilderFactory dbf;
            DocumentBuilder db = null;
            Document doc = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // progress dialog
                progressDialog = new ProgressDialog(CategoriesActivity.this);
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                View v = getLayoutInflater().inflate(R.layout.dialog_design, null);
                ((TextView) v.findViewById(R.id.title)).setText(R.string.getting_data);
                progressDialog.show();
                progressDialog.setContentView(v);

                try {
                    url = new URL("http://" + MainActivity.link.trim());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                dbf = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities from the downloaded XML
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    // A configuration failure leaves db null.
                    db = dbf.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                try {
                    // Parses straight from the URL stream; a parse or network error leaves doc
                    // null.
                    doc = db.parse(new InputSource(url.openStream()));
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (doc == null) {
                    // On failure the activity is finished and the toast is posted through
                    // runOnUiThread, since this method runs on a worker thread; onPostExecute
                    // still runs afterwards and dismisses the dialog.
                    finish();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Utils.getUiContext(), "Error 3", Toast.LENGTH_LONG).show();
                        }
                    });
                    return null;
                }

                // normalize merges adjacent text nodes so the tree is in standard form before it
                // is walked.
                doc.getDocumentElement().normalize();

                // Now Parse XML
                NodeList nodeList = doc.getElementsByTagName("category");

                // getElementsByTagName returns every category element in document order, nested
                // ones included; parseCategory skips names already in Globals.programsTable, so a
                // nested category already stored through recursion is not parsed twice.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    // Only elements carrying at least one attribute are parsed.
                    if (node.getAttributes().getLength() > 0) {
                        parseCategory(node, false, null);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The grid list grows only when some category was stored; "All Channels" goes
                // first, ahead of the named categories.
                if (!Globals.programsTable.isEmpty()) {
                    list.add("All Channels");
                    ArrayList<CategoriesBean> listCats = new ArrayList<>();

                    // Globals.categoryOrder holds one CategoriesBean per category name,
                    // subcategories included; they are copied into a list so they can be sorted by
                    // id.
                    for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet()) {
                        listCats.add(entry.getValue());
                    }

                    sortAllChannelAsc(listCats);

                    for (CategoriesBean cb : listCats) {
                        String name = cb.getCategoryName();
                        // Names registered as subcategories are left out, so only top-level
                        // categories appear in the grid.
                        if (!Globals.subCategories.containsKey(name)) {
                            list.add(name);
                        }
                    }
                }
                progressDialog.dismiss();
                // Tells the grid that the shared list has grown.
                adapter.notifyDataSetChanged();
            }

            // The parameter shadows the activity's list field and is the local list of
            // CategoriesBean.
            private void sortAllChannelAsc(ArrayList<CategoriesBean> list) {
                Collections.sort(list, new Comparator<CategoriesBean>() {
                    @Override
                    public int compare(CategoriesBean lhs, CategoriesBean rhs) {
                        // Ascending by id: ids 5 and 2 give 3, a positive result, so 5 sorts after
                        // 2.
                        return (lhs.getCategoryID() - rhs.getCategoryID());
                    }
                });
            }

            private void parseCategory(Node node, boolean isSubcategory, String parentNode) {

                // A name already in Globals.programsTable is skipped, which stops the same
                // category from being parsed again.
                if (!Globals.programsTable.containsKey(getCategoryName(node))) {

                    // Picture link and id are saved even for a category with no child nodes, which
                    // then never gets a programsTable entry.
                    saveCategoryInfo(node);

                    if (hasChildes(node)) {

                        NodeList nodesList = getNodesList(node);
                        ArrayList<ChannelBean> channelsList = new ArrayList<ChannelBean>();

                        // Child nodes include whitespace text between elements; those have no
                        // attributes, so parseChannel returns null and they are dropped.
                        for (int k = 0; k < nodesList.getLength(); k++) {
                            Node item = nodesList.item(k);
                            ChannelBean cb = parseChannel(item, getCategoryName(node));

                            if (cb != null) {
                                channelsList.add(cb);
                            }
                        }

                        // The channel list is stored under the category name; a subcategory is
                        // also stored in Globals.subCategories and linked from its parent's name.
                        Globals.programsTable.put(getCategoryName(node), channelsList);
                        if (isSubcategory) {
                            Globals.subcategoryParentRelation.put(parentNode, getCategoryName(node));
                            Globals.subCategories.put(getCategoryName(node), channelsList);
                        }
                    }
                }
            }

            private ChannelBean parseChannel(Node node, String parentNode) {

                // Text and comment nodes have null attributes and are not channels.
                if (node.getAttributes() == null) {
                    return null;
                }

                ChannelBean cb = new ChannelBean();
                cb.setChannelName(getChannelName(node));
                cb.setChannelPicLink(getChannelPicture(node));

                // Any element with child nodes, whitespace included, counts as a subcategory: its
                // row gets an empty video link and its children are parsed as a category under
                // parentNode.
                if (hasChildes(node)) {
                    cb.setChannelVideoLink("");
                    cb.setSubCategory(true);

                    // Recursive call for the subcategory
                    parseCategory(node, true, parentNode);
                } else {
                    // A leaf element must carry a link attribute.
                    cb.setChannelVideoLink(getChannelVideoLink(node));
                    cb.setSubCategory(false);
                }

                return cb;
            }

            private NodeList getNodesList(Node node) {
                return node.getChildNodes();
            }

            private boolean hasChildes(Node node) {
                return node.hasChildNodes();
            }

            // Each attribute reader expects its attribute to be present, since getNamedItem
            // returns null when it is absent.
            private String getCategoryName(Node node) {
                return node.getAttributes().getNamedItem("name").getNodeValue();
            }

            private String getCategoryPicLink(Node node) {
                return node.getAttributes().getNamedItem("picture").getNodeValue();
            }

            private int getCategoryID(Node node) {
                // The id attribute must be a decimal integer for parseInt.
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
                // Stores the category's picture link and its id, both keyed by category name.
                Globals.categoriesImages.put(getCategoryName(node), getCategoryPicLink(node));

                CategoriesBean cb = new CategoriesBean();
                cb.setCategoryName(getCategoryName(node));
                cb.setCategoryID(getCategoryID(node));
                Globals.categoryOrder.put(getCategoryName(node), cb);
            }
        }.execute(link);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {

        // The category name is read from the tapped cell's cat_btn view and passed on as
        // filterType.
        startActivity(new Intent(Utils.getUiContext(), ChannelsActivity.class)
                .putExtra("filterType", ((TextView) v.findViewById(R.id.cat_btn)).getText().toString())
        );
    }

    public void showFavChannels(View view) {
        // INVISIBLE hides the category grid but keeps its space in the layout.
        lv.setVisibility(View.INVISIBLE);
        favsGrid.setVisibility(View.VISIBLE);
    }

    public void showAllCategories(View view) {
        lv.setVisibility(View.VISIBLE);
        favsGrid.setVisibility(View.INVISIBLE);
    }

    public void showSettings(View view) {
        Intent i = new Intent(this, Settings.class);
        startActivity(i);
    }

}
