/*
 * Shows the category names for one language and opens the quotes screen for the tapped one.
 * onCreateView reads the language name from the fragment arguments, asks DatabaseHelper for the
 * names in the table named after that language plus "_cat", and binds them through the inner
 * adapter, where each row shows one TextItem's text. A row tap stores the row's text and its
 * 1-based position in the fragment's fields, and openShayriActivity then packs those, with the
 * language name, into the intent extras. A banner ad is requested each time the view is built.
 */
package lansaro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.ShayriFragment;

import java.util.List;

public class CategoryListFragment extends Fragment {
    private String category;
    /**
     * Filled from the LangName argument in onCreateView and sent unchanged as the cat_name extra.
     */
    private String langName = "";
    /**
     * Set by a row tap and read by openShayriActivity, so each tap overwrites the previous value.
     */
    int catId;

    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TextItem> items;
        Context context;

        private CategoryAdapter(List<TextItem> items, Context context) {

            this.items = items;
            this.context = context;
        }

        /**
         * Called only from onCreateViewHolder; every row uses the cat_list layout whatever the
         * view type.
         */
        public CategoryViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
            View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_list, parent, false);
            return new CategoryViewHolder(rowItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
            TextItem item = items.get(i);
            categoryViewHolder.titleView.setText(item.getText());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            RelativeLayout container;

            private CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tx_cat);
                container = itemView.findViewById(R.id.rl_cat);
                // Only the rl_cat container gets this listener, so the switch in onClick only ever
                // sees that id.
                container.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_cat:
                        category = titleView.getText().toString();
                        // Positions start at 0 and the ids sent on start at 1: the third row,
                        // position 2, gives catId 3. This ties category ids to the row order that
                        // getCategoryNames returns.
                        catId = getAdapterPosition() + 1;
                        openShayriActivity();
                        break;
                }
            }
        }

    }

    /**
     * Reads the fields the tap has just set, so it must run after them; catId goes out as text, so
     * 3 becomes "3".
     */
    private void openShayriActivity() {
        Intent intent = new Intent(getActivity(), ShayriFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("cat_name", langName);
        bundle.putString("cat_id", "" + catId);
        bundle.putString("category", category);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shayri_list, container, false);
        RecyclerView recycle = rootView.findViewById(R.id.rv_recycleview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycle.setLayoutManager(manager);
        // The arguments must hold LangName; it is lower-cased for the table name, so "Hindi" reads
        // the hindi_cat table.
        langName = getArguments().getString("LangName");
        DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
        List<TextItem> items = databaseHelper.getCategoryNames(langName.toLowerCase() + "_cat");
        CategoryAdapter adapter = new CategoryAdapter(items, getActivity());
        recycle.setAdapter(adapter);
        AdView mAdView = rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
