// Stand-in for XPopup (com.lxj.xpopup): only the attach list the app uses, shown as a PopupWindow
// anchored to a view and built from the app's own layouts (a RecyclerView with id "recyclerView" in
// the list layout, a TextView with id "tv_text" in the row layout).
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View anchor;

        public Builder(Context context) {
            this.context = context;
        }

        /** No dimmed backdrop is drawn either way. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder atView(View view) {
            anchor = view;
            return this;
        }

        /**
         * iconIds is ignored in this stub, so each row shows only its text, unlike XPopup, whose
         * attach list shows the matching icon from iconIds beside each row.
         */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                                int bindLayoutId, int bindItemLayoutId) {
            return new AttachListPopupView(context, anchor, data, listener, bindLayoutId, bindItemLayoutId);
        }
    }

    public static class AttachListPopupView {
        private final Context context;
        private final View anchor;
        private final String[] data;
        private final OnSelectListener listener;
        private final int layoutId, itemLayoutId;
        private PopupWindow window;

        AttachListPopupView(Context context, View anchor, String[] data, OnSelectListener listener,
                            int layoutId, int itemLayoutId) {
            this.context = context;
            this.anchor = anchor;
            this.data = data == null ? new String[0] : data;
            this.listener = listener;
            this.layoutId = layoutId;
            this.itemLayoutId = itemLayoutId;
        }

        private int id(String name) {
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }

        public AttachListPopupView show() {
            View root = LayoutInflater.from(context).inflate(layoutId, null, false);
            View found = root.findViewById(id("recyclerView"));
            RecyclerView list = (RecyclerView) (found != null ? found : root);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(
                            LayoutInflater.from(context).inflate(itemLayoutId, parent, false)) { };
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    View text = holder.itemView.findViewById(id("tv_text"));
                    ((TextView) (text != null ? text : holder.itemView)).setText(data[position]);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int p = holder.getAdapterPosition();
                            if (p == RecyclerView.NO_POSITION) return;
                            window.dismiss();
                            if (listener != null) listener.onSelect(p, data[p]);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return data.length;
                }
            });
            int width = anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            window = new PopupWindow(root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Below the anchor, or above it when there is no room below.
            window.showAsDropDown(anchor);
            return this;
        }
    }
}
