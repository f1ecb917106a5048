package org.velreren.android.video.ui.account.login.logout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.android.video.ui.account.R;

/**
 * The entries of the account cancellation page's lists (the account's rights, what an application
 * means, the progress of one): a title and what it says; the progress list marks each step.
 */
public class PassportLogoutAdapter extends RecyclerView.Adapter<PassportLogoutAdapter.Holder> {

    /** One entry: its title and its description. */
    public static class TipsEntry {
        public String title;
        public String des;
    }

    private final Context context;
    private final List<TipsEntry> entries;
    private final boolean progress;

    public PassportLogoutAdapter(Context context, List<TipsEntry> entries, boolean progress) {
        this.context = context;
        this.entries = entries;
        this.progress = progress;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.psdk_logout_tips_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TipsEntry entry = entries.get(position);
        holder.title.setText(entry.title);
        holder.des.setText(entry.des);
        holder.dot.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View dot;
        final TextView title;
        final TextView des;

        Holder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.psdk_logout_item_dot);
            title = itemView.findViewById(R.id.psdk_logout_item_title);
            des = itemView.findViewById(R.id.psdk_logout_item_des);
        }
    }
}
