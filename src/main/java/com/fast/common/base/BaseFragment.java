package com.fast.common.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: whether the view exists, and a free-form flag naming the
 * fragment.
 */
public class BaseFragment extends Fragment {

    private String flag;

    /**
     * True from the end of onCreateView until onDestroyView.
     */
    public boolean isViewCreated() {
        return getView() != null;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
