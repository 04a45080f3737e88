/*
 * Lists the items of one category whose title arrives as the catTitle extra. onCreate sets up the
 * header, the spinner and a CatDetailsAdapter, then getCategory requests the category's JSON array
 * with the stored bearer token. Each element becomes a CatDetails, and the whole list is handed to
 * the adapter in one call. Either outcome hides the progress bar, and a network error also shows a
 * toast.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.modelsN.CatDetails;
import androi.joy.kenyantv.oldVersionFiles.modelsN.CatDetailsAdapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DActivity extends AppCompatActivity {
    ProgressBar progressBar;
    RecyclerView recView;
    CatDetailsAdapter catDetailsAdapter;
    NewData data;
    String catTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d);
        data = new NewData(this);
        catTitle = getIntent().getStringExtra("catTitle");
        TextView title = findViewById(R.id.catTitle);
        title.setText(catTitle);
        progressBar = findViewById(R.id.prog);
        recView = findViewById(R.id.recView);
        recView.setLayoutManager(new LinearLayoutManager(this));
        catDetailsAdapter = new CatDetailsAdapter(this);
        recView.setAdapter(catDetailsAdapter);
        getCategory();
    }

    public void getCategory() {
        // Uri.encode percent-escapes the title so spaces or slashes stay inside one path segment,
        // e.g. "Kids TV" becomes "Kids%20TV".
        String url = data.getMotherUrl() + "/mctv/cat/" + Uri.encode(catTitle);
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The spinner is hidden before parsing, so it goes away even when parsing fails.
                progressBar.setVisibility(View.GONE);
                try {
                    List<CatDetails> catDetails = new ArrayList<>();
                    // The list is built in full before it reaches the adapter. An element missing
                    // any key throws and drops the whole batch, and the adapter then receives
                    // nothing.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // thumbnail_url becomes the item's imageUrl. Every field but id is read as
                        // a string, and getInt also accepts a numeric string such as "7".
                        catDetails.add(new CatDetails(jsonObject.getString("name")
                                , jsonObject.getString("thumbnail_url")
                                , jsonObject.getString("status")
                                , jsonObject.getString("description")
                                , jsonObject.getString("subsections")
                                , jsonObject.getString("view_status")
                                , jsonObject.getString("cat")
                                , jsonObject.getInt("id")));
                    }
                    catDetailsAdapter.addCatDetails(catDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A single short toast is the only sign of failure, and the list stays empty.
                Toast.makeText(DActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The bearer token is read per request from NewData.
                headers.put("Authorization", "Bearer " + data.getToken());
                return headers;
            }
        };
        // Each call builds its own queue, which starts as soon as it is created.
        RequestQueue queue = Volley.newRequestQueue(DActivity.this);
        queue.add(arrayRequest);
    }
}
