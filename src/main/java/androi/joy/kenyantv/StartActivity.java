/*
 * Hosts HomeFragment as the start screen and fetches the backend settings each time the activity
 * is created. The reply supplies vpnallow, the three plan labels and the share text. These are
 * written into NewData for later screens to read, such as EplayerActivity and PayActivity. Errors
 * are only logged, so values stored earlier stay in place.
 */
package androi.joy.kenyantv;

import androi.joy.kenyantv.oldVersionFiles.HomeFragment;
import androi.joy.kenyantv.oldVersionFiles.NewData;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    NewData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        data = new NewData(this);
        // This runs only on a fresh start. After recreation the fragment manager restores
        // HomeFragment itself, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new HomeFragment())
                    .commit();
        }
        // This runs on every onCreate, including after a rotation, so the settings are fetched
        // again each time.
        loadSettings();
    }

    public void loadSettings() {
        String url = data.getMotherUrl() + "/mctv/settings";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws at the first missing key. A reply without
                            // "vpnallow" stores nothing, while one missing only "share" has
                            // already stored the first four values.
                            data.setVpnallow(response.getString("vpnallow"));
                            data.setPay_day(response.getString("day"));
                            data.setPay_week(response.getString("week"));
                            data.setPay_month(response.getString("month"));
                            data.setShare(response.getString("share"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The token is read per request, so a token stored after onCreate is still used.
                headers.put("Authorization", "Bearer " + data.getToken());
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
