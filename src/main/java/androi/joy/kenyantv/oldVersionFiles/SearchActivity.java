/*
 * Searches the server as the user types and shows the results in a list, with an adaptive banner
 * ad below. Every text change sends an authenticated GET to the stored base URL plus
 * "/mctv/search/" and the encoded, trimmed text. Each parsed result list is handed to
 * SlistAdapter. One Volley queue created in onCreate carries every request and is stopped in
 * onDestroy, along with the banner. The banner is loaded once the container has been laid out, so
 * it can be sized to the container's width.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Slist;
import androi.joy.kenyantv.oldVersionFiles.modelsN.SlistAdapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    ProgressBar progressBar;
    private RecyclerView srv;
    private SlistAdapter slistAdapter;
    EncryptUtils encryptUtils;
    String secretKey ="your_secret_key";
    NewData data;
    ImageView back;
    EditText search;

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * The global layout listener fires on every layout pass; this flag limits banner loading to
     * the first one.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Created once in onCreate so every keystroke's request shares it; onDestroy stops it.
     */
    private RequestQueue queue;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        srv = findViewById(R.id.recView);
        progressBar = findViewById(R.id.prog);
        encryptUtils = new EncryptUtils();
        back = findViewById(R.id.arrowBack);
        search = findViewById(R.id.search);
        data  = new NewData(SearchActivity.this);
        // one request queue for every search of this screen
        queue = Volley.newRequestQueue(SearchActivity.this);

        initialiseBanner();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        setupRv();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Get the text from the EditText and perform the search
                String searchText = s.toString().trim();
                // Runs on every edit, including when the text becomes empty, so typing "abc" sends
                // three requests: for "a", "ab" and "abc".
                searchContent(searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initialiseBanner(){
        MobileAds.initialize(SearchActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.bannerLayout);
// Create an ad.
        adView = new AdView(this);
        // This view only holds the place until the first layout; loadBanner replaces it with a
        // sized one.
        adContainerView.addView(adView);

// Since we're loading the banner based on the adContainerView size, we need to wait until this
// view is laid out before we can get the width.
        adContainerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!initialLayoutComplete) {
                                    // The flag is set before loadBanner, so layouts triggered by
                                    // adding the new view do not load the banner again.
                                    initialLayoutComplete = true;
                                    loadBanner();
                                }
                            }
                        });

    }

    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        // Removing the placeholder first leaves exactly one AdView in the container.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The container's width in pixels; it is 0 if the container has not been laid out yet.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, truncating, e.g. 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Here's where we set the size of the ad.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupRv() {

        srv.setHasFixedSize(true);
        srv.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        // The adapter starts empty and is filled only by search responses.
        slistAdapter = new SlistAdapter(SearchActivity.this);
        srv.setAdapter(slistAdapter);
    }

    public void searchContent(String cat){
        progressBar.setVisibility(View.VISIBLE);

        // Uri.encode escapes spaces and reserved characters so the term stays one path segment,
        // e.g. "big news" becomes "big%20news"; empty text leaves the URL ending in
        // "/mctv/search/".
        String url = data.getMotherUrl()+"/mctv/search/"+Uri.encode(cat);

        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Tag",response.toString());
                try {
                    // on below line we are getting our data and adding it in our java class which
                    // we have created.
                    List<Slist> slists = new ArrayList<>();
                    // on below line we are extracting data from each json object.
                    for (int i = 0; i < response.length(); i++){
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Every result needs all eight keys; a missing one throws JSONException,
                        // which is only printed, and the adapter is not updated.
                        slists.add(new Slist(jsonObject.getString("name")
                                ,jsonObject.getString("thumbnail_url")
                                ,jsonObject.getString("status")
                                ,jsonObject.getString("description")
                                ,jsonObject.getString("subsections")
                                ,jsonObject.getString("view_status")
                                ,jsonObject.getString("cat")
                                ,jsonObject.getInt("id")));
                    }
                    // on below line we are passing our array list to our adapter class.
                    slistAdapter.addSlist(slists);
                    // The spinner is hidden only after a fully parsed response; a parse failure
                    // leaves it visible.
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // this method is called when we get any error
                // while fetching data from our url.
                Log.d("TAG_tt","onErrorResponse: "+error.toString());
                progressBar.setVisibility(View.GONE);

                // Network and server errors are shown as a short toast; the previous results stay
                // in the list.
                Toast.makeText(SearchActivity.this,"Error Occured",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read from preferences each time Volley builds the headers, so a
                // token saved after this screen opened is still used.
                headers.put("Authorization", "Bearer "+data.getToken());
                return headers;
            }
        };
        // calling a request queue method
        // and passing our json array request.
        queue.add(arrayRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue halts its dispatch threads, so no further search requests go
        // out after the screen closes.
        queue.stop();
        adView.destroy();
    }
}
