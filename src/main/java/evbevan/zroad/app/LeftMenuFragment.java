/*
 * Builds the left menu as a plain ListView. Its rows are the names of the stored menus from
 * DBOpenHelper.queryMenuList, in menu_order, followed by two fixed rows. Clicking a menu row
 * passes that menu's type, id and move URL to MainActivity.drawMenuFragmentBroker, which replaces
 * the content page and closes the drawer.
 */
package evbevan.zroad.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The left menu: the configuration's menus, then the customer centre and sharing.
 */
public class LeftMenuFragment extends DialogHostFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is final so the click listener uses the same list the titles were built from;
		// row positions match list indexes one to one.
		final ArrayList<HashMap<String, String>> menuList = DBOpenHelper.getInstance(getContext()).queryMenuList();
		ArrayList<String> titles = new ArrayList<String>();
		for (HashMap<String, String> menu : menuList) {
			titles.add(menu.get("menu_name"));
		}
		titles.add("고객센터");
		titles.add("공유하기");

		ListView leftMenuListView = new ListView(getContext());
		leftMenuListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, titles));
		leftMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, with 5 menus, positions 0 to 4 are menus; the last argument is ""
				// so the menu's own URL or page is used.
				if (position < menuList.size()) {
					HashMap<String, String> menu = menuList.get(position);
					((MainActivity) getActivity()).drawMenuFragmentBroker(menu.get("menu_type"), menu.get("men_id"), menu.get("menu_move_url"), "");
				} else {
					// Continuing the example, position 5 opens CustomerCenterActivity and position
					// 6 opens ShareListActivity.
					startActivity(new Intent(getActivity(), position == menuList.size() ? CustomerCenterActivity.class : ShareListActivity.class));
				}
			}
		});
		return leftMenuListView;
	}
}
