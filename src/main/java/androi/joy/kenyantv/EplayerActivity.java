/*
 * Plays one video whose name, optional thumbnail and link arrive as intent extras. It first
 * refuses to open while a VPN is active, unless the stored vpnallow setting permits it. On refusal
 * it returns RESULT_OK with on_off set to "vpnon" so the caller can react. Otherwise it streams
 * the link through a VideoView with standard media controls and stops playback when destroyed.
 */
package androi.joy.kenyantv;

import androi.joy.kenyantv.oldVersionFiles.BaseActivity;
import androi.joy.kenyantv.oldVersionFiles.NewData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class EplayerActivity extends AppCompatActivity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eplayer);

        String vpnallow = new NewData(this).getVpnallow();
        // Any vpnallow value containing "true" lifts the check, and a null value keeps it. The
        // return stops the rest of onCreate from reaching the views of a finishing activity.
        if ((vpnallow == null || !vpnallow.contains("true")) && BaseActivity.vpnActive(this)) {
            Intent result = new Intent();
            result.putExtra("on_off", "vpnon");
            setResult(Activity.RESULT_OK, result);
            finish();
            return;
        }

        TextView name = findViewById(R.id.name);
        name.setText(getIntent().getStringExtra("name"));
        String thumb = getIntent().getStringExtra("thumb");
        if (thumb != null) {
            ImageView thumbView = findViewById(R.id.thumb);
            thumbView.setVisibility(View.VISIBLE);
            Picasso.get().load(thumb).into(thumbView);
        }

        mVideoView = findViewById(R.id.vwVideo);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(getIntent().getStringExtra("link"));
        // Playback starts only once the media is prepared, because calling start straight after
        // setVideoPath would run before the stream is ready.
        mVideoView.setOnPreparedListener(mp -> mVideoView.start());
    }

    @Override
    protected void onDestroy() {
        // mVideoView is still null when onCreate returned early on the VPN branch, which is why it
        // is checked.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
