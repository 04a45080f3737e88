/*
 * Fetches the home screen's rows of items from the server and shows them in a vertical list.
 * onViewCreated wires up the views, gives an empty list to OuterAdapter and then calls loadOuters.
 * loadOuters sends an authenticated GET to the stored base URL plus "/mctv/home". A successful
 * response refills the shared outers list and hands it back to the adapter. The nonet panel shows
 * while nothing has loaded or after a failed request; its retry button calls loadOuters again, and
 * its other button swaps in ThirdFragment.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Inner;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Outer;
import androi.joy.kenyantv.oldVersionFiles.modelsN.OuterAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.tuann.floatingactionbuttonexpandable.FloatingActionButtonExpandable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    RecyclerView rvMain;

    /**
     * One list instance serves every load: it is cleared and refilled on each successful response,
     * and the same object is passed to the adapter each time.
     */
    List<Outer> outers;
    EncryptUtils encryptUtils;
    String secretKey = "your_secret_key";
    private int selectedTab = 1;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onViewCreated, so it is available
     * when loadOuters first builds NewData and the request queue.
     */
    private Context mContext;

    private OuterAdapter outerAdapter;
    TextView textView;
    FloatingActionButtonExpandable fab;
    private ProgressBar progressBar;
    RelativeLayout nonet;
    TextView retry;
    TextView goToDownloads;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        outers = new ArrayList<>();

        rvMain = view.findViewById(R.id.rv_main);
        nonet = view.findViewById(R.id.nonet);
        retry = view.findViewById(R.id.retry);
        goToDownloads = view.findViewById(R.id.goto_downloads);
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));

        progressBar = view.findViewById(R.id.progressBar);
        encryptUtils = new EncryptUtils();

        rvMain.setHasFixedSize(true);

        rvMain.setLayoutManager(new LinearLayoutManager(getContext()));

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll distance since the last callback; a positive value
                // collapses the button, while zero or a negative value expands it, so a callback
                // with dy of 0 also expands it.
                if (dy > 0) {

                    // Scrolling down
                    fab.collapse(true);
                } else {
                    // Scrolling up
                    fab.expand(true);
                }
            }
        });
        outerAdapter = new OuterAdapter(getActivity());
        // outers was created empty just above, so this is always true here: the panel stays
        // visible until a successful load hides it.
        if (outers.isEmpty()) {
            nonet.setVisibility(View.VISIBLE);
        }

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the retry starts; the error listener makes it visible
                // again if this request also fails.
                nonet.setVisibility(View.INVISIBLE);
                loadOuters();

            }
        });

        goToDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdFragment newFragment = new ThirdFragment(); // Create a new instance of the desired fragment
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, newFragment); // Replace the current fragment within the container
                // A null back stack name is enough here; the entry lets Back return to this
                // fragment.
                transaction.addToBackStack(null); // Add the transaction to the back stack so you can navigate back
                transaction.commit();
            }
        });

        // The adapter gets the still-empty list before it is attached; the rows arrive later
        // through addOuter in the response listener.
        outerAdapter.addOuter(outers);
        rvMain.setAdapter(outerAdapter);
        loadOuters();
    }

    private void loadOuters() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call builds a fresh NewData, so the base URL and token are read from preferences at
        // the moment of the request.
        NewData data = new NewData(mContext);
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, data.getMotherUrl() + "/mctv/home", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Clearing first keeps repeated loads and retries from stacking duplicate
                    // rows. If a JSONException is thrown partway through, outers keeps the rows
                    // parsed so far, the adapter is not told about them, and nonet keeps its
                    // current state.
                    outers.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject row = response.getJSONObject(i);
                        // Each row must hold "name" and an "items" array whose objects carry all
                        // eight keys read below, or getString/getInt throws. Example: two rows
                        // with 3 and 0 items give two Outer entries, the second with an empty
                        // inner list.
                        JSONArray items = row.getJSONArray("items");
                        List<Inner> inners = new ArrayList<>();
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject item = items.getJSONObject(j);
                            inners.add(new Inner(item.getString("name"), item.getString("thumbnail_url"), item.getString("status"),
                                    item.getString("description"), item.getString("subsections"), item.getString("view_status"),
                                    item.getString("cat"), item.getInt("id")));
                        }
                        outers.add(new Outer(row.getString("name"), inners));
                    }
                    outerAdapter.addOuter(outers);
                    nonet.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A failed request shows the panel again, so the user can retry or go to
                // downloads.
                nonet.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is read then; if
                // none was ever stored, the header becomes "Bearer null".
                headers.put("Authorization", "Bearer " + data.getToken());
                return headers;
            }
        };
        // A new request queue is created for every load rather than shared.
        Volley.newRequestQueue(mContext).add(arrayRequest);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Whole seconds since the epoch; the long division truncates, e.g. 5,999 ms gives 5.
     */
    public static long getCurrentTimeInEpoch() {

        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Returns the plain JSON text of three string fields, with time as seconds in decimal text;
     * nothing in this method encrypts it, and a JSONException is only printed.
     */
    public static String createEncryptedJsonObject() {

        JSONObject jsonObject = new JSONObject();
        long time = getCurrentTimeInEpoch();
        try {
            jsonObject.put("time", Long.toString(time));
            jsonObject.put("username", "user@mail.example");
            jsonObject.put("password", "123456");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
