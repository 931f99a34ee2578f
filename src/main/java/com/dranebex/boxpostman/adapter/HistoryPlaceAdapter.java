/*
 * Fills a list with one row per waybill, each row showing only that waybill's address. The
 * caller's list is kept by reference, so the row count and contents follow that list whenever the
 * list view asks again. Rows are recycled through a holder stored as the view's tag.
 */
package com.dranebex.boxpostman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.entity.WaybillEntity;

import java.util.ArrayList;

public class HistoryPlaceAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<WaybillEntity> arr_waybills;
	
	public HistoryPlaceAdapter(Context context, ArrayList<WaybillEntity> arr_waybills) {
		mLayoutInflater = LayoutInflater.from(context);
		this.arr_waybills=arr_waybills;
	}
	
	@Override
	public int getCount() {
		return arr_waybills.size();
	}

	@Override
	public Object getItem(int position) {
		return arr_waybills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaybillEntity mWaybillEntity = arr_waybills.get(position);
		
		ViewHolder mViewHolder;
		// A recycled row is reused only if it was first built for this same position; any other
		// row is dropped and a new one inflated, so a holder's tag always matches the position it
		// shows.
		if (convertView != null && ((ViewHolder) convertView.getTag()).tag == position) {
			mViewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = mLayoutInflater.inflate(R.layout.item_list_historyplace, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tag = position;
			mViewHolder.address = (TextView)convertView.findViewById(R.id.textView_item_historyplace);
			convertView.setTag(mViewHolder);
		}
		// String concatenation turns a null address into the text "null" instead of throwing.
		mViewHolder.address.setText(""+mWaybillEntity.getAddress());
		
		return convertView;
	}

	class ViewHolder {
		TextView address;
		int tag;
	}

	
}
