/*
 * Connects AiFra's eight annotated fields to views in its inflated layout, covering the device,
 * time and stage rows with their text views, the crop input and the submit button, and clears them
 * all on unbind.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class AiFra_ViewBinding implements Unbinder {
  private AiFra target;

  public AiFra_ViewBinding(AiFra target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the expected type, so these
    // must match the layout.
    target.tvShebei = Utils.findRequiredViewAsType(source, R.id.tvShebei, "field 'tvShebei'", TextView.class);
    target.llShebei = Utils.findRequiredViewAsType(source, R.id.llShebei, "field 'llShebei'", LinearLayout.class);
    target.tvKaishi = Utils.findRequiredViewAsType(source, R.id.tvKaishi, "field 'tvKaishi'", TextView.class);
    target.llKaishi = Utils.findRequiredViewAsType(source, R.id.llKaishi, "field 'llKaishi'", LinearLayout.class);
    target.etZuowu = Utils.findRequiredViewAsType(source, R.id.etZuowu, "field 'etZuowu'", EditText.class);
    target.tvShengzhang = Utils.findRequiredViewAsType(source, R.id.tvShengzhang, "field 'tvShengzhang'", TextView.class);
    target.llShenzhang = Utils.findRequiredViewAsType(source, R.id.llShenzhang, "field 'llShenzhang'", LinearLayout.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tvEnter, "field 'tvEnter'", TextView.class);
  }

  @Override
  public void unbind() {
    AiFra target = this.target;
    // A second unbind throws because the first one cleared target; after unbinding, AiFra's view
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShebei = null;
    target.llShebei = null;
    target.tvKaishi = null;
    target.llKaishi = null;
    target.etZuowu = null;
    target.tvShengzhang = null;
    target.llShenzhang = null;
    target.tvEnter = null;
  }
}
