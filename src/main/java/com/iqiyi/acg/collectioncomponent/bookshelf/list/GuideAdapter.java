/*
 * Supplies at most one full-width placeholder row for the bookshelf list, either a login prompt or
 * an empty-state prompt. Its whole state is mViewType, where -1 means no row. setViewType shows or
 * swaps the row and hidden removes it, each sending the matching insert, change or remove
 * notification. All content is set in the holder constructors from the tab type and listener, so
 * onBindViewHolder has nothing to do and button taps go straight to OnGuideActionListener.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.collection.R;

public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int mTabType = 0;

    /**
     * -1 while hidden, otherwise the view type of the single row. The constructor starts it at -1.
     */
    private int mViewType = 0;

    private OnGuideActionListener mListener;

    public static final int VIEW_TYPE_LOGIN = 0;

    public static final int VIEW_TYPE_EMPTY = 1;

    public GuideAdapter(int tabType, OnGuideActionListener listener) {
        this.mTabType = tabType;
        this.mViewType = -1;

        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Any negative value counts as no row.
        if (mViewType <= -1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    /**
     * Removes the row at position 0. A second call does nothing because the type is already -1.
     */
    public void hidden() {
        if (mViewType == -1) {
            return;
        }

        mViewType = -1;
        notifyItemRemoved(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_EMPTY, VIEW_TYPE_LOGIN included, gets the login layout.
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout_empty, parent, false);
            return new EmptyViewHolder(view, mTabType, mListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_unlogin_guide, parent, false);
            return new LoginViewHolder(view, mTabType, mListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * From hidden, the row is inserted. From another visible type, the existing row is marked
     * changed, so RecyclerView rebinds it with the new view type. Repeating the current type does
     * nothing.
     */
    public void setViewType(int viewType) {
        if (mViewType == viewType) {
            return;
        }

        if (mViewType == -1) {
            mViewType = viewType;
            notifyItemInserted(0);
        } else {
            mViewType = viewType;
            notifyItemChanged(0);
        }
    }

    /**
     * Empty-state row. Tab 3 gets its own hint and button text, and the other tabs share the
     * general ones.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView actionButton;

        EmptyViewHolder(View itemView, int tabType, OnGuideActionListener listener) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            image = itemView.findViewById(R.id.cartoon_empty);
            if (image != null) {
                image.setImageResource(R.drawable.collection_emptystate_guide);
            }
            title = itemView.findViewById(R.id.cartoon_empty_tv);
            actionButton = itemView.findViewById(R.id.tv_action);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onEmptyActionClick();
                }
            });
            if (tabType == 3) {
                title.setText(itemView.getResources().getString(R.string.scm_collection_hint_empty));
                actionButton.setText(itemView.getResources().getString(R.string.scm_hint_to_hot));
            } else {
                title.setText(itemView.getResources().getString(R.string.collection_hint_empty));
                actionButton.setText(itemView.getResources().getString(R.string.hint_to_hot));
            }

            // Inflating with the RecyclerView as parent gives the view params that the layout
            // manager generates, which for a staggered grid are its own type, so the row can span
            // every column. If no params are set, grid params are created. Tab 0 wraps its
            // content, and the other tabs fill the list's height.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (tabType == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Login prompt row. Only tab 0 shows the login button, 60dp below the top; the other tabs hide
     * it and fill the list's height.
     */
    public class LoginViewHolder extends RecyclerView.ViewHolder {
        private TextView loginButton;

        LoginViewHolder(View itemView, int tabType, OnGuideActionListener listener) {
            super(itemView);

            loginButton = itemView.findViewById(R.id.tv_login_collection);
            loginButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onLoginClick();
                }
            });

            // The fallback here is plain MarginLayoutParams, so full span applies only when the
            // inflated params are already the staggered-grid type.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (tabType == 0) {
                loginButton.setVisibility(View.VISIBLE);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin = DisplayUtils.dpToPxSafe(itemView.getContext(), 60.0F);
            } else {
                loginButton.setVisibility(View.GONE);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = 0;
            }
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Implemented by the host. Both methods are called from the holders' click handlers and carry
     * no position or item.
     */
    public interface OnGuideActionListener {
        /**
         * 登录
         */
        void onLoginClick();

        /**
         * 空状态下的点击事件
         */
        void onEmptyActionClick();
    }
}
