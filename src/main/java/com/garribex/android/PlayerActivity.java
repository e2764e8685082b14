/*
 * Hosts the main screen of a radio-style audio player, whose sound runs in BackgroundSoundService
 * and is controlled by broadcasts. onCreate wires the views, the navigation drawer and a volume
 * bar. It then starts two network requests: the URL settings response starts playback and fills
 * the social and messaging links, and the slider count response builds an auto-advancing
 * highlights pager. Play and pause send broadcasts to the service, and receivers registered here
 * update the status text, progress bar and wave animation. onDestroy stops the service and the
 * slider timer and unregisters every receiver.
 */
package com.garribex.android;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.garribex.android.adapter.HighlightsAdapter;
import com.garribex.android.entity.Constants;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.SliderImageCount;
import com.garribex.android.entity.UrlSettings;
import com.garribex.android.entity.User;
import com.garribex.android.menu.AboutActivity;
import com.garribex.android.menu.ContactUsActivity;
import com.garribex.android.menu.NotificationsActivity;
import com.garribex.android.menu.ScheduleActivity;
import com.garribex.android.menu.ShareActivity;
import com.garribex.android.network.NetworkHelper;
import com.garribex.android.notifications.PushNotifications;
import com.garribex.android.utils.SharedPrefUtils;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * A single onClick handles every clickable view by comparing the clicked view with the stored
 * fields. Drawer item taps arrive through onNavigationItemSelected.
 */
