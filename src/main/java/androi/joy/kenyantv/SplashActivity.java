/*
 * Shows a splash spinner while reading one string from the "joytv" node of the Firebase Realtime
 * Database, passes it to NewData, then opens StartActivity and finishes. A handler shows a
 * non-cancelable bottom sheet after five seconds if no answer has come, and a read error shows it
 * at once. onCreate builds the sheet before it schedules the delay and attaches the listener, and
 * onDestroy detaches both.
 */
package androi.joy.kenyantv;

import androi.joy.kenyantv.oldVersionFiles.NewData;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SplashActivity extends AppCompatActivity {
    FirebaseDatabase firebaseDatabase;
    DatabaseReference reference;
    DatabaseReference mainUrl;
    ProgressBar progressBar;
    private  BottomSheetDialog bottomSheetDialog;
    private Handler handler;
    private Runnable showDelayRunnable;
    private ValueEventListener mainUrlListener;
    NewData data;

    /**
     * The database references and the Handler exist before onCreate runs, and the Handler binds to
     * the looper of the thread that constructs the activity.
     */
    public SplashActivity(){
        firebaseDatabase = FirebaseDatabase.getInstance();
        reference = firebaseDatabase.getReference();
        mainUrl = reference.child("joytv");
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.prog);
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is set to true on every launch, before any read has succeeded.
        editor.putBoolean("isSuccess", true);
        editor.apply();

        bottomSheetDialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        createBTD();

        data = new NewData(this);

        showDelay();
        // Reaching either callback cancels the pending retry sheet. The listener stays attached
        // after the sheet is dismissed, so a late answer still moves on, until the splash is destroyed.
        mainUrlListener = mainUrl.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                handler.removeCallbacks(showDelayRunnable);
                bottomSheetDialog.dismiss();
                progressBar.setVisibility(View.GONE);
                // If the node holds no value, this is null, and null is passed on to NewData
                // unchanged.
                String url = snapshot.getValue(String.class);
                data.setMotherUrl(url);
                Intent intent = new Intent(SplashActivity.this,StartActivity.class);
                startActivity(intent);
                finish();
                // This is called right after startActivity and finish so that the fade applies to
                // this switch.
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled or denied read shows the retry sheet at once.
                handler.removeCallbacks(showDelayRunnable);
                progressBar.setVisibility(View.GONE);
                bottomSheetDialog.show();
            }
        });

    }

    private void createBTD(){
        View v = getLayoutInflater().inflate(R.layout.go_to_d, null, false);
        TextView retry = v.findViewById(R.id.retry);
        // Retry only hides the sheet and starts no new read or delay, so the sheet does not come
        // back on its own.
        retry.setOnClickListener(v1 -> {
            if(bottomSheetDialog.isShowing()){
                bottomSheetDialog.dismiss();
            }
        });
        // Back presses and taps outside cannot close the sheet, so it closes only through retry or
        // a data answer.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void showDelay(){
        showDelayRunnable = () -> {
            if (!bottomSheetDialog.isShowing()){
                bottomSheetDialog.show();
            }
        };
        // The timer is 5000 ms, so the sheet appears five seconds after onCreate unless a callback
        // cancels it.
        handler.postDelayed(showDelayRunnable,5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //cancel call back to avoid leak..
        handler.removeCallbacks(showDelayRunnable);
        // Without this, a late answer could start StartActivity from an activity that has already
        // been destroyed.
        mainUrl.removeEventListener(mainUrlListener);
    }
}
