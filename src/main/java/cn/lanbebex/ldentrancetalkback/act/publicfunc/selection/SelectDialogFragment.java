/*
 * Shows a list of options in a title-less dialog and reports back the index the user taps. The
 * fragment passes its option list, its icon flag and an inner forwarding listener to
 * SelectDialogFragmentAdapter. A row click then travels from the adapter through
 * OnSelectItemListener to the caller's IOnSelectCompleteListener, carrying the row position.
 * Options and listener live in plain fields set by the three-argument constructor, so a dialog
 * from getInstance has an empty list and no listener.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.selection;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.selection.SelectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共选择对话框（可返回下标值）
 */

public class SelectDialogFragment extends DialogFragment {

    String id;
    private ListView listView;
    private SelectDialogFragmentAdapter selectAdapter;
    private List<SelectOption> options;
    private SelectDialogFragment.IOnSelectCompleteListener onSelectCompleteListener;
    private boolean beIcon;

    public SelectDialogFragment() {
    }

    /**
     * Builds the fragment through the no-argument constructor with an empty arguments Bundle.
     * Options stay null here and are turned into an empty list in onCreateView.
     */
    public static SelectDialogFragment getInstance() {
        SelectDialogFragment list = new SelectDialogFragment();
        Bundle args = new Bundle();
        list.setArguments(args);
        return list;
    }

    /**
     *
     * @param options  对应关系值
     * @param onSelectCompleteListener
     * @param beIcon    是否有icon
     */
    @SuppressLint("ValidFragment")
    public SelectDialogFragment(List<SelectOption> options, SelectDialogFragment.IOnSelectCompleteListener onSelectCompleteListener, boolean beIcon) {
        this.options = options;
        this.onSelectCompleteListener = onSelectCompleteListener;
        this.beIcon = beIcon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // this runs before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(R.layout.act_select_option, container);
        listView = (ListView) view.findViewById(R.id.lv_select_list);
        // A null option list is replaced by an empty one so the adapter's size and get calls never
        // see null.
        if (options == null) {
            options = new ArrayList<SelectOption>();
        }
        selectAdapter = new SelectDialogFragmentAdapter(getActivity(), options, new SelectDialogFragment.OnSelectItemListener(), beIcon);
        listView.setAdapter(selectAdapter);
        selectAdapter.notifyDataSetChanged();
        return view;
    }

    class OnSelectItemListener implements SelectDialogFragmentAdapter.IOnSelectItemListener {

        @Override
        public void onSelectItem(int position) {
            onSelectCompleteListener.onSelected(position);
        }
    }

    public interface IOnSelectCompleteListener {
        void onSelected(int position);
    }

}