public class PlayerActivity extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    private static final String TAG = "PlayerActivity";

    /**
     * Created in the constructor so that the same instances registered in onCreate can be passed
     * to unregisterReceiver in onDestroy.
     */
    BroadcastReceiver resumeBroadcast;
    BroadcastReceiver pauseBroadcast;
    BroadcastReceiver startedBroadcast;
    BroadcastReceiver notificationBroadcast;

    /**
     * Action strings used both as IntentFilter actions for the receivers below and as the values
     * compared in their onReceive methods.
     */
    public static final String PLAYER_ACTION_RESUME = "com.garribex.PLAYER_ACTION_RESUME";
    public static final String PLAYER_ACTION_PAUSE = "com.garribex.PLAYER_ACTION_PAUSE";
    public static final String PLAYER_STATUS_STARTED = "com.garribex.PLAYER_STATUS_STARTED";
    public static final String FCM_NOTIFICATION_RECD = "com.garribex.FCM_NOTIFICATION_RECD";

    /**
     * Static and public, so it outlives any single activity instance; in this class it is only
     * written, set to PLAYER_STATUS_STARTED in onCreate.
     */
    public static String currentStatus;
    public View mRootLayout;
    public ImageView mBtnPlay;
    public ImageView mBtnPause;
    public SeekBar mSeekVolume;
    public TextView mTxtStatus;
    public ProgressBar mProgressbar;

    public GifImageView mGifWaves;

    /**
     * Assigned only when the wave_gif view exists and already holds a drawable, so it stays null
     * otherwise.
     */
    public GifDrawable mGifDrawable;

    public ImageView mImgWaves;

    //highlight slider
    HighlightsAdapter mHighlightsAdapter;
    ViewPager2 mHighlightsViewPager;
    /**
     * Number of highlight pages reported by the server; the auto-advance runnable wraps
     * currentPage back to 0 when it reaches this value.
     */
    int mSliderImageCount;
    public ImageView mBtnHighlights;
    public ImageView mSliderClose;

    /**
     * Index of the page the auto-advance will show next, not the page currently shown.
     */
    int currentPage = 0;
    /**
     * Created in initHighlightSlider: the first tick comes DELAY_MS (500 ms) after scheduling,
     * then one every PERIOD_MS (3000 ms).
     */
    Timer timer ;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.

    MediaPlayer mpWaves;

    private AudioManager audioManager;
    /**
     * Last drawer offset in pixels, used only by the pre-Honeycomb animation path as the start
     * point of the next TranslateAnimation.
     */
    private float lastTranslate = 0.0f;

    //FAB layout
    FloatingActionButton fab, fab1, fab2,fab3;
    LinearLayout fabLayout1, fabLayout2, fabLayout3;
    View fabBGLayout;
    UrlSettings urlSetting;
    /**
     * Tracks whether the floating menu is expanded; read by onBackPressed, the fab toggle and the
     * close animation's end listener.
     */
    boolean isFABOpen=false;

    String path;

    /**
     * Three separate MusicPlayerBroadCast instances are made, one per registration, although each
     * one can handle all three player actions.
     */
    public PlayerActivity() {
        resumeBroadcast = new MusicPlayerBroadCast();
        pauseBroadcast = new MusicPlayerBroadCast();
        startedBroadcast = new MusicPlayerBroadCast();
        notificationBroadcast = new NotificationBroadCast();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // mRootLayout is the view shifted sideways as the drawer slides open.
        mRootLayout = findViewById(R.id.main_content);
        mBtnPlay = findViewById(R.id.btn_play);
        mBtnPause = findViewById(R.id.btn_pause);
        mSeekVolume = findViewById(R.id.sBar);
        mTxtStatus = findViewById(R.id.status);
        mProgressbar = findViewById(R.id.progressBar);
        mGifWaves = findViewById(R.id.wave_gif);
        // Without this guard the cast would fail when the layout has no drawable on the GIF view;
        // later calls on mGifDrawable assume it was set here.
        if(mGifWaves!=null && mGifWaves.getDrawable() != null) {
            mGifDrawable = (GifDrawable) mGifWaves.getDrawable();
        }
        mImgWaves = findViewById(R.id.wave_img);
        mBtnHighlights = findViewById(R.id.btn_highlights);
        mSliderClose = findViewById(R.id.slider_close);
        // Registering this activity as the listener routes the clicks to onClick, which tells the
        // views apart by reference.
        mBtnHighlights.setOnClickListener(this);
        mSliderClose.setOnClickListener(this);

        // Recorded as started even though playback is only requested later, after the URL settings
        // response arrives.
        currentStatus = PlayerActivity.PLAYER_STATUS_STARTED;
        mBtnPlay.setOnClickListener(this);
        mBtnPause.setOnClickListener(this);

        fabLayout1 =  findViewById(R.id.fabLayout1);
        fabLayout2 =  findViewById(R.id.fabLayout2);
        fabLayout3 =  findViewById(R.id.fabLayout3);


        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);

        fabBGLayout = findViewById(R.id.fabBGLayout);
        // The FAB views are looked up with null checks, so a layout variant without them still
        // loads; showFABMenu and closeFABMenu do not repeat these checks.
        if(fab!=null) {
            fab.setOnClickListener(this);
        }
        if(fabLayout1!=null) {
            fabLayout1.setOnClickListener(this);
        }
        if(fabLayout2!=null) {
            fabLayout2.setOnClickListener(this);
        }
        if(fabLayout3!=null) {
            fabLayout3.setOnClickListener(this);
        }


        if(fabBGLayout!=null) {
            fabBGLayout.setOnClickListener(this);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the content undimmed while it is pushed aside by
        // onDrawerSlide.
        drawer.setScrimColor(Color.TRANSPARENT);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null turns off icon tinting, so menu icons show their own colours.
        navigationView.setItemIconTintList(null);


        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawer,                 /* DrawerLayout object */
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // slideOffset runs from 0 (closed) to 1 (open), so the content moves by the same
                // distance as the drawer's visible edge; for example, with a 300 px wide drawer at
                // offset 0.5, the content shifts 150 px to the right.
                float moveFactor = (navigationView.getWidth() * slideOffset);
                // From Honeycomb on, setTranslationX moves the view directly; older versions need
                // a view animation instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mRootLayout.setTranslationX(moveFactor);
                } else {
                    // A zero-length animation from the previous offset to the new one, with
                    // fillAfter, leaves the content drawn at the new offset until the next slide
                    // event.
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f,
                            0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    mRootLayout.startAnimation(anim);

                    lastTranslate = moveFactor;
                }
            }
        };

        // set control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The header shows the stored user's name; if no user is saved, the header text keeps its
        // layout default.
        View headerLayout = navigationView.getHeaderView(0);
        TextView userNameView = headerLayout.findViewById(R.id.name);
        User user = SharedPrefUtils.get(this).getCurrentUser();
        if(user !=null){
            userNameView.setText(user.name);
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorAppBarControls));
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // The volume bar is set up before the network calls; both requests return asynchronously
        // on the main thread, in either order.
        initControls();

        getUrlSettings();

        handleSlider();

        // now register resume broadcast receiver
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(PLAYER_ACTION_RESUME);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, so the player's
        // status actions cannot be injected by other apps.
        ContextCompat.registerReceiver(this, resumeBroadcast, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);


        // now register pause broadcast receiver
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(PLAYER_ACTION_PAUSE);
        ContextCompat.registerReceiver(this, pauseBroadcast, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);

        // now register started broadcast receiver
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(PLAYER_STATUS_STARTED);
        ContextCompat.registerReceiver(this, startedBroadcast, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);

        // now register FCM_NOTIFICATION_RECD broadcast receiver
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(FCM_NOTIFICATION_RECD);
        // Each registration here is paired with an unregisterReceiver call in onDestroy.
        ContextCompat.registerReceiver(this, notificationBroadcast, filter4, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Makes the seek bar mirror the music stream: its range is the stream's maximum volume and its
     * position is the current volume. Any failure is logged and leaves the bar unbound.
     */
    private void initControls()
    {
        try
        {
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            mSeekVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mSeekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            // The listener is attached after setProgress, so setting the starting position does
            // not write the same volume back to the stream.
            mSeekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Any progress change, whether from the user or from code, is applied to the
                    // music stream; flags 0 means no system volume panel or sound is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates menu_visible into the toolbar; onOptionsItemSelected handles its share and
        // whatsapp items.
        inflater.inflate(R.menu.menu_visible, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.share) {
            startActivity(new Intent(PlayerActivity.this,ShareActivity.class));
            return true;
        }
        // Opens the messaging link built from the server-supplied phone number; see sendWhatsapp.
        if (id == R.id.whatsapp) {
            sendWhatsapp();
            return true;
        }

        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each known drawer item opens its screen and then closes the drawer, so the drawer is closed
     * when the user comes back.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Log.d(TAG, "onNavigationItemSelected");
        int id = menuItem.getItemId();

        // Home is this screen, so only the drawer is closed.
        if (id == R.id.action_home) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

            return true;
        }
        if (id == R.id.action_schedule) {
            startActivity(new Intent(PlayerActivity.this,ScheduleActivity.class));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }

        if (id == R.id.action_notifications) {
            startActivity(new Intent(PlayerActivity.this,NotificationsActivity.class));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }

        if (id == R.id.action_contactus) {
            startActivity(new Intent(PlayerActivity.this,ContactUsActivity.class));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }

        if (id == R.id.action_about) {
            startActivity(new Intent(PlayerActivity.this,AboutActivity.class));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return true;
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if(isFABOpen){
            closeFABMenu();
        }else {
            // The task moves to the background instead of finishing; finishing would run
            // onDestroy, which stops the sound service.
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPlay) {
            play();

        } else if (v == mBtnPause) {
            pause();
        }else if(v == mBtnHighlights){
            Log.d(TAG,"onClick: mBtnHighlights");
            // The pager exists only after the slider count request returned a positive count, so
            // taps before that, or when there are no highlights, do nothing.
            if(mHighlightsViewPager==null) return;
            // Opening always restarts at page 0, jumping there without scrolling, and the timer
            // continues from that page.
            currentPage = 0;
            mHighlightsViewPager.setCurrentItem(currentPage,false);

            // The button is hidden and the pager shown as soon as the slide-in starts; the close
            // button appears only after the animation ends, so it cannot be tapped mid-slide.
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mBtnHighlights.setVisibility(View.GONE);
                    mHighlightsViewPager.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSliderClose.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mHighlightsViewPager.startAnimation(animation);
        }else if(v == mSliderClose){

            // The close button is hidden at once to block repeat taps; the pager is hidden and the
            // highlights button restored only when the slide-out ends.
            mSliderClose.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHighlightsViewPager.setVisibility(View.GONE);
                    mBtnHighlights.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }});
            mHighlightsViewPager.startAnimation(animation);
        }else if(v == fab) {
            // The main fab toggles the menu, and the dimmed background behind it closes the menu
            // on tap.
            if(!isFABOpen){
                showFABMenu();
            }else{
                closeFABMenu();
            }
        }else if(v == fabBGLayout) {
            closeFABMenu();
        }else if(v == fabLayout1) {
            // Each menu entry collapses the menu before opening its link, so the menu is closed
            // when the user returns.
            closeFABMenu();
            //do facebook open
            openFacebook();
        } else if(v == fabLayout2) {
            closeFABMenu();
            //do youtube open
            openYouTube();
        }
        else if(v == fabLayout3) {
            closeFABMenu();
            //do instagram open
            openInstagram();
        }

    }

    /**
     * Requests the service to start in the foreground. From Android O on, startForegroundService
     * is required to start a service while the app may be in the background, and the service must
     * then promote itself to the foreground promptly.
     */
    private void prepareAndPlay() {
        Log.i(TAG, "prepareAndPlay: ");
        Intent intent = new Intent(PlayerActivity.this,BackgroundSoundService.class);
        intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    // onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and the slider's timer together with the activity, then removes each
        // receiver registered in onCreate.
        stopService(new Intent(this, BackgroundSoundService.class));
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(resumeBroadcast);
        unregisterReceiver(pauseBroadcast);
        unregisterReceiver(startedBroadcast);
        unregisterReceiver(notificationBroadcast);
        // Releases the GIF's native frame memory; the drawable cannot be used after this.
        mGifDrawable.recycle();
    }

    //--------------------------
    // send resume broadcast
    //--------------------------
    private void play() {
        // Asks the service to resume through a broadcast and starts the wave animation right away;
        // the status text changes only when a status broadcast arrives back.
        Log.d(TAG, "play: ");
        Intent intent = new Intent();
        intent.setAction(BackgroundSoundService.ACTION_RESUME);
        sendBroadcast(intent);
        mGifDrawable.start();

    }

    //--------------------------
    // send pause broadcast
    //--------------------------
    private void pause() {
        // Same pattern as play: the pause request goes out as a broadcast, and the animation is
        // paused locally at once.
        Log.d(TAG, "pause: ");
        Intent intent = new Intent();
        intent.setAction(BackgroundSoundService.ACTION_PAUSE);
        sendBroadcast(intent);
        mGifDrawable.pause();

    }

    /**
     * Fetches the URL settings as a JSON array and keeps only the first element. That element is
     * saved in shared preferences and in urlSetting, which the social links and sendWhatsapp read.
     */
    private void getUrlSettings() {
        Log.d(TAG, "getUrlSettings");
        String url = EnvironmentConfig.BASE_URL + getString(R.string.url_setting);

        // Url indicates the endpoint used to perform the request
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    // Success callback
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(TAG,"response = "+response);

                        Gson gson = new Gson();
                        // Gson maps the array into UrlSettings objects; an empty array yields
                        // length 0, and then urlSetting keeps its previous value, null on first
                        // load.
                        UrlSettings[] results = gson.fromJson(String.valueOf(response), UrlSettings[].class);

                        if (results != null && results.length > 0) {
                            SharedPrefUtils.get(getApplicationContext()).setUrlSettings(results[0]);
                            urlSetting = results[0];
                        }
                        // Playback is started from the success callback only, even when the array
                        // was empty; on a request error no PlayerTask runs, so playback is not
                        // started.
                        new PlayerTask().execute();
                    }
                }, new Response.ErrorListener() {
            // Error callback
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, error.getMessage(),error);
            }
        });

        // The shared NetworkHelper supplies both the retry policy and the request queue used for
        // GETs.
        request.setRetryPolicy(NetworkHelper.get(this).getVolleyRetryPolicyForGet());

        // Add the request to the RequestQueue.
        Log.d(TAG, request.toString());

        NetworkHelper.get(this).getRequestQueue().add(request);
    }

    private void handleSlider() {
        // On the first run the slider opens by itself; once setSliderSeen(true) is stored it stays
        // closed until the user taps the highlights button.
        if (!SharedPrefUtils.get(getApplicationContext()).isSliderSeen()) {
            Log.d(TAG, "initHighlightSlider: NOT isSliderSeen");
            getSliderCountAndInit(true);
        } else {
            getSliderCountAndInit(false);
        }
    }

    /**
     * Asks the server how many highlight images exist before building the pager. A positive count
     * builds the slider, zero or less hides the highlights button, and a null parse or a request
     * error leaves the screen unchanged.
     */
    private void getSliderCountAndInit(boolean isAutoShow) {
        Log.d(TAG, "getSliderImageCount");
        String url = EnvironmentConfig.BASE_URL + getString(R.string.url_slider_img_count);

        // Url indicates the endpoint used to perform the request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    // Success callback
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG,"response = "+response);

                        Gson gson = new Gson();
                        SliderImageCount result = gson.fromJson(String.valueOf(response), SliderImageCount.class);

                        if (result != null) {
                            mSliderImageCount = result.numberOfImages;
                            // For example, numberOfImages = 4 builds a four-page pager, while 0
                            // removes the entry button because there is nothing to show.
                            if(mSliderImageCount>0){
                                initHighlightSlider(isAutoShow);
                            }else {
                                mBtnHighlights.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Error callback
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG, error.getMessage(),error);
            }
        });

        request.setRetryPolicy(NetworkHelper.get(this).getVolleyRetryPolicyForGet());

        // Add the request to the RequestQueue.
        Log.d(TAG, request.toString());

        NetworkHelper.get(this).getRequestQueue().add(request);
    }

    /**
     * Builds the pager with the server count, optionally shows it automatically after three
     * seconds, and starts a timer that advances one page every PERIOD_MS. Calling it again would
     * replace the timer field without cancelling the earlier timer.
     */
    private void initHighlightSlider(boolean isAutoShow) {
        Log.d(TAG,"initHighlightSlider: ");

        mHighlightsViewPager = findViewById(R.id.viewPagerHighlights);

        // The adapter receives only the page count; loading each page's image is left to the
        // adapter.
        mHighlightsAdapter = new HighlightsAdapter(this, mSliderImageCount);

        mHighlightsViewPager.setAdapter(mHighlightsAdapter);

        // Keeps one page on each side laid out, so a neighbour page is already drawn when the
        // transform below shifts it into view.
        mHighlightsViewPager.setOffscreenPageLimit(1);

        // set page margin between pages for viewpager2

        float pageTranslationX = getPageTranslationX();
        ViewPager2.PageTransformer pageTransformer = new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Pages are offset against their position, so a page at position 1 moves left by
                // pageTranslationX pixels, position 0 stays put, and position -1 moves right by
                // the same amount, narrowing the gap between neighbours.
                page.setTranslationX(-pageTranslationX * position);
            }
        };
        mHighlightsViewPager.setPageTransformer(pageTransformer);

        if(isAutoShow) {
            Log.d(TAG, "initHighlightSlider: NOT isSliderSeen");
            // After three seconds the pager and close button appear without the slide-in
            // animation, and the seen flag is stored so this happens only once per install.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            mHighlightsViewPager.setVisibility(View.VISIBLE);
                            mSliderClose.setVisibility(View.VISIBLE);
                            mBtnHighlights.setVisibility(View.GONE);
                            SharedPrefUtils.get(getApplicationContext()).setSliderSeen(true);
                        }
                    },
                    3000);
        }

        // Keeps currentPage one ahead of the selected page so the timer continues from wherever
        // the user swiped.
        mHighlightsViewPager.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

               // Keeps the auto-advance counter, the next page to show, in step with manual swipes
               // and with its own ticks, so the timer carries on from the page the user chose.
               currentPage = position + 1;
            }
        });

        // The Handler is bound to the main thread's looper, so view changes from the timer run on
        // the UI thread.
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            public void run() {
                // Wraps around after the last page; for example, with 3 images the ticks show
                // pages 0, 1 and 2, then currentPage reaches 3, is reset, and page 0 is shown
                // again with a smooth scroll.
                if (currentPage == mSliderImageCount ) {
                    currentPage = 0;
                }
                // Post-increment passes the current value to setCurrentItem and then advances it.
                // onPageSelected later sets the same value again, position + 1, so the two stay in
                // agreement.
                mHighlightsViewPager.setCurrentItem(currentPage++, true);
            }
        };

        timer = new Timer(); // This will create a new Thread
        // TimerTask runs on the Timer's own thread, which must not touch views, so it only posts
        // the update runnable to the main handler.
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(update);
            }
        }, DELAY_MS, PERIOD_MS);

    }

    /**
     * Returns the pixel offset used by the page transformer, choosing between two sets of
     * dimensions by screen width in dp.
     */
    private float getPageTranslationX() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpHeight = displayMetrics.heightPixels ;
        // Converts pixels to dp. For example, 1080 px at density 3.0 gives 360 dp, which is below
        // 368, so the smaller dimensions are used.
        float dpWidth = displayMetrics.widthPixels / density;
        Log.d(TAG, "getPageTranslationX: dpWidth="+dpWidth);

        if(dpWidth<368){
            // getDimension returns pixels already scaled for the device, so the sum can be used
            // directly as a translation.
            return getResources().getDimension(R.dimen.viewpager_next_item_visible_sml)
                    + getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin_sml);
        }else {
            return getResources().getDimension(R.dimen.viewpager_next_item_visible)
                    + getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
        }
    }

    /**
     * The items are made visible before they animate, so they can be seen sliding out from behind
     * the main fab.
     */
    private void showFABMenu(){
        isFABOpen=true;
        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabLayout3.setVisibility(View.VISIBLE);

        fabBGLayout.setVisibility(View.VISIBLE);
        // rotationBy adds 180 degrees to the fab's current rotation, while closeFABMenu returns it
        // to exactly 0.
        fab.animate().rotationBy(180);
        // Items fan out upward at increasing distances (65, 115, 165) and sideways (23, 35, 23),
        // with each value taken from the dimension resources named by those numbers.
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_115));
        fabLayout3.animate().translationY(-getResources().getDimension(R.dimen.standard_165));

        fabLayout1.animate().translationX(-getResources().getDimension(R.dimen.standard_23));
        fabLayout2.animate().translationX(-getResources().getDimension(R.dimen.standard_35));
        fabLayout3.animate().translationX(-getResources().getDimension(R.dimen.standard_23));
    }

    /**
     * The flag is cleared first so that the end listener below sees the menu as closed.
     */
    private void closeFABMenu(){
        isFABOpen=false;
        fabBGLayout.setVisibility(View.GONE);
        fab.animate().rotation(0);
        fabLayout1.animate().translationX(0);
        fabLayout2.animate().translationX(0);
        fabLayout3.animate().translationX(0);

        fabLayout1.animate().translationY(0);
        fabLayout2.animate().translationY(0);
        fabLayout3.animate().translationY(0);

        // Each view has a single property animator that keeps its listener, so this listener also
        // fires when showFABMenu's animations end. The isFABOpen check stops it from hiding the
        // items when the menu was reopened during the animation.
        fabLayout3.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(!isFABOpen){
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
                    fabLayout3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Open Facebook App
     */
    private void openFacebook() {
        // Opens the link only when settings have loaded and the URL is non-empty; otherwise a
        // toast is shown. startActivity throws if no app can view the URI.
        if(urlSetting!=null && urlSetting.fbUrl!=null && !urlSetting.fbUrl.equalsIgnoreCase("")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSetting.fbUrl));
            startActivity(browserIntent);
        }else {
            showError();
        }
    }

    /**
     * Open YouTube channel
     */
    private void openYouTube() {
        // Same guard as openFacebook, using the YouTube URL from the settings.
        if(urlSetting!=null && urlSetting.youTubeUrl!=null && !urlSetting.youTubeUrl.equalsIgnoreCase("")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSetting.youTubeUrl));
            startActivity(browserIntent);
        }else {
            showError();
        }
    }

    /**
     * Open Instagram channel
     */
    private void openInstagram() {
        if(urlSetting!=null && urlSetting.instaUrl!=null && !urlSetting.instaUrl.equalsIgnoreCase("")) {
            Uri uri = Uri.parse(urlSetting.instaUrl);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            // First aims the intent at the app's own package so the link opens inside that app.
            instagramIntent.setPackage("com.instagram.android");
            try {
                startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlSetting.instaUrl)));
            }
        }else {
            showError();
        }
    }

    /**
     * The shared fallback when a link or phone number is missing from the loaded settings.
     */
    private void showError(){
        Toast.makeText(this, "We're facing some issue in doing this. Sorry!",Toast.LENGTH_SHORT).show();
    }

    //----------------------------------------------------------------------------------------------
    // AsyncTask
    //----------------------------------------------------------------------------------------------
    private class PlayerTask extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG,"doInBackground: starting");

            // doInBackground only starts the service; starting a service does not block, so the
            // returned empty string carries no result.
            prepareAndPlay();
            return "";
        }
    }

    //----------------------------------------------------------------------------------------------
    // Broadcast receiver.
    //----------------------------------------------------------------------------------------------
    public class MusicPlayerBroadCast extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "MusicPlayerBroadCast.onReceive: action="+action);

            // Broadcasts without an action are ignored, and the comparison is case-insensitive.
            if(action==null) return;

            // Started means the audio is really playing: the spinner hides, the status text
            // changes and the waves animate.
            if(action.equalsIgnoreCase(PLAYER_STATUS_STARTED)){
                mProgressbar.setVisibility(View.GONE);
                mTxtStatus.setText(R.string.status_playing);
                mGifDrawable.start();

            }else  if(action.equalsIgnoreCase(PLAYER_ACTION_RESUME)){
                // Resume shows the spinner and the loading text until a started broadcast arrives;
                // the waves animate meanwhile.
                mProgressbar.setVisibility(View.VISIBLE);
                mTxtStatus.setText(R.string.status_loading);
                mGifDrawable.start();

            }else if(action.equalsIgnoreCase(PLAYER_ACTION_PAUSE)){
                // Pause hides the spinner, shows the paused text and freezes the wave animation on
                // its current frame.
                mProgressbar.setVisibility(View.GONE);
                mTxtStatus.setText(R.string.status_paused);
                mGifDrawable.pause();

            }
        }
    }

