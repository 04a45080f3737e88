/*
 * Plays a stored video file that is decrypted as it streams. onCreate picks the file from
 * ThirdFragment's list by the "position" extra and starts a LocalSingleHttpServer that decrypts
 * with the cipher from getCipher. It then points the VideoView at the server's local URL for that
 * file. Playback starts once the player is prepared; onPause saves the position and onResume seeks
 * back to it. Back, completion and destroy each stop the player and the server, and setting
 * mServer to null means the server is stopped only once.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import fr.maxcom.http.LocalSingleHttpServer;
import fr.maxcom.libmedia.Licensing;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlayerActivity extends AppCompatActivity
        implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "PlayActivity";
    private LocalSingleHttpServer mServer;
    private VideoView mVideoView;
    ProgressBar progressBar;

    String uri;
    /**
     * Without the extra this stays -1, which is not a valid list index, so callers must always
     * pass one.
     */
    int position = -1;
    private int currentPosition = 0;
    /**
     * Milliseconds saved in onPause and restored on resume or prepare; 0 means play from the
     * start.
     */
    private int currentVideoPosition = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Licensing.allow(getApplicationContext());
        Licensing.setDeveloperMode(true);

        position = getIntent().getIntExtra("position",-1);
        uri = String.valueOf(ThirdFragment.fileArrayList.get(position));

        mVideoView = findViewById(R.id.vwVideo);
        progressBar = findViewById(R.id.progress_bar);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setMediaController(new MediaController(this) {
            // The controller would otherwise take the Back key: it consumes the key-down and calls
            // the activity's onBackPressed on key-up, so the server is shut down there.
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        ((Activity) getContext()).onBackPressed();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        });

        try {
            mServer = new LocalSingleHttpServer();

            // getCipher either returns a cipher or throws, so the server always gets one; any
            // exception goes to the catch below.
            Cipher cipher = getCipher();
            if (cipher != null) {
                mServer.setCipher(cipher);
            }

            mServer.start();
            // Maps the file path to a URL on the local server, through which the player reads
            // decrypted bytes.
            uri = mServer.getURL(uri);

            mVideoView.setVideoPath(uri);
            progressBar.setVisibility(View.VISIBLE);

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                    // When returning from a pause, prepare happens again, so the saved position is
                    // applied before starting.
                    if (currentVideoPosition > 0){
                        mVideoView.seekTo(currentVideoPosition);
                    }
                    mVideoView.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Nothing can be played: say so and leave, instead of a spinner without end
            Toast.makeText(this, "This video cannot be played", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, InvalidKeyException {
        Cipher c;

        byte[] iv = new byte[16];

        // CTR mode makes AES a stream cipher without padding, so the decrypted output is exactly
        // as long as the file.
        String provider = selectProvider("AES/CTR/NoPadding");
        if (provider != null) {
            c = Cipher.getInstance("AES/CTR/NoPadding", provider);
        } else {
            c = Cipher.getInstance("AES/CTR/NoPadding");
        }

        SecretKeySpec k = new SecretKeySpec("1234567890123456".getBytes(), "AES");

        c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));

        return c;
    }

    private static String selectProvider(final String transformation) {
        // Returns "BC" only for padded transformations below Android P. "AES/CTR/NoPadding" ends
        // with "/NOPADDING", so for the only caller this returns null and the default provider is
        // used.
        final String value = transformation.toUpperCase();

        if (value.endsWith("PADDING")
                && ! value.endsWith("/NOPADDING")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "BC";
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mVideoView.stopPlayback();
        if (mServer != null) {
            mServer.stop();
            mServer = null;
            finish();
        }
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mVideoView.stopPlayback();
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
        super.onDestroy();
    }

    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing and again after, so the saved value is the one at
        // which playback actually stopped.
        currentVideoPosition =mVideoView.getCurrentPosition();
        if(mVideoView.isPlaying()) {
            mVideoView.pause();
            currentVideoPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        progressBar.setVisibility(View.VISIBLE);
        super.onResume();
        // Only a positive saved position causes a seek and restart here; a first launch has 0 and
        // waits for onPrepared.
        if(currentVideoPosition >0){
            mVideoView.seekTo(currentVideoPosition);
            mVideoView.start();
            currentPosition = 0;
        }
    }
}
