/*
 * Shows the blocked-call history held in the static lists Constant.blockhistroyarrylist_name and
 * Constant.blockhistroyarrylist through BlockhistoryAdapter.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.relam.Constant;

/**
 * The "Block Log" tab: the calls that were blocked in this run of the app.
 */
public class BlackLogFragment extends Fragment {
    private RecyclerView recyclerView;

    public BlackLogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and RecyclerView id as the Block List tab.
        View view = inflater.inflate(R.layout.fragment_block_tab, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.block_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new BlockhistoryAdapter(getActivity(), Constant.blockhistroyarrylist_name, Constant.blockhistroyarrylist));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return to the tab, so calls blocked while it was hidden can appear.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
