/*
 * Shows one device as three pager pages under a tab row. initView reads id, msid and name from the
 * arguments and gives each page its own bundle built from them. It then links tabs and pager both
 * ways: a tap calls setIndex and setCurrentItem, and a swipe calls setIndex from onPageSelected.
 * Activity results that reach this fragment are passed on to all of its child pages.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.MyFragmentPagerAdapter;
import com.dorrivik.zniot.ui.fragment.TitleFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 设备详情
 * */
public class ShebeiDetailFra extends TitleFragment implements View.OnClickListener {
    /**
     * Each tab is a label, an underline view and the clickable row around them; setIndex restyles
     * the labels and underlines together.
     */
    @BindView(R.id.tvTubiao)
    TextView tvTubiao;
    @BindView(R.id.viTubiao)
    View viTubiao;
    @BindView(R.id.llTubiao)
    LinearLayout llTubiao;
    @BindView(R.id.tvShuju)
    TextView tvShuju;
    @BindView(R.id.viShuju)
    View viShuju;
    @BindView(R.id.llShuju)
    LinearLayout llShuju;
    @BindView(R.id.tvLishi)
    TextView tvLishi;
    @BindView(R.id.viLishi)
    View viLishi;
    @BindView(R.id.llLishi)
    LinearLayout llLishi;
    @BindView(R.id.viewPage)
    ViewPager viewPage;

    /**
     * Page order is the tab order: 0 SheBeiTubiaoFra, 1 SheBeiShujuFra, 2 SheBeiBaojingFra.
     * setIndex and onClick rely on the same positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the arguments each time the view is created, then copied into each page's bundle.
     */
    private String id,msid,name;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_shebei_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // getString needs the fragment to be attached, which holds while onCreateView runs.
        act.titleTv.setText(getString(R.string.设备详情));
        // The arguments must carry "id", "msid" and "name". Without a bundle, getArguments()
        // returns null and this line throws.
        id =  getArguments().getString("id");
        msid =  getArguments().getString("msid");
        name =  getArguments().getString("name");
        // New page instances with fresh bundles are built each time the view is created.
        SheBeiTubiaoFra sheBeiTubiaoFra = new SheBeiTubiaoFra();
        Bundle bundle = new Bundle();
        // "type" matches the position this fragment gets in the pager.
        bundle.putString("type", "0");
        bundle.putString("id",id);
        bundle.putString("msid",msid);
        sheBeiTubiaoFra.setArguments(bundle);

        SheBeiShujuFra sheBeiShujuFra = new SheBeiShujuFra();
        Bundle bundleShuJu = new Bundle();
        bundleShuJu.putString("type", "1");
        bundleShuJu.putString("id",id);
        bundleShuJu.putString("msid",msid);
        // Only the second page also receives name.
        bundleShuJu.putString("name",name);
        sheBeiShujuFra.setArguments(bundleShuJu);

        SheBeiBaojingFra sheBeiBaojingFra = new SheBeiBaojingFra();
        Bundle bundleBaojing = new Bundle();
        bundleBaojing.putString("type", "2");
        bundleBaojing.putString("id",id);
        bundleBaojing.putString("msid",msid);
        sheBeiBaojingFra.setArguments(bundleBaojing);

        // initView runs again when the view is recreated; the pager keeps three pages.
        fragments.clear();
        fragments.add(sheBeiTubiaoFra);
        fragments.add(sheBeiShujuFra);
        fragments.add(sheBeiBaojingFra);
        // The pages live in the child fragment manager, the same manager that onActivityResult
        // walks.
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), new ArrayList<>(), fragments);
        viewPage.setAdapter(fragmentPagerAdapter);
        // A limit of 2 on either side of any page keeps all three fragments alive, so switching
        // tabs does not destroy their views.
        viewPage.setOffscreenPageLimit(2);
        // This setter holds a single listener, so a later call would replace this one; only
        // onPageSelected does any work.
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes instead of tapping.
                setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each tab's whole row takes the tap, and onClick tells the rows apart by id.
        llTubiao.setOnClickListener(this);
        llShuju.setOnClickListener(this);
        llLishi.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Any other id falls through and changes nothing.
        switch (v.getId()){
            case R.id.llTubiao:
                // setIndex runs directly because setCurrentItem on the page already shown fires no
                // selection callback.
                setIndex(0);
                // When another page is showing, setCurrentItem also fires onPageSelected, so
                // setIndex runs a second time with the same index and sets the same colours again.
                viewPage.setCurrentItem(0);
                break;
            case R.id.llShuju:
                setIndex(1);
                viewPage.setCurrentItem(1);
                break;
            case R.id.llLishi:
                setIndex(2);
                viewPage.setCurrentItem(2);
                break;
        }
    }

    /**
     * Colours the tab at index blue and shows only its underline. INVISIBLE keeps the space of the
     * other underlines, so the row does not shift. An index outside 0 to 2 changes nothing.
     */
    private void setIndex(int index) {
        // For example, setIndex(1) gives tvShuju #0083FF and makes viShuju visible, while tvTubiao
        // and tvLishi get #333333 and their underlines become invisible.
        switch (index){
            case 0:
                tvTubiao.setTextColor(Color.parseColor("#0083FF"));
                tvShuju.setTextColor(Color.parseColor("#333333"));
                tvLishi.setTextColor(Color.parseColor("#333333"));

                viTubiao.setVisibility(View.VISIBLE);
                viShuju.setVisibility(View.INVISIBLE);
                viLishi.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvTubiao.setTextColor(Color.parseColor("#333333"));
                tvShuju.setTextColor(Color.parseColor("#0083FF"));
                tvLishi.setTextColor(Color.parseColor("#333333"));

                viTubiao.setVisibility(View.INVISIBLE);
                viShuju.setVisibility(View.VISIBLE);
                viLishi.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvTubiao.setTextColor(Color.parseColor("#333333"));
                tvShuju.setTextColor(Color.parseColor("#333333"));
                tvLishi.setTextColor(Color.parseColor("#0083FF"));

                viTubiao.setVisibility(View.INVISIBLE);
                viShuju.setVisibility(View.INVISIBLE);
                viLishi.setVisibility(View.VISIBLE);
                break;
        }
    }

    // The pages are child fragments, so results of the screens they open (SheBeiTubiaoFra's map)
    // are passed on to them.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child gets every result, not only the page that made the request, so each page has
        // to filter by requestCode.
        for (Fragment frg : getChildFragmentManager().getFragments()) {
            frg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView. A second unbind would throw.
        unbinder.unbind();
    }

    /**
     * Returns an empty name; initView sets the title text on act.titleTv itself.
     */
    @Override
    public String getTitleName() {
        return "";
    }
}
