package com.zenronia.bny.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenronia.bny.R;

import java.util.Arrays;

/**
 * City list from R.array.cities. The city passed in "current_city" is checked; a tap returns the
 * chosen name in "cityname" with RESULT_OK.
 */
public class CitySelectList extends Activity implements AdapterView.OnItemClickListener {

	String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cities = getResources().getStringArray(R.array.cities);
		ListView listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, cities));
		listView.setOnItemClickListener(this);
		setContentView(listView);

		// callers may pass the name with the 市 suffix (e.g. "南昌市")
		String current = getIntent().getStringExtra("current_city");
		int idx = current == null ? -1 : Arrays.asList(cities).indexOf(current.replace("市", ""));
		if (idx >= 0) {
			listView.setItemChecked(idx, true);
			listView.setSelection(idx);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("cityname", cities[position]);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
