/*
 * Shows a story tray fetched by InstagramClient in a list, with loading, offline, empty and search
 * states. The fragment owns one list, stories, which the StoryListAdapter is built around.
 * LoadStoriesTask clears that list before a fetch, fills it on the main thread afterwards and then
 * notifies the adapter. loadStories is the single entry point: it runs at view creation, from the
 * retry button and on pull-to-refresh, and it falls back to the offline layout when there is no
 * connection. The search view exists only once the options menu is built, so code that touches it
 * checks for null first.
 */
package insta.smart.com.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.InstagramClient;
import insta.smart.com.PrefsHelper;
import insta.smart.com.adapters.StoryListAdapter;
import insta.smart.com.model.TrayResponse;

import java.util.ArrayList;
import java.util.List;

public class StoriesFragment extends Fragment {

    /**
     * Passed to the adapter at creation and only ever changed in place (clear, addAll), never
     * reassigned; each change is followed by notifyDataSetChanged.
     */
    private List<TrayResponse.TrayEntry> stories = new ArrayList<TrayResponse.TrayEntry>();
    private RecyclerView storiesList;
    private SpinKitView loadingView;
    private StoryListAdapter adapter;
    private LinearLayout noNetLayout;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton retryButton;
    private TextView emptyTitle, emptyMessage;
    /**
     * Null until onCreateOptionsMenu runs; the back-key handler and onPostExecute check for that.
     */
    private SearchView searchView;

    /**
     * Starts a fetch when a connection exists. Otherwise it shows the offline layout and stops any
     * pull-to-refresh spinner, since no task will run to stop it.
     */
    private void loadStories() {
        if (PrefsHelper.hasNetworkConnection(getActivity())) {
            // The Boolean argument reaches doInBackground as isLoadMore; it is false here.
            new LoadStoriesTask().execute(false);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called and the search view is
        // never created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Lets the expanded search field span the whole toolbar instead of a capped default width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String userString) {
                // filter recycler view when query submitted
                adapter.getFilter().filter(userString);
                // Returning false leaves SearchView to run its default submit handling after the
                // list is filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String userString) {
                // filter recycler view when text is changed
                adapter.getFilter().filter(userString);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stories, container, false);

        Log.d("StoriesFragment", "Loading stories");

        storiesList = view.findViewById(R.id.stories_rv);
        loadingView = view.findViewById(R.id.loading_stories);
        noNetLayout = view.findViewById(R.id.no_net_stories);
        refreshLayout = view.findViewById(R.id.refresh_stories);
        retryButton = view.findViewById(R.id.refresh_stories_button);
        emptyLayout = view.findViewById(R.id.no_stories);
        emptyTitle = view.findViewById(R.id.text1);
        emptyMessage = view.findViewById(R.id.text2);

        storiesList.setHasFixedSize(true);
        storiesList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new StoryListAdapter(getActivity(), stories);
        storiesList.setAdapter(adapter);

        // Runs on every view creation, so a recreated view fetches the tray again.
        loadStories();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStories();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows are cleared at once so the list stays empty while the refresh runs,
                // including when loadStories finds no connection; onPreExecute clears again, which
                // does nothing on an empty list.
                if (!stories.isEmpty()) {
                    stories.clear();
                }
                adapter.notifyDataSetChanged();
                loadStories();
            }
        });

        // The root view must be focusable and focused to receive the key events handled below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // On back-key release, an expanded search view is collapsed and the event is
                // consumed. In every other case, returning false lets the activity handle the key
                // as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (searchView != null) {
                        if (!searchView.isIconified()) {
                            searchView.onActionViewCollapsed();
                            return true;
                        } else
                            return false;
                    } else
                        return false;
                } else
                    return false;
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pull-to-refresh indicator when the fragment leaves the foreground; a running
        // task is not cancelled.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches the tray off the main thread. onPreExecute and onPostExecute run on the main thread
     * and are the only steps that touch views or the stories list.
     */
    private class LoadStoriesTask extends AsyncTask<Boolean, String, TrayResponse> {

        @Override
        protected TrayResponse doInBackground(Boolean... isLoadMore) {
            TrayResponse response = null;
            try {
                // Any exception is swallowed and reported as a null response, which onPostExecute
                // shows as the empty state.
                response = InstagramClient.fetchReelsTray(getActivity());
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A pull-to-refresh already shows its own spinner, so the central loading view is used
            // only for the first load and for retry.
            if (!refreshLayout.isRefreshing()) {
                loadingView.setVisibility(View.VISIBLE);
            }

            if (noNetLayout.isShown()) {
                noNetLayout.setVisibility(View.GONE);
            }

            // Clearing before the fetch stops results from two loads piling up in the list.
            if (!stories.isEmpty()) {
                stories.clear();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(TrayResponse response) {
            super.onPostExecute(response);

            // Filled here on the main thread, where the adapter reads the shared list.
            if (response != null && response.getTray() != null) {
                stories.addAll(response.getTray());
            }

            // Empty covers a null response, a null tray and a tray with no entries. Default empty
            // texts are set here and may be replaced below.
            if (stories.size() == 0) {
                emptyTitle.setText(R.string.no_fave_stories);
                emptyMessage.setText(R.string.refresh);
                emptyLayout.setVisibility(View.VISIBLE);
                storiesList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                storiesList.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // An active search is applied again to the stories just loaded.
            if (searchView != null) {
                adapter.getFilter().filter(searchView.getQuery());
            }

            // a null response lands in the catch below
            try {
                // Runs after the empty-state texts are set. A status other than "ok" (compared
                // ignoring case) therefore overrides them with the server's error title and
                // message, even when the tray had entries and the empty layout stays hidden.
                if (!response.getStatus().equalsIgnoreCase("ok")) {
                    emptyTitle.setText(response.getErrorTitle());
                    emptyMessage.setText(response.getErrorMessage());
                }
            } catch (Exception e) {
            }

            loadingView.setVisibility(View.GONE);

            if (refreshLayout.isRefreshing()) {
                // The 500 ms delay keeps the refresh spinner visible briefly after the list
                // updates. The Handler posts to the main looper because this code runs on the main
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        }
    }
}
