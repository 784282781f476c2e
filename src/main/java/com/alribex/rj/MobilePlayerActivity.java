/*
 * Plays one channel stream full screen in a Vitamio VideoView, starting from the link, name,
 * number, image link and category passed in the launching Intent. A touch on the screen opens a
 * channels menu dialog at the top left, listing either Globals.favsChannels or the shared
 * Globals.list, and picking an entry updates the current channel fields and calls streamVideo
 * again. A second dialog lists categories from Globals.categoryOrder, and choosing one refills
 * Globals.list through categoriesFilteration. The player callbacks drive the buffering overlay and
 * the seek bars, which share the static globalProgress. Favourites are toggled through
 * FavsDataSource, keyed by the stream link.
 */
package com.alribex.rj;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alribex.adapters.CategoriesAdapter;
import com.alribex.adapters.ChannelsMenuAdapter;
import com.alribex.beans.CategoriesBean;
import com.alribex.beans.ChannelBean;
import com.alribex.beans.FavsBean;
import com.alribex.db.FavsDataSource;
import com.alribex.utils.Globals;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MobilePlayerActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Current channel fields: set from the Intent extras, then overwritten on each channels menu
	 * pick; streamVideo, the favourites methods and the info toast read them.
	 */
	String link, name, imgLink, catName;
	/**
	 * Parsed from the "number" extra, then set to the 1-based menu position on each pick.
	 */
	int number;
	private VideoView videoview;
	private Context context;
	// buffering messages view
	LinearLayout bufferingLayout;
	RelativeLayout mediaControlls;
	ListView listView;
	ArrayList<String> list;
	/**
	 * Static channels menu adapter, replaced when a category is picked; categoriesFilteration
	 * notifies whichever adapter is held here at that moment.
	 */
	public static ChannelsMenuAdapter ca;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	View channelsMenuView;
	TextView channelName;
	ImageView channelImage, favBtn;
	AlertDialog catAlertDialog;
	AlertDialog.Builder catsDialogBuilder;
	View catsDialogView;
	ListView catsListView;
	/**
	 * Static adapter over the category names held in list.
	 */
	public static CategoriesAdapter catAdapter;
	SeekBar seekBar;
	/**
	 * Both stay -1 until onPrepared reads them from the player; showSeekControlles checks duration
	 * against this.
	 */
	long duration = -1;
	long curPosition = -1;
	/**
	 * Last seek bar progress in milliseconds; being static it is shared by both seek bars'
	 * listeners and by every instance of the activity.
	 */
	static int globalProgress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mobile_player);
		context = this;
		// Order matters: catName must be read before initChannelsMenu, which builds the menu view
		// channelsMenuView used by both dialogs, and initUIComponents must run before onResume
		// calls streamVideo.
		getIntentExtras();
		initChannelsMenu();
		initChannelsMenuDialog();
		initCatsAlertDialog();
		initUIComponents();
	}

	/**
	 * Needs an extras Bundle with all five keys; "number" must hold a decimal integer string or
	 * Integer.parseInt throws NumberFormatException.
	 */
	private void getIntentExtras() {
		link = getIntent().getExtras().getString("link");
		name = getIntent().getExtras().getString("name");
		number = Integer.parseInt(getIntent().getExtras().getString("number"));
		imgLink = getIntent().getExtras().getString("imgLink");
		catName = getIntent().getExtras().getString("catName");
	}

	/**
	 * Sorts in place by ascending category ID; for IDs 3 and 1 the comparator returns 2, so the
	 * category with ID 1 comes first.
	 */
	private void sortAllChannelAsc(ArrayList<CategoriesBean> list) {
		Collections.sort(list, new Comparator<CategoriesBean>() {
			@Override
			public int compare(CategoriesBean lhs, CategoriesBean rhs) {
				return lhs.getCategoryID() - rhs.getCategoryID();
			}
		});
	}

	/**
	 * Always clears Globals.list first, so a null, empty or unknown filter leaves the menu empty;
	 * the adapter is notified after every single add.
	 */
	private void categoriesFilteration(String filterType) {
		Globals.list.clear();
		if (filterType != null && !filterType.equals("")) {
			// "All Channels" walks every category in ID order and skips names containing "Movies",
			// "SERIES" or the wadialze2ab string resource.
			if (filterType.equals("All Channels")) {
				ArrayList<CategoriesBean> listCats = new ArrayList<CategoriesBean>();
				for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet()) {

					listCats.add(entry.getValue());

				}
				sortAllChannelAsc(listCats);
				for (CategoriesBean cb : listCats) {
					if (!cb.getCategoryName().contains("Movies") && !cb.getCategoryName().contains("SERIES")
							&& !cb.getCategoryName().contains(getString(R.string.wadialze2ab))) {
						ArrayList<ChannelBean> arrayList = Globals.programsTable.get(cb.getCategoryName());
						// A category with no entry in programsTable adds nothing and is skipped.
						if (arrayList == null)
							continue;
						for (ChannelBean bean : arrayList) {
							Globals.list.add(bean);
							if (ca != null) {
								ca.notifyDataSetChanged();
							}
						}
					}
				}
			} else {
				ArrayList<ChannelBean> tempList = Globals.programsTable.get(filterType);
				if (tempList != null) {

					for (ChannelBean cb : tempList) {
						Globals.list.add(cb);
						if (ca != null) {
							ca.notifyDataSetChanged();
						}
					}

				}
			} 
		}
	}

	/**
	 * Builds the category dialog once; its names are "All Channels" followed by the categories in
	 * ID order, leaving out any name that is a key of Globals.subCategories, and it stays empty
	 * when programsTable is empty.
	 */
	private void initCatsAlertDialog() {
		// categories list
		list = new ArrayList<String>();
		catsDialogBuilder = new AlertDialog.Builder(this);
		catsDialogView = getLayoutInflater().inflate(R.layout.cat_alert_dialog, null);
		catsDialogBuilder.setView(catsDialogView);
		catAlertDialog = catsDialogBuilder.create();
		catsListView = (ListView) catsDialogView.findViewById(R.id.cats_menu_list);
		catAdapter = new CategoriesAdapter(MobilePlayerActivity.this, list, R.layout.alert_dialog_cat_item);
		catsListView.setAdapter(catAdapter);
		catsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked category replaces the one the player opened with, favourites too, so
				// the menu and its clicks read Globals.list from now on.
				catName = ((TextView) view.findViewById(R.id.cat_btn)).getText().toString();
				// The new adapter is attached before filtering, so the notifications sent by
				// categoriesFilteration reach the adapter the list view shows.
				ca = new ChannelsMenuAdapter(MobilePlayerActivity.this, Globals.list, R.layout.channels_menu_item);
				listView.setAdapter(ca);
				categoriesFilteration(catName);
				((TextView) channelsMenuView.findViewById(R.id.header_txt)).setText(catName);
				catAlertDialog.dismiss();
			}
		});
		// add categories to list view
		if (!Globals.programsTable.isEmpty()) {
			list.add("All Channels");
			ArrayList<CategoriesBean> listCats = new ArrayList<CategoriesBean>();
			for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet()) {

				listCats.add(entry.getValue());

			}
			sortAllChannelAsc(listCats);
			for (CategoriesBean cb : listCats) {
				String name = cb.getCategoryName();
				if (!Globals.subCategories.containsKey(name)) {
					list.add(name);
				}
			}
		}
		catAdapter.notifyDataSetChanged();
	}

	/**
	 * Looks up the views used by playback and sets the favourite star from whether the current
	 * link is already stored.
	 */
	private void initUIComponents() {
		videoview = (VideoView) findViewById(R.id.surface_view);
		videoview.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		bufferingLayout = (LinearLayout) findViewById(R.id.buffering_layout);
		mediaControlls = (RelativeLayout) findViewById(R.id.general_controls);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		favBtn = (ImageView) findViewById(R.id.media_fav_btn);
		channelImage = (ImageView) findViewById(R.id.channel_image);
		channelName = (TextView) findViewById(R.id.channel_name);
		// identify favs
		FavsDataSource dataSource = new FavsDataSource(this);
		if (dataSource.channelExist(link)) {
			favBtn.setImageResource(R.drawable.star_active);
		} else {
			favBtn.setImageResource(R.drawable.star_inactive);
		}
	}

	/**
	 * Builds the channels menu view that initChannelsMenuDialog wraps; catName must be non-null
	 * here or the equals call throws.
	 */
	private void initChannelsMenu() {
		channelsMenuView = getLayoutInflater().inflate(R.layout.channels_menu_layout, null);
		listView = (ListView) channelsMenuView.findViewById(R.id.channels_menu_list);
		((TextView) channelsMenuView.findViewById(R.id.header_txt)).setText(catName);
		// "Favorites" makes the menu show Globals.favsChannels; any other category shows
		// Globals.list.
		if (catName.equals("Favorites")) {
			ca = new ChannelsMenuAdapter(MobilePlayerActivity.this, Globals.favsChannels, R.layout.channels_menu_item);
		} else {
			ca = new ChannelsMenuAdapter(MobilePlayerActivity.this, Globals.list, R.layout.channels_menu_item);
		}
		listView.setAdapter(ca);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored globally so showChannelsMenu can scroll back to it and the info toast can
				// number the channel.
				Globals.channelIndex = position;
				ChannelBean channelBean;
				// The list read here must be the one behind the adapter, otherwise position
				// indexes a different list.
				if (catName.equals("Favorites")) {
					channelBean = Globals.favsChannels.get(Globals.channelIndex);
				} else {
					channelBean = Globals.list.get(Globals.channelIndex);
				}
				link = channelBean.getChannelVideoLink();
				name = channelBean.getChannelName();
				number = position + 1;
				imgLink = channelBean.getChannelPicLink();
				// The menu is closed before the new stream starts.
				dialog.dismiss();
				streamVideo(link);

			}
		});
	}

	/**
	 * Wraps the channels menu view in a dialog placed at the top left, offset 10 px on each axis,
	 * by changing its window attributes before the first show.
	 */
	private void initChannelsMenuDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setView(channelsMenuView);
		dialog = builder.create();
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = 10;
		wmlp.y = 10;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start after onCreate and again on every return to the foreground, so
		// playback restarts from the current link.
		streamVideo(link);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Returns at once while checkVitamioLibs reports the native libraries are not ready. Otherwise
	 * shows the buffering overlay, stops any playing stream, attaches this activity's listeners,
	 * sets the new path, and shows the channel name with its cached bitmap or the logorj fallback.
	 */
	public void streamVideo(String link) {
		if (!LibsChecker.checkVitamioLibs((Activity) context)) {
			return;
		}
		if (bufferingLayout.getVisibility() != View.VISIBLE) {
			bufferingLayout.setVisibility(View.VISIBLE);
			((TextView) bufferingLayout.findViewById(R.id.buffering_text)).setText("Buffering...");
		}
		if (videoview.isPlaying()) {
			videoview.stopPlayback();
		}
		// Listeners are attached before setVideoPath so the prepare, buffering and error callbacks
		// for this stream reach this activity.
		videoview.setOnBufferingUpdateListener(this);
		videoview.setOnPreparedListener(this);
		videoview.setOnInfoListener(this);
		videoview.setOnErrorListener(this);
		videoview.setVideoPath(link);
		videoview.getDuration();
		channelName.setText(name);
		if (Globals.channelsImages.containsKey(imgLink)) {
			channelImage.setImageBitmap(Globals.channelsImages.get(imgLink));
		} else {
			channelImage.setImageResource(R.drawable.logorj);
		}
	}
	/**
	 * Shows a long toast with the channel name, its number from channelIndex plus one (index 4
	 * shows "5."), and the cached image or the logorj fallback.
	 */
	private void showInfoToast() {
		LayoutInflater myInflator = getLayoutInflater();
		View myLayout = myInflator.inflate(R.layout.info_toast_layout, (ViewGroup) findViewById(R.id.toastlayout));

		((TextView) myLayout.findViewById(R.id.channel_name)).setText(name);
		((TextView) myLayout.findViewById(R.id.channel_num)).setText(Globals.channelIndex + 1 + ".");
		if(Globals.channelsImages.containsKey(imgLink)){
			((ImageView) myLayout.findViewById(R.id.channel_img)).setImageBitmap(Globals.channelsImages.get(imgLink));
		}else{
			((ImageView) myLayout.findViewById(R.id.channel_img)).setImageResource(R.drawable.logorj);
		}
		Toast myToast = new Toast(getApplicationContext());
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.setView(myLayout);   
		myToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0); 
		myToast.show();
	}
	/**
	 * Toggles the current link: a stored link is removed and the star goes inactive, otherwise it
	 * is added and the star goes active; no toast is shown.
	 */
	public void showAddedToFavToast(View v) {
		FavsDataSource dataSource = new FavsDataSource(this);
		if (dataSource.channelExist(link)) {
			removeChannelFromFav();
			favBtn.setImageResource(R.drawable.star_inactive);

		} else {
			addChannelToFav();
			favBtn.setImageResource(R.drawable.star_active);
		}
	}

	/**
	 * Scrolls the menu to the current channel, then shows it; the 400 px by full height size and
	 * the translucent black background are set after show.
	 */
	private void showChannelsMenu() {

		listView.setSelection(Globals.channelIndex);
		dialog.show();
		dialog.getWindow().setLayout(400, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(40, 0, 0, 0)));
		// The media controls are hidden while the menu is open.
		if (mediaControlls.getVisibility() == View.VISIBLE) {
			mediaControlls.setVisibility(View.GONE);
		}

	}

	/**
	 * Only pauses; resuming goes through play.
	 */
	public void pausePlayStreaming(View v) {

		if (videoview.isPlaying()) {
			videoview.pause();
		}

	}

	public void play(View v) {
		if (!videoview.isPlaying()) {
			videoview.start();
		}
	}

	/**
	 * Seeks 10 seconds back from the current position and resumes; at 25000 ms it seeks to 15000
	 * ms.
	 */
	public void rewind(View v) {
		if (videoview.isPlaying()) {
			videoview.pause();
		}
		videoview.seekTo(videoview.getCurrentPosition() - 10000);
		videoview.start();

	}

	/**
	 * Seeks 10 seconds ahead and resumes; at 25000 ms it seeks to 35000 ms.
	 */
	public void fastForward(View v) {
		if (videoview.isPlaying()) {
			videoview.pause();
		}
		videoview.seekTo(videoview.getCurrentPosition() + 10000);
		videoview.start();

	}

	/**
	 * Shows the buffering overlay when the player starts buffering and hides it when buffering
	 * ends; other info codes are ignored.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			if (bufferingLayout.getVisibility() != View.VISIBLE) {
				bufferingLayout.setVisibility(View.VISIBLE);
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (bufferingLayout.getVisibility() == View.VISIBLE) {
				bufferingLayout.setVisibility(View.GONE);
			}
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Hides the overlay; if the server died it restarts the same link through streamVideo,
	 * otherwise it shows the error and extra codes in a toast.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (bufferingLayout.getVisibility() == View.VISIBLE) {
			bufferingLayout.setVisibility(View.INVISIBLE);
		}
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {

			videoview.stopPlayback();
			streamVideo(link);
		} else {
			Toast.makeText(this, "onError " + what + " Extra" + extra, Toast.LENGTH_LONG).show();
		}

		return false;
	}

	/**
	 * Hides the overlay and starts playback, then sizes the control seek bar to the stream
	 * duration in milliseconds and wires it to seek on release.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		// Registers this activity for info callbacks on the prepared player as well.
		mp.setOnInfoListener(this);
		if (bufferingLayout.getVisibility() == View.VISIBLE) {
			bufferingLayout.setVisibility(View.INVISIBLE);
		}
		videoview.requestFocus();
		videoview.start();

		duration = videoview.getDuration();
		curPosition = videoview.getCurrentPosition();
		seekBar.setProgress(globalProgress);
		// safeLongToInt throws for a duration beyond int range; 90 minutes is 5400000 ms and fits.
		seekBar.setMax(safeLongToInt(duration));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converting milliseconds to milliseconds leaves the value unchanged, so this
				// seeks straight to the stored progress.
				videoview.seekTo(TimeUnit.MILLISECONDS.toMillis(globalProgress));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Stores every change, user-made or not, so the seek dialog starts from the same
				// position.
				globalProgress = progress;

			}
		});

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (bufferingLayout.getVisibility() != View.VISIBLE) {
			bufferingLayout.setVisibility(View.VISIBLE);
		}
		TextView buffTemp = (TextView) bufferingLayout.findViewById(R.id.buffering_text);
		buffTemp.setText("Buffering... " + percent + "%");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			showChannelsMenu();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Flips the media controls between VISIBLE and GONE; any other state counts as visible and
	 * becomes GONE.
	 */
	public void showHideMediaControlls(View v) {
		if (mediaControlls.getVisibility() == View.GONE) {
			mediaControlls.setVisibility(View.VISIBLE);
		} else {
			mediaControlls.setVisibility(View.GONE);
		}
	}

	public void showHideInfo(View v) {
		showInfoToast();
	}
	// converts a long to int, failing if the value does not fit

	public static int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}
	//show seek controller 

	public void showSeekControlles(View view) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("Seek To: ");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
		alertDialog.setContentView(R.layout.seek_to_layout);
		((TextView) alertDialog.findViewById(R.id.time_ellapsed)).setText("" + globalProgress);
		((SeekBar) alertDialog.findViewById(R.id.seek_to_bar)).setProgress(globalProgress);
		((SeekBar) alertDialog.findViewById(R.id.seek_to_bar)).setMax(safeLongToInt(duration));
		((SeekBar) alertDialog.findViewById(R.id.seek_to_bar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks on release and refreshes the elapsed time label to the new position.
				videoview.seekTo(TimeUnit.MILLISECONDS.toMillis(globalProgress));
				((TextView) alertDialog.findViewById(R.id.time_ellapsed)).setText(getDurationBreakdown(globalProgress));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				globalProgress = progress;

			}
		});
		((TextView) alertDialog.findViewById(R.id.time_ellapsed)).setText(getDurationBreakdown(globalProgress));
		// duration stays -1 until the stream is prepared; the total time is then left empty.
		if (duration >= 0)
			((TextView) alertDialog.findViewById(R.id.total_time)).setText(getDurationBreakdown(duration));

	}
	//converts Milis to time 

	public static String getDurationBreakdown(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("Duration must be greater than zero!");
		}
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		long remaining = millis - TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
		remaining = remaining - TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(remaining);

		StringBuilder sb = new StringBuilder(64);
		sb.append(hours);
		sb.append(":");
		sb.append(minutes);
		sb.append(":");
		sb.append(seconds);

		return (sb.toString());
	}
	/**
	 * Does nothing when the link is already stored; otherwise saves the current name, link, image
	 * link and catName, with an empty category image and status 0.
	 */
	public void addChannelToFav() {
		FavsDataSource ds = new FavsDataSource(this);
		if (!ds.channelExist(link)) {
			FavsBean bean = new FavsBean();
			bean.setChannelName(name);
			bean.setChannelLink(link);
			bean.setChannelImgLink(imgLink);
			bean.setCatName(catName);
			bean.setCatImgLink("");
			bean.setStatus(0);
			FavsDataSource favsDataSource = new FavsDataSource(this);
			favsDataSource.addFav(bean);
		}
	}

	/**
	 * Deletes the favourite whose link matches the current link.
	 */
	public void removeChannelFromFav() {
		FavsDataSource favsDataSource = new FavsDataSource(this);
		favsDataSource.deleteFavChannel(link);
	}

	/**
	 * Shows the category dialog built in onCreate; its list of names is not rebuilt here.
	 */
	public void showCatsDialog(View view) {
		catAlertDialog.show();

	}

}
