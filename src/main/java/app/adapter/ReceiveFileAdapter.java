/*
 * Lists received files by name and size in swipeable rows whose revealed delete button reports the
 * row to an ItemActionListener. Rows are recycled through a ReceiveFileHolder kept in each row
 * view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

import listener.ItemActionListener;

public class ReceiveFileAdapter extends BaseAdapter{
	public class ReceiveFileHolder{
		public ViewGroup rootLayout;
		public TextView nameText;
		public TextView sizeText;
		public BtnColorBK deleteButton;
		public SwipeMenuLayout swipeLayout;
	}
	
	private Context context;
	private ItemActionListener listener;
	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}
	private ArrayList<RecelveFile> files;
	public ReceiveFileAdapter(Context context, ArrayList<RecelveFile> files){
		this.context = context;
		this.files = files;
	}
	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}
	@Override
	public Object getItem(int i) {
		return files.get(i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReceiveFileHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_file, parent, false);
			holder = new ReceiveFileHolder();
			holder.rootLayout = convertView.findViewById(R.id.layoutRoot);
			holder.nameText = convertView.findViewById(R.id.tv_item_receive_file);
			holder.sizeText = convertView.findViewById(R.id.tv_size_item_receive_file);
			holder.deleteButton = convertView.findViewById(R.id.btn_delete);
			holder.swipeLayout = convertView.findViewById(R.id.sl_receive_file);
			// The texts in a new row are translated once when it is inflated; recycled rows keep
			// that result.
			DeviceBaseActivity.translateTexts(holder.rootLayout);
			convertView.setTag(holder);
		}else{
			holder = (ReceiveFileHolder)convertView.getTag();
		}
		// Appending an empty string turns the name and size into text, so a null value shows as
		// "null".
		holder.nameText.setText(files.get(position).getFileName() + "");
		holder.sizeText.setText(files.get(position).getFileSize() + "");
		final ReceiveFileHolder finalHolder = holder;
		// The listener is set again on each bind, so a recycled row reports the position it
		// currently shows.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener set, the delete reports action code 0 with the position and then
				// closes the swipe menu; without one the tap does nothing and the menu stays open.
				if(listener != null){
					listener.onItemAction(0, position);
					finalHolder.swipeLayout.closeMenu();
				}
			}
		});
		return convertView;
	}

}
