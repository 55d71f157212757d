/*
 * Robolectric test of ShowImageActivity: it writes three 8x8 PNG files to the cache folder, passes
 * their paths in the "data" extra, clicks the grid items' checkboxes in a set order and checks the
 * toast shown on back, which lists the selected positions.
 */
package com.jalrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.jalrotia.ehr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 图片选择网格：按勾选顺序记录位置，取消勾选即移除，返回时提示。 */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

	@Test
	public void backToastsSelectedPositionsInOrder() throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
			}
			paths.add(f.getPath());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putStringArrayListExtra("data", paths);
		ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		// Idling the main looper lets the grid create its three children before they are counted
		// and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = activity.findViewById(R.id.child_grid);
		assertEquals(3, grid.getChildCount());
		// 勾选 2、1、0，再取消 1
		for (int pos : new int[] { 2, 1, 0, 1 }) {
			// Clicks on 2, 1 and 0 select in that order and the second click on 1 removes it,
			// leaving positions 2 then 0, so the toast text is "选中 20 item".
			grid.getChildAt(pos).findViewById(R.id.child_checkbox).performClick();
		}
		activity.onBackPressed();
		assertEquals("选中 20 item", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
