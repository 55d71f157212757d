/*
 * Grid adapter for image file paths. Each cell shows a downscaled decode of the file at its
 * position and a checkbox. Clicking a checkbox adds or removes that position in selectItems.
 * getSelectItems hands out that same live list, so its order is the click order. When a recycled
 * cell is bound again, its checkbox is set from the list.
 */
package com.jalrotia.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrotia.ehr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格的适配器，按选中顺序记录选中的位置
 */
public class ShowImagesAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Holds positions, not paths, and each position appears at most once.
	 */
	private List<Integer> selectItems = new ArrayList<Integer>();

	public ShowImagesAdapter(Context context, List<String> list, GridView mGridView) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 选中的位置，按选中先后排列
	 */
	public List<Integer> getSelectItems() {
		return selectItems;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imageitem, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 缩小取样，避免大图占用内存
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of each side, so a 4000x3000 file becomes 1000x750, a sixteenth of
		// the pixels.
		options.inSampleSize = 4;
		holder.image.setImageBitmap(BitmapFactory.decodeFile(list.get(position), options));
		holder.checkBox.setChecked(selectItems.contains(position));
		// 用点击事件读取勾选状态，复用的view不会误触发
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before its click listener runs, so isChecked already
				// gives the new state.
				if (holder.checkBox.isChecked()) {
					if (!selectItems.contains(position))
						selectItems.add(position);
				} else {
					// The value is boxed so List.remove drops that value; remove(int) would drop
					// the entry at that index instead.
					selectItems.remove(Integer.valueOf(position));
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		CheckBox checkBox;
	}
}
