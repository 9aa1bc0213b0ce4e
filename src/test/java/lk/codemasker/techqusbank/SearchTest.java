/*
 * Robolectric tests for the search list and the options fragment on the home screen. The search
 * test checks that the unfiltered list is sorted by title. It then types queries through search,
 * which waits for the list to reach the expected size before rows and the screen a tap opens are
 * checked.
 */
package lk.codemasker.techqusbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import org.junit.Test;

/** Jobs 13 and 14: the search and options fragments, hosted by the home screen. */
public class SearchTest extends AppTest {

    @Test
    public void searchListsByTitleFiltersAndOpensRows() throws Exception {
        put("datas/a", entry("a", "pp", "Science for Technology", "Zeta paper"));
        put("datas/b", entry("b", "bk", "Engineering Technology", "Alpha book"));
        put("datas/c", entry("c", "tm", "Biology Technology", "Cells"));
        MainActivity main = HomeTest.home();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.search_list);
        assertEquals(3, count(list));
        assertTrue(row(list, 0).startsWith("Alpha book|"));
        assertTrue(row(list, 2).startsWith("Zeta paper|"));

        SearchView box = (SearchView) main.findViewById(R.id.searchbarx);
        search(box, list, "BIO", 1);
        assertTrue(row(list, 0).startsWith("Cells|"));
        search(box, list, "ALPHA", 1);
        tapRow(list, 0);
        Intent open = next(main);
        assertEquals(file_tr.class.getName(), screen(open));
        assertEquals("b", open.getStringExtra("file_id"));
        search(box, list, "zeta", 1);
        tapRow(list, 0);
        assertEquals(file.class.getName(), screen(next(main)));
        search(box, list, "", 3);
    }

    /** Types query and waits for the filter, which runs on its own thread. */
    static void search(SearchView box, RecyclerView list, String query, int expected) throws Exception {
        box.setQuery(query, false);
        // Polls up to 300 times at 10 ms each, about three seconds, idling between sleeps so
        // filter results posted to the main thread reach the list. The final assert names the
        // query if the count never matched.
        for (int i = 0; i < 300 && count(list) != expected; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(query, expected, count(list));
    }

    @Test
    public void optionsListsEveryEntryBySubject() {
        put("datas/a", entry("a", "pp", "Science for Technology", "Sci"));
        put("datas/b", entry("b", "bk", "Engineering Technology", "Eng"));
        put("datas/c", entry("c", "tm", "Biology Technology", "Bio"));
        MainActivity main = HomeTest.home();
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("options").getView();
        assertEquals(3, count(list));
        assertTrue(row(list, 0).startsWith("Bio|"));
        assertTrue(row(list, 1).startsWith("Eng|"));
        assertTrue(row(list, 2).startsWith("Sci|"));
    }
}
