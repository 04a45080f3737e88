/*
 * Shows one content item (a TV channel, radio station or movie) handed over in the launching
 * intent, loads its related sub-sections page by page, and turns a press on the watch view into an
 * encrypted request for a signed stream link that opens the player. onCreate wires the views,
 * banner ad and subscription bottom sheet, computes ispaid from the stored subscription date, and
 * then dispatches on the "code" extra to one of four from_* methods. Each from_* method fills the
 * header, starts the first sub-section request and arms the watch button through play. For movies
 * it also prefetches a download link into DataHolder, which onResume restores and the download
 * button reads. The four source fields, code, page and the single request queue are the state
 * these steps share, and the backend requests all send a bearer token and exchange payloads
 * encrypted with secretKey.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.EplayerActivity;
import androi.joy.kenyantv.PayActivity;
import androi.joy.kenyantv.R;
import androi.joy.kenyantv.models.DataHolder;
import androi.joy.kenyantv.oldVersionFiles.modelsN.CatDetails;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Inner;
import androi.joy.kenyantv.oldVersionFiles.modelsN.MyBusinessInfo;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Slist;
import androi.joy.kenyantv.oldVersionFiles.modelsN.SubSecAdapter;
import androi.joy.kenyantv.oldVersionFiles.modelsN.SubSecList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every step of the detail screen: header, sub-section list, banner ad, paywall
 * sheet, playback and download, plus the results returned by the player and payment screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Holds "0" or "1", set by is_he_subscribed from the cached subscription date; it is sent
     * inside every signed-link payload as the "ispaid" field.
     */
    String ispaid;
    EncryptUtils encryptUtils;
    /**
     * Symmetric key passed to both EncryptUtils.encrypt for outgoing payloads and decrypt for the
     * backend's "message" replies, so both sides must use the same value.
     */
    String secretKey = "YOUR_SECRET_KEY";
    TextView subpay;
    FrameLayout bannerLayout;
    Intent intent;
    /**
     * Filled by the signed-link response just before the player is launched; thumb is set only for
     * Radio items and is then sent as the "thumb" extra.
     */
    String thumb,name;
    private BottomSheetDialog bottomSheetDialog;
    RelativeLayout whatsp;
    /**
     * Source of the backend base URL, bearer token, price texts, share link, VPN policy, cached
     * subscription date and sub-section page count used throughout this screen.
     */
    NewData data;
    RelativeLayout pays;
    private SharedPreferences sharedPreferences;
    /**
     * Ad unit passed to each AdView that loadBanner creates.
     */
    private static final String AD_UNIT_ID ="ca-app-pub-0000000000000000/0000000000";
    /**
     * Read from preferences under "click_counter" with a default of 0 when nothing is stored;
     * storeClickCounter writes it back under the same key.
     */
    private int clickCounter;
    RelativeLayout loadingp;
    ImageView img;
    private TextView title, slow;
    RelativeLayout nonet;
    ProgressBar progLoading;
    ProgressBar progressBar;
    RelativeLayout recDetails;
    private SubSecAdapter subSecAdapter;
    LinearLayout watch;
    RelativeLayout noWatch;
    TextView retry;
    /**
     * Exactly one of these four is filled by from(), picked by code; the other three stay null, so
     * every later read has to branch on code the same way from() does.
     */
    private Inner fromHome;
    private CatDetails fromCategoriesDetails;
    private Slist fromSearch;
    private SubSecList fromSubsection;
    /**
     * The "code" extra: "0" means the item came as an Inner, "1" as a CatDetails, "2" as an Slist,
     * and any other value as a SubSecList.
     */
    String code;
    LinearLayout view;
    View watching,continueButton;
    private AdView adView;
    private FrameLayout adContainerView;
    FrameLayout linear;
    /**
     * Set on the first global layout so the banner is requested only once, after the container has
     * a real width.
     */
    private boolean initialLayoutComplete = false;
    LinearLayout listen;
    private TextView button5;
    private String downloadUrl; // this page's download link
    private RequestQueue requestQueue; // one queue for every request of this page

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: data must exist before createBTD reads the prices, requestQueue
        // before any request, and is_he_subscribed before from(), because play captures ispaid
        // when it is armed.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        recDetails = findViewById(R.id.recDetails);
        watch = findViewById(R.id.watch);
        noWatch=findViewById(R.id.noWatch);
        loadingp = findViewById(R.id.loadingp);
        title = findViewById(R.id.ti);
        view = findViewById(R.id.view);
        img = findViewById(R.id.img);
        progressBar = findViewById(R.id.progressBar);
        progLoading = findViewById(R.id.progLoading);
        nonet = findViewById(R.id.nonet);
        retry = findViewById(R.id.retry);
        pays = findViewById(R.id.pays);
        watching = findViewById(R.id.ply);
        subpay = findViewById(R.id.subpay);
        encryptUtils=new EncryptUtils();
        whatsp = findViewById(R.id.whatsp);
        bottomSheetDialog = new BottomSheetDialog(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key gives 0, so the counter starts at zero on a fresh install.
        clickCounter = sharedPreferences.getInt("click_counter", 0);
        subSecAdapter = new SubSecAdapter(this);
        data = new NewData(this);
        requestQueue = Volley.newRequestQueue(this);
        initialiseBanner();
        createBTD();
        // Opens the paywall sheet on demand; the isShowing test keeps a second tap from re-showing
        // a sheet that is already open.
        subpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bottomSheetDialog.isShowing()){
                    bottomSheetDialog.show();
                }
            }
        });

        // Runs first so ispaid is "0" or "1" before from() passes it into play; reordering these
        // calls would arm the watch button with a null ispaid.
        is_he_subscribed();
        from();
        // Only attaches the download click handler; the link itself arrives later from
        // getDownloadUrl.
        downloadVideo();
        setupRetry();


    }

    /**
     * Starts the ads SDK without waiting for it and adds an unsized AdView at once. The real
     * banner is built in loadBanner, which runs after the container's first layout, when its width
     * can be measured.
     */
    private void initialiseBanner() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Find the FrameLayout container by its ID
        adContainerView = findViewById(R.id.bannerLayout);
        // Initialize the AdView
        adView = new AdView(this);
        // Add the AdView to the FrameLayout container
        adContainerView.addView(adView);


        // Global layout callbacks fire on every layout pass and the listener is never removed, so
        // the flag is what limits loadBanner to the first pass.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;
                    loadBanner();
                }
            }
        });
    }
    /**
     * Replaces the placeholder AdView from initialiseBanner with a fresh one that has the unit ID
     * and an adaptive size; removeAllViews drops the placeholder, and the adView field then refers
     * to this new view, which onDestroy destroys.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }
    /**
     * Converts the container width from pixels to dp, the unit the adaptive banner call expects;
     * for example a 1080 px container at density 2.625 gives (int)(1080 / 2.625) = 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the paywall sheet once per activity: it shows the daily, weekly and monthly price
     * texts from data, and its continue button opens PayActivity with request code 2, whose result
     * onActivityResult handles in its non-1 branch.
     */
    private void createBTD() {
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottom_sheet, null,false);
        continueButton = sheetView.findViewById(R.id.ctnBtn);
        TextView monthly=sheetView.findViewById(R.id.month_amount);
        TextView weekly=sheetView.findViewById(R.id.week_amount);
        TextView daily=sheetView.findViewById(R.id.day_amount);
        daily.setText(data.getPay_day());
        weekly.setText(data.getPay_week());
        monthly.setText(data.getPay_month());
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BaseActivity.this, PayActivity.class);
                startActivityForResult(i, 2);
                // Continue also closes the sheet, so the sheet is not still showing when the
                // payment screen returns.
                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                bottomSheetDialog.dismiss();

            }
        });
        bottomSheetDialog.setContentView(sheetView);
        // A transparent window background lets the sheet layout's own shape show, and clearing
        // FLAG_DIM_BEHIND leaves the screen behind it undimmed.
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Builds a plain-text share message ending with the link from data.getShare() and lets the
     * user pick the target app from a chooser.
     */
    public void shareApp() {
        String shareMessage = "Discover the best local Ugandan channels, radios, translated movies, series, and more with the My Channels TV Uganda kenyantv! Download it now from Google PlayStore: "+data.getShare();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out My Channels TV Uganda kenyantv!");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
    /**
     * Opens any URI string with whichever app handles ACTION_VIEW for it.
     */
    public void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }
    public void buttonOnClick(View view) {
    }
    /**
     * Decides ispaid from the cached subscription date alone: a date containing "no" gives "0",
     * anything else gives "1" plus a server re-check through checkSub. The re-check is
     * asynchronous, so its answer only reaches later reads of the subscription date, not the
     * ispaid already set here.
     */
    public void is_he_subscribed() {
        try{
            if (data.getSubDate().contains("no")){
                ispaid="0";
            }else{
                ispaid="1";
                checkSub();
            }
        }catch (Throwable throwable){
            Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the "code" extra and routes to the from_* method for that source type; retry calls
     * this again, so every step it triggers must be safe to repeat.
     */
    public void from(){
        code=getIntent().getStringExtra("code");
         if (code.contains("0")){
             from_cat();
        }else if(code.contains("1")){
             from_details();
        } else if (code.contains("2")) {
             from_search();
         }else{
             from_sub_sec();
         }

    }
    /**
     * Handles an item that arrived as an Slist: it sets the title and image, requests the first
     * page of its sub-sections, and arms the watch button. The category decides the type:
     * "channels" and "Radio" items play as "tv", and everything else plays as "mv".
     */
    public void from_search() {
        fromSearch = (Slist) getIntent().getSerializableExtra("content");
        title.setText(fromSearch.getName());
        // Load and display the image
        Picasso.get().load(fromSearch.getImageUrl()).into(img);
        getSubSection(fromSearch.getSubsections());
         // The contains tests are case-sensitive, so a category spelled "radio" falls through to
         // the "mv" branch.
         if (fromSearch.getCat().contains("channels")){
            play("tv",ispaid,fromSearch.getId());

         } else if (fromSearch.getCat().contains("Radio")) {
            play("tv",ispaid,fromSearch.getId());
        }else {
             play("mv",ispaid,fromSearch.getId());
            // Only "mv" items with a subscription date not containing "no" prefetch a download
            // link; otherwise DataHolder keeps whatever it held, which the download button reads.
            try{
                if (!data.getSubDate().contains("no")){
                    getDownloadUrl(ispaid,fromSearch.getId());
                }
            }catch (Throwable throwable){
                Log.d("TAG", "error getting the downloadUrl :"+throwable.toString());
            }

        }
    }
    /**
     * Same steps as from_search, but reads the "content" extra as a SubSecList.
     */
    public void from_sub_sec() {
        fromSubsection = (SubSecList) getIntent().getSerializableExtra("content");
        title.setText(fromSubsection.getName());
        // Load and display the image
        Picasso.get().load(fromSubsection.getImageUrl()).into(img);
        getSubSection(fromSubsection.getSubsections());
        if (fromSubsection.getCat().contains("channels")){
            play("tv",ispaid,fromSubsection.getId());
        } else if (fromSubsection.getCat().contains("Radio")) {
            play("tv",ispaid,fromSubsection.getId());
        }else{
            play("mv",ispaid,fromSubsection.getId());
            try{
                if (!data.getSubDate().contains("no")){
                    getDownloadUrl(ispaid,fromSubsection.getId());
                }
            }catch (Throwable throwable){
                Log.d("TAG", "error getting the downloadUrl :"+throwable.toString());
            }
        }
    }
    /**
     * Same steps as from_search, but reads the "content" extra as an Inner.
     */
    public void from_cat() {
        fromHome = (Inner) getIntent().getSerializableExtra("content");
        title.setText(fromHome.getName());

        Picasso.get().load(fromHome.getImageUrl()).into(img);
        getSubSection(fromHome.getSubsections());
        if (fromHome.getCat().contains("channels")){
            play("tv",ispaid,fromHome.getId());
        } else if (fromHome.getCat().contains("Radio")) {
            play("tv",ispaid,fromHome.getId());
        }else{
            play("mv",ispaid,fromHome.getId());
             try{
                 if (!data.getSubDate().contains("no")){
                     getDownloadUrl(ispaid,fromHome.getId());
                 }
             }catch (Throwable throwable){
                 Log.d("TAG", "error getting the downloadUrl :"+throwable.toString());
             }
        }
    }

    /**
     * Same steps as from_search, but reads the "content" extra as a CatDetails.
     */
    public void from_details() {
        fromCategoriesDetails = (CatDetails) getIntent().getSerializableExtra("content");
        title.setText(fromCategoriesDetails.getName());

        Picasso.get().load(fromCategoriesDetails.getImageUrl()).into(img);
        getSubSection(fromCategoriesDetails.getSubsections());
        if (fromCategoriesDetails.getCat().contains("channels")){
            play("tv",ispaid,fromCategoriesDetails.getId());
        } else if (fromCategoriesDetails.getCat().contains("Radio")) {
            play("tv",ispaid,fromCategoriesDetails.getId());
        }else{
            play("mv",ispaid,fromCategoriesDetails.getId());
            try{
                if (!data.getSubDate().contains("no")){
                    getDownloadUrl(ispaid,fromCategoriesDetails.getId());
                }
            }catch (Throwable throwable){
                Log.d("TAG", "error getting the downloadUrl :"+throwable.toString());
            }

        }
    }

    /**
     * Does not start playback itself; it installs the watch-view click handler, replacing any
     * earlier one, and captures type, the ispaid argument and id as they are at this moment.
     */
    public void play(String type, String ispaid, int id) {
       watching.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Swaps the watch view for the loading view straight away; alertView or the
               // signed-link response swap them back.
               watch.setVisibility(View.GONE);
               loadingp.setVisibility(View.VISIBLE);
               // When the VPN policy string contains "true", the VPN check is skipped; otherwise
               // an active VPN shows the blocking dialog and no request is sent.
               if (data.getVpnallow().contains("true")){
                   getSignedUrl(type,ispaid,id);
               }else{
                   if (vpnActive(BaseActivity.this)){
                       alertView();
                   }else{
                       getSignedUrl(type,ispaid,id);
                   }
               }

           }
       });
    }
    /**
     * apply commits the counter to preferences in the background without blocking the UI thread.
     */
    private void storeClickCounter(int count) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("click_counter", count);
        editor.apply();
    }
    /**
     * Requests the first page of the item's sub-sections with a GET to
     * motherUrl/mctv/subsec/{subsec}?page={page}&size={limit}, for example "?page=1&size=16". On
     * success it appends the parsed items to the adapter, attaches the list, and stores the total
     * page count that the scroll listener compares against.
     */
    public void getSubSection(String subsec) {
        progLoading.setVisibility(View.VISIBLE);
        String url = data.getMotherUrl() + "/mctv/subsec/" + subsec + "?page=" + String.valueOf(page) + "&size=" + String.valueOf(limit);

        // Request a JSON object from the provided URL
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list section is revealed before parsing, so it stays visible even if
                        // parsing later fails.
                        recDetails.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Get the JSON array from the response
                            JSONArray itemsArray = response.getJSONArray("items");

                            // Create a list to store the mapped objects
                            List<SubSecList> itemsList = new ArrayList<>();

                            // Iterate over the JSON array and map the properties to the Model objects
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject itemObject = itemsArray.getJSONObject(i);

                                // Extract the properties from the JSON object
                                String name = itemObject.getString("name");
                                String imageUrl = itemObject.getString("thumbnail_url");
                                String status = itemObject.getString("status");
                                String description = itemObject.getString("description");
                                String subsections = itemObject.getString("subsections");
                                String view_status = itemObject.getString("view_status");
                                String category = itemObject.getString("cat");
                                int id = itemObject.getInt("id");

                                // Create a Model instance with the extracted properties
                                SubSecList item = new SubSecList(name, imageUrl, status, description, subsections, view_status, category, id);

                                // Add the Model instance to the list
                                itemsList.add(item);
                            }
                            subSecAdapter.addSubSecList(itemsList);
                            progLoading.setVisibility(View.GONE);
                            setupRv();
                            // "pages" is read after the items are already added; if it is missing,
                            // the items stay on screen and the no-network view appears as well.
                            int totalPages = response.getInt("pages");
                            data.setSubsecpages(totalPages);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progLoading.setVisibility(View.GONE);
                            nonet.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // progressBar is the spinner that retry shows, so both outcomes hide it
                        // again.
                        progressBar.setVisibility(View.GONE);
                        progLoading.setVisibility(View.GONE);
                        nonet.setVisibility(View.VISIBLE);
                    }
                }) {
            // Runs when Volley sends the request, so the token is read at send time, not when the
            // request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + data.getToken());
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Fetches a later page for endless scrolling, with the same URL and parsing as getSubSection.
     * It leaves the list attachment, the page count and the error views alone: a network failure
     * only shows a toast, and a parse failure is only logged.
     */
    private void fetchData(String subsections) {
        progLoading.setVisibility(View.VISIBLE);

        // Make the volley request
        String url = data.getMotherUrl() + "/mctv/subsec/" + subsections + "?page=" + String.valueOf(page) + "&size=" + String.valueOf(limit);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Get the JSON array from the response
                            JSONArray itemsArray = response.getJSONArray("items");

                            // Create a list to store the mapped objects
                            List<SubSecList> itemsList = new ArrayList<>();

                            // Iterate over the JSON array and map the properties to the Model objects
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject itemObject = itemsArray.getJSONObject(i);

                                // Extract the properties from the JSON object
                                String name = itemObject.getString("name");
                                String imageUrl = itemObject.getString("thumbnail_url");
                                String status = itemObject.getString("status");
                                String description = itemObject.getString("description");
                                String subsections = itemObject.getString("subsections");
                                String view_status = itemObject.getString("view_status");
                                String category = itemObject.getString("cat");
                                int id = itemObject.getInt("id");

                                // Create a Model instance with the extracted properties
                                SubSecList item = new SubSecList(name, imageUrl, status, description, subsections, view_status, category, id);

                                // Add the Model instance to the list
                                itemsList.add(item);
                            }
                            subSecAdapter.addSubSecList(itemsList);
                            progLoading.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progLoading.setVisibility(View.GONE);
                Toast.makeText(BaseActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + data.getToken());
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Pages are 1-based and start at 1 for the first request; the scroll listener increments page
     * before calling fetchData, so its first fetch asks for page 2, with 16 items per page.
     */
    int page = 1;
    int limit = 16;
    /**
     * Loads the next page whenever the last item is fully visible and pages remain. For example,
     * with a stored count of 3, scrolling to the end fetches page 2 and then page 3, and stops
     * once page equals 3.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (isLastItemDisplaying(recyclerView)) {
                // Load the next page while more pages are available
                if (page < data.getSubsecpages()) {
                    page++;
                    // Picks the subsections value from whichever source field from() filled, using
                    // the same code tests.
                    if (code.contains("0")){
                        fetchData(fromHome.getSubsections());
                    }else if(code.contains("1")){
                        fetchData(fromCategoriesDetails.getSubsections());
                    }else if(code.contains("2")){
                        fetchData(fromSearch.getSubsections());
                    }else{
                        fetchData(fromSubsection.getSubsections());
                    }

                }
            }
        }
    };
    /**
     * Returns false for an empty list. Otherwise it returns true only when the last adapter
     * position is the last completely visible row; for example, with 16 items it becomes true once
     * position 15 is fully on screen, and never while no row is fully visible.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            // The cast relies on setupRv having installed a LinearLayoutManager.
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called after every successful first-page load, including loads started by retry; the
     * null-adapter test ensures the layout manager, adapter and scroll listener are attached only
     * once, so a second listener never increments page twice per scroll.
     */
    private void setupRv() {
        RecyclerView rvSubsec = findViewById(R.id.rvSubsec);
        if (rvSubsec.getAdapter() == null) {
            rvSubsec.setLayoutManager(new LinearLayoutManager(BaseActivity.this));
            rvSubsec.setAdapter(subSecAdapter);
            rvSubsec.addOnScrollListener(onScrollListener);
        }
    }
    /**
     * Retry brings back the spinner, hides the no-network view and re-runs from(), which reloads
     * the header and sub-sections and re-arms the watch button.
     */
    public void setupRetry(){
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                nonet.setVisibility(View.GONE);
                from();
            }
        });
    }
    /**
     * Asks the backend for a signed playback link. It POSTs {"data": encrypted getSecLink JSON} to
     * motherUrl/mctv/gecl/ and decrypts the "message" field of the reply. A decrypted "1" switches
     * to the no-watch view and opens the paywall sheet; any other value is the link, which is
     * handed to EplayerActivity.
     */
    public void getSignedUrl(String type, String ispaid, int id) {
        Log.d("TAG_CALLED", "getSignedUrl: called ");

        // Set the URL of the API endpoint
        String url = data.getMotherUrl()+"/mctv/gecl/";

        // Create a JSON object with the object details
        JSONObject requestBody = new JSONObject();
        try {
            // If building or encrypting the payload throws, the body stays an empty JSON object
            // and the request is still sent.
            requestBody.put("data",EncryptUtils.encrypt(getSecLink(type, ispaid, id),secretKey));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create a JsonObjectRequest with the POST method
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Handle the response here

                        try{
                            String messageEncrypted = response.getString("message");
                            String stringUrl=encryptUtils.decrypt(messageEncrypted,secretKey);
                            // "1" means the user has to subscribe first
                            if (stringUrl.equals("1")){
                                loadingp.setVisibility(View.GONE);
                                noWatch.setVisibility(View.VISIBLE);
                                watch.setVisibility(View.GONE);
                                bottomSheetDialog.show();

                            }else{
                                loadingp.setVisibility(View.GONE);
                                noWatch.setVisibility(View.GONE);
                                watch.setVisibility(View.VISIBLE);
                                // Unlike from(), this switch compares code for an exact match; it
                                // only chooses the name and, for Radio items, the thumbnail.
                                switch (code){
                                    case "0":
                                        if (fromHome.getCat().contains("Radio")){
                                            thumb=fromHome.getImageUrl();
                                            name=fromHome.getName();
                                        }else{
                                            intent=new Intent(BaseActivity.this, EplayerActivity.class);
                                            name=fromHome.getName();
                                        }
                                        break;
                                    case "1":
                                        if (fromCategoriesDetails.getCat().contains("Radio")){
                                            thumb=fromCategoriesDetails.getImageUrl();
                                            name=fromCategoriesDetails.getName();
                                        }else{
                                            intent=new Intent(BaseActivity.this, EplayerActivity.class);
                                            name=fromCategoriesDetails.getName();
                                        }
                                        break;
                                    case "2":
                                        if (fromSearch.getCat().contains("Radio")){
                                            thumb=fromSearch.getImageUrl();
                                            name=fromSearch.getName();
                                        }else{
                                            intent=new Intent(BaseActivity.this, EplayerActivity.class);
                                            name=fromSearch.getName();
                                        }
                                        break;
                                    default:
                                        if (fromSubsection.getCat().contains("Radio")){
                                            thumb=fromSubsection.getImageUrl();
                                            name=fromSubsection.getName();
                                        }else{
                                            intent=new Intent(BaseActivity.this, EplayerActivity.class);
                                            name=fromSubsection.getName();
                                        }

                                }
                                // The player launched is always this EplayerActivity intent
                                // carrying the decrypted link; "thumb" and "name" are added only
                                // when they are set.
                                intent=new Intent(BaseActivity.this, EplayerActivity.class);
                                intent.putExtra("link",stringUrl);
                                if (thumb!=null){
                                    intent.putExtra("thumb",thumb);
                                }
                                if (name!=null){
                                    intent.putExtra("name",name);
                                }

                                // Request code 1 tells onActivityResult that the player is
                                // returning, so it checks for the "vpnon" result.
                                startActivityForResult(intent,1);
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle the error here
                Log.d("TAG",error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> header=new HashMap<>();
                header.put("Authorization","Bearer "+data.getToken());
                return header;
            }
        };

        // Add the request to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        requestQueue.start();
    }
    /**
     * Prefetches a movie's download link with the same endpoint and encryption as getSignedUrl,
     * always with type "mv". The decrypted answer goes to DataHolder, with the paywall reply
     * turned into the marker "PAY", and a copy is kept in downloadUrl so onResume can restore it.
     */
    public void getDownloadUrl(String ispaid, int id) {
        Log.d("TAG", "getDownloadUrl: ");

        // Set the URL of the API endpoint
        String url = data.getMotherUrl()+"/mctv/gecl/";

        // Create a JSON object with the object details
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("data",EncryptUtils.encrypt(getSecLink("mv", ispaid, id),secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create a JsonObjectRequest with the POST method
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Handle the response here

                        try{
                            String messageEncrypted = response.getString("message");
                            String stringUrl=encryptUtils.decrypt(messageEncrypted,secretKey);
                            // "1" is the backend's must-subscribe answer; storing "PAY" instead
                            // lets downloadVideo open the paywall sheet rather than treat it as a
                            // link.
                            if (stringUrl.equals("1")){
                               DataHolder.setUrl("PAY");
                            }else{
                                DataHolder.setUrl(stringUrl);
                            }
                            downloadUrl = DataHolder.getUrl();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request only logs, leaving DataHolder unchanged, so the button keeps
            // reporting the link as not ready if nothing was stored.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle the error here
                Log.d("TAG",error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> header=new HashMap<>();
                header.put("Authorization","Bearer "+data.getToken());
                return header;
            }
        };

        // Add the request to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        requestQueue.start();
    }
    /**
     * The download button reads DataHolder when tapped. null means no link has arrived, "PAY"
     * opens the paywall sheet, and anything else is saved as a download entry before
     * DownloadActivity opens.
     */
    public void downloadVideo() {
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = DataHolder.getUrl();
                if (url == null) {
                    Toast.makeText(BaseActivity.this, "The download link is not ready", Toast.LENGTH_SHORT).show();
                } else if (url.equals("PAY")) {
                    bottomSheetDialog.show();
                } else {
                    // Chooses the item image with the same code tests that from() uses, so it
                    // reads the source field from() filled.
                    String icon = code.contains("0") ? fromHome.getImageUrl() : code.contains("1") ? fromCategoriesDetails.getImageUrl()
                            : code.contains("2") ? fromSearch.getImageUrl() : fromSubsection.getImageUrl();
                    Paper.init(BaseActivity.this);
                    // Read-modify-write of the whole "downloads" list, starting from an empty list
                    // when the key is absent; each tap appends, so tapping twice stores the entry
                    // twice.
                    ArrayList<MyBusinessInfo> downloads = Paper.book().read("downloads", new ArrayList<>());
                    downloads.add(new MyBusinessInfo(title.getText().toString(), icon, url));
                    Paper.book().write("downloads", downloads);
                    startActivity(new Intent(BaseActivity.this, DownloadActivity.class));
                }
            }
        });
    }
    /**
     * Integer division drops the milliseconds, so 5,999 ms gives 5 seconds.
     */
    public static long getCurrentTimeInEpoch() {
        return System.currentTimeMillis() / 1000; // Convert milliseconds to seconds
    }
    /**
     * Builds the plain JSON that getSignedUrl and getDownloadUrl encrypt, for example
     * {"time":<seconds>,"type":"mv","id":42,"ispaid":"1"}; the time field makes payloads differ
     * from one second to the next.
     */
    private String getSecLink(String type,String ispaid,int id){
        JSONObject json = new JSONObject();
        long epochTime = getCurrentTimeInEpoch();

        try {
            json.put("time",epochTime);
            json.put("type",type);
            json.put("id",  id);
            json.put("ispaid", ispaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    /**
     * POSTs the encrypted literal "data" to motherUrl/mctv/dc/dc1/{subId}, then decrypts the
     * reply's message, parses it as JSON and parses its "status" as an int. A failure at any step
     * is caught and printed.
     */
    public void checkSubRemain1(int subId) {

        // Set the URL of the API endpoint
        String url = data.getMotherUrl()+"/mctv/dc/dc1/"+subId;

        // Create a JSON object with the object details
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("data",EncryptUtils.encrypt("data",secretKey));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create a JsonObjectRequest with the POST method
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override

                    public void onResponse(JSONObject response) {
                        try {
                            String messageEncrypted = response.getString("message");
                            String message = encryptUtils.decrypt(messageEncrypted, secretKey);


                            JSONObject messageJson=new JSONObject(message);

                            Integer.parseInt(messageJson.getString("status"));



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle the error here
                Log.d("TAG",error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> header=new HashMap<>();
                header.put("Authorization","Bearer "+data.getToken());
                return header;
            }
        };

        // Add the request to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        requestQueue.start();
    }
    /**
     * Undoes play's loading state by showing the watch view again, then shows a dialog whose only
     * button dismisses it, so the user can tap watch again after turning the VPN off.
     */
    private void alertView() {
        loadingp.setVisibility(View.GONE);
        noWatch.setVisibility(View.GONE);
        watch.setVisibility(View.VISIBLE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setTitle("VPN DETECTED");
        alertDialog.setMessage("We don't allow VPN connection,Please disable");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Builds the plain JSON that checkSub encrypts: the installation device ID and the current
     * time in seconds.
     */
    public static String checkIfSubJson(Context context) {
        JSONObject json = new JSONObject();
        long epochTime = getCurrentTimeInEpoch();
        String deviceId = Installation.id(context);

        try {
            json.put("device_id", deviceId);
            json.put("time", epochTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    /**
     * Returns true as soon as any network reports the VPN transport, and false when there are no
     * networks or none of them does.
     */
    public static boolean vpnActive(Context context){
        boolean isActive = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] allNetworks = connectivityManager.getAllNetworks();
        for (int connNum=0; connNum < allNetworks.length; connNum++){
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(allNetworks[connNum]);
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                isActive = true;
                break;
            }
        }
        return isActive;
    }
    /**
     * Re-checks the subscription with the server: it POSTs the encrypted device JSON to
     * motherUrl/mctv/csub, and the decrypted reply's "status" and "id" replace the cached
     * subscription date and payment ID. The id is then passed to checkSubRemain1.
     */
    public void checkSub() {

        // Set the URL of the API endpoint
        String url = data.getMotherUrl()+"/mctv/csub";

        // Create a JSON object with the object details
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("data",EncryptUtils.encrypt(checkIfSubJson(BaseActivity.this),secretKey));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create a JsonObjectRequest with the POST method
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override

                    public void onResponse(JSONObject response) {
                        try {
                            String messageEncrypted = response.getString("message");
                            String message = encryptUtils.decrypt(messageEncrypted, secretKey);


                            JSONObject messageJson=new JSONObject(message);

                            // The fresh status only affects later reads, for example when the
                            // screen restarts after payment; ispaid for this screen was already
                            // computed.
                            data.setSubDate(messageJson.getString("status"));
                            data.setIdpay(messageJson.getInt("id"));
                            checkSubRemain1(messageJson.getInt("id"));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle the error here
                Log.d("TAG",error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> header=new HashMap<>();
                header.put("Authorization","Bearer "+data.getToken());
                return header;
            }
        };

        // Add the request to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        requestQueue.start();
    }
    /**
     * Stopping the queue halts its dispatchers when the screen is destroyed, and the banner's
     * AdView is destroyed with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        adView.destroy();
    }
    @Override
    protected void onResume() {
        // Until this page's download request answers, downloadUrl is null, so resuming here also
        // clears a link left by another page.
        super.onResume();
        // DataHolder holds the link of the page in front: a page shown again gets its own back
        DataHolder.setUrl(downloadUrl);

    }
    /**
     * Inside this method the parameter data is the returned Intent and hides the NewData field of
     * the same name. Code 1 is the player: "vpnon" shows the VPN dialog. Any other code, which
     * here is 2 from the paywall, restarts the screen with its original intent when the result
     * contains "paid", so onCreate recomputes ispaid.
     */
    @SuppressLint("SuspiciousIndentation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1){
            if (resultCode == Activity.RESULT_OK)
            {
                if (data.getStringExtra("on_off").contains("vpnon")){
                    alertView();
                }
            }
        }else{
            if (resultCode == Activity.RESULT_OK)
            {
                if (data.getStringExtra("on_off").contains("paid")){
                    // finish, then startActivity with the same intent and no transition
                    // animations, which rebuilds the screen without a visible flicker.
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }
        }
    }



}
