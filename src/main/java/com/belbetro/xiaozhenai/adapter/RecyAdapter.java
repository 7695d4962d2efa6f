/*
 * Shows a list of ZhengHunQiang entries as item_vertical rows that appear to scroll without end.
 * When there are two or more entries, getItemCount reports Integer.MAX_VALUE, and content maps
 * each adapter position back onto the list with a modulo. Each row shows an avatar, the text, up
 * to three images in a grid served by ShowPLAdapter, the city, the name and a formatted publish
 * time. Tapping the avatar opens that user's detail screen.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.ZhengHunQiang;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.MyGridView;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;

public class RecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	ArrayList<ZhengHunQiang> listData = new ArrayList<ZhengHunQiang>();
	private Activity context;

	public RecyAdapter(Activity context, ArrayList<ZhengHunQiang> listData) {
		this.context = context;
		// Keeps the caller's list reference rather than a copy, so changes the caller makes show
		// up once the adapter is notified.
		this.listData = listData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_vertical, parent, false);
		MViewHolder vh = new MViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MViewHolder){
			content((MViewHolder) holder, position);
		}
	}

	private void content(final MViewHolder holder, int position) {
		// With 4 entries, position 9 gives 9 % 4 = 1, so the second entry is shown. getItemCount
		// returns 0 for an empty list, so this line is never reached with a zero divisor.
		int newPos = position % listData.size();		//无限循环
		final ZhengHunQiang zhq = listData.get(newPos);
		ImageLoader.getInstance().displayImage("https://www.server.example" + zhq.getHead_img(), holder.love_back, MyApplication.getInstance().options);
		holder.zh_content.setText(zhq.getContent());

		ArrayList<String> imageUrls = new ArrayList<String>();
		// The images field is a comma-separated path list. Backslashes are stripped before
		// splitting, and at most the first three paths are used. For example, "a,b,c,d" yields
		// three URLs, each made by putting the server prefix before a trimmed path.
		if (zhq.getImages() != null && !zhq.getImages().equals("")) {
			String[] ims=zhq.getImages().trim().replace("\\", "").split(",");

			int imageCount=ims.length;
			if (ims.length>3) {
				imageCount=3;
			}
			for(int i=0;i<imageCount;i++){
				imageUrls.add("https://www.server.example"+ims[i].trim());
			}
		}
		// A new grid adapter is built on every bind, so a recycled row never shows the images of
		// its previous entry.
		ShowPLAdapter adapter = new ShowPLAdapter(context, imageUrls, true,1);
		holder.zh_gridview.setAdapter(adapter);

		holder.tv_city.setText(""+zhq.getCity());
		holder.tv_name.setText(zhq.getNack_name());
		String time1=TextUtils.setStringArgument(zhq.getCreate_time());
		String t=DateFormatUtils.getStringtoDay(time1);
		holder.tv_time.setText("发布时间："+t);

		// The tag holds the raw adapter position, not the wrapped list index.
		holder.itemView.setTag(position);
		holder.love_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转至个人详情
				JumpToUserDetialActivity.jumptouserdetials(context,zhq.getUid());
			}
		});
	}

	@Override
	public int getItemCount() {
		// A single entry gives a count of 1, so it shows once and does not repeat. Two or more
		// entries give Integer.MAX_VALUE, which is what makes the endless scroll possible.
		return listData.size() > 1 ? Integer.MAX_VALUE : listData.size();
	}

	class MViewHolder extends RecyclerView.ViewHolder {
		XCRoundRectImageView love_back;
		EmojiconTextView zh_content;
		TextView tv_name, tv_city, tv_time;
		MyGridView zh_gridview;
		LinearLayout ll_voice_public;

		public MViewHolder(View itemView) {
			super(itemView);
			love_back = (XCRoundRectImageView) itemView.findViewById(R.id.love_back);
			zh_content = (EmojiconTextView) itemView.findViewById(R.id.zh_content);
			tv_name = (TextView) itemView.findViewById(R.id.zh_nack_name);
			tv_city = (TextView) itemView.findViewById(R.id.tv_city);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			zh_gridview = (MyGridView) itemView.findViewById(R.id.zh_gridview);
			ll_voice_public = (LinearLayout) itemView.findViewById(R.id.ll_voice_public);
		}
	}

}
