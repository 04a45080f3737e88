/*
 * Shows three plan buttons labelled with values stored from the settings reply, and on a click
 * posts an encrypted payment request to the backend. The request carries the device id from
 * Installation, the plan name and the time in seconds. It is encrypted with EncryptUtils under
 * secretKey and sent with the stored bearer token. The encrypted reply is decrypted with the same
 * key, and its status and id are stored in NewData. Any status without "no" finishes the screen
 * with on_off set to "paid".
 */
package androi.joy.kenyantv;

import androi.joy.kenyantv.oldVersionFiles.EncryptUtils;
import androi.joy.kenyantv.oldVersionFiles.Installation;
import androi.joy.kenyantv.oldVersionFiles.NewData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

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

import org.json.JSONObject;

/** Lets the user pick a plan and pays for it through the backend's billing. */
public class PayActivity extends AppCompatActivity {
    String secretKey = "YOUR_SECRET_KEY";
    NewData data;
    TextView payStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        data = new NewData(this);
        payStatus = findViewById(R.id.pay_status);
        setupPlan(R.id.pay_day, "day", "Daily: " + data.getPay_day());
        setupPlan(R.id.pay_week, "week", "Weekly: " + data.getPay_week());
        setupPlan(R.id.pay_month, "month", "Monthly: " + data.getPay_month());
    }

    /**
     * Each button passes its own plan string ("day", "week" or "month") to pay, so one method
     * serves all three.
     */
    private void setupPlan(int id, String plan, String label) {
        Button button = findViewById(id);
        button.setText(label);
        button.setOnClickListener(v -> pay(plan));
    }

    public void pay(String plan) {
        JSONObject requestBody = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", Installation.id(this));
            json.put("plan", plan);
            // Integer division gives whole seconds, e.g. 5999 ms becomes 5.
            json.put("time", System.currentTimeMillis() / 1000);
            // Only the encrypted string goes out, under the single key "data", so the backend must
            // hold the same secret to read it.
            requestBody.put("data", EncryptUtils.encrypt(json.toString(), secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, data.getMotherUrl() + "/mctv/pay", requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "message" field is base64 of IV plus cipher text. If the GCM tag
                            // does not verify, decrypt throws, the catch below takes it, and
                            // nothing is stored.
                            JSONObject message = new JSONObject(EncryptUtils.decrypt(response.getString("message"), secretKey));
                            // The status is stored before it is tested, so a refused payment also
                            // overwrites the stored status with the server's answer.
                            data.setSubDate(message.getString("status"));
                            data.setIdpay(message.getInt("id"));
                            // Any status containing "no" counts as a failure, e.g. "no" or
                            // "not_paid"; every other status is taken as success.
                            if (message.getString("status").contains("no")) {
                                payStatus.setText("The payment did not go through");
                            } else {
                                Intent result = new Intent();
                                result.putExtra("on_off", "paid");
                                setResult(Activity.RESULT_OK, result);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", error.toString());
                // Network failures and HTTP error codes both land here and show the same text as a
                // refused payment.
                payStatus.setText("The payment did not go through");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                // The token is read when Volley builds the request, so it is the value stored at
                // send time.
                header.put("Authorization", "Bearer " + data.getToken());
                return header;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }
}
