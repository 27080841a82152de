package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import java.util.Arrays;

import app.adapter.AiGuideAdapter;

/**
 * A tab of AiGuideActivity: the guide pages of the objects (ids 1 to 5) the robot's AI recognises.
 */
public class ObjectFragment extends Fragment {

    private final Context context;

    public ObjectFragment(Context context) {
        this.context = context;
    }

    /** Used by the fragment manager when it restores the tab after the activity is recreated. */
    public ObjectFragment() {
        this(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_guide, container, false);
        Context context = this.context != null ? this.context : inflater.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.rv_ai_guide);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new AiGuideAdapter(context, Arrays.asList(1, 2, 3, 4, 5)));
        return view;
    }
}
