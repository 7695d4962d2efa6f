/*
 * Wraps a PopupWindow holding a ListView of Option labels and a separate text_no view with its own
 * click listener. Callers load the items with addItems, attach listeners and then call
 * showAsDropDown. The isfu flag, set by the two-argument addItems, makes the adapter colour each
 * label from its fourth character onward.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Option;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {

	private ArrayList<Option> itemList;  
	private Context context;  
	private PopupWindow popupWindow;
	private ListView listView;  	
	private TextView text_no;
	private String tag;
	
	/**
	 * Reset to false by the one-argument addItems, so the highlight only applies after the
	 * two-argument call.
	 */
	boolean isfu = false;
	
	public PopMenu(Context context) {  
		this.context = context;  
		View view = LayoutInflater.from(context).inflate(R.layout.pop_category, null);
		itemList = new ArrayList<Option>();
		listView = (ListView) view.findViewById(R.id.listView);  
		listView.setAdapter(new PopAdapter());
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		text_no = (TextView) view.findViewById(R.id.text_no);
	}  
	
	public void setVisibleText(boolean ishow){
		if(ishow){
			text_no.setVisibility(View.VISIBLE);
		}else{
			text_no.setVisibility(View.GONE);
		}
	}
	
	public void setDismissListener(PopupWindow.OnDismissListener listener){
		popupWindow.setOnDismissListener(listener);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	public void setOnclicklistener(View.OnClickListener listener){
		text_no.setOnClickListener(listener);
	}	
	
	public void setTag(String tag){
		this.tag = tag;
	}
	public Object getTag(){
		return tag;
	}
	
	/**
	 * Replaces the whole list instead of appending, despite the name. The adapter reads itemList
	 * directly.
	 */
	public void addItems(List<Option> items) {  
		isfu = false;
		itemList.clear();  
		itemList.addAll(items);  
	}  
	
	public void addItems(List<Option> items,boolean isfu) {  
		this.isfu = isfu;
		itemList.clear();  
		itemList.addAll(items);  
	}  
 
	public Object getItem(int position) {  
		return itemList.get(position);  
	}  
 
	/**
	 * Shows the menu 2 pixels right of the anchor. Focusable and outside-touchable are set after
	 * showing, so update() is called to apply them.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent,2,0);
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();	
	}  
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
 
	/**
	 * Reads the outer itemList and isfu directly, so it always reflects the menu's latest
	 * contents.
	 */
	private final class PopAdapter extends BaseAdapter {  
		@Override  
		public int getCount() {  
			return itemList.size();  
		}  
 
		@Override  
		public Object getItem(int position) {  
			return itemList.get(position);  
		}  
 
		@Override  
		public long getItemId(int position) {  
			return position;  
		}  
		
		@Override  
		public View getView(final int position, final View convertView,final ViewGroup parent) {  
			View view = LayoutInflater.from(context).inflate(R.layout.pomenu_item,null);  
			TextView groupItem = (TextView) view.findViewById(R.id.textViews);  
			if(isfu){
				String str = itemList.get(position).getV();
				SpannableString spanableInfo = new SpannableString(str);
				// Colours from index 3 to the end. For example, in "ABCDEF" only "DEF" turns
				// orange, and the first three characters keep the default colour.
				spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff804a")), 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				groupItem.setText(spanableInfo);
			}else{
				groupItem.setText(itemList.get(position).getV());  
			}
			return view;  
		}  
 
	}  
}
