/*
 * Binds LanyaSheBeiDetail's labels, icons and two lists to its fields, and clears them again. The
 * constructor looks up each id under source and writes it straight into the target, and unbind
 * nulls the same eight fields. Each lookup throws when the id is absent or the view is not of the
 * given class, so the layout and these fields must change together.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class LanyaSheBeiDetail_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by the first unbind; null after that means the binding is
     * spent.
     */
    private LanyaSheBeiDetail target;

    /**
     * source must be the inflated root holding every id below. The fields are assigned directly
     * from this class, so they cannot be private in the fragment.
     */
    public LanyaSheBeiDetail_ViewBinding(LanyaSheBeiDetail target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.imBianji = Utils.findRequiredViewAsType(source, R.id.imBianji, "field 'imBianji'", ImageView.class);
        target.imXinhao = Utils.findRequiredViewAsType(source, R.id.imXinhao, "field 'imXinhao'", ImageView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.ryShebei = Utils.findRequiredViewAsType(source, R.id.ryShebei, "field 'ryShebei'", RecyclerView.class);
        target.rtBiaoTou = Utils.findRequiredViewAsType(source, R.id.rtBiaoTou, "field 'rtBiaoTou'", RecyclerView.class);
        target.tvDaochu = Utils.findRequiredViewAsType(source, R.id.tvDaochu, "field 'tvDaochu'", TextView.class);
        target.tvDianliang = Utils.findRequiredViewAsType(source, R.id.tvDianliang, "field 'tvDianliang'", TextView.class);
    }

    @Override
    public void unbind() {
        LanyaSheBeiDetail target = this.target;
        // A second unbind throws. Clearing target first makes later calls fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the fragment holds no destroyed views.
        target.tvName = null;
        target.imBianji = null;
        target.imXinhao = null;
        target.tvNum = null;
        target.ryShebei = null;
        target.rtBiaoTou = null;
        target.tvDaochu = null;
        target.tvDianliang = null;
    }
}
