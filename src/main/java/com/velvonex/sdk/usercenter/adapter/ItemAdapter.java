/*
 * Shows each UserCenterItem in a RecyclerView row as its text with a 24dp icon drawn above it, and
 * reports taps through OnItemClickListener. onBindViewHolder stores the bound position in the row
 * view's tag, and the adapter itself is the click listener on every row. onClick reads that tag
 * back, so the listener receives the position the row was last bound to. setItems swaps the list
 * and rebinds every row.
 */
package com.velvonex.sdk.usercenter.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.bean.UserCenterItem;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> implements View.OnClickListener {
    private ArrayList<UserCenterItem> items;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        public void onItemClick(View view, int postion);
    }
    public ItemAdapter(Context context, ArrayList<UserCenterItem> items) {
        this.context = context;
        // The list is kept by reference, so later changes to the caller's list show up after the
        // next notify.
        this.items = items;
    }

    public void setItems(ArrayList<UserCenterItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
    public UserCenterItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; callers pass positions
        // read from row tags.
        return items.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_item_view, null);
        // One listener object serves every row; rows are told apart only by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("onBindViewHolder..........................");
        UserCenterItem item = items.get(position);
        holder.item.setText(item.getItem());
        // setCompoundDrawables draws nothing useful without bounds, so the bounds are set before
        // the drawable is attached.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),items.get(position).getIcon());
        drawable.setBounds(0, 0, DensityUtil.dip2px(context,24), DensityUtil.dip2px(context,24));//第一0是距左边距离，第二0是距上边距离，24dp分别是长宽
        // Boxed as an Integer; onClick casts it back to int.
        holder.itemView.setTag(position);
        // The drawable goes in the top slot, so the icon sits above the text.
        holder.item.setCompoundDrawables(null, drawable,null,null);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item;
        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.right_pay_record);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a listener has been set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view,(int)view.getTag());
        }
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
