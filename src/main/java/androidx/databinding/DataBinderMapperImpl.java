package androidx.databinding;

import android.view.View;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.databinding.ActivityResultBindingImpl;

/**
 * The mapper the data-binding compiler would generate (DataBindingUtil loads it by this name):
 * activity_result is the app's only bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_result && "layout/activity_result_0".equals(view.getTag())) {
            return new ActivityResultBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_result_0".equals(tag) ? R.layout.activity_result : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
