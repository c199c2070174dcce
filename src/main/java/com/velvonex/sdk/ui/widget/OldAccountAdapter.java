/*
 * Binds saved accounts to RecyclerView rows that show the user name and a delete view. Both views
 * of a row report to the one RecyclerViewItemUIClickListener with the clicked view and the row's
 * Account, so the listener tells picking from deleting by which view it got. updateData swaps in a
 * new list and redraws every row.
 */
package com.velvonex.sdk.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;

import java.util.List;

/**
 * The saved accounts of the login view: a click on the name picks the account, one on the cross
 * deletes it.
 */
public class OldAccountAdapter extends RecyclerView.Adapter<OldAccountAdapter.ViewHolder> {
    private List<Account> accounts;
    private RecyclerViewItemUIClickListener listener;

    public OldAccountAdapter(List<Account> accounts) {
        this.accounts = accounts;
    }

    public void updateData(List<Account> accounts) {
        // Replaces the reference, not the contents, then calls notifyDataSetChanged because row
        // positions may no longer match.
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public void setOnItemUIClickListener(RecyclerViewItemUIClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.velvonex_old_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Account account = accounts.get(position);
        holder.accountText.setText(account.getUserName());
        // A new listener per bind captures this row's account, so a recycled holder reports the
        // account it now shows; clicks made before a listener is set are ignored.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.recyclerViewUIOnClick(v, account);
                }
            }
        };
        holder.accountText.setOnClickListener(onClick);
        holder.deleteImg.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView accountText;
        final View deleteImg;

        ViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.account_text);
            deleteImg = itemView.findViewById(R.id.delete_img);
        }
    }
}
