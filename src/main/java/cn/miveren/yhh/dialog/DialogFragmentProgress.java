/*
 * Builds its whole content in onCreateView as a bare ProgressBar inside a dialog window that has
 * no title and a transparent background.
 */
package cn.miveren.yhh.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Spinner dialog that DialogUtil shows for CommonDialog.showLoadingDialog.
 */
public class DialogFragmentProgress extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the returned view is attached, because Android throws if a window feature is
        // requested after content has been added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return new ProgressBar(getActivity());
    }
}
