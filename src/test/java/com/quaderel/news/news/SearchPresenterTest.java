/*
 * Sends the typed text "derby" to a presenter with an anonymous view attached, then waits for the
 * suggestion callback to store the echoed text and the list, and checks both.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;


import com.android.volley.VolleyError;
import com.quaderel.news.AppStart;
import com.quaderel.news.news.contract.SearchContract;
import com.quaderel.news.news.model.SearchSugModel;
import com.quaderel.news.news.model.SearchViewModel;
import com.quaderel.news.news.presenter.SearchPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Typing in the search box asks the search host for suggestions; each list comes back with the
 * text that asked for it, holding what the server matched.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    private String mSug;
    private List<SearchSugModel> mSuggestions;
    // the presenter holds its view weakly: the screen keeps it
    private SearchContract.View2 mView;

    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void suggestionsComeBackWithTheTypedText() throws Exception {
        SearchPresenter presenter = new SearchPresenter("search");
        mView = new SearchContract.View2() {
            @Override
            public void onResponse(List<SearchViewModel> news, String url, int page) {
            }

            @Override
            public void onError(VolleyError error, int page) {
            }

            @Override
            public void onSearchSugResponse(String sug, List<SearchSugModel> list) {
                mSug = sug;
                mSuggestions = list;
            }
        };
        presenter.attachView(mView);
        presenter.requestSearchSug(RuntimeEnvironment.getApplication(), "derby");
        // The list is set only inside the callback, so a non-null list means a response arrived;
        // the assertion below fails if the wait ended without one.
        AppStart.waitStill(() -> mSuggestions != null);
        assertNotNull(mSuggestions);
        assertEquals("derby", mSug);
        boolean asked = false;
        for (SearchSugModel suggestion : mSuggestions) {
            // Lower-casing makes the check case-blind: "Derby day" becomes "derby day", which
            // contains "derby".
            assertTrue(suggestion.query.toLowerCase().contains("derby"));
            // OR-ing keeps the flag true once any suggestion matches, whatever its position in the
            // list.
            asked |= "Who wins the next derby?".equals(suggestion.query);
        }
        // An empty list never sets the flag, so it fails here.
        assertTrue(asked);
    }
}
