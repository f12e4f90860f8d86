/*
 * Binds a list of ItemVideoFolder entries to rows that show a thumbnail and a name. Tapping a row
 * opens the video in StreamVideo, and tapping its check box toggles a check flag on the item. The
 * adapter stores the caller's list reference, so check changes made here are seen by the list's
 * owner. Changes the owner makes appear after notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.pelbeDex.downLaoderHDVideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbeDex.downLaoderHDVideo.MainActivity;
import com.pelbeDex.downLaoderHDVideo.R;
import com.pelbeDex.downLaoderHDVideo.StreamVideo;

import java.util.ArrayList;

public class VideoFolderAdapter extends BaseAdapter {
	public static final int ID_SHARE = 2;
	public static final int ID_DELETE = 3;
	private MainActivity mainActivity;
	private Context context;
	private ArrayList<ItemVideoFolder> arrayList;

	public VideoFolderAdapter(MainActivity mainActivity, Context context,
			ArrayList<ItemVideoFolder> arrayList) {

		this.context = context;
		this.arrayList = arrayList;
		this.mainActivity = mainActivity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id shifts when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Child views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.list_video_folder_item,
					null);
			viewholder = new ViewHolder();
			viewholder.layoutVideoItem = convertView
					.findViewById(R.id.layout_video_item);
			viewholder.img = convertView
					.findViewById(R.id.fileManagerFileTypeImage);
			viewholder.name = convertView
					.findViewById(R.id.fileManagerFileName);

			viewholder.checkedTextView = convertView
					.findViewById(R.id.fileManagerFileMarkCheckBox);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.img.setImageBitmap(arrayList.get(position).getBitmap());
		viewholder.name.setText(arrayList.get(position).getName());
		// Listeners are set again on every bind because a recycled row's old listener captured a
		// different position. The item's data path travels to StreamVideo under the key
		// "video_url".
		viewholder.layoutVideoItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mainActivity, StreamVideo.class);
				i.putExtra("video_url", arrayList.get(position).getData());
				mainActivity.startActivity(i);
				
			}
		});
		// Check state lives on the item (1 is checked, anything else unchecked) rather than on the
		// view, so it survives row recycling.
		if (arrayList.get(position).getCheck() == 1) {
			viewholder.checkedTextView.setChecked(true);
		} else {
			viewholder.checkedTextView.setChecked(false);
		}
		viewholder.checkedTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box and the item flag are flipped together, so the model matches what is
				// shown; e.g. a checked row becomes unchecked and its item gets 0.
				if (viewholder.checkedTextView.isChecked()) {
					Log.e(MainActivity.TAG, "CheckTextViewNot");
					viewholder.checkedTextView.setChecked(false);
					arrayList.get(position).setCheck(0);
				} else {
					Log.e(MainActivity.TAG, "CheckTextView");
					viewholder.checkedTextView.setChecked(true);
					arrayList.get(position).setCheck(1);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so binding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		RelativeLayout layoutVideoItem;
		ImageView img;
		TextView name;

		CheckedTextView checkedTextView;

	}

}
