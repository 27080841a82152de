package ui.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseLayoutFragment extends Fragment {

    // 视图创建后首次显示时需要加载数据
    private boolean needsLoad = true;
    private final Context context;

    /**
     * For the system, which re-creates a fragment through its no-argument constructor; the view is
     * then inflated with the host's context.
     */
    public BaseLayoutFragment() {
        this(null);
    }

    public BaseLayoutFragment(Context activity) {
        this.context = activity;
    }

    protected void setupViews(View rootView) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    protected void loadData() {
    }

    protected void refreshData() {

    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the context given to the constructor (else the host's) and no parent, so
        // the XML root's layout params are not resolved against the container.
        View rootView = LayoutInflater.from(context != null ? context : requireContext()).inflate(getLayoutId(), null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a recreated view loads again on its next resume.
        needsLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData then refreshData run once per view instance; later resumes skip both until the
        // view is destroyed.
        if (needsLoad) {
            loadData();
            refreshData();
            needsLoad = false;
        }
    }
}
