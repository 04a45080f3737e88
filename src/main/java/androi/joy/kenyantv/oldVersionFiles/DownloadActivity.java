/*
 * Shows the downloads saved in Paper's book under "downloads" and exposes the live screen through
 * a static reference. The adapter calls onMethodCallback when its list should be reloaded, and
 * that rereads the stored list. checkSub posts the encrypted check built by
 * BaseActivity.checkIfSubJson and stores the decrypted status and id in NewData. All its requests
 * share one queue, which is stopped when the screen is destroyed.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.modelsN.DownloadListAdapter;
import androi.joy.kenyantv.oldVersionFiles.modelsN.MyBusinessInfo;

import android.os.Bundle;
import android.util.Log;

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

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadActivity extends AppCompatActivity implements DownloadListAdapter.AdapterCallback {
    /**
     * This is set in onCreate and cleared in onDestroy only while it still points at this
     * instance. A newer instance created before the old one is destroyed therefore keeps its
     * reference. It is null when no instance is alive.
     */
    private static DownloadActivity mInstanceActivity;
    String secretKey = "YOUR_SECRET_KEY";
    NewData data;
    RecyclerView downloadsRv;
    DownloadListAdapter downloadListAdapter;
    private RequestQueue requestQueue; // one queue for every check of this screen

    public static DownloadActivity getmInstanceActivity() {
        return mInstanceActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mInstanceActivity = this;
        data = new NewData(this);
        requestQueue = Volley.newRequestQueue(this);
        // Paper must be initialised before loadDownloads reads from its book.
        Paper.init(this);

        downloadsRv = findViewById(R.id.downloads_rv);
        downloadsRv.setLayoutManager(new LinearLayoutManager(this));
        downloadListAdapter = new DownloadListAdapter(this);
        downloadsRv.setAdapter(downloadListAdapter);
        loadDownloads();
    }

    private void loadDownloads() {
        // The empty default means a first run, with nothing saved yet, shows an empty list instead
        // of failing.
        ArrayList<MyBusinessInfo> list = Paper.book().read("downloads", new ArrayList<>());
        downloadListAdapter.setData(list);
    }

    @Override
    public void onMethodCallback() {
        loadDownloads();
    }

    public void checkSub() {
        String url = data.getMotherUrl()+"/mctv/csub";

        JSONObject requestBody = new JSONObject();
        try {
            // Only the encrypted form of the JSON leaves the device, under the key "data". If
            // encryption throws, the body is sent without that key.
            requestBody.put("data",EncryptUtils.encrypt(BaseActivity.checkIfSubJson(this),secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String messageEncrypted = response.getString("message");
                            String message = EncryptUtils.decrypt(messageEncrypted, secretKey);

                            JSONObject messageJson = new JSONObject(message);

                            // The status is stored before the id is read, so a reply missing "id"
                            // still updates the status. A decrypt or parse failure stores nothing.
                            data.setSubDate(messageJson.getString("status"));
                            data.setIdpay(messageJson.getInt("id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

        requestQueue.add(jsonObjectRequest);
        requestQueue.start();
    }

    @Override
    protected void onDestroy() {
        if (mInstanceActivity == this) {
            mInstanceActivity = null;
        }
        // Stops the shared queue's dispatcher threads together with the screen.
        requestQueue.stop();
        super.onDestroy();
    }
}