//----------------------------------------------------------------------------------------------
// FCM Broadcast receiver.
//----------------------------------------------------------------------------------------------
public class NotificationBroadCast extends  BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(TAG, "NotificationBroadCast.onReceive: action="+action);

        // Reacts only to FCM_NOTIFICATION_RECD and passes the subject and details extras, keyed by
        // PushNotifications constants, to showBroadcastMessage.
        if(action==null) return;

        if(action.equalsIgnoreCase(FCM_NOTIFICATION_RECD)){

            String subject = intent.getStringExtra(PushNotifications.SUBJECT);
            String details = intent.getStringExtra(PushNotifications.DETAILS);

            showBroadcastMessage(subject, details);
        }
    }
}

private void showBroadcastMessage(String subject, String details) {
        // Both fields are required; a notification missing either one shows no dialog.
        if(subject==null || details==null) return;
        AlertDialog.Builder builder;
        // The builder is wrapped in the CustomDialog theme, and the neutral button's null listener
        // simply dismisses the dialog.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDialog));
        builder.setTitle(subject)
                .setMessage(details)
                // do nothing, just dismiss : )
                .setNeutralButton(R.string.dismiss, null)
                .create()
                .show();
    }

    /**
     * Open WhatsApp
     */
    private void sendWhatsapp() {

        // Requires a non-empty phone number from the loaded settings; otherwise the generic error
        // toast is shown.
        if(urlSetting!=null && urlSetting.phoneno!=null && !urlSetting.phoneno.equalsIgnoreCase("")) {
            PackageManager packageManager = getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);

            try {
                // The greeting is URL-encoded, so "Hello!" becomes Hello%21. encode declares a
                // checked encoding exception, which is why this code sits inside the try.
                String url = "https://api.whatsapp.com/send?phone=" + urlSetting.phoneno + "&text=" + URLEncoder.encode("Hello!", "UTF-8");
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                // resolveActivity returns null when no installed app handles this package and URI;
                // in that case nothing is opened and no message is shown.
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            showError();
        }
    }

}
