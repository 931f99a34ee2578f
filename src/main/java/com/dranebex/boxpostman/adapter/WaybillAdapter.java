/*
 * Fills the waybill list: each row shows a 1-based index, the waybill id, its storage time, its
 * address and a coloured status block whose label and two detail lines depend on the bill status.
 * Rows come from the caller's list by reference and are recycled through a holder tag, reused only
 * when first built for the same position. Remaining time for unpicked items uses the timeout held
 * on the application object and a clock reading taken when the adapter was built.
 */
package com.dranebex.boxpostman.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.entity.WaybillEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WaybillAdapter extends BaseAdapter {
private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<WaybillEntity> arr_waybills;
	
	

	public WaybillAdapter(Context context, ArrayList<WaybillEntity> arr_waybills) {
		this.mContext=context;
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
	/**
	 * Captured once when the adapter is created, so every row's remaining time is measured from
	 * that moment, not from when the row is drawn, and the hours shown do not count down while the
	 * same adapter stays in use.
	 */
	long currentTime=System.currentTimeMillis();
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaybillEntity mWaybillEntity = arr_waybills.get(position);
		
		ViewHolder mViewHolder;
		if (convertView != null && ((ViewHolder) convertView.getTag()).tag == position) {
			mViewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = mLayoutInflater.inflate(R.layout.item_list_waybill, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tag = position;
			
			mViewHolder.position = (TextView)convertView.findViewById(R.id.textView_waybill_item_position);
			mViewHolder.number = (TextView)convertView.findViewById(R.id.textView_waybill_item_number);
			mViewHolder.date = (TextView)convertView.findViewById(R.id.textView_waybill_item_time);
			mViewHolder.address = (TextView)convertView.findViewById(R.id.textView_waybill_item_address);
			mViewHolder.lin_back_state = (LinearLayout)convertView.findViewById(R.id.back_state);
			mViewHolder.state = (TextView)convertView.findViewById(R.id.state);
			mViewHolder.state_desc=(TextView) convertView.findViewById(R.id.state_desc);
			mViewHolder.state_reason=(TextView) convertView.findViewById(R.id.state_reason);
			convertView.setTag(mViewHolder);
		}
		// Rows are numbered from 1, so position 0 shows "1".
		mViewHolder.position.setText(""+(position+1));
		mViewHolder.number.setText(""+mWaybillEntity.getUuid());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The locker time is a string of epoch milliseconds; Long.parseLong throws
		// NumberFormatException on anything else, including null, so every waybill must carry a
		// numeric value here.
		Date d = new Date(Long.parseLong(mWaybillEntity.getLockerTime()));
		String strTime = format.format(d);
		mViewHolder.date.setText(strTime);
		mViewHolder.address.setText(""+mWaybillEntity.getAddress());

		// Status 0 is green, 1 grey, 2 yellow, and every other value red. Status 2 sets the
		// background and label and blanks state_desc and state_reason, as a new row has them.
		if(mWaybillEntity.getBillStatus()==0){
			mViewHolder.lin_back_state.setBackgroundColor(0xff47b959);
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_nottake));
			mViewHolder.state_desc.setText("剩余时间");
			// 剩余小时数 = (超时时长 - 已存放时长) 换算为小时
			long remainHours=(BoxApplication.getInstance().overTime-(currentTime-Long.parseLong(mWaybillEntity.getLockerTime())))/1000/60/60;
			// Once the timeout has passed by an hour or more the result goes negative and is shown
			// as 0 hours; being less than an hour over already truncates to 0.
			if(remainHours<0){
				mViewHolder.state_reason.setText("0"+"小时");
			}else{
			mViewHolder.state_reason.setText(remainHours+"小时");
			}
		}else if(mWaybillEntity.getBillStatus()==1){
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_taked));
			mViewHolder.lin_back_state.setBackgroundColor(0xffa4a4a4);
			mViewHolder.state_desc.setText("取件时间：");
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Only picked-up bills read the receive time, which must also be numeric epoch
			// milliseconds; the pick-up time is shown without seconds.
			Date dd = new Date(Long.parseLong(mWaybillEntity.getRecvTime()));
			String strTimes = formats.format(dd);
			mViewHolder.state_reason.setText(strTimes);
		}else if(mWaybillEntity.getBillStatus()==2){
			mViewHolder.lin_back_state.setBackgroundColor(0xffffca00);
			mViewHolder.state.setText("超时");
			mViewHolder.state_desc.setText("");
			mViewHolder.state_reason.setText("");
			
		}else if(mWaybillEntity.getBillStatus()==3){
			mViewHolder.lin_back_state.setBackgroundColor(0xffff5534);
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_error));
			mViewHolder.state_desc.setText("异常原因：");
			mViewHolder.state_reason.setText("管理员取走");
		}else if(mWaybillEntity.getBillStatus()==4){
			mViewHolder.lin_back_state.setBackgroundColor(0xffff5534);
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_error));
			mViewHolder.state_desc.setText("异常原因：");
			mViewHolder.state_reason.setText("管理员取走");
		}else if(mWaybillEntity.getBillStatus()==5){
			mViewHolder.lin_back_state.setBackgroundColor(0xffff5534);
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_error));
			mViewHolder.state_desc.setText("异常原因：");
			mViewHolder.state_reason.setText("快递员取走");
		}else if(mWaybillEntity.getBillStatus()==6){
			mViewHolder.lin_back_state.setBackgroundColor(0xffff5534);
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_error));
			mViewHolder.state_desc.setText("异常原因：");
			mViewHolder.state_reason.setText("管理员取走");
		}else{
			mViewHolder.lin_back_state.setBackgroundColor(0xffff5534);
			mViewHolder.state.setText(mContext.getResources().getString(R.string.waybill_error));
			mViewHolder.state_desc.setText("异常原因：");
			mViewHolder.state_reason.setText("管理员取走");
		}
		
		
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView number;
		TextView date;
		TextView address;
		LinearLayout lin_back_state;
		TextView state;
		TextView state_desc;
		TextView state_reason;
		int tag;
	}
}
