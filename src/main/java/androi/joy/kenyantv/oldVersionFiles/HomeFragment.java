package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Outer;
import androi.joy.kenyantv.oldVersionFiles.modelsN.OuterAdapter;

import android.content.Context;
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

import com.tuann.floatingactionbuttonexpandable.FloatingActionButtonExpandable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    RecyclerView rvMain;

    List<Outer> outers;
    EncryptUtils encryptUtils;
    String secretKey = "your_secret_key";
    private int selectedTab = 1;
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

        progressBar = view.findViewById(R.id.progressBar);
        encryptUtils = new EncryptUtils();

        rvMain.setHasFixedSize(true);

        rvMain.setLayoutManager(new LinearLayoutManager(getContext()));

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
        if (outers.isEmpty()) {
            nonet.setVisibility(View.VISIBLE);
        }

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nonet.setVisibility(View.INVISIBLE);
                new NewData(getContext());

            }
        });

        goToDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdFragment newFragment = new ThirdFragment(); // Create a new instance of the desired fragment
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, newFragment); // Replace the current fragment within the container
                transaction.addToBackStack(null); // Add the transaction to the back stack so you can navigate back
                transaction.commit();
            }
        });

        outerAdapter.addOuter(outers);
        rvMain.setAdapter(outerAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static long getCurrentTimeInEpoch() {

        return System.currentTimeMillis() / 1000L;
    }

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
