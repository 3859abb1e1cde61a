/*
 * Lets the user pick an address near the current position. onCreateView binds the views and
 * creates the map, and initView sets up the list and asks for location permission. When permission
 * is granted, startLocation takes one fix, moves the camera to it and has nearby refill listBeans
 * from Geocoder. Tapping an item checks it and moves the map, and the confirm button hands back
 * the checked bean. onResume, onPause and onDestroyView pass the lifecycle on to the map view, and
 * onDestroyView also stops location and unbinds.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.SelectMapAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择地址: the map at the current fix and the addresses Geocoder finds around it. Confirm
 * returns result code 1 with the checked DataListBean under "address".
 */
public class SelectMapAddressFra extends TitleFragment implements View.OnClickListener {
    /**
     * Also serves as a liveness flag: it is set in onCreateView and nulled in onDestroyView, and
     * the location callback returns early once it is null.
     */
    Unbinder unbinder;
    @BindView(R.id.mMapView)
    TextureMapView mMapView;
    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    @BindView(R.id.tvQueding)
    TextView tvQueding;

    private AMap aMap;
    private AMapLocationClient mLocationClient;
    /**
     * The adapter, the item listener and onClick all use this one list instance, so it is cleared
     * and refilled in place and never replaced.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    private SelectMapAdapter selectMapAdapter;
    private Geocoder geocoder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_select_map_address, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The privacy consent calls run before mMapView.onCreate and before startLocation builds
        // its client, because the AMap SDK expects consent to be recorded first.
        MapsInitializer.updatePrivacyShow(getContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getContext(), true);
        mMapView.onCreate(savedInstanceState);
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.选择地址));
        aMap = mMapView.getMap();
        // With the default locale, Geocoder returns address text in the device's language.
        geocoder = new Geocoder(getContext(), Locale.getDefault());
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectMapAdapter = new SelectMapAdapter(getContext(), listBeans);
        xRecyclerView.setAdapter(selectMapAdapter);
        selectMapAdapter.setOnItemClickListener(new SelectMapAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String result) {
                // One checked address at a time; the map follows it.
                for (DataListBean bean : listBeans) {
                    bean.isCheck = false;
                }
                listBeans.get(position).isCheck = true;
                selectMapAdapter.notifyDataSetChanged();
                // nearby stores coordinates as strings, so they are parsed back here; for example
                // "31.2" and "121.5" give LatLng(31.2, 121.5).
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(listBeans.get(position).lat), Double.parseDouble(listBeans.get(position).lng))));
            }
        });
        tvQueding.setOnClickListener(this);

        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        XXPermissions.with(getContext()).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The all flag is not checked, so location starts whenever this callback runs;
                // after a denial the list stays empty.
                startLocation();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                OnPermissionCallback.super.onDenied(permissions, never);
                ToastUtil.show(getString(R.string.请检查定位权限));
            }
        });
    }

    private void startLocation() {
        try {
            // If building the client throws, the method returns without requesting a location and
            // the list stays empty.
            mLocationClient = new AMapLocationClient(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aLocation) {
                // Only error code 0 gets through, and the unbinder check drops a fix that arrives
                // after onDestroyView, when the map and views are gone.
                if (aLocation == null || aLocation.getErrorCode() != 0 || unbinder == null) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(aLocation.getLatitude(), aLocation.getLongitude())));
                nearby(aLocation.getLatitude(), aLocation.getLongitude());
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A single fix fills the list once; the list is not refreshed as the device moves.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    /**
     * Addresses around the fix, the first one checked. Missing parts become "" because callers
     * join them into one text.
     */
    private void nearby(double lat, double lng) {
        listBeans.clear();
        try {
            // Asks for at most 10 results in a blocking call. If the call throws, the catch below
            // leaves the list empty or partly filled, and the adapter is still notified.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 10);
            for (Address address : addresses) {
                DataListBean bean = new DataListBean();
                bean.province = orEmpty(address.getAdminArea());
                // An empty or missing locality falls back to the sub-admin area; for example,
                // locality null and subAdminArea "A" give city "A".
                bean.city = orEmpty(address.getLocality()).isEmpty() ? orEmpty(address.getSubAdminArea()) : address.getLocality();
                bean.region = orEmpty(address.getSubLocality());
                // Street and house number are joined with no separator; if both are missing, the
                // feature name is used instead.
                bean.detail = orEmpty(address.getThoroughfare()) + orEmpty(address.getSubThoroughfare());
                if (bean.detail.isEmpty()) bean.detail = orEmpty(address.getFeatureName());
                bean.title = bean.detail;
                // getMaxAddressLineIndex is -1 when the address has no lines, and then province,
                // city and region are joined instead.
                bean.content = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : bean.province + bean.city + bean.region;
                // Coordinates fall back to the fix when Geocoder gives none, and string
                // concatenation turns them into text.
                bean.lat = (address.hasLatitude() ? address.getLatitude() : lat) + "";
                bean.lng = (address.hasLongitude() ? address.getLongitude() : lng) + "";
                // The list was cleared above, so isEmpty is true only before the first add.
                bean.isCheck = listBeans.isEmpty();
                listBeans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectMapAdapter.notifyDataSetChanged();
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQueding:
                for (DataListBean bean : listBeans) {
                    if (bean.isCheck) {
                        Intent intent = new Intent();
                        intent.putExtra("address", bean);
                        // putExtra accepts the bean, so DataListBean is Serializable or
                        // Parcelable; only the first checked bean is sent.
                        act.setResult(1, intent);
                        act.finish();
                        return;
                    }
                }
                // Reached when the list is empty or no bean is checked.
                ToastUtil.show(getString(R.string.请选择设备地址));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mLocationClient stays null when permission was never granted or creating the client
        // threw.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        mMapView.onDestroy();
        unbinder.unbind();
        unbinder = null;
    }
}
