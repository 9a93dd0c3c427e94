/*
 * Checks three ways into the establishment search results: a field tile on the main grid, the main
 * search box (by the keyboard action or the search button), and the footer's separate search
 * screen. Field results show the field in the header and no count line. Text results show a count
 * line or, with no match, a no-result text in place of the list.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

public class SearchActivityTest extends AppTestBase {

	@Test
	public void aFieldTileListsItsEstablishmentsWithTheFieldInTheHeader() throws Exception {
		MainActivity main = start(MainActivity.class);
		final GridView grid = (GridView) main.findViewById(R.id.gridView_Fields);
		waitFor(() -> grid.getAdapter() != null);
		// Position 1 is the Restaurants field.
		grid.performItemClick(row(grid, 1), 1, 1);

		SearchActivity search = next(main, SearchActivity.class);
		assertEquals("Restaurants", text(search, R.id.textView_fieldNameHeader));
		ListView list = loaded(search, R.id.listView_estSearchResult);
		// For a field search the backend filters by exact field name, so only that field's two
		// establishments come back.
		assertEquals(2, list.getCount());
		assertEquals("Olive & Thyme", text(row(list, 0), R.id.estItemRow_Name));
		assertEquals("555-0202", text(row(list, 1), R.id.estItemRow_Phone));
		assertEquals(View.GONE, search.findViewById(R.id.textView_result_description).getVisibility());
		final ImageView logo = (ImageView) search.findViewById(R.id.imageView_fieldIcon);
		// The icon is set after the screen opens, so it is polled.
		waitFor(() -> logo.getDrawable() != null);

		// the field goes on to the establishment's header
		list.performItemClick(row(list, 1), 1, 1);
		EstablishmentActivity est = next(search, EstablishmentActivity.class);
		assertEquals("Harbour Grill", text(est, R.id.textView_name));
		assertEquals("Restaurants", text(est, R.id.textView_fieldNameHeader));
	}

	@Test
	public void theMainSearchBoxShowsTheCountLineOrTheNoResultText() throws Exception {
		MainActivity main = start(MainActivity.class);
		EditText box = (EditText) main.findViewById(R.id.editText_search);
		box.setText("cup");
		// The keyboard's search action starts the same search as the button used below.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		SearchActivity search = next(main, SearchActivity.class);
		ListView list = loaded(search, R.id.listView_estSearchResult);
		assertEquals("The Morning Cup", text(row(list, 0), R.id.estItemRow_Name));
		assertEquals("1 results for \"cup\"", text(search, R.id.textView_result_description));
		assertEquals(search.getString(R.string.search_results), text(search, R.id.textView_fieldNameHeader));

		// The same main screen is reused for a second search, and no establishment name contains
		// "bakery".
		box.setText("bakery");
		main.findViewById(R.id.imageButton_search).performClick();
		SearchActivity none = next(main, SearchActivity.class);
		final View result = none.findViewById(R.id.textView_result_description);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.no_result_found), text(none, R.id.textView_result_description));
		assertEquals(View.GONE, none.findViewById(R.id.listView_estSearchResult).getVisibility());
	}

	@Test
	public void theFooterSearchSearchesByName() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.footer_search).performClick();
		Search2Activity search2 = next(main, Search2Activity.class);
		((EditText) search2.findViewById(R.id.editText_search)).setText("o");
		search2.findViewById(R.id.imageButton_search).performClick();

		SearchActivity search = next(search2, SearchActivity.class);
		ListView list = loaded(search, R.id.listView_estSearchResult);
		assertEquals(4, list.getCount());
		assertEquals("4 results for \"o\"", text(search, R.id.textView_result_description));
	}
}
