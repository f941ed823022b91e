/*
 * Shows every BlockRelamData record from the default Realm in a list through BlockLstAdapter.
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

import io.realm.Realm;

/**
 * The "Block List" tab: the stored blocked numbers.
 */
public class BlackListFragment extends Fragment {
    private RecyclerView recyclerView;

    public BlackListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_tab, container, false);
        // This Realm instance stays open and goes to the adapter along with the results, which are
        // a live query over it.
        Realm realm = Realm.getDefaultInstance();
        recyclerView = (RecyclerView) view.findViewById(R.id.block_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new BlockLstAdapter(getActivity(), realm.where(BlockRelamData.class).findAll(), realm));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on each return to the tab, so blocked numbers added while it was hidden
        // show up.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
