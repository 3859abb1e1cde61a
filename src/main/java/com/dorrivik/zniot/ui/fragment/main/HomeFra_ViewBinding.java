/*
 * Binds the views of a HomeFra layout into that fragment's fields and later clears them again. The
 * constructor takes the inflated root view and looks up each child by its resource id through
 * butterknife's Utils. It casts each one to the field's declared type and assigns it straight onto
 * the target. unbind reverses this by dropping the held target and nulling the same fields. The
 * expected order is one construction followed by at most one unbind, because a second unbind
 * throws.
 */
package com.dorrivik.zniot.ui.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.dorrivik.zniot.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds the fragment between construction and unbind; the Unbinder interface lets the fragment's
 * owner release the bindings without knowing the field list.
 */
public class HomeFra_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind runs; unbind uses null here as its "already
   * cleared" marker.
   */
  private HomeFra target;

  /**
   * Every lookup is "required": a missing id or a view of the wrong class makes the Utils call
   * throw, and the quoted "field '...'" text names the field in that error, so the whole binding
   * fails rather than leaving a null field.
   */
  public HomeFra_ViewBinding(HomeFra target, View source) {
    this.target = target;

    // viTool and viMap use the untyped lookup, so they are bound as plain View with no cast.
    target.viTool = Utils.findRequiredView(source, R.id.viTool, "field 'viTool'");
    target.llAi = Utils.findRequiredViewAsType(source, R.id.llAi, "field 'llAi'", LinearLayout.class);
    target.llAdd = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'llAdd'", LinearLayout.class);
    // ryShebei and xRecyclerView are both RecyclerView but come from different ids, so they are
    // two separate lists.
    target.ryShebei = Utils.findRequiredViewAsType(source, R.id.ryShebei, "field 'ryShebei'", RecyclerView.class);
    target.llSheBeiDetail = Utils.findRequiredViewAsType(source, R.id.llSheBeiDetail, "field 'llSheBeiDetail'", LinearLayout.class);
    target.imSite = Utils.findRequiredViewAsType(source, R.id.imSite, "field 'imSite'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.imSearch = Utils.findRequiredViewAsType(source, R.id.imSearch, "field 'imSearch'", ImageView.class);
    target.tvZongshu = Utils.findRequiredViewAsType(source, R.id.tvZongshu, "field 'tvZongshu'", TextView.class);
    target.tvZaixian = Utils.findRequiredViewAsType(source, R.id.tvZaixian, "field 'tvZaixian'", TextView.class);
    target.tvLiXian = Utils.findRequiredViewAsType(source, R.id.tvLiXian, "field 'tvLiXian'", TextView.class);
    target.tvBaojing = Utils.findRequiredViewAsType(source, R.id.tvBaojing, "field 'tvBaojing'", TextView.class);
    target.llMap = Utils.findRequiredViewAsType(source, R.id.llMap, "field 'llMap'", LinearLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.ivNoData, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", RecyclerView.class);
    // smart is bound as the SmartRefreshLayout class, so the layout must use that exact widget (or
    // a subclass) for the cast to succeed.
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    target.llSheBei = Utils.findRequiredViewAsType(source, R.id.llSheBei, "field 'llSheBei'", LinearLayout.class);
    // Only the map view reference is taken here; this class makes no map lifecycle calls.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", TextureMapView.class);
    target.tvMapName = Utils.findRequiredViewAsType(source, R.id.tvMapName, "field 'tvMapName'", TextView.class);
    target.imMapXinhao = Utils.findRequiredViewAsType(source, R.id.imMapXinhao, "field 'imMapXinhao'", ImageView.class);
    target.tvMapNo = Utils.findRequiredViewAsType(source, R.id.tvMapNo, "field 'tvMapNo'", TextView.class);
    target.tvMapSite = Utils.findRequiredViewAsType(source, R.id.tvMapSite, "field 'tvMapSite'", TextView.class);
    target.tvMapDetail = Utils.findRequiredViewAsType(source, R.id.tvMapDetail, "field 'tvMapDetail'", TextView.class);
    target.viMap = Utils.findRequiredView(source, R.id.viMap, "field 'viMap'");
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
    target.rlroot = Utils.findRequiredViewAsType(source, R.id.rlroot, "field 'rlroot'", RelativeLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.llAll, "field 'llAll'", LinearLayout.class);
    target.llZaixian = Utils.findRequiredViewAsType(source, R.id.llZaixian, "field 'llZaixian'", LinearLayout.class);
    target.llLiXian = Utils.findRequiredViewAsType(source, R.id.llLiXian, "field 'llLiXian'", LinearLayout.class);
    target.llBaojing = Utils.findRequiredViewAsType(source, R.id.llBaojing, "field 'llBaojing'", LinearLayout.class);
    target.tvBiaoti = Utils.findRequiredViewAsType(source, R.id.tvBiaoti, "field 'tvBiaoti'", TextView.class);
    target.llButton = Utils.findRequiredViewAsType(source, R.id.llButton, "field 'llButton'", LinearLayout.class);
    target.tvYuyan = Utils.findRequiredViewAsType(source, R.id.tvYuyan, "field 'tvYuyan'", TextView.class);
    target.llAdd1 = Utils.findRequiredViewAsType(source, R.id.llAdd1, "field 'llAdd1'", LinearLayout.class);
    target.llSousuo = Utils.findRequiredViewAsType(source, R.id.llSousuo, "field 'llSousuo'", LinearLayout.class);
  }

  /**
   * The assignment list here must mirror the constructor's: all 37 fields bound there are nulled
   * here, so a field added to one place needs adding to the other.
   */
  @Override
  public void unbind() {
    // The field is copied to a local and cleared before the nulling starts, so a repeated call
    // sees null at once.
    HomeFra target = this.target;
    // Example: the first call clears the bindings; the second finds this.target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views that may no longer be on screen,
    // so stale views are not kept reachable through the fragment.
    target.viTool = null;
    target.llAi = null;
    target.llAdd = null;
    target.ryShebei = null;
    target.llSheBeiDetail = null;
    target.imSite = null;
    target.etSearch = null;
    target.imSearch = null;
    target.tvZongshu = null;
    target.tvZaixian = null;
    target.tvLiXian = null;
    target.tvBaojing = null;
    target.llMap = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.xRecyclerView = null;
    target.smart = null;
    target.llSheBei = null;
    target.mMapView = null;
    target.tvMapName = null;
    target.imMapXinhao = null;
    target.tvMapNo = null;
    target.tvMapSite = null;
    target.tvMapDetail = null;
    target.viMap = null;
    target.rlAll = null;
    target.rlroot = null;
    target.llAll = null;
    target.llZaixian = null;
    target.llLiXian = null;
    target.llBaojing = null;
    target.tvBiaoti = null;
    target.llButton = null;
    target.tvYuyan = null;
    target.llAdd1 = null;
    target.llSousuo = null;
  }
}
