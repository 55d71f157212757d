/*
 * Displays the image paths passed in the Intent extra "data" as a selectable grid through
 * ShowImagesAdapter, and registers itself with EHRApplication. The keep button and the back key
 * both read the adapter's selected indices, which point into that same path list.
 */
package com.jalrotia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.jalrotia.Adapter.ShowImagesAdapter;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends Activity {

	private GridView mGridView;
	private List<String> list;
	private List<String> list1;
	private Button btnkeep;
	private ShowImagesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage);
		((EHRApplication)getApplication()).addActivity(this);
		mGridView = (GridView) findViewById(R.id.child_grid);
		btnkeep = (Button)findViewById(R.id.btnkeep);
		// Null when the starting Intent carries no "data" extra.
		list = getIntent().getStringArrayListExtra("data");
		adapter = new ShowImagesAdapter(this, list, mGridView);
		
		
		mGridView.setAdapter(adapter);
		btnkeep.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Rebuilt on each click so paths from earlier clicks are not kept; each selected
				// index maps back to its entry in list.
				list1 = new ArrayList<String>();
				
				for (int i = 0; i < adapter.getSelectItems().size(); i++) {
					int inx = adapter.getSelectItems().get(i);
					list1.add(list.get(inx));
				}
				
				
				if (list1.size() > 0) {
					
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		list1 = new ArrayList<String>();
		String exitData = "";
		for (int i = 0; i < adapter.getSelectItems().size(); i++) {
			// Indices are joined with no separator, so selections 0 and 3 show "选中 03 item".
			exitData = exitData + adapter.getSelectItems().get(i).toString();
		}

		
		  Toast.makeText( ShowImageActivity.this, "选中 " + exitData + " item", Toast.LENGTH_LONG).show();
		super.onBackPressed();
	}

}
