/*
 * Lists the files of the app's external "MyChannelsTV/dec" folder, sorted, in a RecyclerView
 * through VideoAdapter. The list is a static field that is cleared and refilled each time the view
 * is created. Any code reading ThirdFragment.fileArrayList therefore sees the latest listing, and
 * that same list object is passed to the adapter.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.oldVersionFiles.modelsN.VideoAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ThirdFragment extends Fragment {
    /**
     * Being static and public, one list is shared by every instance of the fragment and by outside
     * readers.
     */
    public static ArrayList<File> fileArrayList = new ArrayList<>();
    RecyclerView rvVideos;
    VideoAdapter videoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_third, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvVideos = view.findViewById(R.id.rv_videos);
        rvVideos.setLayoutManager(new LinearLayoutManager(requireContext()));

        fileArrayList.clear();
        File[] files = requireContext().getExternalFilesDir("MyChannelsTV/dec").listFiles();
        // Arrays.sort on File compares path names, so "a.mp4" comes before "b.mp4".
        Arrays.sort(files);
        fileArrayList.addAll(Arrays.asList(files));
        videoAdapter = new VideoAdapter(requireContext(), fileArrayList);
        rvVideos.setAdapter(videoAdapter);
    }
}
