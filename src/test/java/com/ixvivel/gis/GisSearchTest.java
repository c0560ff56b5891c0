/*
 * Robolectric tests of searching from the map: a free-text search, a search by type tile taken
 * from the history, the back key stepping out of a chosen result, and a type search without
 * matches. Robolectric records the activities a screen starts but does not run them. Each search
 * screen is therefore built from the captured intent, and its result is handed back with
 * receiveResult, innermost screen first.
 */
package com.ixvivel.gis;

import static com.ixvivel.gis.GisTestSupport.centre;
import static com.ixvivel.gis.GisTestSupport.click;
import static com.ixvivel.gis.GisTestSupport.drag;
import static com.ixvivel.gis.GisTestSupport.login;
import static com.ixvivel.gis.GisTestSupport.nextStarted;
import static com.ixvivel.gis.GisTestSupport.openMapAndWait;
import static com.ixvivel.gis.GisTestSupport.search;
import static com.ixvivel.gis.GisTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixvivel.gis.home.view.GisActivity;
import com.ixvivel.gis.search.views.Search2Activity;
import com.ixvivel.gis.search.views.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GisSearchTest {

    /** From the map's search box: the type tile with a key taken from the history. */
    private static Search2Activity searchByTypeFromHistory(GisActivity map, int typeTile) {
        click(map.findViewById(R.id.gis_home_search_layout));
        Intent toSearch = nextStarted(map);
        // start builds and sets up the activity from the captured intent, so it gets the same
        // extras the map sent.
        SearchActivity search = start(SearchActivity.class, toSearch);
        ListView history = search.findViewById(R.id.searchHistoryListview);
        // The first history entry is the key searched just before, so this helper only works after
        // a search for lake.
        assertEquals("lake", history.getAdapter().getItem(0));
        history.performItemClick(history.getChildAt(0), 0, 0);
        search.findViewById(typeTile).performClick();
        Intent toType = nextStarted(search);
        Search2Activity byType = start(Search2Activity.class, toType);
        assertEquals("lake", ((EditText) byType.findViewById(R.id.searchEdt2)).getText().toString());
        ((EditText) byType.findViewById(R.id.searchEdt2)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Either outcome ends the wait: a finishing screen carries a result, and a visible fail
        // tip means there is none.
        TestEnv.idleUntil(() -> byType.isFinishing()
                || byType.findViewById(R.id.gis_search_fail_tip_txt).getVisibility() == View.VISIBLE);
        if (byType.isFinishing()) {
            // Results travel back as the screens would return them: the type screen's result goes
            // to the search screen, then the search screen's result goes to the map.
            shadowOf(search).receiveResult(toType, shadowOf(byType).getResultCode(), shadowOf(byType).getResultIntent());
            shadowOf(map).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        }
        return byType;
    }

    @Test
    public void aSearchCentresTheMapOnItsResultAndATypedSearchFromHistoryToo() {
        login();
        GisActivity map = openMapAndWait();
        MapView view = map.findViewById(R.id.map_view);
        search(map, "lake");
        assertEquals("Found 1 results", ((TextView) map.findViewById(R.id.select_num_txt)).getText().toString());
        assertEquals(30.258, centre(view)[0], 1e-6); // Lake Road Dome
        assertEquals("lake", ((TextView) map.findViewById(R.id.gis_home_search_txt)).getText().toString());

        drag(view, 200); // the user pans away
        // The pan must move the centre by more than 0.001 degrees, or the check after the type
        // search would pass without any new centring.
        assertNotEquals(30.258, centre(view)[0], 1e-3);
        searchByTypeFromHistory(map, R.id.ballLayout);
        assertEquals("Found 1 results", ((TextView) map.findViewById(R.id.select_num_txt)).getText().toString());
        assertEquals(30.258, centre(view)[0], 1e-6);
    }

    @Test
    public void theBackKeyStepsFromAChosenResultToTheListAndThenToTheSearch() {
        login();
        GisActivity map = openMapAndWait();
        search(map, "lake");
        ListView results = map.findViewById(R.id.search_result_list_view);
        // Choosing a result opens its info panel.
        results.performItemClick(results.getChildAt(0), 0, 0);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            map.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // The first back press closes the panel and shows the result list again, without finishing
        // the map.
        assertFalse(map.isFinishing());
        assertEquals(View.VISIBLE, map.findViewById(R.id.gis_search_result_include).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.gis_select_window_view).getVisibility());
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            map.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // The second back press leaves the results for a new SearchActivity, still without
        // finishing the map.
        assertFalse(map.isFinishing());
        assertEquals(SearchActivity.class.getName(), nextStarted(map).getComponent().getClassName());
    }

    @Test
    public void aTypedSearchWithoutMatchesSaysSo() {
        login();
        GisActivity map = openMapAndWait();
        search(map, "lake");
        // The carLayout tile finds nothing for lake, so the helper returns with the fail tip shown
        // and relays no result.
        Search2Activity byType = searchByTypeFromHistory(map, R.id.carLayout);
        assertEquals("Nothing found", ((TextView) byType.findViewById(R.id.gis_search_fail_tip_txt)).getText().toString());
    }
}
