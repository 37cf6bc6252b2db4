/*
 * Binds a list of delivery addresses to list rows and turns row actions into server requests.
 * getView fills each row and attaches three handlers: the edit area opens AddAddressActivity for a
 * result, the checkbox posts the row as the new default, and the delete area opens a confirm
 * dialog that posts a deletion. Both requests report to respondHandler, which tells the replies
 * apart by the action string sent with each one. The local list is changed and redrawn right after
 * each request is issued, without waiting for the reply.
 */
package com.britenor.xxz.activity.personal.welfare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.welfare.AddAddressActivity;
import com.britenor.xxz.entity.personal.AddressData;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter{

	private Context context;															//上下文对象
	private List<AddressData> list = new ArrayList<AddressData>();					//存放收货地址集合
	/**
	 * One holder shared by all rows; getView reassigns it on every call, so it only refers to the
	 * row currently being bound.
	 */
	private Holder holder;															//缓存对象
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/**
	 * Passed with each request and compared in respondHandler to pick the success message, so the
	 * two values must stay distinct.
	 */
	private String deleteAction = "DeleteAction";					//删除收货地址Action
	private String defaultAction = "DefaultAction";					//设置默认收货地址Action
	
	/**
	 * 添加构造参数
	 * @param list 	地址集合
	 * @param context 上下文对象
	 */
	public AddressAdapter(List<AddressData> list, Context context){
		// Keeps the caller's list object itself, so removals and default flags changed here are
		// seen by whoever passed it in.
		this.list = list;
		this.context = context;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the listeners created during this bind act on this row's record.
		final AddressData address = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_address_administration_list_item, null);
			holder = new Holder();
			holder.delete = (RelativeLayout)convertView.findViewById(R.id.address_addministration_item_delete);
			holder.compile = (RelativeLayout)convertView.findViewById(R.id.address_addministration_item_compile);
			holder.name = (TextView)convertView.findViewById(R.id.address_administration_item_name);
			holder.number = (TextView)convertView.findViewById(R.id.address_administration_item_number);
			holder.address = (TextView)convertView.findViewById(R.id.address_administration_item_address);
			holder.defaultTv = (TextView)convertView.findViewById(R.id.address_addministration_item_default_tv);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		// The checkbox is looked up on every bind instead of being cached with the other views.
		CheckBox check = (CheckBox)convertView.findViewById(R.id.address_addministration_item_default);
		holder.defaultAddress = check;
		holder.name.setText(address.getName());
		holder.number.setText(address.getTelNum());
		holder.address.setText(address.getRegions() + address.getAddress());
		
		holder.compile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddAddressActivity.class);
				intent.putExtra("id", address.getId());
				intent.putExtra("name", address.getName());
				intent.putExtra("number", address.getTelNum());
				intent.putExtra("region", address.getRegions());
				intent.putExtra("address", address.getAddress());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The context must be an Activity or this cast throws; the result comes back to
				// that Activity with request code 100.
				Activity activity = (Activity) context;
				activity.startActivityForResult(intent, 100);
				activity.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
		// 复用的视图可能仍挂着上一条地址的监听，先移除再设置勾选状态
		check.setOnCheckedChangeListener(null);
		// A defaults value of 1 marks the default address; any other value shows the unchecked box
		// with the set-as-default label.
		if(address.getDefaults() == 1){
			check.setChecked(true);
			holder.defaultTv.setText("默认地址");
		}
		else{
			check.setChecked(false);
			holder.defaultTv.setText("设为默认");
		}
		check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking acts; unchecking does nothing, and the redraw after a new default
				// unchecks the old box while its listener is detached.
				if(isChecked){
					//修改默认地址
					HashMap<String, String> threadParams = new HashMap<String, String>();
					// The whole record is sent with defaults set to 1, not just the flag.
					threadParams.put("id", address.getId());
					threadParams.put("name", address.getName());
					threadParams.put("telNum", address.getTelNum());
					threadParams.put("regions", address.getRegions());
					threadParams.put("address", address.getAddress());
					threadParams.put("defaults", "1");
					
					HttpRequest<All> ThreadRequest = new HttpRequest<All>(context,
							"POST", threadParams, "utf-8", respondHandler, false,
							defaultAction, All.class);
					ThreadRequest.execute(new String[] { Url.url("http://api.shop.example/Api/DeliveryAddress/edit.html",
							context) });
					// Clears the flag on every entry and then sets it on this one, so after the
					// redraw exactly one row shows as default; with rows A (default) and B,
					// checking B leaves A at 0 and B at 1.
					for(int i = 0; i < getCount();i++){
						AddressData other = (AddressData) list.get(i);
						other.setDefaults(0);
					}
					address.setDefaults(1);
					notifyDataSetChanged();
				}
			}
		});
		/**添加删除地址事件**/
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog(position);
			}
		});
		return convertView;
	}
	/**
	 * 删除收货地址
	 * @param position 	地址集合中的位置
	 */
	private void getDialog(final int position){
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context,
				R.style.AlertDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(themeWrapper);
		dialog.setMessage("删除收货地址");
		dialog.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the position captured when the row was bound, read at the moment
						// the user confirms.
						AddressData address = (AddressData)list.get(position);
						HashMap<String, String> threadParams = new HashMap<String, String>();
						threadParams.put("id", address.getId());
						
						HttpRequest<All> ThreadRequest = new HttpRequest<All>(
								context, "POST", threadParams, "utf-8", respondHandler,
								false, deleteAction, All.class);
						ThreadRequest.execute(new String[] { Url
								.url("http://api.shop.example/Api/DeliveryAddress/del.html", context) });
						// The row is removed as soon as the request is issued, so it disappears
						// even if the reply later carries an error.
						list.remove(position);	
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}
				});
		dialog.create();
		dialog.show();
		
	}
	/**
	 * Handles replies for both request kinds; only messages with what equal to 200 are acted on,
	 * all others are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				// msg.obj must be an Object array holding the parsed response at index 0 and the
				// action string at index 1.
				Object[] msgObject = (Object[]) msg.obj;
				String action = (String) msgObject[1];
				All all = (All) msgObject[0];
				// Error code 0 is success, 101 logs the user out with a timeout message, and any
				// other code shows the server's own error text.
				if(all.getErrCode() == 0){
					if(action.equals(deleteAction)){
						Toast.makeText(context, "地址删除成功.", 
								Toast.LENGTH_LONG).show();
					}
					else if(action.equals(defaultAction)){
						Toast.makeText(context, "默认地址设置成功.", 
								Toast.LENGTH_LONG).show();
					}
				}
				else if(all.getErrCode() == 101){
					LoginTesting.Logout(context, "登陆超时，请重新登陆！");
				}
				else{
					Toast.makeText(context, all.getErrMsg(),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		
	};
	
	/**
	 * Child views of one row, kept in the row's tag so a reused view skips the findViewById
	 * lookups.
	 */
	class Holder{
		public RelativeLayout delete;				//删除收货地址
		public RelativeLayout compile;				//编辑收货地址
		public TextView name;						//收货联系人
		public TextView number;						//收货人联系电话
		public TextView address;					//收货地址
		public CheckBox defaultAddress;				//设置默认地址
		public TextView defaultTv;					//默认地址文字提示
	}
}
