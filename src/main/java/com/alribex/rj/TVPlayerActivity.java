/*
 * Plays one streaming channel full screen and lets a remote control switch channels, change
 * category, seek and edit favourites. Starting values come from the intent. onCreate then builds
 * the menu, category and seek dialogs, and onResume plays the current link. Channel stepping moves
 * the shared Globals.channelIndex through Globals.favsChannels when the category is "Favorites"
 * and through Globals.list otherwise, and a category pick rebuilds Globals.list in place.
 * MediaPlayer callbacks show and hide the buffering overlay, and completion or a lagging video
 * track closes the activity. Favourites are stored through FavsDataSource, keyed by the channel
 * link.
 */
package com.alribex.rj;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alribex.adapters.CategoriesAdapter;
import com.alribex.adapters.ChannelsMenuAdapter;
import com.alribex.beans.CategoriesBean;
import com.alribex.beans.ChannelBean;
import com.alribex.beans.FavsBean;
import com.alribex.db.FavsDataSource;
import com.alribex.utils.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TVPlayerActivity extends   Activity implements 
                                        MediaPlayer.OnPreparedListener,
                                        MediaPlayer.OnErrorListener,
                                        MediaPlayer.OnCompletionListener 
                                        ,MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener 
                                        {

	VideoView vv;
	String link;
	MediaController mediacontroller;
	LinearLayout bufferingLayout;
	int number;
	String name,imgLink,catName;
	AlertDialog.Builder builder,seekDialogBuilder,catsDialogBuilder;
	static int globalProgress=0;
	/** The seek dialog's clock, cancelled whenever the dialog closes (its key again, or Back). */
	Timer timer;
	AlertDialog channelsMenuDialog,seekDialog,catAlertDialog;
	ListView listView,catsListView;
	CategoriesAdapter catAdapter;
    View channelsMenuView,catsDialogView;
    /**
     * Static so categoriesFilteration can notify whichever menu adapter was built last;
     * initChannelsMenu and each category pick replace it.
     */
    public static ChannelsMenuAdapter ca;
    ImageView favBtn;
    /*------------------Next & Previous Navigation VAriables ----------------------------*/
    int listSize=Globals.list.size();
    int listStartIndex=0;
    /**
     * Upper bound for nextProg; an empty list makes it -1.
     */
    int listEndIndex=listSize-1;
    /*-----------------------Next & Previous Navigation VAriables-----------------------------*/
    /*---------Categories Alert Dialog------------*/
    ArrayList<String> list;
    /*---------Categories Alert Dialog------------*/
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so the title bar
		// and status bar are dropped first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_tv);

		// Order matters: catName, link and name come from the intent and are read by the menu and
		// fav setup; initChannelsMenu inflates channelsMenuView, which initChannelsMenuDialog sets
		// as its view and the category click handler writes into.
		getIntentExtras();
		initUIComponents();
		initChannelsMenu();
		initCatsAlertDialog();
		initChannelsMenuDialog();
		initSeekDialog();
		initMediaController();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground, restarting whatever channel
		// the link field holds at that moment.
		playStream(this.link);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initMediaController() {
		// Passing false leaves out the rewind and fast-forward buttons. The prev and next buttons
		// run the same stepping as the channel keys.
		mediacontroller = new MediaController(this, false);
		mediacontroller.setPrevNextListeners(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextProg();

			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prevProg();
			}
		});
		vv.setMediaController(mediacontroller);
	}

	private void initChannelsMenuDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setView(channelsMenuView);
		channelsMenuDialog = builder.create();
		// The attributes are edited before the first show, so the window opens at the top left,
		// offset by 10 pixels on each axis.
		WindowManager.LayoutParams wmlp = channelsMenuDialog.getWindow().getAttributes();

		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = 10;
		wmlp.y = 10;

	}

	private void initSeekDialog() {
		View v = getLayoutInflater().inflate(R.layout.tv_seek_dialog, null);
		seekDialogBuilder = new AlertDialog.Builder(this);
		seekDialogBuilder.setView(v);
		seekDialog = seekDialogBuilder.create();
		seekDialog.getWindow().getAttributes().gravity = Gravity.TOP;
		// The only show call sits in showSeekDialog, right after timer is assigned, so timer is
		// set whenever this fires.
		seekDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				timer.cancel();
			}
		});
		
		/*-----Fav Btn---------*/
		favBtn=(ImageView)v.findViewById(R.id.media_fav_btn);
		// The star reflects only the link the activity opened with; showAddedToFavToast updates it
		// when the user toggles it.
		FavsDataSource dataSource=new FavsDataSource(this);
		if(dataSource.channelExist(link)){
        	favBtn.setImageResource(R.drawable.star_active);
        }else{
        	favBtn.setImageResource(R.drawable.star_inactive);
        }
        
        /*-----Fav Btn---------*/
	} 

	/**
	 * Pause only. The no-argument overload further down toggles between pause and start.
	 */
	public void pausePlayStreaming(View v) {
		if (vv.isPlaying()) {
			vv.pause();
		}
	}

	public void play(View v) {
		if (!vv.isPlaying()) {
			vv.start();
		}
	}

	/**
	 * Fills the category picker. "All Channels" always comes first, then the categories in
	 * ascending ID order, leaving out any name that is also a key of Globals.subCategories.
	 */
	private void initCatsAlertDialog() {

		list = new ArrayList<String>();
        catsDialogBuilder = new AlertDialog.Builder(this);
        catsDialogView = getLayoutInflater().inflate(R.layout.cat_alert_dialog, null);
        catsDialogBuilder.setView(catsDialogView);
        catAlertDialog = catsDialogBuilder.create();

        catsListView = (ListView) catsDialogView.findViewById(R.id.cats_menu_list);
        catAdapter = new CategoriesAdapter(this, list,
                R.layout.alert_dialog_cat_item);
        catsListView.setAdapter(catAdapter);
        catsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped category text is both the filter key and the new menu header. It
                // replaces the category the player opened with, favourites too, so the menu, its
                // clicks and the channel keys all step through Globals.list from now on.
                catName = ((TextView)view.findViewById(R.id.cat_btn)).getText().toString();
                // The new adapter must exist before categoriesFilteration runs, because that
                // method notifies the static ca after each channel it adds.
                ca = new ChannelsMenuAdapter(TVPlayerActivity.this, Globals.list, R.layout.channels_menu_item);
                listView.setAdapter(ca);
                categoriesFilteration(catName);
                // The stepping bounds are recomputed after filtering. For example, 12 channels
                // gives listEndIndex 11.
                listSize = Globals.list.size();
                listEndIndex = listSize - 1;

                ((TextView)channelsMenuView.findViewById(R.id.header_txt)).setText(catName);
                catAlertDialog.dismiss();
            }

        });

        // With an empty programsTable the list stays empty, and the picker opens with no rows.
        if(!Globals.programsTable.isEmpty()){
            list.add("All Channels");
            ArrayList<CategoriesBean>listCats=new ArrayList<CategoriesBean>();
            for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet())
                listCats.add(entry.getValue());
            //sorting ArrayList to Sort Categories By ID
            sortAllChannelAsc(listCats);
            for(CategoriesBean cb:listCats){
                String name = cb.getCategoryName();
                if(!Globals.subCategories.containsKey(name)){
                    list.add(name);//check if categoryname is key in subcategories or not
                }
            }
        }
        catAdapter.notifyDataSetChanged();

    }
	
	/**
	 * Sorts in place by ascending category ID; for example, IDs 3, 1, 2 come out as 1, 2, 3.
	 */
	private void sortAllChannelAsc(ArrayList<CategoriesBean> list) {
    	 Collections.sort(list, new Comparator<CategoriesBean>() {    
          	public int compare(CategoriesBean cb1, CategoriesBean cb2) {    
          	return (cb1.getCategoryID() - cb2.getCategoryID());     
          	}     
          	});     
    }

	private void categoriesFilteration(String filterType) {
		// Clearing comes first, so a null or empty filter leaves Globals.list empty.
		Globals.list.clear();
		 if(filterType==null || filterType.equals("")) {
			 return;
		 }
         if (!filterType.equals("All Channels")) {
	            // A named category copies its programsTable entry in order. An unknown name adds
	            // nothing.
	            ArrayList<ChannelBean> tempList = Globals.programsTable.get(filterType) ;
	            if (tempList != null) {
	                for (ChannelBean cb : tempList) {
	                    Globals.list.add(cb);
	                    if(TVPlayerActivity.ca!=null)
	                    		TVPlayerActivity.ca.notifyDataSetChanged();
	                }
	            }

	      } else if(filterType.equals("All Channels")) {
	            ArrayList<CategoriesBean>listCats=new ArrayList<CategoriesBean>();
	            for (Map.Entry<String, CategoriesBean> entry : Globals.categoryOrder.entrySet())
                    listCats.add(entry.getValue());
                //sorting ArrayList to Sort Categories By ID
                sortAllChannelAsc(listCats);
	            for(CategoriesBean cb:listCats){
	            	// "All Channels" joins every category in ID order, except names containing
	            	// "Movies", "SERIES" or the wadialze2ab string resource.
	            	if(cb.getCategoryName().contains("Movies") || cb.getCategoryName().contains("SERIES") || cb.getCategoryName().contains(getString(R.string.wadialze2ab)) )
                            continue;
	            	 ArrayList<ChannelBean>arrayList=Globals.programsTable.get(cb.getCategoryName());
	            	 if(arrayList==null)
	            		 continue;
	            	   for(ChannelBean bean:arrayList){
		            	   Globals.list.add(bean);
		                   if(TVPlayerActivity.ca!=null)
		                       TVPlayerActivity.ca.notifyDataSetChanged();
	            	   }
	           }
	      }
         // Also notifies the static adapter of ChannelsActivity, when one is set, after
         // Globals.list has been rebuilt.
         if(ChannelsActivity.ca!=null)
       	  ChannelsActivity.ca.notifyDataSetChanged();
		 
	 }

	/**
	 * The same key press toggles the dialog: a second press dismisses it, and the dismiss listener
	 * stops the timer.
	 */
	private void showSeekDialog() {
		if (seekDialog.isShowing()) {
			seekDialog.dismiss();

		} else {
			// A fresh Timer is needed for each opening, because a cancelled java.util.Timer
			// rejects any new schedule.
			timer = new Timer();
			seekDialog.show();
			// Adds a translucent black background, alpha 40 of 255.
			seekDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(40, 0, 0, 0)));

			final SeekBar seekBar = (SeekBar) seekDialog
					.findViewById(R.id.seekBar1);
			TextView channelName=(TextView)seekDialog.findViewById(R.id.channel_name);
			ImageView channelImage=(ImageView)seekDialog.findViewById(R.id.channel_image);
			final TextView startTime=(TextView)seekDialog.findViewById(R.id.current_time);
			TextView endTime=(TextView)seekDialog.findViewById(R.id.end_time);
			
	        // VideoView returns -1 when no duration is known, and the end label then keeps its
	        // layout text. For example, 3,725,000 ms gives 1 h, 2 min, 5 s and shows "1:2:5", with
	        // no zero padding.
	        int milli=vv.getDuration();
	        if(milli!=-1){
	            int seconds = (milli / 1000) % 60 ;
	            int minutes = (milli / (1000*60)) % 60;
	            int hours   = (milli / (1000*60*60)) % 24;
	            
	            endTime.setText(hours+":"+minutes+":"+seconds);
	        }
			// Ticks immediately, then every 1000 ms, on the timer's own thread. The work is posted
			// to the UI thread because views may only be changed there.
			timer.scheduleAtFixedRate(new TimerTask() {
				
			    public void run() {
			        TVPlayerActivity.this.runOnUiThread(new Runnable() {
			            public void run() {
			            	int current=vv.getCurrentPosition();
			            	
				            int seconds = (current / 1000) % 60 ;
				            int minutes = (current / (1000*60)) % 60;
				            int hours   = (current / (1000*60*60)) % 24;
				            
				            startTime.setText(hours+":"+minutes+":"+seconds);
			            	
			            	// Progress is in milliseconds, the same unit as the max set from
			            	// getDuration below.
			            	seekBar.setProgress(vv.getCurrentPosition());
			            	
			            }
			        });
			    }
			}, 0, 1*1000);

			/* Setting info on dialog data */
			channelName.setText(name);
				if(Globals.channelsImages.containsKey(imgLink))
					channelImage.setImageBitmap(Globals.channelsImages.get(imgLink));
				else
					channelImage.setImageResource(R.drawable.logorj);
			
			/* Hide Seek Bar */
			if(!this.vv.canSeekForward() && !this.vv.canSeekBackward())
				seekBar.setVisibility(View.GONE);
			
			/* Seekbar settings */
			seekBar.setMax(vv.getDuration());
			
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			@Override             
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
				// Only user drags seek. Without this check, the timer's setProgress each second
				// would also call seekTo.
				if(fromUser)
					vv.seekTo(progresValue);
			} 
			@Override         
			public void onStartTrackingTouch(SeekBar seekBar) { 
			} 
			@Override             
			public void onStopTrackingTouch(SeekBar seekBar) { 
			}             
			}); 

		}
	}

	private void initUIComponents() {
		vv = (VideoView) findViewById(R.id.video_player);
		vv.setDrawingCacheEnabled(true);
		vv.setDrawingCacheQuality(VideoView.DRAWING_CACHE_QUALITY_HIGH);

		bufferingLayout = (LinearLayout) findViewById(R.id.buffering_layout);
	}

	private void initChannelsMenu() {
		channelsMenuView = getLayoutInflater().inflate(R.layout.channels_menu_layout, null);
		listView = (ListView) channelsMenuView.findViewById(R.id.channels_menu_list);
		
		((TextView) channelsMenuView.findViewById(R.id.header_txt)).setText(catName);

		// Favourites step through a different list, so the bounds come from its size. Other
		// categories keep the bounds taken from Globals.list. catName must be non-null here, since
		// equals is called on it.
		if(catName.equals("Favorites")){
			listSize=Globals.favsChannels.size();
			listEndIndex=listSize-1;
		}

		if (catName.equals("Favorites"))
		ca = new ChannelsMenuAdapter(this, Globals.favsChannels,
				R.layout.channels_menu_item);
		else
			ca = new ChannelsMenuAdapter(this, Globals.list,
					R.layout.channels_menu_item);

		listView.setAdapter(ca);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped row in the shared index, which nextProg, prevProg and
				// showChannelsMenu read afterwards.
				Globals.channelIndex = position;
				
				
				ChannelBean channelBean = null;
				if(catName.equals("Favorites"))
					channelBean = Globals.favsChannels.get(Globals.channelIndex);
				else
				channelBean =Globals.list.get(Globals.channelIndex);

				link = channelBean.getChannelVideoLink();
				name = channelBean.getChannelName();
				// The number is one-based for the info toast; for example, row 4 shows "5.".
				number = position + 1;
				imgLink=channelBean.getChannelPicLink();
				channelsMenuDialog.dismiss();
				
				playStream(link);
			}

		});
	}

	private void getIntentExtras() {
		link = getIntent().getStringExtra("link");
		name = getIntent().getStringExtra("name");
		// Defaults to -1 when the intent carries no number.
		number = getIntent().getIntExtra("number", -1);
		imgLink=getIntent().getStringExtra("imgLink");
		catName=getIntent().getStringExtra("catName");
	}

	/**
	 * A long custom toast at the bottom showing the channel number, name and cached logo, or the
	 * app logo when imgLink is not in the image cache.
	 */
	private void showInfoToast() {
		
		LayoutInflater myInflator = getLayoutInflater();
		View myLayout = myInflator.inflate(R.layout.info_toast_layout,
				(ViewGroup) findViewById(R.id.toastlayout));
		
		 ((TextView) myLayout.findViewById(R.id.channel_name)).setText(name);
		 ((TextView) myLayout.findViewById(R.id.channel_num)).setText(number + ".");
		
		/* Setting Toast Channel img */
		if(Globals.channelsImages.containsKey(imgLink))
			((ImageView) myLayout.findViewById(R.id.channel_img)).setImageBitmap(Globals.channelsImages.get(imgLink));
		else
			((ImageView) myLayout.findViewById(R.id.channel_img)).setImageResource(R.drawable.logorj);
		

		Toast myToast = new Toast(getApplicationContext());
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.setView(myLayout);
		myToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		myToast.show();

	}

	private void playStream(String link) {

		/* Showing Buffering */
		if (bufferingLayout.getVisibility() != View.VISIBLE)
			bufferingLayout.setVisibility(View.VISIBLE);

		/* Showing Info Toast */
		showInfoToast();

		if (bufferingLayout.getVisibility() != View.VISIBLE)
			bufferingLayout.setVisibility(View.VISIBLE);

		// Stops the current stream before the new URI replaces it.
		if (vv.isPlaying()) {
			vv.stopPlayback();
		}

		// A failure while parsing or setting the URI shows a toast instead of ending the activity.
		try {
			// start streaming video
			final Uri video = Uri.parse(link);
			vv.setVideoURI(video);
			vv.setClickable(true);

			// Only the prepared and completion listeners go on the VideoView. onPrepared attaches
			// the error, info and buffering listeners to the MediaPlayer itself.
			vv.setOnPreparedListener(this);
			vv.setOnCompletionListener(this);
		} catch (Exception e) {
			Toast.makeText(this, "Unknown Issue Please Try Another Video",
					Toast.LENGTH_LONG).show();
		}

	}

	 /**
	  * Steps forward within the current list, stopping at listEndIndex. For example, with end 4,
	  * index 2 becomes 3, and at index 4 nothing happens. The number shown in the toast moves in
	  * step.
	  */
	 private void nextProg() {
	        if(Globals.channelIndex != listEndIndex) {
	        	Globals.channelIndex++;
				ChannelBean channelBean = null;
				if(catName.equals("Favorites"))
					channelBean = Globals.favsChannels.get(Globals.channelIndex);
				else
				channelBean =Globals.list.get(Globals.channelIndex);
				
				link = channelBean.getChannelVideoLink();
				name = channelBean.getChannelName();
				number++;
				imgLink=channelBean.getChannelPicLink();
				playStream(link);
	            }
	      }
	    
	    /**
	     * The mirror of nextProg: it stops at index 0 and decrements both the index and the number
	     * shown.
	     */
	    private void prevProg() {
	        if(Globals.channelIndex != listStartIndex) {
	        	Globals.channelIndex--;
	        	ChannelBean channelBean = null;
				if(catName.equals("Favorites"))
					channelBean = Globals.favsChannels.get(Globals.channelIndex);
				else
				channelBean =Globals.list.get(Globals.channelIndex);
				
				link = channelBean.getChannelVideoLink();
				name = channelBean.getChannelName();
				number--;
				imgLink=channelBean.getChannelPicLink();
				playStream(link);
	        }
	     }
	 
	 /**
	  * Toggle used by the play/pause media key.
	  */
	 private void pausePlayStreaming() {
			if (vv.isPlaying()) 
				vv.pause();
			else
				vv.start();
		}

    /**
     * Returning true consumes center and Enter here, so they do not reach the focused view or
     * onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		/* OK / Enter shows or hides the channels list */
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			showChannelsMenu();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			showChannelsMenu();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Up and channel-up go forward, down and channel-down go back, Menu and Info toggle the
		// seek dialog, and the yellow key adds a favourite. super is still called, so default
		// handling such as Back continues.
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_DPAD_UP:
			nextProg();
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			prevProg();
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			showChannelsMenu();
			break;
		case KeyEvent.KEYCODE_MENU:
			showSeekDialog();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			pausePlayStreaming();
			break;
		case KeyEvent.KEYCODE_INFO:
			showSeekDialog();
			break;
		case KeyEvent.KEYCODE_CHANNEL_UP:
			nextProg();
			break;

		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			prevProg();
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			addChannelToFav();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	 @Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Buffering start and end show and hide the overlay. A lagging video track shows a toast
		// and closes the player.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

			if (bufferingLayout.getVisibility() != View.VISIBLE)
				bufferingLayout.setVisibility(View.VISIBLE);

		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

			if (bufferingLayout.getVisibility() == View.VISIBLE)
				bufferingLayout.setVisibility(View.INVISIBLE);

		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Toast.makeText(this, "Unknown Issue Please Try Another Video",
					Toast.LENGTH_LONG).show();
			finish();
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
			Toast.makeText(
					this,
					"Video Is Too Complex For The Decoder Please Try Another Video",
					Toast.LENGTH_LONG).show();
			finish();
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (bufferingLayout.getVisibility() != View.VISIBLE) {
			bufferingLayout.setVisibility(View.VISIBLE);
		}
		TextView buffTemp = (TextView) bufferingLayout
				.findViewById(R.id.buffering_text);
		// Shows the percent reported by the player; for example, 45 gives "Buffering... 45%". The
		// overlay is made visible again on every update.
		buffTemp.setText("Buffering... " + percent + "%");
	}

	 @Override
	public boolean onError(MediaPlayer mp, int code, int extra) {

		if (bufferingLayout.getVisibility() == View.VISIBLE)
			bufferingLayout.setVisibility(View.INVISIBLE);

		// When the media server dies, the player retries the same link.
		if (code == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			// Server problem
			vv.stopPlayback();

			playStream(link);
		} else if (code == MediaPlayer.MEDIA_ERROR_IO) {
			// IO problem
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();
		} else if (code == MediaPlayer.MEDIA_ERROR_MALFORMED) {
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();

		} else if (code == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();

		}
		else if (code == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();
 
		} else if (code == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();

		} else if (code == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this, "onError " + code + " Extra" + extra,
					Toast.LENGTH_LONG).show();

		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion, which would finish the activity.
		return true;
	}

	 @Override
	public void onPrepared(MediaPlayer mp) {
		// These listeners are attached only once a stream is prepared, so they cover the current
		// player from this point on.
		mp.setOnErrorListener(this);
		mp.setOnInfoListener(this);
		mp.setOnBufferingUpdateListener(this);

		if (bufferingLayout.getVisibility() == View.VISIBLE)
			bufferingLayout.setVisibility(View.INVISIBLE);

		vv.start();
		vv.requestFocus();
	}

	 @Override
	public void onCompletion(MediaPlayer mp) {
		if (bufferingLayout.getVisibility() == View.VISIBLE)
			bufferingLayout.setVisibility(View.INVISIBLE);
		// The player closes as soon as a stream ends.
		finish();
	}
	 
		public void addChannelToFav() {
				FavsDataSource ds=new FavsDataSource(this);
				// A link already stored is left alone, so no duplicate favourite is written.
				if(ds.channelExist(link))
				{
					
				    return;
				}else{
				    FavsBean bean=new FavsBean();
				    bean.setChannelName(name);
				    bean.setChannelLink(link);
				    bean.setChannelImgLink(imgLink);
				    // Stores the category active at that moment, which may be one picked in the
				    // category dialog.
				    bean.setCatName(catName);
				    bean.setCatImgLink("");
				    bean.setStatus(0);
				    
					FavsDataSource favsDataSource=new FavsDataSource(this);
					favsDataSource.addFav(bean);

				}
		}
		
		public void removeChannelFromFav() {
		FavsDataSource favsDataSource=new FavsDataSource(this);
		favsDataSource.deleteFavChannel(link);
		
		}
	 
	    
	    /**
	     * Despite its name, toggles the favourite for the current link and swaps the star to
	     * match.
	     */
	    public void showAddedToFavToast(View v){
	        FavsDataSource dataSource=new FavsDataSource(this);
	        if(dataSource.channelExist(link)){
	        	removeChannelFromFav();
	        	favBtn.setImageResource(R.drawable.star_inactive);
	        	
	        }else{
	        	addChannelToFav();
	        	favBtn.setImageResource(R.drawable.star_active);
	        }
	    }
	 
	 private void showChannelsMenu() {
			if (channelsMenuDialog.isShowing())
				channelsMenuDialog.dismiss();
			else {
				// Scrolls to the playing channel before opening. After show, the window is sized
				// to 450 pixels wide and full height.
				listView.setSelection(Globals.channelIndex);
				channelsMenuDialog.show();
				channelsMenuDialog.getWindow().setLayout(450,	ViewGroup.LayoutParams.MATCH_PARENT);
				channelsMenuDialog.getWindow().setBackgroundDrawable(	new ColorDrawable(Color.argb(40, 0, 0, 0)));
			}
		}
	 
	 /**
	  * Public with a View argument; it opens the category picker built in onCreate.
	  */
	 public void showCatsDialog(View view){
	        catAlertDialog.show();
	    }
  
}
